package com.welriren.yiqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welriren.yiqi.R;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.control.OnDataChangeObserver;
import com.welriren.yiqi.model.BaseResult;
import com.welriren.yiqi.model.DistrictResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.BaseActivity;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.StringUtils;
import com.welriren.yiqi.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 创建公益组队
 */
public class CreationTeamActivity extends BaseActivity implements View.OnClickListener, OnDataChangeObserver {

    private EditText teamEdit;
    private RelativeLayout teamAddress;
    private TextView address, creation;
    /**
     * mCityId stays null until a city arrives through onDataChanged. Team creation is refused
     * while it is empty.
     */
    private String mCityId, mToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionTitle(R.string.creation_team);
        setContentView(R.layout.activity_creation_team);
        mToken = ((BaseApplication)getApplication()).getToken();
        // Registered before the province and city screens can open, so the chosen city reaches
        // onDataChanged. It is removed in onDestroy.
        DataChangeNotification.getInstance().addObserver(IssueKey.CITY_INFO, this);
        initView();
        initListener();
        Utils.initSystemBar(this, R.color.system_title);
    }

    private void initView() {
        teamEdit = (EditText) findViewById(R.id.team_name_edit);
        teamAddress = (RelativeLayout) findViewById(R.id.team_address);
        address = (TextView) findViewById(R.id.address);
        creation = (TextView) findViewById(R.id.creation);
    }

    private void initListener() {
        teamAddress.setOnClickListener(this);
        creation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //地址
            case R.id.team_address:
                startActivity(new Intent(CreationTeamActivity.this, ProvinceActivity.class));
                break;
            //创建
            case R.id.creation:
                // The name is checked first and the city second, so each tap shows at most one
                // prompt.
                if (StringUtils.isEmpty(teamEdit.getText().toString())) {
                    PromptUtils.showToast(R.string.please_put_team_name, Toast.LENGTH_LONG);
                } else if (StringUtils.isEmpty(mCityId)) {
                    PromptUtils.showToast(R.string.please_select_city, Toast.LENGTH_LONG);
                } else {
                    requestCreationTeam(mToken, teamEdit.getText().toString(), mCityId);
                }
                break;
        }
    }

    //发送创建团队请求
    private void requestCreationTeam(String token, String name, String cityId){
        PublicApi.requestCreationTeam(token, name, cityId).execute(new BaseResult() {
            @Override
            public void onResponse(BaseResult response, int id) {
                if (response.getCode() == 200){
                    MobclickAgent.onEvent(CreationTeamActivity.this, "creatRunTeamDone");
                    PromptUtils.showToast(R.string.creation_scucess, Toast.LENGTH_LONG);
                    // TEAM_PAGE_CHANGE lets observers of the team page refresh before this screen
                    // closes. This is sent only on code 200.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.TEAM_PAGE_CHANGE);

                    finish();
                }
            }
        });
    }

    @Override
    public void onDataChanged(IssueKey issue, Object o) {
        // Only CITY_INFO is handled here. Other keys are ignored.
        if (IssueKey.CITY_INFO.equals(issue)){
            DistrictResult.Data data = (DistrictResult.Data) o;
            // A null payload leaves the current city and label unchanged.
            if (data != null){
                mCityId = data.getId();
                address.setText(data.getName());
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Removing the observer before destroy keeps the notifier from calling back into a
        // finished activity.
        DataChangeNotification.getInstance().removeObserver(this);
        super.onDestroy();
    }
}
