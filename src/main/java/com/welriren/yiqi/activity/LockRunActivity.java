/*
 * A lock-screen view of a run in progress that mirrors the state held by RunningActivity.instance.
 * It copies the elapsed time, distance text and speed text at start, and then registers itself so
 * runInformation receives each new distance. Each update reformats the distance in km and
 * recomputes the speed from the chronometer's text. The back key does nothing, and finishing the
 * slide gesture reopens RunningActivity before this screen closes. A background thread checks
 * every 500 ms for a RunningActivity until this screen is destroyed.
 */
package com.welriren.yiqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.application.ActivityCollector;
import com.welriren.yiqi.ui.BaseSlideClosableActivity;
import com.welriren.yiqi.utils.RunUtils;
import com.welriren.yiqi.utils.StringUtils;
import com.welriren.yiqi.utils.Utils;

import java.text.DecimalFormat;

/*******
 * Describe:  锁屏界面
 *************/

public class LockRunActivity extends BaseSlideClosableActivity implements RunningActivity.RunInformation {

    private TextView runDistenceTxt, runSpeed;
    private Chronometer chronometer;
    private Thread mThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window show over the lock screen and dismiss the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED  // 设置窗口在锁屏界面上显示
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD); // 解除锁屏
        setContentView(R.layout.activity_lockrun);

        initView();
        initData();
        checkAppIns();

        Utils.initSystemBar(this, R.color.transparent);

        // Registered after initView and initData, because runInformation writes into the views
        // those methods set up.
        RunningActivity.instance.setRunInfomation(this);
    }

    @Override
    protected void onFinish() {

        // RunningActivity is started first, so it is there when this screen closes.
        Intent intent = new Intent(this, RunningActivity.class);
        startActivity(intent);
        // 滑动退出lockrunactivity
        if (mSlideLayout != null && !mSlideLayout.isClosing() && !mSlideLayout.isClosed()) {
            mSlideLayout.close(true);
        } else {
            LockRunActivity.this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // 锁屏禁用返回键
    }

    @Override
    public void runInformation(float distance) {
        if (distance > 0.0f) {
            // The distance is divided by 1000 and printed with two decimals, so 2500 becomes
            // "2.50km". Zero or below shows "0.0km".
            DecimalFormat df = new DecimalFormat("0.00");
            String disTxt = df.format(RunUtils.div(distance, 1000d, 2));
            setStrRunDistenceTxt(disTxt + "km");
        } else {
            setStrRunDistenceTxt("0.0km");
        }
        meanTimeSpeed(distance);
    }

    private void initView() {
        chronometer = (Chronometer) findViewById(R.id.run_time);
        runSpeed = (TextView) findViewById(R.id.run_speed);
        runDistenceTxt = (TextView) findViewById(R.id.run_distance);
        int time = RunningActivity.instance.getRunTimeSeconde();
        chronometer.setBase(SystemClock.elapsedRealtime());
        // The base is set back by the run's elapsed seconds, so a run at 90 s starts the display
        // at 01:30.
        chronometer.setBase(SystemClock.elapsedRealtime() - (time * 1000));
        // The chronometer ticks only while the run is active. Otherwise it stays at the elapsed
        // time.
        if (RunningActivity.instance.isRun()) {
            chronometer.start();
        }
    }

    private void initData() {
        setStrRunDistenceTxt(RunningActivity.instance.getRunDistanceTxt());
        runSpeed.setText(RunningActivity.instance.getRunSpeedTxt());
    }

    private void meanTimeSpeed(float distence) {
        // The elapsed seconds are parsed back from the chronometer's displayed text.
        runSpeed.setText(RunUtils.meanMinuesSpeed(RunUtils.getRunTimeSeconde(chronometer.getText().toString()), distence));
    }

    /**
     * The last two characters, the "km" unit, get the small style and the rest gets the big one.
     * For example, "2.50km" gives a big "2.50" and a small "km". Null or empty text leaves the
     * view unchanged.
     */
    private void setStrRunDistenceTxt(String text) {
        if (runDistenceTxt != null) {
            if (!StringUtils.isEmpty(text)) {
                SpannableString runText = new SpannableString(text);
                runText.setSpan(new TextAppearanceSpan(this, R.style.RunningTextBig), 0,
                        runText.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                runText.setSpan(new TextAppearanceSpan(this, R.style.RunningTextSmall), runText.length() - 2,
                        runText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                runDistenceTxt.setText(runText, TextView.BufferType.SPANNABLE);
            }
        }
    }

    private void checkAppIns() {
        // A new thread starts only when none is alive, so repeated calls do not run two loops.
        if (mThread == null || !mThread.isAlive()) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop ends once isDestroyed() is true, rechecking every 500 ms.
                    while (!isDestroyed()) {
                        ActivityCollector.isActivityExist(RunningActivity.class);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            mThread.start();
        }
    }
}
