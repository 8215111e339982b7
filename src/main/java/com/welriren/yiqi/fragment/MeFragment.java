/*
 * Shows the signed-in user's profile page and routes each tap to an activity or to a WebActivity
 * page path. The page holds the avatar, name, score, run total, donation total and an
 * unread-message badge. Data arrives indirectly: initData fires RequestUtils.requestMyIndex, and
 * the reply comes back through DataChangeNotification as a MY_INDEX event. onDataChanged stores
 * that payload and fills the views in setInitData. The fragment subscribes in onActivityCreated
 * before finding views and requesting data, and unsubscribes in onDestroy. The counters are styled
 * with spans at fixed character offsets, so they depend on the prefix lengths of the formatted
 * strings.
 */
package com.welriren.yiqi.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.activity.FriendsActivity;
import com.welriren.yiqi.activity.RunHistoryActivity;
import com.welriren.yiqi.activity.SettingActivity;
import com.welriren.yiqi.activity.UserCentActivity;
import com.welriren.yiqi.activity.WebActivity;
import com.welriren.yiqi.activity.WebNotitleActivity;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.control.OnDataChangeObserver;
import com.welriren.yiqi.model.MyIndexResult;
import com.welriren.yiqi.utils.GlideUtils;
import com.welriren.yiqi.utils.RequestUtils;
import com.welriren.yiqi.utils.StorageUtils;
import com.welriren.yiqi.widget.dialog.ShareDialog;
import com.jauker.widget.BadgeView;
import com.umeng.analytics.MobclickAgent;

