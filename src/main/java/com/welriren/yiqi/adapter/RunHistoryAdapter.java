/*
 * Feeds a ListView with run history entries, each row showing end time, name and target distance
 * over a background picked by row index. Views are inflated once and then reused through the
 * ViewHolder kept in the row's tag. getItemViewType doubles as the visibility of each row's
 * divider, so the last row shows none.
 */
package com.welriren.yiqi.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.model.RunHistoryResult;

import java.util.List;

/**
 * 运动历史Adaptr
 */

public class RunHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<RunHistoryResult.Data.Run> list;
    /**
     * Index of the last entry after setData: size - 1, so -1 for an empty list and 0 for null.
     */
    private int goneView;

    public RunHistoryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<RunHistoryResult.Data.Run> list) {
        this.list = list;
        goneView = list == null ? 0 : list.size() - 1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Doubles as the visibility of the divider line: INVISIBLE (4) for the last row or no data, VISIBLE (0) otherwise
    @Override
    public int getItemViewType(int position) {
        return (list != null && list.size() - 1 != position) ? View.VISIBLE : View.INVISIBLE;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row gets its holder stored as the tag; a reused row takes it back, avoiding
        // repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recycler_runhistory, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With no data the row is returned as inflated or as last filled.
        if (list == null || list.isEmpty()) {
            return convertView;
        }
        holder.time.setText(list.get(position).getEndTime());
        holder.content.setText(list.get(position).getName());
        // The target value is followed by the literal suffix "km >".
        holder.length.setText(list.get(position).getTarget()+"km >");
        // INVISIBLE keeps the hidden divider's space, so the last row keeps the same height as the
        // others.
        holder.lineView.setVisibility(getItemViewType(position));
        // The first four rows each get their own background; row 4 and every row after it share
        // run_history_4, so row 7 also uses run_history_4.
        switch (position) {
            case 0:
                holder.bgView.setBackgroundResource(R.mipmap.run_history_0);
                break;
            case 1:
                holder.bgView.setBackgroundResource(R.mipmap.run_history_1);
                break;
            case 2:
                holder.bgView.setBackgroundResource(R.mipmap.run_history_2);
                break;
            case 3:
                holder.bgView.setBackgroundResource(R.mipmap.run_history_3);
                break;
            default:
                holder.bgView.setBackgroundResource(R.mipmap.run_history_4);
                break;
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView bgView;
        public TextView time;
        public TextView content;
        public TextView length;
        public TextView lineView;

        public ViewHolder(View itemView) {
            bgView = (ImageView) itemView.findViewById(R.id.runhistory_bg_img);
            time = (TextView) itemView.findViewById(R.id.runhistory_time);
            content = (TextView) itemView.findViewById(R.id.runhistory_conten);
            length = (TextView) itemView.findViewById(R.id.runhistory_length);
            lineView = (TextView) itemView.findViewById(R.id.runhistory_view);
        }
    }
}
