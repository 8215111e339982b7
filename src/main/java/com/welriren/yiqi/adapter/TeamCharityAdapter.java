/*
 * Lists a team's charity projects in a RecyclerView, one text row per project, with a marker shown
 * on the project flagged as current. Rows are created in onCreate and filled in onBind from the
 * item passed in as data.
 */
package com.welriren.yiqi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.model.TeamCharityResult;

/*************************************************
 * Description: 战队公益adapter
 ***********************************************
 */

public class TeamCharityAdapter extends BaseRecyclerAdapter<TeamCharityResult.Data.CharityList> {

    private Context context;

    public TeamCharityAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflated with a null root, so layout params declared on the row's root element are not
        // applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_team_charity, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, TeamCharityResult.Data.CharityList data) {
        ViewHolder hd = (ViewHolder) viewHolder;
        if (data != null) {
            hd.textView.setText(data.getName());
            // A getIsCur value of 1 marks the current project; any other value hides the marker.
            // Both branches set visibility because rows are recycled. INVISIBLE keeps the marker's
            // space so the names stay aligned.
            if (data.getIsCur() == 1) {
                hd.now.setVisibility(View.VISIBLE);
            } else {
                hd.now.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Caches the name view and the "now" marker view for onBind.
     */
    public class ViewHolder extends BaseRecyclerAdapter<TeamCharityResult.Data.CharityList>.Holder {
        public TextView textView;
        public TextView now;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.id_text);
            now = (TextView) itemView.findViewById(R.id.id_now);
        }
    }

}
