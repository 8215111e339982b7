/*
 * Lets the user replace their nickname. The save action sends the typed name along with the token
 * and sex that came in the launching intent. The reply comes back as a DataChangeNotification
 * event, not as a callback. onCreate registers this screen for NET_ERROR and MD_USER_INFO before
 * any save can happen, and onDestroy unregisters it. On MD_USER_INFO the typed name is stored
 * under user_name and rebroadcast as MD_NICK_NAME, then the screen closes.
 */
package com.welriren.yiqi.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welriren.yiqi.R;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.control.OnDataChangeObserver;
import com.welriren.yiqi.ui.BaseActivity;
import com.welriren.yiqi.utils.EditUtils;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.RequestUtils;
import com.welriren.yiqi.utils.StorageUtils;
import com.welriren.yiqi.utils.StringUtils;
import com.welriren.yiqi.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改昵称
 * */
public class MDNickNameActivity extends BaseActivity implements View.OnClickListener, OnDataChangeObserver {
    private EditText nickName;
    private String token;
    /**
     * The current nickname from the intent; it is shown only as the hint, so the field itself
     * starts empty.
     */
    private String name;
    private int sex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionTitle("修改昵称");
        setActionSave(R.string.save);
        actionSave.setOnClickListener(this);
        setContentView(R.layout.activity_md_nickname);
        token = getIntent().getStringExtra("token");
        name = getIntent().getStringExtra("name");
        // Defaults to 1 when the intent has no sex extra; it is sent unchanged with the new name.
        sex = getIntent().getIntExtra("sex",1);
        DataChangeNotification.getInstance().addObserver(IssueKey.NET_ERROR,this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MD_USER_INFO,this);
        initView();
        Utils.initSystemBar(this,R.color.system_title);
    }

    private void initView() {
        nickName = (EditText) findViewById(R.id.md_nick_name);
        nickName.setHint(name);
        // The EditUtils filters act while the user types; the save path adds no cleaning beyond
        // its empty check.
        EditUtils.setEditTextInhibitInputSpeChat(nickName);
        EditUtils.setEditTextInhibitInputSpace(nickName);
    }

    @Override
    public void onClick(View v) {
        String name = nickName.getText().toString();
        if(StringUtils.isEmpty(name)){
            PromptUtils.showToast("请输入昵称",Toast.LENGTH_LONG);
        }else{
            RequestUtils.requestMDUserInfo(token,nickName.getText().toString(),String.valueOf(sex));
        }
    }

    @Override
    public void onDataChanged(IssueKey issue, Object value) {
        if(IssueKey.NET_ERROR.equals(issue)){
            PromptUtils.showToast(R.string.net_error,Toast.LENGTH_LONG);
        }else if(IssueKey.MD_USER_INFO.equals(issue)){
            // commit writes synchronously, so the stored name is in place before MD_NICK_NAME
            // listeners run and before finish.
            StorageUtils.getSharedPreferences().edit().putString("user_name",nickName.getText().toString()).commit();
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MD_NICK_NAME,nickName.getText().toString());
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("修改昵称");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("修改昵称");
    }

    @Override
    protected void onDestroy() {
        // Unregisters this screen, which was added under two keys in onCreate, before the
        // superclass teardown.
        DataChangeNotification.getInstance().removeObserver(this);
        super.onDestroy();
    }
}
