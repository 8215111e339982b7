/*
 * Lists a user's run history in a BaseAdapter-backed list. Each row shows the date, the name, the
 * target distance and a background image chosen by position. setData replaces the RunHistoryList
 * and redraws, and getCount and getView read its getData list. getItemViewType also supplies the
 * divider visibility that getView applies, so the last row has its divider hidden.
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
import com.welriren.yiqi.model.RunHistoryList;

public class UserHistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until setData is called; getCount then reports 0 and getView skips binding.
     */
    private RunHistoryList list;

    public UserHistoryAdapter(Context context) {
        this.context = context;
    }


    public void setData(RunHistoryList list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Calls getData on any non-null list, so the list that getData returns must itself be
        // non-null.
        return list == null ? 0 : list.getData().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than a history record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Doubles as the divider visibility: 4 (INVISIBLE) for the last item, 0 (VISIBLE) otherwise
    @Override
    public int getItemViewType(int position) {
        // With three items, positions 0 and 1 give VISIBLE and position 2 gives INVISIBLE; a null
        // list makes every position INVISIBLE.
        return list == null || list.getData().size() - 1 == position ? View.INVISIBLE : View.VISIBLE;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the holder stored as the tag; new rows are inflated with no parent
        // and then tagged.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recycler_runhistory, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binds only when there is data, reading the same getData list that getCount sized the
        // list from.
        if (list != null && !list.getData().isEmpty()) {
            holder.time.setText(list.getData().get(position).getDate());
            holder.content.setText(list.getData().get(position).getName());
            // The target is shown with a "km >" suffix; for example, 10 becomes "10km >".
            holder.length.setText(list.getData().get(position).getTarget() + "km >");
            // The value comes from getItemViewType, so only the last row's divider is hidden.
            holder.lineView.setVisibility(getItemViewType(position));
            // Positions 0 to 3 each get their own background image; position 4 and beyond all
            // share run_history_4.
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
        }

        return convertView;
    }

    /**
     * Maps the five row views once per inflated row. lineView is the divider whose visibility
     * getView sets.
     */
    public class ViewHolder {
        public TextView time;
        public TextView content;
        public TextView length;
        public TextView lineView;
        public ImageView bgView;

        public ViewHolder(View itemView) {
            bgView = (ImageView) itemView.findViewById(R.id.runhistory_bg_img);
            time = (TextView) itemView.findViewById(R.id.runhistory_time);
            content = (TextView) itemView.findViewById(R.id.runhistory_conten);
            length = (TextView) itemView.findViewById(R.id.runhistory_length);
            lineView = (TextView) itemView.findViewById(R.id.runhistory_view);
        }
    }
}
