/*
 * Edits a run team's name and city and offers handing the team to another leader, removing members
 * or dissolving it. onCreate reads the token from the application and the team id, name and city
 * from the intent, fills the fields, and registers for CITY_INFO notifications, whose name and id
 * onDataChanged puts on screen and in mAddressId. Saving, from the button or the keyboard action,
 * sends the name and that id to the server; on code 200 it broadcasts TEAM_CHANGE and closes.
 * Dissolving asks for confirmation first, then broadcasts TEAM_PAGE_CHANGE and closes. The
 * observer is removed in onDestroy.
 */
package com.welriren.yiqi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.welriren.yiqi.widget.dialog.StandardDialog;

public class RunTeamSettingActivity extends BaseActivity implements View.OnClickListener,OnDataChangeObserver,TextView.OnEditorActionListener{

    /**
     * Holds the most recently created screen; assigned in onCreate and not cleared anywhere in
     * this class.
     */
    public static RunTeamSettingActivity instance;

    private EditText       teamEdit;
    private RelativeLayout teamAddress;
    private TextView       address;
    private TextView       giveTeam;
    private TextView       deleteMember;
    private TextView       dissolveTeam;

    private String mToken;
    private String mTeamId;
    private String mTeamName;
    private String mCityName;
    /**
     * Starts empty, so a save before any city notification arrives sends an empty city id;
     * onDataChanged replaces it.
     */
    private String mAddressId = "";
    private InputMethodManager manager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionTitle(R.string.run_team_setting);
        setActionSave(R.string.complete);
        setContentView(R.layout.activity_runteam_setting);
        instance = this;
        // Paired with removeObserver in onDestroy, so city notifications reach this screen only
        // while it exists.
        DataChangeNotification.getInstance().addObserver(IssueKey.CITY_INFO,this);
        mToken = ((BaseApplication) getApplication()).getToken();
        // The extra keys must match what the caller put; a missing extra leaves null, and setText
        // then shows an empty field.
        mTeamId = getIntent().getStringExtra("team_id");
        mTeamName = getIntent().getStringExtra("team_name");
        mCityName = getIntent().getStringExtra("city_name");
        initView();
        initListener();
        initData();
        // Used only by onEditorAction to hide the keyboard.
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Utils.initSystemBar(this,R.color.system_title);
    }

    private void initView(){
        teamEdit = findViewById(R.id.team_name_edit);
        teamAddress = findViewById(R.id.team_address);
        address = findViewById(R.id.address);
        giveTeam = findViewById(R.id.give_team);
        deleteMember = findViewById(R.id.delete_member);
        dissolveTeam = findViewById(R.id.dissolve_team);
    }

    private void initListener(){
        teamAddress.setOnClickListener(this);
        giveTeam.setOnClickListener(this);
        deleteMember.setOnClickListener(this);
        dissolveTeam.setOnClickListener(this);
        actionSave.setOnClickListener(this);
        teamEdit.setOnEditorActionListener(this);
    }

    private void initData(){
        teamEdit.setText(mTeamName);
        address.setText(mCityName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_save:
                // A blank name never reaches the server; the user gets a toast instead.
                if (!StringUtils.isEmpty(teamEdit.getText().toString())){
                    mAddressId = StringUtils.isEmpty(mAddressId) ? "" : mAddressId ;
                    // Charity id and introduction are sent as one space each, so only the name and
                    // city come from this screen.
                    requestMDTeamInfo(mToken,mTeamId,teamEdit.getText().toString(),mAddressId," "," ");
                }else {
                    PromptUtils.showToast(R.string.team_name_no_empty,Toast.LENGTH_LONG);
                }
                break;
            case R.id.team_address:
                startActivity(new Intent(this,ProvinceActivity.class));
                break;
            case R.id.give_team:
                Intent intent = new Intent(this,GiveTeamLeaderActivity.class);
                intent.putExtra("team_id",mTeamId);
                startActivity(intent);
                break;
            case R.id.delete_member:
                Intent delIntent = new Intent(this,DeleteMemberActivity.class);
                delIntent.putExtra("team_id",mTeamId);
                startActivity(delIntent);
                break;
            case R.id.dissolve_team:
                // Nothing is sent unless the user presses the dialog's confirm button.
                StandardDialog outDialog = new StandardDialog(this);
                outDialog.setMainText("确认解散跑团?");
                outDialog.setConfirmText(R.string.confirm);
                outDialog.setCancelText(R.string.cancel);
                outDialog.setConfirmlListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestOutTeam(mToken,mTeamId);
                    }
                });
                outDialog.show();
                break;
        }
    }

    private void requestMDTeamInfo(String token,String teamId,String teamName,String cityId,String charityId,String introduction){
        // On any code other than 200 nothing happens: no message, and the screen stays open with
        // the edits.
        PublicApi.requestMDTeam(token,teamId,teamName,cityId,charityId,introduction).execute(new BaseResult() {
            @Override
            public void onResponse(BaseResult response, int id) {
                if (response.getCode()== 200){
                    // Broadcast before finish so observers refresh the team while this screen
                    // closes.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.TEAM_CHANGE);
                    finish();
                }
            }
        });
    }

    private void requestOutTeam(String token,String teamId){
        // As with saving, a non-200 reply is ignored and the screen stays open.
        PublicApi.requestOutTeam(token,teamId).execute(new BaseResult() {
            @Override
            public void onResponse(BaseResult response, int id) {
                if (response.getCode()== 200){
                    PromptUtils.showToast(R.string.dissolve_scucess,Toast.LENGTH_LONG);
                    // Uses TEAM_PAGE_CHANGE rather than TEAM_CHANGE, since the team no longer
                    // exists.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.TEAM_PAGE_CHANGE);
                    finish();
                }
            }
        });
    }

    @Override
    public void onDataChanged(IssueKey issue, Object o) {
        if (IssueKey.CITY_INFO.equals(issue)){
            // The payload for CITY_INFO must be a DistrictResult.Data; any other type throws here.
            DistrictResult.Data data = (DistrictResult.Data)o;
            // A null payload leaves both the shown city and mAddressId unchanged.
            if (data!=null){
                address.setText(data.getName());
                mAddressId = data.getId();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so no notification reaches a destroyed screen.
        DataChangeNotification.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Taking focusability away drops the field's focus, which also ends the cursor and
        // selection.
        teamEdit.setFocusable(false);
        // event is null when the action comes from the soft keyboard's action button
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            // Both checks guard the call, since hideSoftInputFromWindow needs a live window token.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Same check and request as the save button, so either path keeps the no-empty-name
            // rule. A hardware Enter's key up sends nothing more.
            if (!StringUtils.isEmpty(teamEdit.getText().toString())){
                mAddressId = StringUtils.isEmpty(mAddressId) ? "" : mAddressId ;
                requestMDTeamInfo(mToken,mTeamId,teamEdit.getText().toString(),mAddressId," "," ");
            }else {
                PromptUtils.showToast(R.string.team_name_no_empty,Toast.LENGTH_LONG);
            }
        }
        // The field has lost its focus; it can take it again if the screen stays open.
        teamEdit.setFocusableInTouchMode(true);
        // Returning true consumes the action, so the keyboard's default handling, such as moving
        // focus, does not also run.
        return true;
    }

}
