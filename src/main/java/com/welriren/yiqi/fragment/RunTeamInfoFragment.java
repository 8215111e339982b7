/*
 * Shows one running team's detail screen: a header with the team's logo, name, current charity
 * activity and two tabs, above a paged ranking list, plus a pinned row for the logged-in user.
 * onActivityCreated reads the token and uid from MainActivity, builds the views and listeners,
 * subscribes to four change keys and requests the team info. setTeamInfo fills the header and,
 * when the team has a charity, requests that charity's ranking, whose callbacks close the loading
 * dialog. The activity tab pages through charity rankings and the member tab through month, week
 * or day rankings; both share mPage, mLimit and pos. The field result and the object-cache keys
 * "run_team_info" and "run_team_userlist" keep the last good responses, which are used when a
 * request fails and for the menu and leader checks.
 */
package com.welriren.yiqi.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.welriren.yiqi.R;
import com.welriren.yiqi.activity.ChangeCharityActivity;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.activity.PleaseJoinTeamActivity;
import com.welriren.yiqi.activity.RunTeamSettingActivity;
import com.welriren.yiqi.activity.RunningPrepareActivity;
import com.welriren.yiqi.activity.UserInfoActivity;
import com.welriren.yiqi.activity.WebActivity;
import com.welriren.yiqi.adapter.BaseRecyclerAdapter;
import com.welriren.yiqi.adapter.TeamUserAdapter;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.control.OnDataChangeObserver;
import com.welriren.yiqi.manager.PermissionsManager;
import com.welriren.yiqi.model.BaseResult;
import com.welriren.yiqi.model.RunTeamInfoResult;
import com.welriren.yiqi.model.TeamUserBean;
import com.welriren.yiqi.model.TeamUserRankingResult;
import com.welriren.yiqi.model.TeamUserResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.RecycleViewDivider;
import com.welriren.yiqi.utils.BitmapUtils;
import com.welriren.yiqi.utils.CacheUtils;
import com.welriren.yiqi.utils.GlideUtils;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.RequestUtils;
import com.welriren.yiqi.utils.StringUtils;
import com.welriren.yiqi.widget.dialog.MonthDialog;
import com.welriren.yiqi.widget.dialog.StandardDialog;
import com.welriren.yiqi.widget.popwindow.SpinerPopWindowN;
import com.welriren.yiqi.widget.zoomview.GlideCircleTransform;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.Call;

/**
 * 跑团详情
 */

