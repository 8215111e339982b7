package com.welriren.yiqi.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.adapter.BaseRecyclerAdapter;
import com.welriren.yiqi.adapter.DistrictAdapter;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.model.DistrictResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.BaseActivity;
import com.welriren.yiqi.ui.RecycleViewDivider;

/**
 * 城市选择
 */
public class CityActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private DistrictAdapter adapter;
    private String mToken, mParentId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionTitle(R.string.district);
        setContentView(R.layout.view_recycler);
        mToken = ((BaseApplication)getApplication()).getToken();
        // The province picked in ProvinceActivity is the parent id used to fetch its cities.
        mParentId = getIntent().getStringExtra("province_id");
        initView();
        initData();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, ContextCompat.getColor(this, R.color.me_blank)));
        adapter = new DistrictAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void initData(){
        // Only a 200 response fills the list. Any other code leaves it as it was.
        PublicApi.requestCity(mToken, mParentId).execute(new DistrictResult() {
            @Override
            public void onResponse(DistrictResult response, int id) {
                if (response.getCode() == 200){
                    adapter.setDatas(response.getData());
                }
            }
        });
    }

    @Override
    public void onItemClick(int position, Object data) {
        // Casting null is legal, so the null check after the cast still works.
        DistrictResult.Data city = (DistrictResult.Data) data;
        if (data != null){
            // The chosen city goes to CITY_INFO observers such as CreationTeamActivity, which keep
            // its id and name.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CITY_INFO, city);
            // The province screen underneath is closed too, so the user returns to the screen that
            // asked for an address. ProvinceActivity.instance must be set at this point.
            ProvinceActivity.instance.finish();
            finish();
        }
    }
}
