/*
 * Hosts the four main tabs in a ViewPager and keeps the bottom radio buttons and the pager index
 * in step in both directions. At launch it also opens a screen from a pushed receiver payload,
 * shows stored login alerts, checks the version and finishes an interrupted run upload. That
 * upload is a chain: a km-log request, then, only on its OK code, a run-over request whose success
 * clears the saved run keys. Photo picker and crop results go through the static onPhotoResult,
 * which starts the crop and broadcasts the cropped bitmap as PHOTO_CUT_OK.
 */
package com.welriren.yiqi.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welriren.yiqi.R;
import com.welriren.yiqi.adapter.FragmentAdapter;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.fragment.ActivityedFragment;
import com.welriren.yiqi.fragment.HomeFragment;
import com.welriren.yiqi.fragment.MeFragment;
import com.welriren.yiqi.fragment.RunTeamFragment;
import com.welriren.yiqi.model.BaseReceiverResult;
import com.welriren.yiqi.model.BaseResult;
import com.welriren.yiqi.model.HomeResult;
import com.welriren.yiqi.model.RunningOverResult;
import com.welriren.yiqi.model.UserResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.BaseNotitleActivity;
import com.welriren.yiqi.utils.BitmapUtils;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.RunUtils;
import com.welriren.yiqi.utils.StorageUtils;
import com.welriren.yiqi.utils.StringUtils;
import com.welriren.yiqi.utils.Utils;
import com.welriren.yiqi.utils.VersionUtils;
import com.welriren.yiqi.utils.WebUrlUtils;
import com.welriren.yiqi.widget.dialog.RunDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

