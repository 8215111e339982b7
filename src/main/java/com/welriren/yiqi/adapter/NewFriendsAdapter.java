/*
 * Lists new-friend entries as RecyclerView rows, each with an avatar, name, message and an action
 * button whose label, look and action depend on the entry's type and status. Type 5 entries can be
 * accepted through PublicApi using the token given at construction; a 200 reply sends AGREE_ADD
 * through DataChangeNotification and turns the button into a plain label. Type 6 entries open
 * VerifyFriendsActivity with the user id and the same token. Click handlers read the row's adapter
 * position when fired, which keeps them right after removeItem shifts rows.
 */
package com.welriren.yiqi.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.activity.VerifyFriendsActivity;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.model.BaseResult;
import com.welriren.yiqi.model.NewFriendsResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.utils.GlideUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 新的朋友Adapter
 */

public class NewFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NewFriendsResult.Data.ListData> list;
    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;
    /**
     * Sent with the accept request and handed on to VerifyFriendsActivity.
     */
    private String token;

    public NewFriendsAdapter(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    public void setData(List<NewFriendsResult.Data.ListData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener mOnItemLongClickListener) {
        this.onItemLongClickListener = mOnItemLongClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_new_friends, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * setBackground(Drawable), used below, needs API 16 (Jelly Bean).
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder hd = (ViewHolder) holder;
        // getItemCount is 0 in this case, so RecyclerView does not normally bind any row here.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Listeners are attached on every bind and look for a registered listener only when
        // clicked, so a listener set after binding still works.
        hd.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Uses the row's adapter position at the time of the click, so a row that
                    // removeItem shifted is right even before it is bound again.
                    onItemClickListener.onItemClick(null, v, hd.getAdapterPosition(), hd.getItemId());
                }
            }
        });

        hd.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(null, v, hd.getAdapterPosition(), hd.getItemId());
                }
                // The long press is consumed even when no listener is registered, so no normal
                // click follows it.
                return true;
            }
        });
        GlideUtils.loadCircleImg(hd.headImg, list.get(position).getAvatar());
        hd.nickName.setText(list.get(position).getName());
        hd.introduce.setText(list.get(position).getContent());
        hd.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is picked from the entry at the row's current adapter position, not
                // the position it was bound with.
                switch (list.get(hd.getAdapterPosition()).getType()) {
                    case 5://同意
                        MobclickAgent.onEvent(context, "friend_accept");
                        // The message id is sent as a string; the button only changes after the
                        // server replies with code 200.
                        PublicApi.requestAgreeAddFriend(token, String.valueOf(list.get(hd.getAdapterPosition()).getMsgId())).execute(new BaseResult() {
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void onResponse(BaseResult response, int id) {
                                super.onResponse(response, id);
                                if (response.getCode() == 200) {
                                    // The AGREE_ADD key is sent through DataChangeNotification
                                    // before this row's button becomes the non-clickable accepted
                                    // label.
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.AGREE_ADD);
                                    hd.button.setClickable(false);
                                    hd.button.setTextColor(ContextCompat.getColor(context, R.color.main_text));
                                    hd.button.setBackground(ContextCompat.getDrawable(context, R.drawable.transparent));
                                    hd.button.setText("已接受");
                                }
                            }
                        });
                        break;
                    case 6://加为好友
                        MobclickAgent.onEvent(context, "friend_add");
                        Intent intent = new Intent(context, VerifyFriendsActivity.class);
                        intent.putExtra("uid", list.get(hd.getAdapterPosition()).getuId());
                        intent.putExtra("token", token);
                        context.startActivity(intent);
                        break;
                }
            }
        });

        // Button state by type and status: type 5 shows accept for status 0 and the accepted label
        // for 2; type 6 shows add-friend for 0, verifying for 1, accepted for 2 and refused for 3.
        // Only the status 0 cases are clickable and selected.
        if (list.get(position).getType() == 5) {
            switch (list.get(position).getStatus()) {
                case 0:
                    hd.button.setClickable(true);
                    hd.button.setSelected(true);
                    hd.button.setText("同意");
                    break;
                case 2:
                    hd.button.setClickable(false);
                    hd.button.setSelected(false);
                    hd.button.setBackground(ContextCompat.getDrawable(context, R.drawable.transparent));
                    hd.button.setText("已接受");
                    break;
                default:
                    break;
            }
        } else if (list.get(position).getType() == 6) {
            switch (list.get(position).getStatus()) {
                case 0:
                    hd.button.setClickable(true);
                    hd.button.setSelected(true);
                    // Only this case sets a background resource; the others set a transparent
                    // drawable or keep the current background.
                    hd.button.setBackgroundResource(R.drawable.xml_add_friends_btn);
                    hd.button.setText("加为好友");
                    break;
                case 1:
                    hd.button.setClickable(false);
                    hd.button.setSelected(false);
                    hd.button.setBackground(ContextCompat.getDrawable(context, R.drawable.transparent));
                    hd.button.setText("正在验证");
                    break;
                case 2:
                    hd.button.setClickable(false);
                    hd.button.setSelected(false);
                    hd.button.setBackground(ContextCompat.getDrawable(context, R.drawable.transparent));
                    hd.button.setText("已接受");
                    break;
                case 3:
                    hd.button.setClickable(false);
                    hd.button.setSelected(false);
                    hd.button.setBackground(ContextCompat.getDrawable(context, R.drawable.transparent));
                    hd.button.setText("已拒绝");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Needs a non-null list and 0 ≤ pos < size, or List.remove throws. After removing, the rows
     * from pos to the end are rebound so their bound position matches the shifted list; removing
     * index 1 of 5 rebinds indices 1 to 3 of the remaining 4.
     */
    public void removeItem(int pos) {
        list.remove(pos);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, list.size() - pos);
    }


    /**
     * Holds the row's four views, looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView headImg;
        public TextView nickName;
        public TextView introduce;
        public TextView button;

        public ViewHolder(View itemView) {
            super(itemView);
            headImg = (ImageView) itemView.findViewById(R.id.new_friend_head);
            nickName = (TextView) itemView.findViewById(R.id.new_friend_name);
            introduce = (TextView) itemView.findViewById(R.id.new_friend_introduce);
            button = (TextView) itemView.findViewById(R.id.new_friend_button);
        }
    }
}