public class MeFragment extends Fragment implements View.OnClickListener, OnDataChangeObserver {
    private View             meView;
    private ImageView        headImage;
    private TextView         nickName;
    private TextView         integral;
    private TextView         runHistory;
    private TextView         donate;
    private TextView         privateMsg;
    private TextView         friends;
    private TextView         meResults;
    private TextView         meAchievement;
    private TextView         setting;
    private TextView         inviteReward;
    private TextView         postData;
    private RelativeLayout   message;
    /**
     * Red dot over the message entry. It is shown when the index data reports a non-zero isMsg and
     * hidden as soon as the user opens messages.
     */
    private BadgeView        badgeView;
    private String           mToken;
    /**
     * Used only to build the invite link and the share path.
     */
    private int              mUid;
    /**
     * Last MY_INDEX payload. setInitData reads it and is only called right after onDataChanged
     * assigns it.
     */
    private MyIndexResult    myIndexResult;
    /**
     * Display name from the last index data, reused as the inviter in the share title.
     */
    private String           mName;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        meView = inflater.inflate(R.layout.fragment_me, null);
        return meView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subscribes to NET_ERROR and MY_INDEX. The MY_INDEX reply to the request made in initData
        // is what fills the views.
        DataChangeNotification.getInstance()
                              .addObserver(IssueKey.NET_ERROR, this);
        DataChangeNotification.getInstance()
                              .addObserver(IssueKey.MY_INDEX, this);
        // Views must be found before listeners are attached, and before the request that can lead
        // to setInitData is sent.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        headImage = (ImageView) meView.findViewById(R.id.me_head_img);
        message = (RelativeLayout) meView.findViewById(R.id.message);
        nickName = (TextView) meView.findViewById(R.id.me_nick_name);
        integral = (TextView) meView.findViewById(R.id.integral);
        runHistory = (TextView) meView.findViewById(R.id.run_history);
        donate = (TextView) meView.findViewById(R.id.donate);
        privateMsg = (TextView) meView.findViewById(R.id.private_msg);
        friends = (TextView) meView.findViewById(R.id.friends);
        meResults = (TextView) meView.findViewById(R.id.me_results);
        meAchievement = (TextView) meView.findViewById(R.id.me_achievement);
        setting = (TextView) meView.findViewById(R.id.setting);
        inviteReward = (TextView) meView.findViewById(R.id.invite_reward);
        postData = (TextView) meView.findViewById(R.id.post_data);
        badgeView = (BadgeView) meView.findViewById(R.id.badger_view);
    }

    private void initListener() {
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
        StorageUtils.getSharedPreferences()
                    .getString("mobile", "");
        // Token and uid are read from the application each time the activity is created. The uid
        // is kept for the invite link.
        mToken = ((BaseApplication) getActivity().getApplication()).getToken();
        mUid = ((BaseApplication) getActivity().getApplication()).getUid();
        // No result is returned here. It arrives later through onDataChanged with
        // IssueKey.MY_INDEX.
        RequestUtils.requestMyIndex(mToken);
    }

    private void setInitData() {
        MyIndexResult.Data data = myIndexResult.getData();
        GlideUtils.loadCircleImg(headImage, data.getBaseInfo()
                                                .getAvatar());
        mName = data.getBaseInfo()
                    .getName();
        nickName.setText(mName);
        // isMsg of 0 hides the badge entirely. Any other value shows it with a red background.
        if (data.getIsMsg() == 0) badgeView.setVisibility(View.GONE);
        else {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setBackground(10, Color.RED);
        }

        // The first two characters of the formatted score text get the small style, and the rest,
        // including the score, gets the big style. If the format's label were not two characters
        // long, the split would cut through the label or the number.
        SpannableString integralText = new SpannableString(String.format(getString(R.string.integral),
                                                                         data.getBaseInfo()
                                                                             .getScore()));
        integralText.setSpan(new TextAppearanceSpan(getActivity(), R.style.MeTextStyleSmall),
                             0,
                             2,
                             Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        integralText.setSpan(new TextAppearanceSpan(getActivity(), R.style.MeTextStyleBig),
                             2 ,
                             integralText.length(),
                             Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        integral.setText(integralText, TextView.BufferType.SPANNABLE);

        // Three spans are applied: the first four characters small, the middle big, and the last
        // two small. For example, a nine-character text gives 0–4 small, 4–7 big and 7–9 small.
        // The formatted text must be at least six characters long for the middle span to be valid.
        SpannableString runHistoryText = new SpannableString(String.format(getString(R.string.running_history),
                                                                           data.getTotalTarget()));
        runHistoryText.setSpan(new TextAppearanceSpan(getActivity(), R.style.MeTextStyleSmall),
                               0,
                               4,
                               Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        runHistoryText.setSpan(new TextAppearanceSpan(getActivity(), R.style.MeTextStyleBig),
                               4,
                               runHistoryText.length() - 2,
                               Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        runHistoryText.setSpan(new TextAppearanceSpan(getActivity(), R.style.MeTextStyleSmall),
                               runHistoryText.length() - 2,
                               runHistoryText.length(),
                               Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        runHistory.setText(runHistoryText, TextView.BufferType.SPANNABLE);

        // Same split as the run text but with no suffix: the first four characters are small and
        // everything after them is big.
        SpannableString donateText = new SpannableString(String.format(getString(R.string.donation_project),
                                                                       data.getTotalCharity()));
        donateText.setSpan(new TextAppearanceSpan(getActivity(), R.style.MeTextStyleSmall),
                           0,
                           4,
                           Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        donateText.setSpan(new TextAppearanceSpan(getActivity(), R.style.MeTextStyleBig),
                           4,
                           donateText.length(),
                           Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        donate.setText(donateText, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View v) {
        // Each case maps a view id to a destination. WebActivity targets get a title extra and a
        // relative page path in web_url.
        switch (v.getId()) {
            case R.id.me_head_img:
                startActivity(new Intent(getActivity(), UserCentActivity.class));
                break;
            case R.id.integral:
                Intent integralIntent = new Intent(getActivity(), WebActivity.class);
                integralIntent.putExtra("title", "积分");
                integralIntent.putExtra("web_url", "/score");
                startActivity(integralIntent);
                break;
            case R.id.run_history:
                startActivity(new Intent(getActivity(), RunHistoryActivity.class));
                break;
            case R.id.donate:
                Intent donateIntent = new Intent(getActivity(), WebActivity.class);
                donateIntent.putExtra("title", "捐赠项目");
                donateIntent.putExtra("web_url", "/user/myInCharity");
                startActivity(donateIntent);
                break;
            case R.id.private_msg:
            // private_msg and message share one handler. Both hide the badge at once, before any
            // new index data arrives. INVISIBLE keeps the badge's layout space, unlike the GONE
            // used in setInitData.
            case R.id.message:
                badgeView.setVisibility(View.INVISIBLE);
                Intent messageIntent = new Intent(getActivity(), WebActivity.class);
                messageIntent.putExtra("title", getString(R.string.message));
                messageIntent.putExtra("web_url", "/message");
                startActivity(messageIntent);
                break;
            case R.id.friends:
                startActivity(new Intent(getActivity(), FriendsActivity.class));
                break;
            case R.id.me_results:
                // Opens WebNotitleActivity instead of WebActivity, but still passes a title extra
                // like the other pages.
                Intent resultIntent = new Intent(getActivity(), WebNotitleActivity.class);
                resultIntent.putExtra("title", getString(R.string.me_results));
                resultIntent.putExtra("web_url", "/gains");
                startActivity(resultIntent);
                break;
            case R.id.me_achievement:
                Intent achievementIntent = new Intent(getActivity(), WebActivity.class);
                achievementIntent.putExtra("title", getString(R.string.me_achievement));
                achievementIntent.putExtra("web_url", "/achievement");
                startActivity(achievementIntent);
                break;
            case R.id.setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.invite_reward:
                ShareDialog shareDialog = new ShareDialog(getActivity());
                // The shared link and the share path passed below both carry mUid. The share title
                // is built from mName, so it depends on index data having arrived.
                String shareUrl = "http://m.invite-host.example/invite?uid=" + mUid;
                shareDialog.setShareFirst(View.GONE);
                shareDialog.setWebpage(shareUrl, mName + "邀请你为爱奔跑", "益起，给奔跑一个温暖的理由",
                                       null,"invite/" + mUid);
                shareDialog.show();
                break;
            case R.id.post_data:
                Intent postDataIntent = new Intent(getActivity(), WebActivity.class);
                postDataIntent.putExtra("title", getString(R.string.please_help));
                postDataIntent.putExtra("web_url", "/user/applyCharity");
                startActivity(postDataIntent);
                break;
        }
    }

    @Override
    public void onDataChanged(IssueKey issue, Object o) {
        // Only MY_INDEX acts. Its payload is cast to MyIndexResult, so the notifier must send that
        // type for this key.
        if (IssueKey.NET_ERROR.equals(issue)) {
        } else if (IssueKey.MY_INDEX.equals(issue)) {
            myIndexResult = (MyIndexResult) o;
            setInitData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same name, for Umeng page timing.
        MobclickAgent.onPageStart("我的");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的");
    }

    @Override
    public void onDestroy() {
        // Unsubscribes from the DataChangeNotification singleton so it no longer holds or calls
        // back into this destroyed fragment.
        DataChangeNotification.getInstance()
                              .removeObserver(this);
        super.onDestroy();
    }
}
