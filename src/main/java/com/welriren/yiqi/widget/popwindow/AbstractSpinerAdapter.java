/*
 * Provides a BaseAdapter for drop-down lists that shows each item's toString in one reused row
 * layout. It also marks one row as selected. Callers load items through refreshData, which copies
 * them and sets the selected position before notifying the list. getView then sets the selected
 * state on the row whose position matches.
 */
package com.welriren.yiqi.widget.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welriren.yiqi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉菜单（SpinerPopWindow）的列表适配器基类：每行显示条目的文字
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    private Context context;
    /**
     * A private copy, so later changes to the caller's list do not reach the adapter without
     * another refreshData.
     */
    private List<T> mObjects = new ArrayList<>();
    /**
     * Position of the highlighted row; it is not checked against the item count, so an
     * out-of-range value highlights nothing.
     */
    private int mSelectItem = 0;

    public AbstractSpinerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the items; selIndex is the currently selected row.
     */
    public void refreshData(List<T> objects, int selIndex) {
        // A null list leaves the adapter empty rather than failing.
        mObjects.clear();
        if (objects != null) {
            mObjects.addAll(objects);
        }
        mSelectItem = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Same row layout as the RecyclerView drop-down (SpinerPopAdapter).
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_spiner_pop, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.id_text);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its cached TextView instead of searching the layout again.
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item shows as the text "null", since String.valueOf does not throw.
        holder.textView.setText(String.valueOf(mObjects.get(position)));
        // The selected state lets a selector in the row layout style the chosen row; it must be
        // reset on recycled rows, which setting it for every position does.
        holder.textView.setSelected(position == mSelectItem);
        return convertView;
    }

    private static class ViewHolder {
        TextView textView;
    }

    /**
     * Receives the position of the row the user picked.
     */
    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }
}
