/*
 * Shows the province list and opens the city list for the tapped province. `initData` fetches the
 * provinces with the stored token and gives them to a DistrictAdapter. The adapter reports taps
 * back to onItemClick, which starts CityActivity with the province's id. The static `instance`
 * points at the latest created screen.
 */
package com.welriren.yiqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.adapter.BaseRecyclerAdapter;
import com.welriren.yiqi.adapter.DistrictAdapter;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.model.DistrictResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.BaseActivity;
import com.welriren.yiqi.ui.RecycleViewDivider;

public class ProvinceActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener {

    private String mToken;

    private RecyclerView recyclerView;
    private DistrictAdapter adapter;

    /**
     * Assigned in onCreate to the newest instance; this class never clears it.
     */
    public static ProvinceActivity instance = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionTitle(R.string.district);
        setContentView(R.layout.view_recycler);

        instance = this;

        mToken = ((BaseApplication) getApplication()).getToken();

        initView();
        initData();
    }


    private void initView() {


        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Adds a 1-pixel divider in the me_blank color between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, ContextCompat.getColor(this, R.color.me_blank)));

        adapter = new DistrictAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);

    }

    private void initData() {
        PublicApi.requestProvince(mToken).execute(new DistrictResult() {
            @Override
            public void onResponse(DistrictResult response, int id) {
                // The list is filled only on code 200; any other response leaves it empty with no
                // message.
                if (response.getCode() == 200) {
                    adapter.setDatas(response.getData());

                }
            }
        });
    }


    @Override
    public void onItemClick(int position, Object data) {
        // The tapped item's id is passed under "province_id", the key the city screen is launched
        // with.
        DistrictResult.Data item = (DistrictResult.Data) data;
        if(item != null) {
            Intent intent = new Intent(this, CityActivity.class);
            intent.putExtra("province_id", item.getId());
            startActivity(intent);
        }
    }
}
