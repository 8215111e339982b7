/*
 * Binds each running-team entry from the team list result into a RecyclerView row showing a
 * circular logo, the team name and its member count. Rows are built in the onCreate hook and
 * filled in onBind, which receives the item for that row as data.
 */
package com.welriren.yiqi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.model.RunTeamListResult;
import com.welriren.yiqi.utils.GlideUtils;

/*************************************************
 * Description: 跑团adapter
 ***********************************************
 */

public class RunTeamAdapter extends BaseRecyclerAdapter<RunTeamListResult.Data.DataList> {

    private Context context;

    public RunTeamAdapter(Context context) {
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the layout params from the
        // row's XML root without adding the row to the parent yet.
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_runteam, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, RunTeamListResult.Data.DataList data) {
        ViewHolder hd = (ViewHolder) viewHolder;
        // Null items are skipped without touching the row's views.
        if (data != null) {
            // GlideUtils loads the logo URL or path into imageView in circular form.
            GlideUtils.loadCircleImg(hd.imageView, data.getLogo());
            hd.runTeamName.setText(data.getName());
            // String.valueOf makes setText show the count as text; passing an int directly would
            // be read as a string resource id.
            hd.runTeamPeopleNum.setText(String.valueOf(data.getMenberNum()));
        }
    }

    /**
     * Looks up the three row views once per inflated row so that onBind can set them directly.
     */
    public class ViewHolder extends BaseRecyclerAdapter.Holder {
        public ImageView imageView;
        public TextView runTeamName;
        public TextView runTeamPeopleNum;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.run_team_img);
            runTeamName = (TextView) itemView.findViewById(R.id.run_team_name);
            runTeamPeopleNum = (TextView) itemView.findViewById(R.id.run_team_people_num);
        }
    }

}
