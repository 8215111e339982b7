/*
 * Shows team members as a ranked RecyclerView list. Each row has a circular avatar, the member's
 * name prefixed by its rank, and the member's target in km. onCreate inflates the row and onBind
 * fills it from the item passed in.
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
import com.welriren.yiqi.model.TeamUserBean;
import com.welriren.yiqi.utils.GlideUtils;

/*************************************************
 * Description: 战队adapter
 ***********************************************
 */

public class TeamUserAdapter extends BaseRecyclerAdapter<TeamUserBean> {

    private Context context;

    public TeamUserAdapter(Context context) {
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // No parent is passed to inflate, so the row is not given layout params from the
        // RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_team_user, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, TeamUserBean data) {
        ViewHolder hd = (ViewHolder) viewHolder;
        if (data != null) {
            GlideUtils.loadCircleImg(hd.imageView, data.getHeadImg());
            // The rank is RealPosition plus one, so the first item reads "1" followed by two
            // spaces and the name.
            hd.teamUserName.setText((RealPosition + 1) + "  " + data.getName());
            // The target is joined with "km"; for example, a target of 5 shows "5km".
            hd.teamUserSpeek.setText(data.getTarget()+"km");
        }
    }

    /**
     * Caches the avatar, name and target views once per inflated row.
     */
    public class ViewHolder extends BaseRecyclerAdapter<TeamUserBean>.Holder {
        public ImageView imageView;
        public TextView teamUserName;
        public TextView teamUserSpeek;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.team_user_img);
            teamUserName = (TextView) itemView.findViewById(R.id.team_user_name);
            teamUserSpeek = (TextView) itemView.findViewById(R.id.team_user_speek);
        }
    }

}
