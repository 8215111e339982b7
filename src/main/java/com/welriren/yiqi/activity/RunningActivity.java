/*
 * Runs an active workout: it holds a partial wake lock, stores the ids from the launching intent
 * in shared preferences, starts the daemon and music services and a job scheduler, and shows a
 * two-page pager with the run data fragment and the map fragment. Fragments and location code call
 * back through onDistance, onTimeLog and onKmLog. These update distance, calories and speed, speak
 * progress through xunFeiUtils and upload logs. A "normal_out" preference marks a run in progress.
 * initView and initData check it to restore the saved time and distance instead of starting over,
 * and runFinish removes it before opening RunOverActivity.
 */
package com.welriren.yiqi.activity;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.welriren.yiqi.R;
import com.welriren.yiqi.adapter.FragmentAdapter;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.application.JobSchedulerManager;
import com.welriren.yiqi.application.LockReceiver;
import com.welriren.yiqi.config.Config;
import com.welriren.yiqi.fragment.RunFragment;
import com.welriren.yiqi.fragment.RunMapFragment;
import com.welriren.yiqi.manager.PermissionsManager;
import com.welriren.yiqi.model.BaseResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.servrce.DaemonService;
import com.welriren.yiqi.servrce.PlayerMusicService;
import com.welriren.yiqi.ui.BaseNotitleActivity;
import com.welriren.yiqi.utils.DebugUtils;
import com.welriren.yiqi.utils.DisplayUtils;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.RunUtils;
import com.welriren.yiqi.utils.StorageUtils;
import com.welriren.yiqi.utils.Utils;
import com.welriren.yiqi.utils.XunFeiUtils;
import com.welriren.yiqi.widget.dialog.StandardDialog;
import com.welriren.yiqi.widget.zoomview.NoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RunningActivity extends BaseNotitleActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Assigned in onCreate, so it points at the most recently created running screen.
     */
    public static RunningActivity instance;
    public String TAG = "RunningActivity";
    private RunFragment runFragment;
    private RunMapFragment runMapFragment;
    private RadioButton runUnMap, runMap;
    private NoScrollViewPager viewPager;
    private ImageButton runningVol;
    private ImageView runPause, runContinue, runFinish;
    private String mToken;
    private String Cid;
    private int Uid;
    private int Rid;
    /**
     * Calories from RunUtils.countKcal with a fixed first argument of 60; recomputed on restore
     * and on each distance update.
     */
    private int KCAL = 0;
    /**
     * Run time in seconds at the previous km log; onKmLog subtracts it to get each split.
     */
    private int oldTime = 0;
    /**
     * Latest distance from onDistance, or the saved value on restore; sent and passed on in
     * runFinish.
     */
    private float DISTANCE = 0;
    private float KMH = 0;
    /**
     * Set by startRunning only when location permission is granted, on restore, and by the
     * continue and pause buttons.
     */
    private boolean isRun = false;
    private String firstTime;//开始时间
    private RunInformation runInformation;
    private XunFeiUtils xunFeiUtils;
    private JobSchedulerManager mJobManager;
    private PowerManager.WakeLock wakelock;
    private LockReceiver receiver;
    /**
     * Default folder and file name used by initTestLog.
     */
    String mfilePath = "/sdcard/Test/";
    String mfileName = "yiqilog.txt";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running);
        instance = this;

        //保持cpu一直运行，不管任何情况下CPU都不会休眠；
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Partial wake lock keeps the CPU running with the screen off so timing and location
        // continue. It is acquired once here and released in runFinish, or at destroy if still
        // held.
        wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mywakelock");
        wakelock.acquire();

        // Sent with every upload made from this screen.
        mToken = ((BaseApplication) getApplication()).getToken();
        Cid = getIntent().getStringExtra("cid");
        // Uid and rid fall back to 0 when the intent lacks them.
        Uid = getIntent().getIntExtra("uid", 0);
        Rid = getIntent().getIntExtra("rid", 0);
        // Each commit writes synchronously, so the ids are stored before the services start in
        // initData.
        StorageUtils.getSharedPreferences().edit().putInt("rid", Rid).commit();
        StorageUtils.getSharedPreferences().edit().putString("cid", Cid).commit();

        mJobManager = JobSchedulerManager.getJobSchedulerInstance(this);
        // Started for each run and stopped only from the finish button branch in onClick.
        mJobManager.startJobScheduler();

        // 注册广播
        receiver = new LockReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen off, on and unlock broadcasts go to LockReceiver until onDestroy unregisters it.
        registerReceiver(receiver, intentFilter);

        // Order matters: initView creates xunFeiUtils and the views that initListener and initMude
        // use, and initData may speak through xunFeiUtils in startRunning.
        initView();
        initListener();
        initMude();
        initData();
        Utils.initSystemBar(this, R.color.transparent);
    }

    public String getToken() {
        return mToken;
    }

    public String getCid() {
        return Cid;
    }

    public int getUid() {
        return Uid;
    }

    public int getRid() {
        return Rid;
    }

    /**
     * 初始化页面
     */
    private void initView() {
        // Both fragments exist before the restore check, so both can get the same arguments before
        // the pager attaches them.
        runFragment = new RunFragment();
        runMapFragment = new RunMapFragment();

        //恢复之前保存的跑步数据
        if (StorageUtils.getSharedPreferences().contains("normal_out")) {
            // A saved "normal_out" key means the earlier run never reached runFinish, which
            // removes it. Time, distance and start time are read back, and calories are recomputed
            // from them.
            int time = StorageUtils.getSharedPreferences().getInt("all_time", 0);
            DISTANCE = StorageUtils.getSharedPreferences().getFloat("distance", 0);
            firstTime = StorageUtils.getSharedPreferences().getString("first_time", "");
            KCAL = RunUtils.countKcal(60, time, DISTANCE);

            // One bundle feeds both fragments, so the data page and the map page resume from the
            // same time and distance.
            Bundle bundle = new Bundle();
            bundle.putInt("time", time);
            bundle.putFloat("distance", DISTANCE);
            runFragment.setArguments(bundle);
            runMapFragment.setArguments(bundle);
        }

        viewPager = findViewById(R.id.run_page);
        runUnMap = findViewById(R.id.run_unmap);
        runMap = findViewById(R.id.run_map);
        runningVol = findViewById(R.id.running_vol);
        runPause = findViewById(R.id.run_pause);
        runContinue = findViewById(R.id.run_continue);
        runFinish = findViewById(R.id.run_finish);
        xunFeiUtils = XunFeiUtils.getXunFeiUtils(this);


        // Page 0 is runFragment and page 1 is runMapFragment; onClick and onPageSelected rely on
        // these indexes.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(runFragment);
        fragments.add(runMapFragment);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
    }

    /**
     * 点击监听事件
     */
    private void initListener() {
        runUnMap.setOnClickListener(this);
        runMap.setOnClickListener(this);
        runningVol.setOnClickListener(this);
        runPause.setOnClickListener(this);
        runContinue.setOnClickListener(this);
        runFinish.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        // Swiping starts enabled to match page 0 in onPageSelected.
        viewPager.setNoScroll(false);
    }

    /**
     * 初始化静音信息
     */
    @TargetApi(23)
    public void initMude() {
        //判断静音信息
        if (StorageUtils.getSharedPreferences().contains("is_mude")) {
            // A stored true and a missing key both show the vol image and pass true to setIsMude;
            // only a stored false shows the mude image.
            if (StorageUtils.getSharedPreferences().getBoolean("is_mude", true)) {
                runningVol.setImageResource(R.mipmap.vol);
                xunFeiUtils.setIsMude(true);
            } else {
                xunFeiUtils.setIsMude(false);
                runningVol.setFocusable(false);
                runningVol.setImageResource(R.mipmap.mude);
            }
        } else {
            runningVol.setImageResource(R.mipmap.vol);
            xunFeiUtils.setIsMude(true);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initData() {
        // Services start for both a new run and a restored one, before the branch below.
        Config.setServiceIsRun(true);
        startDaemonService();
        startPlayMusicService();
        // A restored run counts as running at once, with no voice prompt and no new start time. A
        // new run checks permission in startRunning and saves its start time so a later restore
        // keeps it.
        if (StorageUtils.getSharedPreferences().contains("normal_out")) {
            isRun = true;
        } else {
            startRunning();
            firstTime = PublicApi.getTimeMillis();
            StorageUtils.getSharedPreferences().edit().putString("first_time", firstTime).commit();

        }
        // Written for every run, so if the screen restarts before runFinish the next launch takes
        // the restore path.
        StorageUtils.getSharedPreferences().edit().putString("normal_out", "").commit();
    }

    public void setRunInfomation(RunInformation runInfomation) {
        this.runInformation = runInfomation;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only request code 1 is handled here. A grant needs no action, and a denial opens
                // a dialog whose confirm button leads to the app's settings page.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    StandardDialog dialog = new StandardDialog(this);
                    dialog.setMainText(R.string.location_server_close);
                    dialog.setViceText(R.string.please_user_open_location_server);
                    dialog.setConfirmText(R.string.go_setting);
                    dialog.setCancelText(R.string.refuse);
                    dialog.setConfirmlListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionsManager.getAppDetailSettingIntent(RunningActivity.this);
                        }
                    });
                    dialog.show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @TargetApi(23)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.run_unmap:
                MobclickAgent.onEvent(RunningActivity.this, "rundata_view");
                // False jumps to the page without the smooth scroll.
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.run_map:
                MobclickAgent.onEvent(RunningActivity.this, "runmap_trace");
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.running_vol:
                // Flips the voice flag and the icon together, matching initMude: true shows vol,
                // false shows mude.
                if (xunFeiUtils.getIsMude()) {
                    xunFeiUtils.setIsMude(false);
                    runningVol.setImageResource(R.mipmap.mude);
                } else {
                    xunFeiUtils.setIsMude(true);
                    runningVol.setImageResource(R.mipmap.vol);
                }
                break;
            case R.id.run_finish:
                MobclickAgent.onEvent(RunningActivity.this, "runmap_over");
                // runFinish runs first, then the services and the job scheduler stop. finish()
                // only schedules the close, so these lines still run.
                runFinish();

                Config.setServiceIsRun(false);
                mJobManager.stopJobScheduler();
                stopDaemonService();
                stopPlayMusicService();
                break;
            case R.id.run_continue:
                MobclickAgent.onEvent(RunningActivity.this, "runmap_goon");
                // The flag changes before the fragments resume or pause, so readers of isRun see
                // the new state during the switch.
                isRun = true;
                runContinue();
                break;
            case R.id.run_pause:
                MobclickAgent.onEvent(RunningActivity.this, "runmap_pause");
                isRun = false;
                runPause();
                break;
        }
    }


    public int getRunTimeSeconde() {
        // The run time is kept by runFragment; the activity only reads it, in seconds.
        return runFragment.getRunTimeSeconde();
    }

    public boolean isRun() {
        return isRun;
    }

    public String getRunDistanceTxt() {
        return runFragment.getRunDistanceTxt();
    }

    public String getRunSpeedTxt() {
        return runFragment.getRunSpeedTxt();
    }


    private void stopPlayMusicService() {
        Intent intent = new Intent(this, PlayerMusicService.class);
        stopService(intent);
    }

    private void startPlayMusicService() {
        Intent intent = new Intent(this, PlayerMusicService.class);
        startService(intent);
    }

    private void startDaemonService() {
        Intent intent = new Intent(this, DaemonService.class);
        startService(intent);
    }


    private void stopDaemonService() {
        Intent intent = new Intent(this, DaemonService.class);
        stopService(intent);
    }

    /**
     * 上传时间log
     *
     * @param jsb
     */
    private void requestTimeLog(JSONObject jsb) {
        // The result goes to a plain BaseResult, so nothing here depends on whether the upload
        // succeeded.
        PublicApi.requestRunTimeLog(mToken, String.valueOf(jsb)).execute(new BaseResult());
        DebugUtils.LogShitou("LOCATION--", jsb.toString());
    }

    public void requestRunKmLog(String token, String uid, String cid, String userTime,
                                String status, String rid, String distance) {
        // All values travel as strings; status is "1" from runFinish and "1" or "-1" from onKmLog.
        PublicApi.requestRunKmLog(token, uid, cid, userTime, status, rid, distance).execute(new BaseResult());
    }

    /**
     * Left empty so Back cannot end a run; only the finish button does.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 1 uses the map pause icon and blocks swiping; page 0 restores the normal icon and
        // allows swiping again.
        switch (position) {
            case 0:
                runPause.setImageResource(R.mipmap.run_pause);
                runUnMap.setChecked(true);
                viewPager.setNoScroll(false);
                break;
            case 1:
                runPause.setImageResource(R.mipmap.run_map_pause);
                runMap.setChecked(true);
                viewPager.setNoScroll(true);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @TargetApi(23)
    private void startRunning() {
        boolean hasPermissionLoc = PermissionsManager.checkPermission(this, "android.permission.ACCESS_FINE_LOCATION");
        // Without fine location permission only a toast appears and isRun stays false, yet
        // initData still saves a start time.
        if (!hasPermissionLoc) {
            PromptUtils.showToast("请打开定位权限后再跑步", Toast.LENGTH_LONG);
        } else {
            isRun = true;
            xunFeiUtils.playText(getString(R.string.start_run));
        }
    }

    /**
     * 跑步暂停
     */
    public void runPause() {
        //计时暂停
        runFragment.pauseRun();
        // Both fragments pause, so the data page and the map page keep the same time.
        runMapFragment.pauseRun();

        //语音
        xunFeiUtils.playText(getString(R.string.pause_run));

        //按钮动画
        runPause.setVisibility(View.GONE);
        // Continue and finish slide 60 dp apart from the hidden pause button's place; runContinue
        // plays the same moves in reverse.
        float moveSize = DisplayUtils.dp2px(60);
        ObjectAnimator right = ObjectAnimator.ofFloat(runContinue, "translationX", 0, moveSize);
        right.start();
        ObjectAnimator left = ObjectAnimator.ofFloat(runFinish, "translationX", 0, -moveSize);
        left.start();

    }

    /**
     * 跑步继续
     */
    public void runContinue() {
        //计时开始
        runFragment.startRun();
        runMapFragment.startRun();

        //语音
        xunFeiUtils.playText(getString(R.string.continue_run));

        //按钮动画
        float moveSize = DisplayUtils.dp2px(60);
        ObjectAnimator right1 = ObjectAnimator.ofFloat(runContinue, "translationX", moveSize, 0);
        right1.start();
        ObjectAnimator left1 = ObjectAnimator.ofFloat(runFinish, "translationX", -moveSize, 0);
        left1.start();

        // The pause button returns after 300 ms, which matches the default ObjectAnimator
        // duration, so it reappears once the two buttons have slid back.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runPause.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    /**
     * 跑步结束
     */
    public void runFinish() {
        //语音
        xunFeiUtils.playText(getString(R.string.over_run));

        // The same seconds string goes into the final upload and into the extras.
        String time = String.valueOf(RunningActivity.this.getRunTimeSeconde());
        if (DISTANCE >= 0) {
            // The final upload uses status "1" and the distance converted through Utils.m2Km.
            requestRunKmLog(mToken, String.valueOf(Uid), Cid, time, "1", String.valueOf(Rid), Utils.m2Km(DISTANCE));
        }
        if (runMapFragment != null) {
            runMapFragment.finishRun();
        }
        // A second release of this reference-counted lock would throw, so a second tap skips it.
        if (wakelock != null && wakelock.isHeld()) {
            wakelock.release();
        }
        // Without the marker the next launch starts a fresh run instead of restoring this one.
        StorageUtils.getSharedPreferences().edit().remove("normal_out").commit();
        Intent intent = new Intent(RunningActivity.this, RunOverActivity.class);
        intent.putExtra("cid", Cid);
        intent.putExtra("uid", Uid);
        intent.putExtra("rid", Rid);
        intent.putExtra("distance", DISTANCE);
        intent.putExtra("time", time);
        intent.putExtra("kcal", KCAL);
        intent.putExtra("first_time", firstTime);
        // RunOverActivity gets the ids, the raw DISTANCE, the time string, KCAL and firstTime;
        // this screen then closes.
        startActivity(intent);
        finish();
    }

    /**
     * 定位异常时播报提示语
     *
     * @param text
     */
    public void onLocationError(String text) {
        xunFeiUtils.playText(text);
    }

    /**
     * 定位的距离情况
     *
     * @param distance
     */
    public void onDistance(float distance) {
        // Called on every location distance update. The value is committed each time so a restart
        // can restore it, and KCAL and KMH are recomputed against the current run time.
        this.DISTANCE = distance;
        // runInformation stays null until setRunInfomation is called, so early updates reach only
        // runFragment.
        if (runInformation != null) {
            runInformation.runInformation(distance);
        }
        StorageUtils.getSharedPreferences().edit().putFloat("distance", distance).commit();
        runFragment.setRunDistenceTxt(distance);
        // Both values use the run time at this update, so they are only as current as the latest
        // location callback.
        KCAL = RunUtils.countKcal(60, getRunTimeSeconde(), distance);
        KMH = RunUtils.meanTimeSpeed(getRunTimeSeconde(), distance);
    }

    /**
     * 跑步时间log回调
     *
     * @param jsonOBJ
     */
    public void onTimeLog(JSONObject jsonOBJ) {
        requestTimeLog(jsonOBJ);
        // Each time log also refreshes the distance text from the last stored DISTANCE.
        RunningActivity.this.runFragment.setRunDistenceTxt(RunningActivity.this.DISTANCE);
    }

    /**
     * 公里日志回调
     *
     * @param km
     */
    public void onKmLog(int km) {
        // time is the seconds since the previous km log; oldTime starts at 0, so the first split
        // is the whole run so far. For logs at 300 s and 610 s the second split is 310 s. A true
        // result from countKmLogIllegal is treated as too fast and sent with status -1. The km count
        // goes in the distance slot of the upload.
        int status = 1;
        int newTime = RunningActivity.this.getRunTimeSeconde();
        int time = newTime - oldTime;
        String txt;
        //配速过快
        if (RunUtils.countKmLogIllegal(km, time)) {
            status = -1;
            txt = getString(R.string.quick_run);
            xunFeiUtils.playText(txt);
        } else {
            // The spoken line uses KCAL and KMH from the latest onDistance call, not values
            // recomputed for this split.
            txt = String.format(getString(R.string.speed_run), String.valueOf(km), String.valueOf(KCAL), String.valueOf(KMH));
            xunFeiUtils.playText(txt);
        }
        requestRunKmLog(mToken, String.valueOf(Uid), Cid, String.valueOf(time), String.valueOf(status), String.valueOf(Rid), String.valueOf(km));
        // Updated in both branches, so a too-fast split still moves the start point of the next
        // split.
        oldTime = newTime;
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("跑步");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("跑步");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Checked because runFinish may already have released the lock.
        if (wakelock.isHeld()) {
            wakelock.release();
        }
    }

    /**
     * Gets every distance passed to onDistance once it has been set through setRunInfomation.
     */
    public interface RunInformation {
        void runInformation(float distance);

    }

    /**
     * 初始化测试log日志
     */
    private void initTestLog() {
        String filePath = mfilePath;
        String fileName = mfileName;
        makeFilePath(filePath, fileName);
    }

    /**
     * 在SD卡上创建文件
     */
    public File makeFilePath(String filePath, String fileName) {
        // Exceptions are printed and swallowed; the File is returned even when creation failed,
        // and null only if the constructor threw.
        File file = null;
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 在SD卡上创建目录
     *
     * @param filePath
     */
    public static void makeRootDirectory(String filePath) {
        try {

            // mkdir makes a single level, so the parent folder must already exist; exceptions are
            // ignored.
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 生成文件
     *
     * @param strcontent
     * @param filePath
     * @param fileName
     */
    public void writeTxtToFile(String strcontent, String filePath, String fileName) {
        //需要写入的内容数据
        String strContent = strcontent;
        //生成文件
        makeFilePath(filePath, fileName);
        //txt文件所在路径
        String strFilePath = filePath + fileName;
        // 每次写入时，都换行写
        String strContent2 = strContent + "\r\n";
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode "rwd" writes content synchronously, and seeking to the current length appends,
            // each entry ending in \r\n.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(strContent2.getBytes());
            raf.close();
        } catch (Exception e) {
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to xunFeiUtils first, then the usual handling continues.
        xunFeiUtils.onKeyDown(keyCode,event);

        return super.onKeyDown(keyCode, event);
    }
}
