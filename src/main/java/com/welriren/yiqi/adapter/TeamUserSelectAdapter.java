/*
 * Lists team users for a pick-one or pick-many choice in a RecyclerView, showing each user's
 * avatar, name and a check icon on chosen rows. Checked state is kept in mSelectedPositions keyed
 * by position rather than by user, so it stays with the index if the data under it changes.
 * setItemSignleChecked and setItemMultiChecked update that map and redraw rows. onBind reads the
 * map to show or clear the icon, and callers read it back through isItemChecked.
 */
package com.welriren.yiqi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.model.TeamUserResult;
import com.welriren.yiqi.utils.GlideUtils;

/*************************************************
 * Description: 跑团管理客服选择斗 adapter
 ***********************************************
 */

public class TeamUserSelectAdapter extends BaseRecyclerAdapter<TeamUserResult.Data.UserList> {
    /**
     * Keys are row positions. A position never put reads as false, because SparseBooleanArray.get
     * defaults to false.
     */
    SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    private Context context;

    public TeamUserSelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears every earlier choice before storing this one, so at most one entry remains; for
     * example, checking 3 then 5 leaves only 5. notifyDataSetChanged is needed because the row
     * that lost its check could be anywhere in the list.
     */
    public void setItemSignleChecked(int position, boolean isChecked) {
        mSelectedPositions.clear();
        mSelectedPositions.put(position, isChecked);
        notifyDataSetChanged();
    }

    /**
     * Adds to the existing choices, so only the changed row needs redrawing. Passing false keeps
     * the key but stores false, which isItemChecked reports the same as an unset position.
     */
    public void setItemMultiChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
        notifyItemChanged(position);
    }

    /**
     * Gives true only for positions last stored as true.
     */
    public boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflated without a parent, like the other team rows.
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_team_user_select, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, TeamUserResult.Data.UserList data) {
        ViewHolder hd = (ViewHolder) viewHolder;
        if (data != null) {
            GlideUtils.loadCircleImg(hd.imageView, data.getAvatar());
            hd.teamUserName.setText(data.getName());
            // Rows whose position is checked get the select icon; the others have it cleared.
            if (mSelectedPositions.get(RealPosition)) {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.select);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
                hd.teamUserChecked.setCompoundDrawables(null, null, drawable, null);
            } else {
                // Clearing all four compound drawables removes any check icon a recycled row may
                // still carry.
                hd.teamUserChecked.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * teamUserChecked is a TextView whose right-hand compound drawable serves as the check mark.
     */
    public class ViewHolder extends BaseRecyclerAdapter<TeamUserResult.Data.UserList>.Holder {
        public ImageView imageView;
        public TextView teamUserName;
        public TextView teamUserChecked;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.team_user_img);
            teamUserName = (TextView) itemView.findViewById(R.id.team_user_name);
            teamUserChecked = (TextView) itemView.findViewById(R.id.team_user_checked);
        }
    }

}
