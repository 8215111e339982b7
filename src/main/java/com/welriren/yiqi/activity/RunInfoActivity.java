/*
 * Shows the stored detail of one finished run. onCreate takes the session token from the
 * application and the uid, cid and rid from the launching intent, and initData sends them to
 * PublicApi.requestRunRecord. When the reply code is 200, its data fills the route map held by
 * PolyMap, the summary texts, the line chart and the per-kilometre list. Sharing works in two
 * stages: the first tap asks PolyMap for a map screenshot, and onMapScreen receives it, renders
 * the whole runinfoScreen layout into shareBitmap and opens a ShareDialog, while later taps reuse
 * that bitmap. Lifecycle and state-saving calls are forwarded to PolyMap, which is built from the
 * saved state before any view work.
 */
package com.welriren.yiqi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welriren.yiqi.R;
import com.welriren.yiqi.adapter.RunKmAdapter;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.gdmap.PolyMap;
import com.welriren.yiqi.model.RunRecordResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.BaseNotitleActivity;
import com.welriren.yiqi.utils.BitmapUtils;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.RunUtils;
import com.welriren.yiqi.utils.TimeUtils;
import com.welriren.yiqi.utils.Utils;
import com.welriren.yiqi.widget.dialog.LoadingDialog;
import com.welriren.yiqi.widget.dialog.ShareDialog;
import com.welriren.yiqi.widget.lineview.LineChartView;
import com.welriren.yiqi.widget.zoomview.ListViewForScrollView;
import com.welriren.yiqi.widget.zoomview.MapContainer;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RunInfoActivity extends BaseNotitleActivity implements View.OnClickListener, PolyMap.OnMapScreenListener {

    private PolyMap polyMap;
    private ImageButton runinfoBack;
    private String mToken;
    private String Uid;
    /**
     * Read as an int extra and 0 when absent; the request sends it as decimal text, and the share
     * path appends it to "rundetail/".
     */
    private int Rid;
    private String Cid;
    private ImageButton runinfoShare;
    private TextView runInfoKm;
    private TextView runInfoDonate;
    private TextView runInfoDonateSize;
    private TextView runInfoDonateInfo;
    private TextView runInfoSorce;
    private ListViewForScrollView listView;
    private ImageView aMapScreen;
    private RunKmAdapter runKmAdapter;
    private LineChartView lineChartView;
    private ScrollView runinfoScrollView;
    private MapContainer mapViewParent;
    private LinearLayout runinfoScreen;
    /**
     * Null until a screenshot succeeds; while it is null, the share button starts a new capture
     * instead of opening the share dialog.
     */
    private Bitmap shareBitmap = null;
    private TextView runInfoKcal;  //卡路里
    private TextView runInfoTime;  //时间
    private TextView runInfoDistance;  //里程
    private TextView runInfoPace;  //配速
    private TextView runInfoSpeed;  //均速
    private TextView runInfoFlag;
    /**
     * Created on each share tap that starts a capture, and dismissed by the delayed task in
     * onMapScreen.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_runinfo);
        mToken = ((BaseApplication)getApplication()).getToken();
        Uid = getIntent().getStringExtra("uid");
        Cid = getIntent().getStringExtra("cid");
        Rid = getIntent().getIntExtra("rid", 0);
        // PolyMap must exist before initListener runs, because initListener registers this
        // activity on it as the screenshot listener.
        polyMap = new PolyMap(this, savedInstanceState);
        initView();
        initListener();
        initData();
        Utils.initSystemBar(this, R.color.system_title);

    }

    private void initView() {
        runinfoScrollView = (ScrollView) findViewById(R.id.runinfo_scroll);
        runinfoScreen = (LinearLayout) findViewById(R.id.runinfo_screen);
        mapViewParent = (MapContainer) findViewById(R.id.map_view_parent);
        runinfoBack = (ImageButton) findViewById(R.id.runinfo_back);
        runinfoShare = (ImageButton) findViewById(R.id.runinfo_share);
        aMapScreen = (ImageView) findViewById(R.id.amap_screen);
        runInfoKm = (TextView) findViewById(R.id.run_info_km);
        runInfoDonate = (TextView) findViewById(R.id.run_info_donate);
        runInfoDonateSize = (TextView) findViewById(R.id.run_info_donate_size);
        runInfoDonateInfo = (TextView) findViewById(R.id.run_info_donate_info);
        runInfoSorce = (TextView) findViewById(R.id.run_info_sorce);
        runInfoKcal = (TextView) findViewById(R.id.runinfo_kcal);
        runInfoTime = (TextView) findViewById(R.id.runinfo_time);
        runInfoDistance = (TextView) findViewById(R.id.runinfo_distance);
        runInfoPace = (TextView) findViewById(R.id.runinfo_pace);
        runInfoSpeed = (TextView) findViewById(R.id.runinfo_speed);
        runInfoFlag = (TextView) findViewById(R.id.run_flag);
        lineChartView = (LineChartView) findViewById(R.id.line_chart);
        listView = (ListViewForScrollView) findViewById(R.id.list_view);
        runKmAdapter = new RunKmAdapter(this);
        listView.setAdapter(runKmAdapter);
        listView.setFocusable(false);
        mapViewParent.setScrollView(runinfoScrollView);

    }

    private void initListener() {
        runinfoBack.setOnClickListener(this);
        runinfoShare.setOnClickListener(this);
        polyMap.setOnMapScreenListener(this);
    }

    private void initData() {
        requestRunInfo(mToken, Uid, Cid, String.valueOf(Rid));
    }

    /**
     * The parameters shadow the fields of the same names; initData passes the fields, with Rid
     * turned into its decimal text. Any code other than 200 leaves every view unchanged and shows
     * no message.
     */
    private void requestRunInfo(String mToken, String Uid, String Cid, String Rid) {
        PublicApi.requestRunRecord(mToken, Uid, Cid, Rid).execute(new RunRecordResult() {
            @Override
            public void onResponse(RunRecordResult response, int id) {
                super.onResponse(response, id);
                if (response.getCode() == 200) {
                    // The map gets its container and route data only here, after a 200 reply; the
                    // constructor in onCreate was given just the saved state.
                    polyMap.onCreate(mapViewParent, response.getData().getRunMap());
                    setRunData(response.getData().getRunData());
                    lineChartView.setValue(response.getData().getRunGraph(), response.getData().getRunData());
                    setRunKm(response.getData().getRunKm());
                }
            }
        });
    }

    /**
     * With a null runData the plain texts (distance, donation, score, flag) are left untouched,
     * and zero placeholders go only into the time, calorie and speed lines. Each of those three
     * lines is a formatted string resource whose first four characters take the small style, so
     * the formatted text must be at least four characters long or setSpan throws.
     */
    private void setRunData(RunRecordResult.Data.RunData runData) {
        if (runData != null) {
            runInfoKm.setText(Utils.m2Km(runData.getTotalDistance()));
            runInfoDonate.setText(runData.getDonateWordsA());
            runInfoDonateSize.setText(runData.getDonateNum());
            runInfoDonateInfo.setText(runData.getDonateB());
            runInfoSorce.setText(runData.getScore());
            runInfoFlag.setText(runData.getRunFlag());
            /**
             * 总时间
             */
            String time = TimeUtils.timeParse(runData.getTotalTime());
            // timeParse turns the total time into the text for the all_time template; the split at
            // index 4 styles the first four characters of the formatted result as the label,
            // whatever they are.
            SpannableString ssT = new SpannableString(String.format(getString(R.string.all_time), time));
            ssT.setSpan(new TextAppearanceSpan(this, R.style.RunInfoTextSmallStyle), 0, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置textview的样式
            ssT.setSpan(new TextAppearanceSpan(this, R.style.RunInfoTextBigStyle), 4, ssT.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置textview的样式
            runInfoTime.setText(ssT, TextView.BufferType.SPANNABLE);

            /**
             * 卡路里
             */
            SpannableString ssK = new SpannableString(String.format(getString(R.string.kcal_consumption),
                    runData.getTotalKcal() + "Kcal"));
            // The calorie line gets three spans: the first four characters small, the middle big,
            // and the last four small again. When the template ends with the value, those last
            // four are the appended "Kcal". For example, an 11-character text ending in "123Kcal"
            // gets small 0-4, big 4-7 and small 7-11. The text needs at least eight characters.
            ssK.setSpan(new TextAppearanceSpan(this, R.style.RunInfoTextSmallStyle), 0, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置textview的样式

            ssK.setSpan(new TextAppearanceSpan(this, R.style.RunInfoTextBigStyle), 4, ssK.length() - 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置textview的样式

            ssK.setSpan(new TextAppearanceSpan(this, R.style.RunInfoTextSmallStyle), ssK.length() - 4, ssK.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置textview的样式
            runInfoKcal.setText(ssK, TextView.BufferType.SPANNABLE);
            /**
             * 速度
             */
            String distance = Utils.m2Km(runData.getTotalDistance());
            // The kilometre text from m2Km is parsed back and multiplied by 1000, so the pace uses
            // the same distance that runInfoKm shows. If the text is not a plain number,
            // parseFloat throws NumberFormatException.
            float juli = Float.parseFloat(distance) * 1000;
            // Gets the total time and the distance in metres; the returned text fills the
            // average_speed template.
            String bu = RunUtils.meanMinuesSpeed(runData.getTotalTime(), juli);
            SpannableString ssS = new SpannableString(String.format(getString(R.string.average_speed), bu));
            ssS.setSpan(new TextAppearanceSpan(this, R.style.RunInfoTextSmallStyle), 0, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置textview的样式
            ssS.setSpan(new TextAppearanceSpan(this, R.style.RunInfoTextBigStyle), 4, ssS.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置textview的样式
            runInfoSpeed.setText(ssS, TextView.BufferType.SPANNABLE);

        } else {
            // With no run data the three lines still show their labels, with zero time, zero
            // calories and a zero pace.
            SpannableString ssT = new SpannableString(String.format(getString(R.string.all_time), "00:00:00"));
            ssT.setSpan(new TextAppearanceSpan(this, R.style.RunInfoTextSmallStyle), 0, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置textview的样式
            ssT.setSpan(new TextAppearanceSpan(this, R.style.RunInfoTextBigStyle), 4, ssT.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置textview的样式
            runInfoTime.setText(ssT, TextView.BufferType.SPANNABLE);
            /**
             * 卡路里
             */
            SpannableString ssK = new SpannableString(String.format(getString(R.string.kcal_consumption),
                    "0" + "kcal"));
            // The suffix here is lowercase "kcal" but is still four characters, so the same
            // three-span split applies.
            ssK.setSpan(new TextAppearanceSpan(this, R.style.RunInfoTextSmallStyle), 0, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置textview的样式
            ssK.setSpan(new TextAppearanceSpan(this, R.style.RunInfoTextBigStyle), 4, ssK.length() - 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置textview的样式
            ssK.setSpan(new TextAppearanceSpan(this, R.style.RunInfoTextSmallStyle), ssK.length() - 4, ssK.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置textview的样式
            runInfoKcal.setText(ssK, TextView.BufferType.SPANNABLE);
            /**
             * 速度
             */
            SpannableString ssS = new SpannableString(String.format(getString(R.string.average_speed), "0'00''"));
            ssS.setSpan(new TextAppearanceSpan(this, R.style.RunInfoTextSmallStyle), 0, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置textview的样式

            ssS.setSpan(new TextAppearanceSpan(this, R.style.RunInfoTextBigStyle), 4, ssS.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置textview的样式

            runInfoSpeed.setText(ssS, TextView.BufferType.SPANNABLE);
        }
    }

    private void setRunKm(List<RunRecordResult.Data.RunKm> runKm) {
        // Hands the per-kilometre rows to the adapter that initView attached to the list.
        runKmAdapter.setData(runKm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.runinfo_back:
                finish();
                break;
            case R.id.runinfo_share:
                // Every share tap is counted under "rundetail_share", whether it starts a capture
                // or reuses the bitmap.
                MobclickAgent.onEvent(this, "rundetail_share");
                // With no bitmap yet, this only starts a capture, and the dialog opens later from
                // onMapScreen. loadingDialog is assigned right after ScreenShot; onMapScreen reads
                // it only inside a task posted a second later, so it is already set there.
                if (shareBitmap == null) {
                    polyMap.ScreenShot();
                    loadingDialog = new LoadingDialog(this);
                    loadingDialog.setLoadingText(getString(R.string.on_create_bitmap));
                    loadingDialog.show();
                } else {
                    final ShareDialog dialog = new ShareDialog(this);
                    // The second argument is this record's share path; for example, it is
                    // "rundetail/42" when Rid is 42.
                    dialog.setImage(shareBitmap, "rundetail/"+Rid);
                    dialog.show();
                }

                break;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // PolyMap saves its map state into the same bundle that onCreate later passes back to its
        // constructor.
        polyMap.onSaveInstanceState(outState);
    }

    @Override
    public void onMapScreen(Bitmap bitmap) {
        // Captured as a final local because the delayed Runnable can only read final locals.
        final boolean isNull = bitmap == null;
        aMapScreen.setVisibility(View.VISIBLE);
        aMapScreen.setImageBitmap(bitmap);
        // Built now, but shown only from the delayed task, and only when a bitmap arrived.
        final ShareDialog dialog = new ShareDialog(this);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown once the user has left this screen.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Dismissed on both outcomes, before the failure toast or the share dialog.
                loadingDialog.dismiss();

                if (isNull) {
                    PromptUtils.showToast(R.string.create_bitmap_failure, Toast.LENGTH_LONG);
                } else {
                    // Stored in the field, so later share taps open the dialog with this bitmap
                    // and take no new screenshot. A null screenshot leaves the field null, so the
                    // next tap tries again.
                    shareBitmap = BitmapUtils.createBitmap(runinfoScreen);

                    dialog.setImage(shareBitmap, "rundetail/"+Rid);
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            polyMap.setMapViewVisible();
                            aMapScreen.setVisibility(View.GONE);
                        }
                    }, 1000);
                }

            }
        },1000);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map is resumed and paused together with the activity, and the analytics page start
        // and end calls use the same page name.
        polyMap.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("跑步详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
        polyMap.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("跑步详情");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is destroyed after super.onDestroy. If the outer delayed task from onMapScreen
        // runs after this, it returns early through its isDestroyed check.
        polyMap.onDestroy();
    }
}
