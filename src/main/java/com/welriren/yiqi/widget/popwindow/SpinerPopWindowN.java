/*
 * Shows a list of strings in a focusable, wrap-content popup with a transparent background, using
 * SpinerPopAdapter and a RecycleViewDivider decoration. The popup registers itself as the
 * adapter's click listener. It passes each click's position and item to the OnPopItemListener set
 * through addOnItemListener, then dismisses itself. setDatas gives a non-null list to the adapter;
 * a null list keeps the current rows.
 */
package com.welriren.yiqi.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welriren.yiqi.R;
import com.welriren.yiqi.adapter.BaseRecyclerAdapter;
import com.welriren.yiqi.ui.RecycleViewDivider;

import java.util.List;

/*
 *下拉菜单
 *
 *
 *
 */
public class SpinerPopWindowN extends PopupWindow implements BaseRecyclerAdapter.OnItemClickListener {

    private Context context;
    private RecyclerView recyclerView;
    private SpinerPopAdapter adapter;

    public SpinerPopWindowN(Context context) {
        super(context);
        this.context = context;
        init();
    }

    //  初始化数据
    private void init() {

        // Inflated with no parent, because a PopupWindow has no container to attach to.
        View view = LayoutInflater.from(context).inflate(R.layout.view_recycler, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, together with a non-null background, lets a touch outside the popup or a back
        // press dismiss it. The color 0x00000000 keeps that background fully transparent.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        // view_recycler must contain a RecyclerView with the id swipe_target.
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL, 1, ContextCompat.getColor(context, R.color.me_blank)));
        adapter = new SpinerPopAdapter(context);
        recyclerView.setAdapter(adapter);
        // Every row click now goes through onItemClick below.
        adapter.setOnItemClickListener(this);

    }

    public void setDatas(List<String> texts) {
        if (texts != null) {
            adapter.setDatas(texts);
        }
    }


    private OnPopItemListener listener;

    @Override
    public void onItemClick(int position, Object data) {
        // With no listener set, clicks do nothing and the popup stays open.
        if (listener != null) {
            listener.onPopItemClick(position, data);
            this.dismiss();
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void addOnItemListener(OnPopItemListener listener) {
        this.listener = listener;
    }

    public interface OnPopItemListener {
        void onPopItemClick(int position, Object data);
    }
}
