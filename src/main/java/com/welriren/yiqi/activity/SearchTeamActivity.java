/*
 * Searches running teams by a text query and opens the chosen team's page. The search icon sends
 * the typed text, if not empty, to PublicApi.requestRunTeamList, and a code 200 response replaces
 * the RunTeamAdapter's rows. A row tap reaches onItemClick with that row's data object, whose id
 * is forwarded to RunTeamInfoActivity. No response is kept in a field, since the adapter hands
 * each row's data over with the click.
 */
package com.welriren.yiqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.welriren.yiqi.R;
import com.welriren.yiqi.adapter.BaseRecyclerAdapter;
import com.welriren.yiqi.adapter.RunTeamAdapter;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.model.RunTeamListResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.BaseNotitleActivity;
import com.welriren.yiqi.ui.RecycleViewDivider;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.StringUtils;
import com.welriren.yiqi.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description: 搜索跑团
 */
public class SearchTeamActivity extends BaseNotitleActivity implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener{

    private ImageButton searchBack;
    private ImageView search;
    private EditText searchEdit;
    private RecyclerView recyclerView;
    /**
     * Created in initView and filled only by requestSearchTeam's callback.
     */
    private RunTeamAdapter adapter;
    private String mToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_team);
        mToken = ((BaseApplication) getApplication()).getToken();
        initView();
        Utils.initSystemBar(this, R.color.system_title);
    }

    /**
     * @Description: 初始化控件
     */
    private void initView() {
        searchBack = (ImageButton) findViewById(R.id.search_back);
        search = (ImageView) findViewById(R.id.search);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        //设置RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //添加分隔线
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 10, ContextCompat.getColor(this, R.color.me_blank)));
        adapter = new RunTeamAdapter(this);
        recyclerView.setAdapter(adapter);
        // Clicks arrive through BaseRecyclerAdapter.OnItemClickListener with (position, data), not
        // through AdapterView.
        adapter.setOnItemClickListener(this);
        searchBack.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.search_back:
                finish();
                break;
            case R.id.search:
                if(!StringUtils.isEmpty(searchEdit.getText().toString()))
                    requestSearchTeam(mToken, searchEdit.getText().toString());
                break;
        }
    }

    /**
     * @Description: 搜索跑团列表的请求
     */
    private void requestSearchTeam(String token, String desc){
        // The second argument is an empty string and the last is Integer.MAX_VALUE, 2147483647,
        // sent as a decimal string. No further request is made for the same query, so this one
        // response fills the whole list.
        PublicApi.requestRunTeamList(token, "", desc, "1", String.valueOf(Integer.MAX_VALUE))
                .execute(new RunTeamListResult() {
                    @Override
                    public void onResponse(RunTeamListResult response, int id) {
                        // A non-200 code leaves the previous rows and shows nothing.
                        if (response.getCode() == 200){
                            // An empty list is still passed to setDatas below, so the old results
                            // are replaced along with the toast.
                            if (response.getData().getLists().isEmpty()){
                                PromptUtils.showToast(R.string.not_find_team, Toast.LENGTH_LONG);
                            }
                            adapter.setDatas(response.getData().getLists());
                        }

                    }
                });
    }

    /**
     * @Description: 友盟应用时长统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("搜索跑团");
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("搜索跑团");
    }
    @Override
    protected void onDestroy() {
        // This activity registers no observers, so there is nothing to remove before super.
        super.onDestroy();
    }



    @Override
    public void onItemClick(int position, Object data) {
        // The cast assumes RunTeamAdapter passes DataList items. A null item opens nothing.
        RunTeamListResult.Data.DataList dl = (RunTeamListResult.Data.DataList) data;
        if (dl != null){
            Intent it = new Intent(this, RunTeamInfoActivity .class);
            it.putExtra("team_id", dl.getId());
            startActivity(it);
        }
    }
}