public class MainActivity extends BaseNotitleActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private RadioButton homeRunTeam;
    private RadioButton homeAct;
    private RadioButton homeMain;
    private RadioButton homeMe;
    /**
     * Set only through setHomeDataClassify; until then getClassifyList returns null.
     */
    private List<HomeResult.Data.Classify> classifyList;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows it.
     */
    private long firstTime = 0;
    private HomeFragment homeFragment;
    private ActivityedFragment actFragment;
    private RunTeamFragment runTeamFragment;
    private MeFragment meFragment;
    private String mCity;
    private String mToken;
    private String receiver;
    /**
     * Points at the most recently created MainActivity; it is set in onCreate and never cleared
     * here.
     */
    public static MainActivity instance;
    public VersionUtils versionUtils;


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        receiver = getIntent().getStringExtra("receiver");
        instance = this;
        // Token cached at creation; getToken falls back to the application's value when this is
        // empty.
        mToken = ((BaseApplication)getApplication()).getToken();
        initView();
        initListener();
        // The receiver extra is JSON; initReceiver parses it as BaseReceiverResult and lets
        // WebUrlUtils open the matching screen.
        if(!StringUtils.isEmpty(receiver)){
            initReceiver();
        }
        // user_result holds a stored UserResult JSON. Each entry of its alert list gets its own
        // RunDialog with the login image, and the key is removed so these alerts are shown only
        // once.
        if(StorageUtils.getSharedPreferences().contains("user_result")){
            String userresult = StorageUtils.getSharedPreferences().getString("user_result","");
            UserResult result = new Gson().fromJson(userresult,UserResult.class);
            if(result != null && result.getData().getAlertList() != null && !result.getData().getAlertList().isEmpty()){
                Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.mipmap.login_dialog_img);
                for (int i = 0; i < result.getData().getAlertList().size(); i++) {
                    RunDialog dialog = new RunDialog(this);
                    dialog.setMessage(result.getData().getAlertList().get(i));
                    dialog.setImageView(BitmapUtils.bitmapToByte(bmp,false));
                    dialog.show();
                    StorageUtils.getSharedPreferences().edit().remove("user_result").commit();
                }
            }
        }
        versionUtils = new VersionUtils(this);
        versionUtils.requestCheckVersion();
        // Runs after the views exist; it may start the network chain that finishes a run saved
        // before the app was closed.
        checkRunOver();
        Utils.initSystemBar(this,R.color.run_title_color);
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.home_page);
        homeRunTeam = (RadioButton) findViewById(R.id.home_run_team);
        homeAct = (RadioButton) findViewById(R.id.home_act);
        homeMain = (RadioButton) findViewById(R.id.home_main);
        homeMe = (RadioButton) findViewById(R.id.home_me);

        // The order of this list fixes the tab indices used in onClick and onPageSelected: 0
        // homeFragment, 1 actFragment, 2 runTeamFragment, 3 meFragment.
        List<Fragment> fragments = new ArrayList<>();
        homeFragment = new HomeFragment();
        actFragment = new ActivityedFragment();
        runTeamFragment = new RunTeamFragment();
        meFragment = new MeFragment();
        fragments.add(homeFragment);
        fragments.add(actFragment);
        fragments.add(runTeamFragment);
        fragments.add(meFragment);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);

    }

    private void initListener() {
        homeRunTeam.setOnClickListener(this);
        homeMain.setOnClickListener(this);
        homeAct.setOnClickListener(this);
        homeMe.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    private void initReceiver() {
        BaseReceiverResult result = new Gson().fromJson(receiver,BaseReceiverResult.class);
        WebUrlUtils.gotoActivity(this,result);
    }


    public void setCity(String city) {
        mCity = city;
    }

    public void setHomeDataClassify(List<HomeResult.Data.Classify> classifyList) {
        this.classifyList = classifyList;
    }

    public String getToken() {
        // If the token cached in onCreate was empty, the application's current token is read on
        // each call instead.
        return StringUtils.isEmpty(mToken) ? ((BaseApplication)getApplication()).getToken() : mToken;
    }

    public int getUid() {
        return ((BaseApplication)getApplication()).getUid();
    }

    public String getCity() {
        return mCity;
    }

    public List<HomeResult.Data.Classify> getClassifyList() {
        return classifyList;
    }

    @Override
    public void onClick(View v) {
        // Each radio button selects its page with smooth scrolling. onPageSelected then checks the
        // matching button, so a tap and a swipe end in the same state.
        switch (v.getId()){
            case R.id.home_main:
                viewPager.setCurrentItem(0,true);
                break;
            case R.id.home_act:
                viewPager.setCurrentItem(1,true);
                break;
            case R.id.home_run_team:
                viewPager.setCurrentItem(2,true);
                break;
            case R.id.home_me:
                viewPager.setCurrentItem(3,true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two presses within 1500 ms exit. A press at t shows the toast and stores t. A press
            // at t+1000 sees 1000, which is not over 1500, so it finishes and ends the process. A
            // press at t+2000 just shows the toast again.
            if ((System.currentTimeMillis() - firstTime) > 1500) {
                PromptUtils.showToast(R.string.agin_up_exit,Toast.LENGTH_LONG);
                firstTime = System.currentTimeMillis();
            } else {
                this.finish();
                System.exit(0);
            }
            // Back is consumed in both branches, so the default back handling never runs for this
            // key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                homeMain.setChecked(true);
                break;
            case 1:
                homeAct.setChecked(true);
                break;
            case 2:
                homeRunTeam.setChecked(true);
                // Only the run team tab broadcasts on selection, carrying the current city, which
                // is null if setCity was never called.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.RUN_TEAM_BTN,mCity);
                break;
            case 3:
                homeMe.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onPhotoResult(this, requestCode, resultCode, data);
    }

    /**
     * The team logo's picker and crop results, for the tab and for RunTeamInfoActivity.
     */
    static void onPhotoResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Picker result: the first selected path becomes a file Uri and is sent to a 150 by 150
        // crop. The result must hold at least one photo for get(0).
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            if (data != null) {
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                Uri uri = (Uri.fromFile(new File(photos.get(0))));
                startPhotoCUT(activity, uri,150,150);
            }
        }
        // 3 is the request code startPhotoCUT uses. resultCode is not checked here; the null
        // checks on data, its extras and the bitmap skip a result that has no image.
        if (requestCode == 3) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // With return-data set in startPhotoCUT, the crop result carries the image in
                    // the data extra.
                    Bitmap bitmap = data.getParcelableExtra("data");
                    if (bitmap != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PHOTO_CUT_OK,bitmap);
                    }
                }
            }
        }
    }

    public static void startPhotoCUT(Activity activity, Uri uri, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true"); // 才能出剪辑的小方框，不然没有剪辑功能，只能选取图片
        // Aspect and output size both come from width and height, so 150, 150 gives a square crop
        // returned as a 150 by 150 bitmap.
        intent.putExtra("aspectX", width); // 剪辑框的X:Y的比例
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);// 输出图片的大小
        intent.putExtra("outputY", height);
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);// 去黑边
        intent.putExtra("scaleUpIfNeeded", true);// 去黑边
        intent.putExtra("noFaceDetection", true);// 去除默认的人脸识别，否则和剪辑框叠加在一起
        // Request code 3 must match the check in onPhotoResult, or the cropped image is never
        // broadcast.
        activity.startActivityForResult(intent, 3);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("首页");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("首页");
    }

    private void checkRunOver() {
        // The presence of upload_ok is what triggers the replay. It is removed only after the
        // run-over request succeeds, so the replay repeats on every launch until then. Missing
        // values fall back to 0 or an empty string.
        if(StorageUtils.getSharedPreferences().contains("upload_ok")){
            float distance = StorageUtils.getSharedPreferences().getFloat("distance",0);
            // This local firstTime is the run's start time string, separate from the back-press
            // timestamp field of the same name.
            String firstTime = StorageUtils.getSharedPreferences().getString("first_time","");
            String cId = StorageUtils.getSharedPreferences().getString("cid","");
            int rId = StorageUtils.getSharedPreferences().getInt("rid", 0);
            int uId = StorageUtils.getSharedPreferences().getInt("uid", 0);
            int time = StorageUtils.getSharedPreferences().getInt("all_time", 0);
            // The stored uid is sent rather than the application's, and status "1" is passed to
            // the km log.
            requestRunKmLog(mToken, String.valueOf(uId), cId, time, "1", String.valueOf(rId), distance, firstTime);
        }
    }

    private void requestRunKmLog(final String token, final String uid, final String cid, final int time, String status, final String rid, final float distance, final String firstTime) {
        // The km log gets the distance through Utils.m2Km, while requestRunOver later gets the raw
        // float as text.
        PublicApi.requestRunKmLog(token,uid,cid,String.valueOf(time),status,rid,Utils.m2Km(distance))
                .execute(new BaseResult() {
                    @Override
                    public void onResponse(BaseResult response, int id) {
                        if(response.getCode() == BaseResult.OK){
                            // Reached only when the km log returns BaseResult.OK. With any other
                            // code requestRunOver is not called, and the saved keys stay for the
                            // next launch.
                            int kcal = RunUtils.countKcal(60, time, distance);
                            // Total steps go as "0", because no step count is read from storage.
                            requestRunOver(token, uid,cid,distance,time,firstTime, String.valueOf(kcal),"0",rid);
                        }
                    }
                });
    }

    private void requestRunOver(final String token, final String uid, final String cid, final float distance, final int time, final String firstTime, final String totalKcal, final String totalSteps, final String rid) {
        PublicApi.requestRunOver(token, uid, cid, String.valueOf(distance), String.valueOf(time),
                firstTime, PublicApi.getTimeMillis(), totalKcal, totalSteps, rid)
                .execute(new RunningOverResult() {
                    @Override
                    public void onResponse(RunningOverResult response, int id) {
                        // Both 200 and 40003 clear the saved run, and removing upload_ok ends the
                        // replay in checkRunOver. uid and all_time are left in storage.
                        if (response.getCode() == 200 || response.getCode() == 40003) {
                            StorageUtils.getSharedPreferences().edit().remove("rid").commit();
                            StorageUtils.getSharedPreferences().edit().remove("cid").commit();
                            StorageUtils.getSharedPreferences().edit().remove("distance").commit();
                            StorageUtils.getSharedPreferences().edit().remove("first_time").commit();
                            StorageUtils.getSharedPreferences().edit().remove("upload_ok").commit();
                        }
                    }
                });
    }
}
