/*
 * Lets the user write a verification message and send a friend request to the uid given in the
 * intent. The text box starts with a greeting prefix followed by the stored user name. The
 * action-bar send button submits the text, with the token taken from the intent, through
 * RequestUtils.requestAddFriends.
 */
package com.welriren.yiqi.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.welriren.yiqi.R;
import com.welriren.yiqi.ui.BaseActivity;
import com.welriren.yiqi.utils.RequestUtils;
import com.welriren.yiqi.utils.StorageUtils;
import com.welriren.yiqi.utils.StringUtils;
import com.welriren.yiqi.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class VerifyFriendsActivity extends BaseActivity implements View.OnClickListener {
    private EditText editText;
    private String uid;
    private String token;
    private String userName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionTitle("验证信息");
        setActionSave(R.string.send);
        setContentView(R.layout.activity_verify_friends);
        uid = getIntent().getStringExtra("uid");
        token = getIntent().getStringExtra("token");
        // If no name is stored, the default empty string leaves only the prefix in the box.
        userName = StorageUtils.getSharedPreferences().getString("user_name", "");
        initView();
        actionSave.setOnClickListener(this);
        Utils.initSystemBar(this, R.color.system_title);
    }
    private void initView(){
        editText = (EditText) findViewById(R.id.verify_friends_edit);
        editText.setText("我是" + userName);
    }

    @Override
    public void onClick(View v) {
        // An empty box sends nothing and shows no message.
        if(!StringUtils.isEmpty(editText.getText().toString())){
            RequestUtils.requestAddFriends(this, uid, editText.getText().toString(), token);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("添加好友");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("添加好友");
    }
}
