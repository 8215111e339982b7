/*
 * Shows the friend list as rows with an avatar, a name, an optional letter header and a horizontal
 * strip of the friend's achievements. setData replaces the list and redraws all rows, and remove
 * deletes one entry and animates its row away. A letter header appears only on the first row with
 * a given first letter, found by a linear scan in getPositionForSection. Taps and long presses go
 * to optional listeners set on the adapter.
 */
package com.welriren.yiqi.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.model.FriendsResult;
import com.welriren.yiqi.utils.GlideUtils;

import java.util.List;

/**
 * 功能：好友列表
 */
public class FriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<FriendsResult.Data.MyFriends> list;
    private AdapterView.OnItemClickListener onItemClick;
    private AdapterView.OnItemLongClickListener onItemLongClick;
    /**
     * Every ViewHolder constructor overwrites this with the achievement adapter it just made, so
     * it holds the most recently created one. Binding ignores this field and reads each row's
     * adapter from its own RecyclerView.
     */
    private UserAchievementAdapter adapter;



    public FriendsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<FriendsResult.Data.MyFriends> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClick(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClick = onItemClickListener;
    }

    public void setOnItemLongClick(AdapterView.OnItemLongClickListener onItemLongClickListener){
        this.onItemLongClick = onItemLongClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_friends,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder hd = (ViewHolder) holder;
        // Marks the holder as not recyclable, so RecyclerView creates new holders instead of
        // reusing this one after it scrolls away.
        hd.setIsRecyclable(false);
        // The listeners are always attached and look for a handler only when clicked, so handlers
        // set after binding still fire. The position passed is the row's adapter position at the
        // time of the click, so it follows rows shifted by remove().
        hd.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClick!=null){
                    onItemClick.onItemClick(null,v,hd.getAdapterPosition(),hd.getItemId());
                }
            }
        });

        hd.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClick != null) {
                    onItemLongClick.onItemLongClick(null, v, hd.getAdapterPosition(), hd.getItemId());
                }
                // Returns true even when no listener is set, so a long press is always consumed.
                return true;
            }
        });

        if(list!=null){
            if(!list.isEmpty()){
                GlideUtils.loadCircleImg(hd.headImg,list.get(position).getAvatar());
                hd.nickName.setText(list.get(position).getName());
                // For example, first letters a, a, b give sections 0, 0 and 2. Rows 0 and 2 show
                // the headers A and B, and row 1 hides its header.
                String catalog = list.get(position).getFirstLetter();
                int section = getPositionForSection(catalog);
                if(position == section){
                    hd.contact.setVisibility(View.VISIBLE);
                    hd.contact.setText(list.get(position).getFirstLetter().toUpperCase());
                }else{
                    hd.contact.setVisibility(View.GONE);
                }
                // each row has its own achievement list adapter
                ((UserAchievementAdapter) hd.recyclerView.getAdapter()).setData(list.get(position).getAchievementLists());

            }
        }
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    /**
     * Returns the index of the first entry whose first letter equals catalog, ignoring case, or -1
     * if there is none. Each call scans from the start, so the cost of binding a row grows with
     * the list length.
     */
    public int getPositionForSection(String catalog) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = list.get(i).getFirstLetter();
            if (catalog.equalsIgnoreCase(sortStr)) {
                return i;
            }
        }
        return -1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView headImg;
        private TextView nickName;
        private TextView contact;
        private RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            headImg = (ImageView) itemView.findViewById(R.id.friends_head_img);
            nickName = (TextView) itemView.findViewById(R.id.friends_nick_name);
            contact = (TextView) itemView.findViewById(R.id.friends_catalog);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.swipe_target);

            // Each holder builds its own horizontal layout manager and achievement adapter for its
            // nested strip.
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            adapter = new UserAchievementAdapter(context);
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * pos is used as a list index, so a position outside the list makes the list's remove throw.
     * The list is changed before notifyItemRemoved so the item count already matches when the
     * removal is announced.
     */
    public void remove(int pos){
        list.remove(pos);
        notifyItemRemoved(pos);

    }

}
