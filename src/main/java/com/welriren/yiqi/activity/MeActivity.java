/*
 * Shows the signed-in user's profile page: avatar, name, an unread-message badge and three styled
 * counters, with each row opening a further screen. onCreate registers the activity with the
 * DataChangeNotification hub for NET_ERROR and MY_INDEX, then wires every clickable view to the
 * single onClick switch, then sends the index request with the application's token. A MY_INDEX
 * notification hands its payload to onDataChanged, which stores it in myIndexResult and calls
 * setInitData to fill the views. onDestroy unregisters the observer, and onResume/onPause bracket
 * the page for MobclickAgent analytics.
 */
package com.welriren.yiqi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.control.OnDataChangeObserver;
import com.welriren.yiqi.model.MyIndexResult;
import com.welriren.yiqi.ui.BaseNotitleActivity;
import com.welriren.yiqi.utils.GlideUtils;
import com.welriren.yiqi.utils.RequestUtils;
import com.welriren.yiqi.utils.StorageUtils;
import com.welriren.yiqi.widget.dialog.ShareDialog;
import com.jauker.widget.BadgeView;
import com.umeng.analytics.MobclickAgent;

public class MeActivity extends BaseNotitleActivity implements OnDataChangeObserver, View.OnClickListener {

    private ImageButton backBtn;
    private ImageView headImage;
    private TextView nickName;
    private TextView integral;
    private TextView runHistory;
    private TextView donate;
    private TextView privateMsg;
    private TextView friends;
    private TextView meResults;
    private TextView meAchievement;
    private TextView setting;
    private TextView inviteReward;
    private TextView postData;
    private RelativeLayout message;

    /**
     * Shown by setInitData when the index reports messages, and hidden again by a tap on either
     * message row.
     */
    private BadgeView badgeView;

