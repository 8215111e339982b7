/*
 * Shows a list of district names, one text row each, on top of BaseRecyclerAdapter: the base class
 * owns the data, the optional header row and item clicks, and calls onCreate and onBind here only
 * for data rows.
 */
package com.welriren.yiqi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.model.DistrictResult;

/**
 * 省份/城市列表：每行显示一个地区名称
 */
public class DistrictAdapter extends BaseRecyclerAdapter<DistrictResult.Data> {

    private Context context;

    public DistrictAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Reuses the drop-down menu row: a single TextView with id id_text.
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_spiner_pop, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, DistrictResult.Data data) {
        // The cast holds because onCreate is the only place data-row holders are made, and the
        // base class returns before onBind for its header holder.
        ViewHolder hd = (ViewHolder) viewHolder;
        if (data != null) {
            // A null item leaves the row's text as it was.
            hd.name.setText(data.getName());
        }
    }

    public class ViewHolder extends BaseRecyclerAdapter<DistrictResult.Data>.Holder {
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.id_text);
        }
    }
}
