/*
 * Shows selectable people for a team invitation on top of BaseRecyclerAdapter, whose onCreate and
 * onBind hooks receive the data item and its position. Checked state lives in a SparseBooleanArray
 * keyed by that position, set through the single- or multi-select method and read back in onBind
 * to show the select icon.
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
import com.welriren.yiqi.model.PleaseJoinTeamResult;
import com.welriren.yiqi.utils.GlideUtils;

/**
 * 可应约群组列表Adapter
 *
 */

public class PleaseJoinTeamAdapter extends BaseRecyclerAdapter<PleaseJoinTeamResult.Data> {

    /**
     * Keys are row positions, not items; a position never put reads as false.
     */
    SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    private Context context;

    public PleaseJoinTeamAdapter(Context context) {
        this.context = context;
    }

    //单选
    public void setItemSignleChecked(int position, boolean isChecked) {
        // Clearing first keeps at most one entry, and the full refresh also redraws the row that
        // lost its check.
        mSelectedPositions.clear();
        mSelectedPositions.put(position, isChecked);
        notifyDataSetChanged();
    }

    //多选
    public void setItemMultiChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
        // Only this row's state changes, so only it is redrawn.
        notifyItemChanged(position);
    }

    public boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_team_user_select, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, PleaseJoinTeamResult.Data data) {
        ViewHolder hd = (ViewHolder) viewHolder;
        if (data != null) {
            GlideUtils.loadCircleImg(hd.imageView, data.getAvatar());
            hd.teamUserName.setText(data.getName());
            // Status 1 shows the already-invited text; any other status clears it.
            if (data.getFiendStatus() == 1) {
                hd.teamUserChecked.setText(R.string.already_invite);
            } else {
                hd.teamUserChecked.setText("");
            }
            // A checked row hides that text and shows the select icon on the right.
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            if (mSelectedPositions.get(RealPosition)) {
                hd.teamUserChecked.setText("");
                Drawable drawable = context.getResources().getDrawable(R.mipmap.select);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                hd.teamUserChecked.setCompoundDrawables(null, null, drawable, null);
            } else {
                hd.teamUserChecked.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    public class ViewHolder extends BaseRecyclerAdapter<PleaseJoinTeamResult.Data>.Holder {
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