    /**
     * Latest MY_INDEX payload. It is null until the first notification arrives, and setInitData
     * reads it without a check, so setInitData may only run after this is assigned.
     */
    private MyIndexResult myIndexResult;
    private int mUid;
    private String mToken;
    /**
     * Display name from the last index reply handled by setInitData; used as the sender name in
     * the invite share title.
     */
    private String mName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);

        // Registration comes before initData sends the request, so the activity is already
        // listening when any MY_INDEX notification for that reply is posted.
        DataChangeNotification.getInstance().addObserver(IssueKey.NET_ERROR, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MY_INDEX, this);

        // The order matters: initListener uses the views looked up by initView, and initData runs
        // last so every view exists before a reply can be rendered.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.me_back);
        headImage = (ImageView) findViewById(R.id.me_head_img);
        nickName = (TextView) findViewById(R.id.me_nick_name);
        integral = (TextView) findViewById(R.id.integral);
        runHistory = (TextView) findViewById(R.id.run_history);
        donate = (TextView) findViewById(R.id.donate);
        message = (RelativeLayout) findViewById(R.id.message);
        privateMsg = (TextView) findViewById(R.id.private_msg);
        friends = (TextView) findViewById(R.id.friends);
        meResults = (TextView) findViewById(R.id.me_results);
        meAchievement = (TextView) findViewById(R.id.me_achievement);
        setting = (TextView) findViewById(R.id.setting);
        inviteReward = (TextView) findViewById(R.id.invite_reward);
        postData = (TextView) findViewById(R.id.post_data);

        badgeView = (BadgeView) findViewById(R.id.badger_view);
    }

    private void initListener() {
        backBtn.setOnClickListener(this);
        headImage.setOnClickListener(this);
        integral.setOnClickListener(this);
        runHistory.setOnClickListener(this);
        donate.setOnClickListener(this);
        message.setOnClickListener(this);
        privateMsg.setOnClickListener(this);
        friends.setOnClickListener(this);
        meResults.setOnClickListener(this);
        meAchievement.setOnClickListener(this);
        setting.setOnClickListener(this);
        inviteReward.setOnClickListener(this);
        postData.setOnClickListener(this);
    }

    private void initData() {
        StorageUtils.getSharedPreferences().getString("mobile", "");
        // Token and uid come from the application object; the uid is later put into the invite
        // link.
        mToken = ((BaseApplication) getApplication()).getToken();
        mUid = ((BaseApplication) getApplication()).getUid();
        RequestUtils.requestMyIndex(mToken);
    }

    private void setInitData(){
        MyIndexResult.Data data = myIndexResult.getData();
        GlideUtils.loadCircleImg(headImage, data.getBaseInfo().getAvatar());
        mName = data.getBaseInfo().getName();
        nickName.setText(mName);

        // An isMsg of 0 means nothing unread and removes the badge from the layout with GONE; any
        // other value shows it on a red background.
        if (data.getIsMsg() == 0) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setBackground(10, Color.RED);
        }
        // 积分
        String sIntegral = String.format(getString(R.string.integral), data.getBaseInfo().getScore());
        // Styles are applied by fixed offsets: characters [0,2) get the small style and everything
        // from index 2 on the big style, so the formatted text must start with exactly two label
        // characters. With a 6-character result that is [0,2) small and [2,6) big.
        SpannableString integralText = new SpannableString(sIntegral);
        integralText.setSpan(new TextAppearanceSpan(this, R.style.MeTextStyleSmall), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        integralText.setSpan(new TextAppearanceSpan(this, R.style.MeTextStyleBig), 2, integralText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        integral.setText(integralText, TextView.BufferType.SPANNABLE);

        // 运动记录
        String sRunHistory = String.format(getString(R.string.running_history), data.getTotalTarget());
        // Three spans: the first four characters small, the middle big, the last two small. With a
        // 10-character result that is [0,4), [4,8) and [8,10). The middle span needs length minus
        // 2 to be at least 4, so the formatted text must be at least six characters or setSpan
        // throws.
        SpannableString runHistoryText = new SpannableString(sRunHistory);
        runHistoryText.setSpan(new TextAppearanceSpan(this, R.style.MeTextStyleSmall), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        runHistoryText.setSpan(new TextAppearanceSpan(this, R.style.MeTextStyleBig), 4, runHistoryText.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        runHistoryText.setSpan(new TextAppearanceSpan(this, R.style.MeTextStyleSmall), runHistoryText.length() - 2, runHistoryText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        runHistory.setText(runHistoryText, TextView.BufferType.SPANNABLE);

        // 捐赠项目
        String sDonate = String.format(getString(R.string.donation_project), data.getTotalCharity());
        // Same split as the score text but with a four-character small prefix; everything after
        // it, the number included, uses the big style.
        SpannableString donateText = new SpannableString(sDonate);
        donateText.setSpan(new TextAppearanceSpan(this, R.style.MeTextStyleSmall), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        donateText.setSpan(new TextAppearanceSpan(this, R.style.MeTextStyleBig), 4, donateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        donate.setText(donateText, TextView.BufferType.SPANNABLE);

    }


    @Override
    public void onClick(View v) {
        // Only the branches that must add extras before starting a screen assign this.
        Intent intent;
        switch (v.getId()) {
            case R.id.me_back:
                finish();
                break;
            case R.id.me_head_img: // 头像
                startActivity(new Intent(this, UserCentActivity.class));
                break;
            case R.id.integral: // 积分
                // Web screens get a "title" extra and a relative path such as "/score" under
                // "web_url".
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "积分");
                intent.putExtra("web_url", "/score");
                startActivity(intent);
                break;
            case R.id.run_history: // 运动记录
                startActivity(new Intent(this, RunHistoryActivity.class));
                break;
            case R.id.donate: // 捐赠项目
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "捐赠项目");
                intent.putExtra("web_url", "/user/myInCharity");
                startActivity(intent);
                break;
            // The private-message row and the message container fall through to the same branch.
            case R.id.private_msg:
            case R.id.message: // 消息
                // Hides the badge at once on tap; INVISIBLE keeps its space in the layout, unlike
                // the GONE used in setInitData.
                badgeView.setVisibility(View.INVISIBLE);
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", getString(R.string.message));
                intent.putExtra("web_url", "/message");
                startActivity(intent);
                break;
            case R.id.friends: // 朋友
                startActivity(new Intent(this, FriendsActivity.class));
                break;
            case R.id.me_results: // 我的成果
                // The results page is the one branch opened in WebNotitleActivity rather than
                // WebActivity.
                intent = new Intent(this, WebNotitleActivity.class);
                intent.putExtra("title", getString(R.string.me_results));
                intent.putExtra("web_url", "/gains");
                startActivity(intent);
                break;
            case R.id.me_achievement: // 我的成就
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", getString(R.string.me_achievement));
                intent.putExtra("web_url", "/achievement");
                startActivity(intent);
                break;
            case R.id.setting: // 设置
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.invite_reward: // 邀请送奖
                ShareDialog shareDialog = new ShareDialog(this);
                // The link carries mUid read in initData; the last setWebpage argument is built
                // from the same uid.
                String shareUrl = "http://m.app.example/invite?uid=" + mUid;
                shareDialog.setShareFirst(View.GONE);
                // mName is filled only by setInitData, so the title uses the name from the last
                // index reply.
                shareDialog.setWebpage(shareUrl, mName + "邀请你为爱奔跑", "益起，给奔跑一个温暖的理由", null, "invite/" + mUid);
                shareDialog.show();
                break;
            case R.id.post_data:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", getString(R.string.please_help));
                intent.putExtra("web_url", "/user/applyCharity");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDataChanged(IssueKey issue, Object o) {
        if(IssueKey.NET_ERROR.equals(issue)){

        }else if(IssueKey.MY_INDEX.equals(issue)){
            // The payload is cast to MyIndexResult; a MY_INDEX notification carrying another type
            // would throw ClassCastException here.
            myIndexResult = (MyIndexResult)o;
            setInitData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name so the analytics can
        // pair them.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("我的");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("我的");
    }

    @Override
    public void onDestroy() {
        // Removes this observer from the hub it joined twice in onCreate, before the superclass
        // teardown.
        DataChangeNotification.getInstance().removeObserver(this);
        super.onDestroy();
    }
}