public class RunTeamInfoFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener
        , OnDataChangeObserver, SpinerPopWindowN.OnPopItemListener, BaseRecyclerAdapter.OnItemClickListener{

    /**
     * Wraps the list. initListener turns pull-to-refresh off and sets only a load-more listener,
     * and stopRefreshLoad ends whichever indicator a finished request belongs to.
     */
    private SwipeToLoadLayout swipeToLoadLayout;
    private TeamUserAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Pinned row for the logged-in user. It is hidden when that user ranks in the first five of a
     * page, and the scroll listener shows or hides it by comparing the last visible position with
     * pos.
     */
    private RelativeLayout userInfo;
    private ImageView userImg;
    private TextView addTeam;
    private TextView userName,userRanking;

    private View runTeamInfoView;
    private TextView startRunning,selectProject;
    private ImageView teamImg;
    private TextView teamName;
    private RadioButton teamActBtn,teamMemberBtn;       //活动，成员
    private TextView teamActInfo,acDonate;
    private TextView ranking;   //月，周，日排名
    private TextView runTeamMenu;       //跑团相关操作菜单
    private LinearLayout changeCharity;     //活动列表  只有跑团长才有权限切换项目
    /**
     * mTeamId comes from the "team_id" argument and stays null when no arguments are given. mToken
     * and mUid are read from MainActivity.instance in onActivityCreated.
     */
    private String mToken,mUid,mTeamId;

    /**
     * Set by setTeamInfo from the charity info. The start-running button needs it to be non-empty.
     */
    private String mCid;        //活动ID

    /**
     * Last team info, from the network or from the "run_team_info" cache. It is null until one of
     * them succeeds, and the leader checks, the menu and paging all test it first.
     */
    private RunTeamInfoResult result;
    /**
     * The cropped logo delivered with PHOTO_CUT_OK. It is kept so that the later UPLOAD event can
     * show it.
     */
    private Bitmap bitmap;
    private String mType = "month";//month,week,day
    /**
     * One-based page of whichever tab is active. onLoadMore raises it before requesting, a failed
     * load-more lowers it again, and every tab or period switch sets it back to 1.
     */
    private int mPage = 1;
    private int mLimit = 20;
    /**
     * Index of the logged-in user inside the most recently processed page list, not an adapter
     * position. It keeps its old value when the user is not found. Because it starts at 0, any
     * scroll before a match hides the pinned row.
     */
    private int pos = 0;//当前用户的位置，低于这个位置就不显示底部的当前用户信息

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are optional. Without them mTeamId stays null and is passed as-is to every
        // request.
        Bundle bundle = getArguments();
        if(bundle != null){
            mTeamId = bundle.getString("team_id");
        }
        // The inflated root is kept across view recreation. Before it is returned again it must
        // leave its old parent, otherwise the framework would refuse to attach a view that already
        // has a parent.
        if(runTeamInfoView == null){
            runTeamInfoView = inflater.inflate(R.layout.fragment_runteam_info,container,false);
        }else {
            ViewGroup parent = (ViewGroup)runTeamInfoView.getParent();
            if(parent != null){
                parent.removeView(runTeamInfoView);
            }
        }

        return runTeamInfoView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // MainActivity.instance is a static reference that must already be set when this fragment
        // is attached to an activity.
        mToken = MainActivity.instance.getToken();
        mUid = String.valueOf(MainActivity.instance.getUid());
        initView();
        initListener();

        // Each of these keys is delivered to onDataChanged. The single removeObserver(this) call
        // in onDestroy drops them all.
        DataChangeNotification.getInstance().addObserver(IssueKey.TEAM_CHANGE,this);
        DataChangeNotification.getInstance().addObserver(IssueKey.UPLOAD,this);
        DataChangeNotification.getInstance().addObserver(IssueKey.PHOTO_CUT_OK,this);
        DataChangeNotification.getInstance().addObserver(IssueKey.RUN_TEAM_BTN,this);
        // Runs after initView and initListener because the response callbacks write straight into
        // those views.
        initData(mToken,mTeamId);
    }

    private void initView(){
        swipeToLoadLayout = (SwipeToLoadLayout)runTeamInfoView.findViewById(R.id.swipeToLoadLayout);
        userInfo = (RelativeLayout)runTeamInfoView.findViewById(R.id.user_info);
        userImg = (ImageView)runTeamInfoView.findViewById(R.id.user_img);
        addTeam = (TextView)runTeamInfoView.findViewById(R.id.add_run_team);
        userName = (TextView)runTeamInfoView.findViewById(R.id.user_name);
        userRanking = (TextView)runTeamInfoView.findViewById(R.id.user_ranking);

        // The header views live in a separate layout that the adapter shows as its first item.
        // That is why they are looked up on headView and not on the fragment root.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_runteam_info,recyclerView,false);
        changeCharity = (LinearLayout) headView.findViewById(R.id.change_charity);
        teamImg = (ImageView)headView.findViewById(R.id.run_team_img);
        teamActBtn = (RadioButton)headView.findViewById(R.id.run_team_radio_activity);
        teamMemberBtn = (RadioButton)headView.findViewById(R.id.run_team_radio_member);
        teamName = (TextView)headView.findViewById(R.id.run_team_name);
        startRunning = (TextView)headView.findViewById(R.id.run_team_start_running);
        selectProject = (TextView)headView.findViewById(R.id.run_team_select_project);
        teamActInfo = (TextView)headView.findViewById(R.id.run_team_activity_info);
        acDonate = (TextView)headView.findViewById(R.id.ac_donate);
        ranking = (TextView)headView.findViewById(R.id.ranking);
        runTeamMenu = (TextView)headView.findViewById(R.id.run_team_menu);

        recyclerView = (RecyclerView)runTeamInfoView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Horizontal divider of size 10 in the me_blank colour between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(
                getActivity(),LinearLayoutManager.HORIZONTAL,10, ContextCompat.getColor(getActivity(),R.color.me_blank)));
        adapter = new TeamUserAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // The header is attached after setAdapter, on the same adapter instance that later
        // receives setDatas and addDatas.
        adapter.setHeaderView(headView);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initListener(){
        // With refresh disabled and no refresh listener set, the layout only calls onLoadMore.
        // onRefresh runs only if it is called directly.
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        adapter.setOnItemClickListener(this);
        addTeam.setOnClickListener(this);
        teamActBtn.setOnClickListener(this);
        teamMemberBtn.setOnClickListener(this);
        ranking.setOnClickListener(this);
        runTeamMenu.setOnClickListener(this);
        teamImg.setOnClickListener(this);
        startRunning.setOnClickListener(this);
        selectProject.setOnClickListener(this);

        // Checked on every scroll-state change, not on every scrolled pixel. For example, with pos
        // = 7 a last visible position of 9 hides the pinned row and 4 shows it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Captured once when the listener is created. This works because initView has already
            // installed the LinearLayoutManager.
            final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                final int position = manager.findLastVisibleItemPosition();

                if(position >= pos){
                    userInfo.setVisibility(View.GONE);
                }else {
                    userInfo.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //根据跑团信息设置界面，并请求活动排名
    private void setTeamInfo(RunTeamInfoResult response){

        // Forces the activity tab on when team info is applied. setChecked does not fire the click
        // listener, so onClick is not entered again.
        if (teamActBtn != null && !teamActBtn.isChecked()){
            teamActBtn.setChecked(true);

        }

        // The logo is drawn as a circle, with a default image while it loads.
        if(response.getData().getTeamInfo() != null){
            RunTeamInfoResult.Data.TeamInfo teamInfo = response.getData().getTeamInfo();
            Glide.with(teamImg.getContext())
                    .load(teamInfo.getLogo())
                    .transform(new GlideCircleTransform(getActivity()))
                    .placeholder(R.mipmap.default_team_img)
                    .into(teamImg);
            // For example, a team named Sunrise with 12 members shows "Sunrise(12人)".
            teamName.setText(teamInfo.getName() + "(" + teamInfo.getMemberNum() + "人)");
        }

        // memberType 0 shows a clickable join button and hides the pinned row. Type 1 shows the
        // user's own data and the leader-only project switch. Type 2 shows the button with the
        // only_join_one_team text but makes it unclickable. Any other value leaves these views
        // unchanged.
        if(response.getData().getMemberType() == 0){
            userInfo.setVisibility(View.GONE);
            addTeam.setVisibility(View.VISIBLE);
            addTeam.setClickable(true);
        }else if(response.getData().getMemberType() == 1){
            addTeam.setVisibility(View.GONE);
            if(response.getData().getMeInfo() != null){
                RunTeamInfoResult.Data.MeInfo meInfo = response.getData().getMeInfo();
                GlideUtils.loadCircleImg(userImg,meInfo.getHeadImg());
                // Rank, two spaces, then the name, e.g. "3  Alice". The target distance gets "km"
                // appended, e.g. "12.5km".
                userName.setText(meInfo.getRanking() + "  " + meInfo.getName());
                userRanking.setText(meInfo.getTarget() + "km");
            }

            // Only a leader sees the project switch, and the click handler repeats the same check.
            if(response.getData().getIsThisLeader() == 1){
                selectProject.setVisibility(View.VISIBLE);
            }else {
                selectProject.setVisibility(View.GONE);
            }
        }else if (response.getData().getMemberType() == 2){
            addTeam.setVisibility(View.VISIBLE);
            addTeam.setClickable(false);
            addTeam.setText(R.string.only_join_one_team);
        }

        if (response.getData().getCharityInfo() != null){
            RunTeamInfoResult.Data.CharityInfo charityInfo = response.getData().getCharityInfo();
            // Kept for the start-running button, which sends it as the "cid" extra.
            mCid = charityInfo.getId();
            //设置活动信息
            teamActInfo.setText(charityInfo.getTitle());

            //获取用户排名列表
            initCharityRanking(mToken,mTeamId,charityInfo.getId(), String.valueOf(mPage),String.valueOf(mLimit));
        }else {
            // No ranking is requested, so nothing else would close the loading dialog.
            PromptUtils.dismissProgressDialog();
        }
    }

    //显示当前登录用户的信息
    private void setUserData(TeamUserRankingResult response){

        // Called only for page 1 of the member ranking. isMember follows the same 0/1 meaning as
        // memberType in setTeamInfo.
        if(response != null){
            if(response.getData().getIsMember() == 0){
                userInfo.setVisibility(View.GONE);
                addTeam.setVisibility(View.VISIBLE);
            }else if(response.getData().getIsMember() == 1){
                addTeam.setVisibility(View.GONE);
                if(response.getData().getMeInfo() != null){
                    TeamUserRankingResult.Data.MeInfo meInfo = response.getData().getMeInfo();
                    GlideUtils.loadCircleImg(userImg,meInfo.getHeadImg());
                    userName.setText(meInfo.getRanking() + "  " + meInfo.getName());
                    userRanking.setText(meInfo.getTarget() + "km");
                }
            }

            //遍历列表找到当前登录用户的排名
            for(int i = 0; i < response.getData().getLists().size(); i++){
                TeamUserRankingResult.Data.UserList list =  response.getData().getLists().get(i);
                // The uid from each row is compared as a string against String.valueOf of the
                // numeric uid.
                if(list.getUid().equals(mUid)){
                    // Indexes 0 to 4 hide the pinned row because the user's own row is near the
                    // top. For example, index 8 shows it and sets pos to 8.
                    userInfo.setVisibility(i >= 5 ? View.VISIBLE : View.GONE);
                    pos = i;
                    break;
                }
            }

        }
    }

    //请求跑团信息接口
    private void initData(String token,String teamId){
        // The dialog is closed by initCharityRanking's callbacks, which setTeamInfo starts, or here
        // when no team info is shown.
        PromptUtils.showProgressDialog(getActivity(),R.string.loading);
        // The result is stored in both the field and the cache, so later tab switches and menus
        // work without a new request.
        PublicApi.requestRunTeamInfo(token,teamId).execute(new RunTeamInfoResult() {
            @Override
            public void onResponse(RunTeamInfoResult response, int id) {
               if(response.getCode() == 200){
                   result = response;
                   // This is the same key that onError and the activity-tab click read back.
                   CacheUtils.getObjectCache().add("run_team_info", response);
                   setTeamInfo(response);
               }else {
                   PromptUtils.dismissProgressDialog();
               }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // On failure the field is replaced with the cached copy, which may be null. Null
                // leaves the header as it is and only closes the dialog.
                result = CacheUtils.getObjectCache().get("run_team_info", null);
                if(result != null){
                    setTeamInfo(result);
                }else {
                    PromptUtils.dismissProgressDialog();
                }
            }
        });
    }

    //请求跑团活动上公益项目排名
    private void initCharityRanking(String token,String teamId,String charityId,final String page,String limit){
        // page is final because the callbacks parse it again to choose between replacing and
        // appending and to know which indicator to stop.
        PublicApi.requestTeamCharityRanking(token,teamId,charityId, page,limit).execute(new TeamUserResult() {
            @Override
            public void onResponse(TeamUserResult response, int id) {
                if(response.getCode() == 200){
                    // Only the latest successful page is cached. When page 1 fails, that cached
                    // page is shown instead.
                    CacheUtils.getObjectCache().add("run_team_userlist", response);
                    // page always comes from String.valueOf of an int, so parseInt cannot fail
                    // here.
                    setCharityRanking(response,Integer.parseInt(page));
                }
                // Runs for every reply, including non-200 codes. Together with onError, this
                // closes the dialog opened in initData.
                PromptUtils.dismissProgressDialog();
                stopRefreshLoad(Integer.parseInt(page));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                PromptUtils.dismissProgressDialog();
                TeamUserResult result = CacheUtils.getObjectCache().get("run_team_userlist",null);
                // A failed load-more gives its page back and keeps the rows shown.
                if(Integer.parseInt(page) > 1){
                    // Page 1 failures instead fall back to the cached list. With no cache, the
                    // rows already shown stay.
                    mPage--;
                }else if(result != null){
                    setCharityRanking(result,Integer.parseInt(page));
                }
                stopRefreshLoad(Integer.parseInt(page));
            }
        });
    }

    /**
     * Copies each server row into a TeamUserBean. Page 1 replaces the adapter data and later pages
     * append, e.g. page 2 adds up to 20 rows below the first 20.
     */
    private void setCharityRanking(TeamUserResult response,int page){
        List<TeamUserBean> data = new ArrayList<>();
        for(int i = 0;i < response.getData().getLists().size(); i++){
            TeamUserResult.Data.UserList list = response.getData().getLists().get(i);
            TeamUserBean bean = new TeamUserBean(list.getUid(),list.getAvatar(),list.getName(),list.getTarget());
            data.add(bean);
        }

        if(page <= 1){
            adapter.setDatas(data);
        }else {
            adapter.addDatas(data);
        }

        //遍历列表找到当前登录用户的排名
        for(int i = 0; i < response.getData().getLists().size(); i++){
            TeamUserResult.Data.UserList list =  response.getData().getLists().get(i);
            if(list.getUid().equals(mUid)){
                // Same rule as in setUserData: with a limit of 20, index 3 hides the pinned row
                // and index 12 shows it with pos = 12.
                userInfo.setVisibility(i < 5 ? View.GONE : View.VISIBLE);
                pos = i;
                break;
            }
        }
    }

    //跑团团员排名
    private void requestRanking(String token,String teamId,String type,final String page,String limit){
        // Member ranking for the chosen period. Only page 1 refreshes the pinned row through
        // setUserData before replacing the list.
        PublicApi.requestTeamRanking(token,teamId,type,page,limit).execute(new TeamUserRankingResult() {
            @Override
            public void onResponse(TeamUserRankingResult response, int id) {
                if(response.getCode() == 200){
                    List<TeamUserBean> data = new ArrayList<>();
                    for(int i = 0; i < response.getData().getLists().size(); i++){
                        TeamUserRankingResult.Data.UserList list = response.getData().getLists().get(i);
                        TeamUserBean bean = new TeamUserBean(list.getUid(),list.getAvatar(),list.getName(),list.getTarget());
                        data.add(bean);
                    }

                    if(Integer.parseInt(page) <= 1){
                        setUserData(response);
                        adapter.setDatas(data);
                    }else {
                        adapter.addDatas(data);
                    }
                }

                stopRefreshLoad(Integer.parseInt(page));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Only a load-more failure gives its page back. A page-1 failure keeps the current
                // rows and just stops the indicator.
                if(Integer.parseInt(page) > 1) mPage--;
                stopRefreshLoad(Integer.parseInt(page));
            }
        });
    }

    //结束加载与刷新动画
    private void stopRefreshLoad(int page){
        // Pages above 1 came from load-more, so that indicator is stopped; page 1 stops the
        // refresh one. For example, page "3" calls setLoadingMore(false).
        if(page > 1){
            swipeToLoadLayout.setLoadingMore(false);
        }else {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        // mPage is shared by both tabs. It is raised before the request, a failed request takes
        // it back, and tapping either tab resets it to 1.
        mPage ++;
        // The checked tab decides which endpoint the next page comes from. Both use the same mPage
        // and mLimit.
        if(teamActBtn.isChecked()){
            // The activity tab pages through the charity of the cached team info. Without team
            // info or its charity info nothing is requested and the indicator stops.
            if(result != null && result.getData().getCharityInfo() != null) initCharityRanking(mToken,mTeamId,result.getData().getCharityInfo().getId(), String.valueOf(mPage),String.valueOf(mLimit));
            else stopRefreshLoad(mPage);
        }else {
            requestRanking(mToken,mTeamId,mType, String.valueOf(mPage),String.valueOf(mLimit));
        }
    }

    @Override
    public void onRefresh() {
        // Always asks for page 1 of the active tab. The activity tab needs result and its charity
        // info to be present.
        if(teamActBtn.isChecked()){
            if(result != null && result.getData().getCharityInfo() != null) initCharityRanking(mToken,mTeamId,result.getData().getCharityInfo().getId(), String.valueOf(1),String.valueOf(mLimit));
        }else {
            requestRanking(mToken,mTeamId,mType, String.valueOf(1),String.valueOf(mLimit));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.run_team_img:
                // Only a leader with loaded team info may change the logo. Storage permission is
                // checked first and then camera, and each missing one is requested alone with
                // request code 1.
                if(result != null && result.getData().getIsThisLeader() == 1){
                    if(PermissionsManager.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        if(PermissionsManager.checkPermission(getActivity(),Manifest.permission.CAMERA)){
                            MobclickAgent.onEvent(getActivity(),"changeIconImage");
                            // One photo, camera and GIFs allowed, no preview. The picker is
                            // started with the host activity rather than this fragment.
                            PhotoPicker.builder()
                                    .setPhotoCount(1)
                                    .setShowCamera(true)
                                    .setShowGif(true)
                                    .setPreviewEnabled(false)
                                    .start(getActivity(), PhotoPicker.REQUEST_CODE);
                        }else {
                            // The answer arrives in onRequestPermissionsResult. Nothing is started
                            // on grant, so the picker opens on the next tap of the logo.
                            requestPermissions(new String[]{android.Manifest.permission.CAMERA},1);
                        }
                    }else {
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                    }
                }
                break;
            // These three ids are the choices of the MonthDialog built under R.id.ranking. Each
            // stores the period, relabels the ranking button and reloads page 1 of the member
            // ranking.
            case R.id.dialog_select_a:
                //mType：month   api参数
                mType = "month";
                ranking.setText(getString(R.string.ranking_month));
                mPage = 1;
                requestRanking(mToken,mTeamId,mType, String.valueOf(mPage),String.valueOf(mLimit));
                break;
            case R.id.dialog_select_b:
                //mType：week   api参数
                mType = "week";
                ranking.setText(getString(R.string.ranking_week));
                mPage = 1;
                requestRanking(mToken,mTeamId,mType, String.valueOf(mPage),String.valueOf(mLimit));
                break;
            case R.id.dialog_select_c:
                //mType：day   api参数
                mType = "day";
                ranking.setText(getString(R.string.ranking_day));
                mPage = 1;
                requestRanking(mToken,mTeamId,mType, String.valueOf(mPage),String.valueOf(mLimit));
                break;
            // On success, requestApplyInTeam broadcasts TEAM_PAGE_CHANGE and reloads this page.
            case R.id.add_run_team:
                MobclickAgent.onEvent(getActivity(),"joinTheTeam");
                requestApplyInTeam(mToken,mTeamId);
                break;
            case R.id.run_team_menu:

                // A new popup is built on every tap and shown only once team info is present.
                SpinerPopWindowN popWindow = new SpinerPopWindowN(getActivity());
                //设置自己填充列表popwindow的菜单
                if(result != null) {
                    List<String> settings = new ArrayList<>();
                    // A member who is not the leader gets the member items, the leader gets the
                    // leader items, and memberType 0 or 2 gets the audience items.
                    if(result.getData().getMemberType() == 1){
                        if(result.getData().getIsThisLeader() == 0){
                            String[] strings = getResources().getStringArray(R.array.run_team_member_setting);
                            // Arrays.asList gives a fixed-size list backed by the resource array.
                            settings = Arrays.asList(strings);
                        }else {
                            String[] strings = getResources().getStringArray(R.array.run_team_leader_setting);
                            settings = Arrays.asList(strings);
                        }
                    }else {
                        String[] strings = getResources().getStringArray(R.array.run_team_audience_setting);
                        settings = Arrays.asList(strings);
                    }

                    popWindow.setDatas(settings);
                    popWindow.addOnItemListener(this);
                    popWindow.showAsDropDown(runTeamMenu);
                }
                break;
            case R.id.run_team_start_running:

                // mCid is only set once setTeamInfo has seen charity info. Until then a toast is
                // shown instead.
                if(!StringUtils.isEmpty(mCid)){
                    MobclickAgent.onEvent(getActivity(),"runTeamRun");
                    Intent intent = new Intent(getActivity(),RunningPrepareActivity.class);
                    intent.putExtra("cid",mCid);
                    startActivity(intent);
                }else {
                    PromptUtils.showToast(R.string.request_data_error,Toast.LENGTH_LONG);
                }
                break;
            case R.id.run_team_select_project:
                if(result != null && result.getData().getIsThisLeader() == 1){
                    MobclickAgent.onEvent(getActivity(),"changeToProjectView");
                    Intent intent = new Intent(getActivity(),ChangeCharityActivity.class);
                    intent.putExtra("team_id",mTeamId);
                    startActivity(intent);
                }
                break;
            // Resets paging, shows the charity views and reapplies team info from memory or the
            // cache. That path requests charity ranking page 1 again.
            case R.id.run_team_radio_activity:
                mPage = 1;
                ranking.setVisibility(View.GONE);
                changeCharity.setVisibility(View.VISIBLE);
                acDonate.setVisibility(View.VISIBLE);
                if(result != null){
                    setTeamInfo(result);
                }else if(CacheUtils.getObjectCache().contain("run_team_info")){
                    result = CacheUtils.getObjectCache().get("run_team_info", null);
                    setTeamInfo(result);
                }
                break;
            // Hides the charity views, shows the period button and loads page 1 for the current
            // mType, which defaults to month.
            case R.id.run_team_radio_member:
                mPage = 1;
                acDonate.setVisibility(View.GONE);
                changeCharity.setVisibility(View.GONE);
                ranking.setVisibility(View.VISIBLE);
                requestRanking(mToken,mTeamId,mType, String.valueOf(mPage),String.valueOf(mLimit));
                break;
            case R.id.ranking:

                MobclickAgent.onEvent(getActivity(),"changeToMonthWeekDayView");

                // A full-width dialog of its content height, anchored to the bottom.
                MonthDialog dialog = new MonthDialog(getActivity(), R.layout.dialog_select_month,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                dialog.setSelectAText(R.string.ranking_month);
                dialog.setSelectBText(R.string.ranking_week);
                dialog.setSelectCText(R.string.ranking_day);
                // Passes the current button label so the dialog can tell which choice is active.
                dialog.setItemTextColor(ranking.getText().toString());
                dialog.setSelectAOnClickListener(this);
                dialog.setSelectBOnClicListener(this);
                dialog.setSelectCOnClicListener(this);
                dialog.show();
                break;
        }
    }

    @Override
    public void onPopItemClick(int pos, Object obj) {

        // Items are matched by their displayed text, so the menu string arrays must use exactly
        // these string resources. The parameter pos shadows the field and is not used.
        String s = String.valueOf(obj);

        if(s.equals(getString(R.string.run_team_setting))){
            // The settings screen receives the team id, name and city name.
            if(result != null && result.getData().getTeamInfo() != null){
                RunTeamInfoResult.Data.TeamInfo teamInfo = result.getData().getTeamInfo();

                Intent intent = new Intent(getActivity(),RunTeamSettingActivity.class);
                intent.putExtra("team_id",mTeamId);
                intent.putExtra("team_name",teamInfo.getName());
                intent.putExtra("city_name",teamInfo.getCityName());
                startActivity(intent);
            }
        }else if (s.equals(getString(R.string.please_comein))){
            Intent intent = new Intent(getActivity(),PleaseJoinTeamActivity.class);
            intent.putExtra("team_id",mTeamId);
            startActivity(intent);
        }else if (s.equals(getString(R.string.run_team_foot))){

            Intent messageIntent = new Intent(getActivity(), WebActivity.class);
            messageIntent.putExtra("title",getString(R.string.run_team_foot));
            // The team id goes into a relative path, e.g. team 42 gives
            // "/team/team_footprint?team_id=42".
            messageIntent.putExtra("web_url","/team/team_footprint?team_id=" + mTeamId);
            startActivity(messageIntent);
        }else if(s.equals(getString(R.string.out_run_team))){
            StandardDialog outDialog = new StandardDialog(getActivity());
            outDialog.setMainText("确认退出跑团?");
            outDialog.setConfirmText(R.string.confirm);
            outDialog.setCancelText(R.string.cancel);
            outDialog.setConfirmlListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(),"quitTheTeam");
                    // Runs only after the user confirms. A successful exit broadcasts
                    // TEAM_PAGE_CHANGE and does not reload this fragment.
                    requestOutTeam(mToken,mTeamId);
                }
            });

            outDialog.show();
        }
    }

    @Override
    public void onItemClick(int position, Object data) {
            // data is the row's TeamUserBean. A null row opens nothing.
            TeamUserBean teamUserBean = (TeamUserBean) data;
            if(teamUserBean != null){
                Intent intent = new Intent(getActivity(),UserInfoActivity.class);
                intent.putExtra("uid",teamUserBean.getUid());
                startActivity(intent);
            }
    }

    @Override
    public void onDataChanged(IssueKey issue, Object o) {
        // TEAM_CHANGE and RUN_TEAM_BTN both reload the whole team info. PHOTO_CUT_OK must arrive
        // before UPLOAD, because UPLOAD uses the bitmap it stores.
        if(IssueKey.TEAM_CHANGE.equals(issue)){ //跑团活动发生变化
            //更新跑团信息
            initData(mToken,mTeamId);
        }else if(IssueKey.UPLOAD.equals(issue)){
            if(bitmap != null){
                // Shows the cropped bitmap as the logo, then refetches team info into result and
                // the cache without redrawing the header.
                GlideUtils.loadCircleImg(teamImg,BitmapUtils.bitmap2Bytes(bitmap,200));
                teamImg.setImageBitmap(bitmap);
                upDateUserInfo(mToken,mTeamId);
            }
        }else if(IssueKey.PHOTO_CUT_OK.equals(issue)){
            bitmap = (Bitmap)o;
            // Uploads only when a bitmap, a token and a team id are all present.
            if(bitmap != null && !StringUtils.isEmpty(mToken) && !StringUtils.isEmpty(mTeamId)){
                RequestUtils.requestUpLoadTeamImage(mToken,mTeamId,bitmap);
            }
        }else if(IssueKey.RUN_TEAM_BTN.equals(issue)){
            initData(mToken,mTeamId);
        }
    }

    //申请加入跑团
    private void requestApplyInTeam(String token,String teamId){
        // A 200 reply shows a toast, notifies other pages and reloads this one. 4002 shows the
        // server's message, and other codes show nothing.
        PublicApi.requestApplyInTeam(token,teamId).execute(new BaseResult() {
            @Override
            public void onResponse(BaseResult response, int id) {
                if(response.getCode() == 200){
                    PromptUtils.showToast(R.string.please_scucess,Toast.LENGTH_LONG);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.TEAM_PAGE_CHANGE);
                    initData(mToken,mTeamId);   //更新数据
                }else if(response.getCode() == 4002){
                    PromptUtils.showToast(response.getMsg(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    //退出跑团
    private void requestOutTeam(String token,String teamId){
        // Only a successful reply triggers the broadcast.
        PublicApi.requestOutTeam(token,teamId).execute(new BaseResult() {
            @Override
            public void onResponse(BaseResult response, int id) {
                if(response.getCode() == 200){
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.TEAM_PAGE_CHANGE);
                }
            }
        });
    }

    /**
     * 权限注册返回
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case 1:
                // Each request here asks for a single permission, so only the first entry is read.
                // An interrupted request answers with empty arrays and is taken as a cancel.
                if(grantResults.length == 0) break;
                // The granted case does nothing more.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    //用户同意使用write

                }
                // Only a denied camera request gets the go-to-settings dialog. A denied storage
                // request is silent.
                if(grantResults[0] == PackageManager.PERMISSION_DENIED
                        && permissions[0].equals(Manifest.permission.CAMERA)) {
                    //提示用户如果想要正常使用，要手动去设置中开启权限
                    StandardDialog dialog = new StandardDialog(getActivity());
                    dialog.setMainText(R.string.camera_server_colse);
                    dialog.setViceText(R.string.please_user_open_camera_server);
                    dialog.setConfirmText(R.string.go_setting);
                    dialog.setCancelText(R.string.refuse);
                    dialog.setConfirmlListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens this app's detail page in system settings.
                            PermissionsManager.getAppDetailSettingIntent(getActivity());
                        }
                    });
                    dialog.show();

                }

                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //更新用戶信息，更新缓存
    private void upDateUserInfo(String token, String teamId){
        // Refreshes result and the cache only. The views are left as they are, and failures are
        // ignored.
        PublicApi.requestRunTeamInfo(token,teamId).execute(new RunTeamInfoResult() {
            @Override
            public void onResponse(RunTeamInfoResult response, int id) {
                if(response.getCode() == 200){
                    result = response;
                    CacheUtils.getObjectCache().add("run_team_info", response);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is started here and ended in onPause, so the two calls stay paired with
        // the visible period.
        MobclickAgent.onPageStart("跑团详情"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("跑团详情");

    }

    @Override
    public void onDestroy() {
        // 移除观察的事件
        DataChangeNotification.getInstance().removeObserver(this);
        super.onDestroy();
    }
}
