/*
 * Lists plain strings in RecyclerView rows that reuse the team charity row layout, one string per
 * row. onCreate inflates that layout and onBind writes each non-null string into its text view.
 */
package com.welriren.yiqi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.widget.zoomview.SinkingView;

/*************************************************
 * Description: 测试
 ***********************************************
 */

public class TestAdapter extends BaseRecyclerAdapter<String> {

    private Context context;

    public TestAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Reuses adapter_team_charity, so the id_text and id_now lookups in ViewHolder match that
        // layout's views.
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_team_charity, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, String data) {
        ViewHolder hd = (ViewHolder) viewHolder;
        if (data != null) {
            // Null strings are skipped; every other string is written into id_text unchanged.
            hd.textView.setText(data);
            hd.sinkingView.setPercent(0.5f);
        }
    }

    /**
     * Holds the row's views for onBind, as found by the lookups in the constructor.
     */
    public class ViewHolder extends BaseRecyclerAdapter<String>.Holder {
        public TextView textView;
        public TextView now;
        public SinkingView sinkingView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.id_text);
            now = (TextView) itemView.findViewById(R.id.id_now);
        }
    }

}
