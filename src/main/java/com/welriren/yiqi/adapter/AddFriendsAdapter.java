/*
 * Shows friend search results as rows with an avatar, a name and an add-friend button whose look
 * and action depend on each user's btnType. setData replaces the whole SearchFriendsResult and
 * redraws every row. The row count is the size of its data list, or zero before any result is set.
 * A row tap goes to the optional item listener, while the button can start VerifyFriendsActivity
 * with the user's uid and the token given at construction.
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
import com.welriren.yiqi.model.SearchFriendsResult;
import com.welriren.yiqi.utils.GlideUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能：添加好友
 */
public class AddFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private SearchFriendsResult result;
    /**
     * Passed unchanged to VerifyFriendsActivity as the "token" extra.
     */
    private String token;
    private AdapterView.OnItemClickListener onItemClickListener;

    public AddFriendsAdapter(Context context,String token) {
        this.context = context;
        this.token = token;
    }

    public void setData(SearchFriendsResult data){
        this.result = data;
        notifyDataSetChanged();
    }


    /**
     * The listener is read while binding, so it only reaches rows bound after it is set. Set it
     * before setData so every row gets it.
     */
    public void setOnItemClickListener(final AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_add_friends,parent,false);
        return new ViewHolder(itemView);
    }

    /**
     * View.setBackground needs API 16 (Jelly Bean). It is used for the button states.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ViewHolder hd = (ViewHolder) holder;
        // If no listener is set when the row binds, the row keeps whatever click listener it had
        // before, or none.
        if(onItemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent argument is always null, and the position is the holder's layout
                    // position at the moment of the tap.
                    onItemClickListener.onItemClick(null,v,hd.getLayoutPosition(),hd.getItemId());
                }
            });
        }

        if(result!=null){
            // Guards the get below. An empty list yields no rows anyway, because getItemCount
            // returns its size.
            if(!result.getData().isEmpty()){
                // Final so that the button's click handler can read this user's uid later.
                final SearchFriendsResult.Data data = result.getData().get(position);
                GlideUtils.loadCircleImg(hd.headImg,data.getAvatar());
                hd.nickName.setText(data.getName());
                if(data.getSex()==1){
                }else if(data.getSex()==2){
                }
                // btnType 1 hides the button. 2 shows a pressed 'verifying' label on a transparent
                // background, with no click handler. 3 shows 'add friend', which opens
                // VerifyFriendsActivity with the user's uid and this adapter's token. Any other
                // value leaves the button as the reused row last had it.
                switch (data.getBtnType()){
                    case 1:
                        hd.addFriends.setVisibility(View.GONE);
                        break;
                    case 2:
                        hd.addFriends.setVisibility(View.VISIBLE);
                        hd.addFriends.setText("正在验证");
                        hd.addFriends.setTextColor(ContextCompat.getColor(context,R.color.main_text));
                        hd.addFriends.setBackground(ContextCompat.getDrawable(context,R.drawable.transparent));
                        hd.addFriends.setPressed(true);
                        hd.addFriends.setOnClickListener(null);


                        break;
                    case 3:
                        hd.addFriends.setVisibility(View.VISIBLE);
                        hd.addFriends.setSelected(true);
                        hd.addFriends.setText("添加好友");
                        hd.addFriends.setTextColor(ContextCompat.getColor(context,R.color.white));
                        hd.addFriends.setBackground(ContextCompat.getDrawable(context,R.drawable.xml_add_friends_btn));
                        hd.addFriends.setPressed(false);
                        hd.addFriends.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Logs the "friend_add" analytics event before opening the
                                // verification screen.
                                MobclickAgent.onEvent(context,"friend_add");
                                Intent intent = new Intent(context,VerifyFriendsActivity.class);
                                intent.putExtra("uid",data.getuId());
                                intent.putExtra("token",token);
                                context.startActivity(intent);
                            }
                        });
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null result means no rows. Otherwise there is one row per entry in the result's data
        // list.
        return result==null?0:result.getData().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView headImg;
        public TextView nickName;
        public ImageView userSex;
        public TextView addFriends;

        public ViewHolder(View itemView) {
            super(itemView);
            headImg = (ImageView) itemView.findViewById(R.id.add_friends_img);
            nickName = (TextView) itemView.findViewById(R.id.add_friends_name);
            userSex = (ImageView) itemView.findViewById(R.id.add_friends_sex);
            addFriends = (TextView) itemView.findViewById(R.id.add_friends_add);
        }
    }

}
