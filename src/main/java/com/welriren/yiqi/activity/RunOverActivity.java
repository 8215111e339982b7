/*
 * Shows the result right after a run. onCreate reads the run's figures from the launching intent,
 * blanks the "upload_ok" preference and sends the figures with PublicApi.requestRunOver. A reply
 * with code 200 or 40003 fills the texts, opens one dialog per achievement, hands the route to
 * PolyMapA and removes several run keys from shared preferences. When Distance is under 30, a
 * warning toast appears and the detail button, which opens RunInfoActivity with cid, uid and rid,
 * does nothing. Sharing captures the map through PolyMapA, renders runoverScreen into shareBitmap
 * and reuses that bitmap on later taps.
 */
package com.welriren.yiqi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welriren.yiqi.R;
import com.welriren.yiqi.application.ActivityCollector;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.gdmap.PolyMapA;
import com.welriren.yiqi.model.RunningOverResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.BaseNotitleActivity;
import com.welriren.yiqi.utils.BitmapUtils;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.StorageUtils;
import com.welriren.yiqi.utils.Utils;
import com.welriren.yiqi.widget.dialog.LoadingDialog;
import com.welriren.yiqi.widget.dialog.RunDialog;
import com.welriren.yiqi.widget.dialog.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RunOverActivity extends BaseNotitleActivity implements View.OnClickListener, PolyMapA.OnMapScreenListener {
    private String TAG = "RunOverActivity";
    private PolyMapA polyMapA;
    private ImageButton runOverBack;
    private TextView runoverKm;
    private TextView runoverTitle;
    private TextView runoverSorce;
    private TextView runoverDonate;
    private TextView runoverDonateSize;
    private TextView runoverDonateInfo;
    private LinearLayout runoverScreen;
    private LinearLayout runoverNext;
    private String Cid;
    private String Time;
    private int KCAL;
    private String mToken;
    private int Uid;
    private int Rid;
    private RunningOverResult result;
    private ImageView mapViewShare;
    private FrameLayout mapViewParent;
    private ImageButton runoverShare;
    /**
     * A float extra, 0 when absent; it is sent in the request as text and also gates the toast and
     * the detail button at 30.
     */
    private float Distance;
    private Bitmap shareBitmap = null;
    private LoadingDialog loadingDialog;
    private String FirstTime;
    private TextView runFlag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_runover);
        mToken = ((BaseApplication) getApplication()).getToken();
        Cid = getIntent().getStringExtra("cid");
        Time = getIntent().getStringExtra("time");
        FirstTime = getIntent().getStringExtra("first_time");
        KCAL = getIntent().getIntExtra("kcal", 0);
        Uid = getIntent().getIntExtra("uid", 0);
        Rid = getIntent().getIntExtra("rid", 0);
        Distance = getIntent().getFloatExtra("distance", 0);
        polyMapA = new PolyMapA(this, savedInstanceState);
        // "upload_ok" is written as an empty string now, and the key is removed once the server
        // accepts the run.
        StorageUtils.getSharedPreferences().edit().putString("upload_ok", "").commit();
        initView();
        initData();
        Utils.initSystemBar(this, R.color.transparent);
    }

    private void initView() {
        runOverBack = (ImageButton) findViewById(R.id.runover_back);
        runoverKm = (TextView) findViewById(R.id.runover_km);
        runoverSorce = (TextView) findViewById(R.id.runover_sorce);
        runoverTitle = (TextView) findViewById(R.id.runover_title);
        runoverScreen = (LinearLayout) findViewById(R.id.runover_screen);
        runoverNext = (LinearLayout) findViewById(R.id.runover_next);
        runoverShare = (ImageButton) findViewById(R.id.runover_share);
        mapViewParent = (FrameLayout) findViewById(R.id.map_view_parent);
        mapViewShare = (ImageView) findViewById(R.id.map_view_share);
        runoverDonate = (TextView) findViewById(R.id.runover_donate);
        runoverDonateSize = (TextView) findViewById(R.id.runover_donate_size);
        runoverDonateInfo = (TextView) findViewById(R.id.runover_donate_info);
        runFlag = (TextView) findViewById(R.id.run_flag);
        runoverNext.setOnClickListener(this);
        runOverBack.setOnClickListener(this);
        runoverShare.setOnClickListener(this);
        polyMapA.setOnMapScreenListener(this);
    }

    private void initData() {
        // Uid, Distance, KCAL and Rid go out as text, so a Distance of 1234.5 is sent as "1234.5";
        // the steps argument is always "0".
        requestRunOver(String.valueOf(Uid), Cid, String.valueOf(Distance), Time, String.valueOf(KCAL), "0", String.valueOf(Rid));
    }

    /**
     * Does nothing when the response or its data is null. A null score shows "0"; the other texts
     * are set as received.
     */
    private void setData(RunningOverResult response) {
        if (response != null && response.getData() != null) {
            runoverKm.setText(response.getData().getTarget());
            if (response.getData().getSorce() == null) {
                runoverSorce.setText("0");
            } else {
                runoverSorce.setText(response.getData().getSorce());
            }

            runoverDonate.setText(response.getData().getDonate());
            runoverDonateInfo.setText(response.getData().getDonateInfo());
            runoverDonateSize.setText(response.getData().getDonateSize());
            runFlag.setText(response.getData().getRunFlag());
            // The title uses today's device date, not the run's, formatted like 03月07日, together
            // with the name from the reply.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
            Date date = new Date(System.currentTimeMillis());
            String time = simpleDateFormat.format(date);
            runoverTitle.setText(String.format(getString(R.string.participation_public_benefit_run), time, response.getData().getName()));

            if (!response.getData().getAchievements().isEmpty() && response.getData().getAchievements().size() > 0) {
                // Each achievement opens its own RunDialog right away, so several achievements
                // stack several dialogs.
                for (RunningOverResult.Data.Achievement achievement : response.getData().getAchievements()) {

                    RunDialog runDialog = new RunDialog(this);
                    runDialog.setImageView(achievement.getUrl());
                    runDialog.setMessage(achievement.getMsg());
                    runDialog.show();
                }
            }
            // The warning depends only on the distance from the intent, not on the reply; because
            // it sits inside the null check, it appears only after an accepted reply with data.
            if (Distance<30f){
                PromptUtils.showToast("跑步距离过短， 不计入成绩", Toast.LENGTH_LONG);
            }
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.runover_next:
                // Below 30 the tap does nothing. uid is sent as text because RunInfoActivity reads
                // it with getStringExtra, while rid stays an int to match its getIntExtra.
                if (Distance >= 30f) {
                    MobclickAgent.onEvent(this, "runover_detail");
                    Intent intent = new Intent(this, RunInfoActivity.class);
                    intent.putExtra("cid", Cid);
                    intent.putExtra("uid", String.valueOf(Uid));
                    intent.putExtra("rid", Rid);
                    startActivity(intent);
                }

                break;
            case R.id.runover_back:
                // If MainActivity is still alive in the collector, finishing returns to it;
                // otherwise it is started before this screen closes.
                if (ActivityCollector.isActivityExist(MainActivity.class)) {
                    finish();
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                break;
            case R.id.runover_share:
                MobclickAgent.onEvent(this, "runover_share");
                // This is the two-stage share: with no bitmap, a capture starts and the dialog
                // comes later from onMapScreen; otherwise the stored bitmap is shared at once.
                if (shareBitmap == null && polyMapA!=null) {
                    polyMapA.ScreenShot();
                    loadingDialog = new LoadingDialog(this);
                    loadingDialog.setLoadingText(getString(R.string.on_create_bitmap));
                    loadingDialog.show();
                } else {
                    final ShareDialog dialog = new ShareDialog(this);
                    dialog.setImage(shareBitmap, "rundetail/"+Rid);
                    dialog.show();
                }
                break;
        }
    }


    private void requestRunOver(String Uid, String Cid, String Distance, String Time, String KCAL, String Steps, String Rid) {
        PublicApi.requestRunOver(mToken, Uid, Cid, Distance, Time, FirstTime,PublicApi.getTimeMillis(), KCAL, Steps, Rid).execute(new RunningOverResult() {
            @Override
            public void onResponse(RunningOverResult response, int id) {
                super.onResponse(response, id);
                // Code 40003 is handled exactly like 200; any other code leaves the views
                // unchanged.
                if (response.getCode() == 200||response.getCode()==40003) {
                    setData(response);
                    result = response;
                    // The route reaches PolyMapA only here, after setData has filled the texts.
                    polyMapA.onCreate(mapViewParent, response.getData().getRunmaps());
                    // Each key is removed in its own commit, and only after an accepted reply, so
                    // a failed request leaves them all in place.
                    StorageUtils.getSharedPreferences().edit().remove("rid").commit();
                    StorageUtils.getSharedPreferences().edit().remove("cid").commit();
                    StorageUtils.getSharedPreferences().edit().remove("distance").commit();
                    StorageUtils.getSharedPreferences().edit().remove("first_time").commit();
                    StorageUtils.getSharedPreferences().edit().remove("upload_ok").commit();
                }

            }
        });
    }

    @Override
    public void onMapScreen(Bitmap bitmap) {
        final boolean isNull = bitmap == null;
        mapViewShare.setVisibility(View.VISIBLE);
        mapViewShare.setImageBitmap(bitmap);
        final ShareDialog dialog = new ShareDialog(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();

                if (isNull) {
                    PromptUtils.showToast(R.string.create_bitmap_failure, Toast.LENGTH_LONG);
                } else {
                    // Renders the whole runoverScreen layout while mapViewShare holds the
                    // screenshot. The result is kept, so later share taps skip the capture.
                    shareBitmap = BitmapUtils.createBitmap(runoverScreen);
                    dialog.setImage(shareBitmap, "rundetail/"+Rid);
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            polyMapA.setMapViewVisible();
                            mapViewShare.setVisibility(View.INVISIBLE);
                        }
                    }, 1000);
                }
            }
        }, 1000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        polyMapA.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("跑步结束");
    }

    @Override
    protected void onPause() {
        super.onPause();
        polyMapA.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("跑步结束");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        polyMapA.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Map state goes into the same bundle that onCreate passes to the PolyMapA constructor.
        polyMapA.onSaveInstanceState(outState);
    }
}
