/*
 * Shows another user's profile (avatar, name, three styled totals, achievement icons and a paged
 * list of runs) and lets a friend be deleted. onCreate reads the uid extra and the application
 * token, wires views and listeners, then initData requests the user centre. Its reply fills the
 * header, the achievements and the initial run list, and for friends it turns on load-more and
 * fetches page 2 through loadData. runHistoryList is the shared list: initData replaces it,
 * loadData appends to it and onItemClick reads it by position, while mPage holds the page that
 * loadData asks for. Deleting goes through a drop-down, a confirm dialog and a request that
 * broadcasts DELETE_FRIEND before the screen closes.
 */
package com.welriren.yiqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.welriren.yiqi.R;
import com.welriren.yiqi.adapter.UserHistoryAdapter;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.model.BaseResult;
import com.welriren.yiqi.model.FriendsRunResult;
import com.welriren.yiqi.model.RunHistoryList;
import com.welriren.yiqi.model.UserCenterResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.BaseNotitleActivity;
import com.welriren.yiqi.utils.DebugUtils;
import com.welriren.yiqi.utils.DisplayUtils;
import com.welriren.yiqi.utils.GlideUtils;
import com.welriren.yiqi.utils.ResultUtils;
import com.welriren.yiqi.utils.Utils;
import com.welriren.yiqi.widget.dialog.StandardDialog;
import com.welriren.yiqi.widget.popwindow.AbstractSpinerAdapter;
import com.welriren.yiqi.widget.popwindow.SpinerPopWindow;
import com.welriren.yiqi.widget.waveview.HeaderWaveHelper;
import com.welriren.yiqi.widget.waveview.HeaderWaveView;
import com.welriren.yiqi.widget.zoomview.ListViewForScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class UserInfoActivity extends BaseNotitleActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {
    private String LOG = "UserInfoActivity";
    private SwipeToLoadLayout swipeToLoadLayout;
    private HeaderWaveView headerWaveView;
    private ImageView headImage;
    private TextView nickName;
    private TextView donationKm;
    private TextView cumulativeTime;
    private TextView averageSpeed;
    private ImageButton backBtn;
    private TextView delete;
    private ListViewForScrollView listView;
    private String Uid;
    private UserHistoryAdapter adapter;
    private HeaderWaveHelper headerWaveHelper;
    /**
     * Page number that loadData requests. It starts at 2 because the user-centre reply already
     * carries the initial runs, and onRefresh sets it back to 2.
     */
    private int mPage = 2;
    private int mLimit = 20;
    /**
     * Holds the runs shown in the list. initData's reply replaces it and loadData extends it, and
     * it stays null until the first successful user-centre reply.
     */
    private RunHistoryList runHistoryList;
    private String mToken;
    private LinearLayout achievementParent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        Uid = getIntent().getStringExtra("uid");
        // The token comes from the application object rather than the intent, and every request on
        // this screen sends it.
        mToken = ((BaseApplication) getApplication()).getToken();
        initView();
        initListener();
        initData();
        Utils.initSystemBar(this, R.color.system_title);
    }

    private void initView(){
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        headerWaveView = (HeaderWaveView) findViewById(R.id.header_wave_view);
        headImage = (ImageView) findViewById(R.id.userinfo_head_img);
        nickName = (TextView) findViewById(R.id.userinfo_nick_name);
        donationKm = (TextView) findViewById(R.id.userinfo_donation_km);
        cumulativeTime = (TextView) findViewById(R.id.userinfo_cumulative_time);
        averageSpeed = (TextView) findViewById(R.id.userinfo_average_speed);
        backBtn = (ImageButton) findViewById(R.id.userinfo_back);
        delete = (TextView) findViewById(R.id.userinfo_delete);
        achievementParent = (LinearLayout) findViewById(R.id.achievement_parent);

        // The wave helper gets two colours and a new View that is not added to any layout here.
        // onResume starts it and onPause cancels it.
        headerWaveHelper = new HeaderWaveHelper(headerWaveView, ContextCompat.getColor(this, R.color.running_start_color)
                ,ContextCompat.getColor(this, R.color.main_color), new View(this));
        listView = (ListViewForScrollView) findViewById(R.id.list_view);
        adapter = new UserHistoryAdapter(this);
        listView.setAdapter(adapter);
        listView.setFocusable(false);
    }
    private void initListener(){
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        backBtn.setOnClickListener(this);
        delete.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }
    private void initData(){
        // Refreshing stops on both success and error. On a reply other than 200 the header and
        // list keep their old content.
        PublicApi.requestUserCenter(mToken, String.valueOf(Uid)).execute(new UserCenterResult() {
            @Override
            public void onResponse(UserCenterResult response, int id) {
                super.onResponse(response, id);
                swipeToLoadLayout.setRefreshing(false);
                if(response.getCode() == 200){
                    setData(response);
                    setAchievement(response.getData().getAchievement());
                    // The run list is serialized and wrapped as {"data":[...]} so that Gson can
                    // rebuild it as a RunHistoryList, which is the type the adapter and
                    // ResultUtils take.
                    String run = new Gson().toJson(response.getData().getRunLists());
                    String runList = "{\"data\":"+run + "}";
                    runHistoryList = new Gson().fromJson(runList, RunHistoryList.class);
                    adapter.setData(runHistoryList);
                    
                    if(response.getData().getIsFriend() == 0){//不是好友则隐藏删除选项、且没有更多
                        delete.setVisibility(View.GONE);
                        swipeToLoadLayout.setLoadMoreEnabled(false);
                    }else {
                        delete.setVisibility(View.VISIBLE);
                        swipeToLoadLayout.setLoadMoreEnabled(true);
                        // Friends get the next page at once, using mPage as it stands, which is 2
                        // after create or refresh.
                        loadData(String.valueOf(mPage), String.valueOf(mLimit));
                    }
                }
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                swipeToLoadLayout.setRefreshing(false);
            }
        });
    }

    private void loadData(String page, String limit){
        // Requests one page of this user's runs and merges it into runHistoryList with
        // ResultUtils.combineResult. Loading-more stops on both success and error.
        PublicApi.requestFriendsRun(mToken, String.valueOf(Uid), page, limit).execute(new FriendsRunResult() {
            @Override
            public void onResponse(FriendsRunResult response, int id) {
                super.onResponse(response, id);
                if(response.getCode() == 200){
                    // Uses the same JSON round trip as initData, so both sources end up as
                    // RunHistoryList objects that can be merged.
                    String run = new Gson().toJson(response.getData().getRunList());
                    String runList = "{\"data\":"+run + "}";
                    RunHistoryList list = new Gson().fromJson(runList, RunHistoryList.class);
                    runHistoryList = ResultUtils.combineResult(runHistoryList, list);
                    adapter.setData(runHistoryList);
                }
                swipeToLoadLayout.setLoadingMore(false);
                // Load-more turns off once count is at most (mPage - 1) * mLimit + 4. For page 2
                // with limit 20 that is 24, so a count of 24 or less stops paging. count must
                // parse as an int. A reply other than 200 may carry no data, so it is not checked.
                if(response.getCode() == 200 && (mPage - 1) * mLimit + 4 >= Integer.valueOf(response.getData().getCount())){
                    swipeToLoadLayout.setLoadMoreEnabled(false);
                }
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    private void setData(UserCenterResult result){
        if(result != null){
            UserCenterResult.Data data = result.getData();
            UserCenterResult.Data.BaseInfo baseInfo = data.getBaseInfo();
            GlideUtils.loadCircleImg(headImage, baseInfo.getAvatar());
            nickName.setText(baseInfo.getName());
            // Spans split the text into a small first 4 characters, a big middle from 4 to
            // length-2 and a small last 2. The text needs at least 6 characters or setSpan throws;
            // for a 10-character result the spans cover 0-4, 4-8 and 8-10.
            SpannableString ss = new SpannableString(String.format(getString(R.string.donation_km), data.getTotalKm()));
            ss.setSpan(new TextAppearanceSpan(this, R.style.UserInfoTextSmall), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(this, R.style.UserInfoTextBig), 4, ss.length()-2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(this, R.style.UserInfoTextSmall), ss.length() - 2, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            donationKm.setText(ss, TextView.BufferType.SPANNABLE);

            // This split has no small tail: the first 4 characters are small and the rest is big,
            // so the text needs at least 4 characters.
            SpannableString ss1 = new SpannableString(String.format(getString(R.string.cumulative_time), data.getTotalTime()));
            ss1.setSpan(new TextAppearanceSpan(this, R.style.UserInfoTextSmall), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss1.setSpan(new TextAppearanceSpan(this, R.style.UserInfoTextBig), 4, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cumulativeTime.setText(ss1, TextView.BufferType.SPANNABLE);

            SpannableString ss2 = new SpannableString(String.format(getString(R.string.average_speed), data.getAvergeSpeed()));
            ss2.setSpan(new TextAppearanceSpan(this, R.style.UserInfoTextSmall), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss2.setSpan(new TextAppearanceSpan(this, R.style.UserInfoTextBig), 4, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            averageSpeed.setText(ss2, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Replaces achievementParent's icons with one square ImageView per achievement. Any tap opens
     * the achievement web page for this user.
     */
    private void setAchievement(List<UserCenterResult.Data.Achievement> achievement){
        // Views are cleared first so that icons do not pile up when a refresh runs initData again.
        // A null list leaves the row empty.
        achievementParent.removeAllViews();
        if(achievement != null){
            for(int i=0; i< achievement.size(); i++){
                ImageView iv = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each icon is a square a third of the screen width minus 120 dp. If dp2px(120)
                // gives 360 on a 1080-pixel-wide screen, each side is (1080 - 360) / 3 = 240 px.
                params.width = (DisplayUtils.getWidthPixels() - DisplayUtils.dp2px(120)) / 3;
                params.height = params.width;
                params.setMargins(DisplayUtils.dp2px(20), 0, 0, 0);
                iv.setLayoutParams(params);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DebugUtils.logtest(LOG, String.valueOf(Uid));
                        Intent intent = new Intent(UserInfoActivity.this, WebActivity.class);
                        intent.putExtra("web_url", "/achievement");
                        // This extra is passed as an Integer parsed from the String Uid, so Uid
                        // must hold a whole number here.
                        intent.putExtra("uid", Integer.valueOf(Uid));
                        startActivity(intent);
                    }
                });
                Glide.with(this).load(achievement.get(i).getImg()).into(iv);
                achievementParent.addView(iv);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wave animation runs only while the screen is in the foreground; onPause cancels it.
        headerWaveHelper.start();
        MobclickAgent.onResume(this);
        // Page tracking is paired: onPause ends the same page name that is started here.
        MobclickAgent.onPageStart("用户中心");
    }

    @Override
    protected void onPause() {
        super.onPause();
        headerWaveHelper.cancel();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("用户中心");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.userinfo_back:
                finish();
                break;
            case R.id.userinfo_delete:
                // A one-item drop-down, 300 px wide, anchored under the delete view. Picking its
                // only item opens the confirm dialog.
                SpinerPopWindow spinerPopWindow = new SpinerPopWindow(this);
                spinerPopWindow.setWidth(300);
                List<String> list = new ArrayList<>();
                list.add(getString(R.string.delete_friend));
                spinerPopWindow.refreshData(list);
                spinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                    @Override
                    public void onItemClick(int pos) {
                        showConfimDialog();
                    }
                });
                spinerPopWindow.showAsDropDown(delete);
                break;
        }
    }

    /**
     * The dialog only calls deleteFriend on confirm; cancel just closes it.
     */
    private void showConfimDialog(){
        StandardDialog dialog = new StandardDialog(this);
        dialog.setMainText(R.string.confirm_delete);
        dialog.setConfirmText(R.string.confirm);
        dialog.setCancelText(R.string.cancel);
        dialog.setConfirmlListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFriend();
            }
        });
        dialog.show();
    }

    private void deleteFriend(){
        PublicApi.requestDeleteFriend(mToken, String.valueOf(Uid)).execute(new BaseResult() {
            @Override
            public void onResponse(BaseResult response, int id) {
                super.onResponse(response, id);
                if(response.getCode() == 200){
                    // Listeners for DELETE_FRIEND are told before the screen finishes. A reply
                    // other than 200 leaves the screen open, and there is no error handler.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DELETE_FRIEND);
                    finish();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The page is increased before the request, so when the reply arrives mPage equals the
        // page just asked for, which the end-of-list check relies on.
        mPage ++;
        loadData(String.valueOf(mPage), String.valueOf(mLimit));
    }

    @Override
    public void onRefresh() {
        initData();
        // initData only sends its request, so this reset runs before the reply arrives and the
        // follow-up loadData asks for page 2.
        mPage = 2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, RunInfoActivity.class);
        // position indexes runHistoryList because the adapter was given that same list. cid is
        // converted to a String, while rid is passed as it is.
        intent.putExtra("cid", String.valueOf(runHistoryList.getData().get(position).getCid()));
        intent.putExtra("rid", runHistoryList.getData().get(position).getRid());
        intent.putExtra("uid", Uid);
        startActivity(intent);
    }
}
