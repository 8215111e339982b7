/*
 * Shows the clock, distance and pace of a run inside RunningActivity, and exposes them to the
 * activity through public getters and startRun/pauseRun. The Chronometer's displayed text is the
 * source of elapsed time: RunUtils.getRunTimeSeconde parses it back to seconds for resuming, pace
 * and persistence. When arguments carry a saved time and distance, the clock resumes from them.
 * Otherwise the distance shows zero and mHandler waits for the run to start before starting the
 * clock from zero. A background thread writes the elapsed seconds to shared preferences under
 * "all_time" every second while the fragment is added.
 */
package com.welriren.yiqi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.activity.RunningActivity;
import com.welriren.yiqi.utils.RunUtils;
import com.welriren.yiqi.utils.StorageUtils;
import com.welriren.yiqi.utils.StringUtils;

import java.text.DecimalFormat;

public class RunFragment extends Fragment {
    private View       homeView;
    private Chronometer chronometer;
    private TextView runSpeed;
    private TextView runDistenceTxt;
    private Thread mThread;
    /**
     * Host set in onAttach. The cast there means this fragment can only be attached to a
     * RunningActivity.
     */
    private RunningActivity runningActivity;
    /**
     * Polls once a second until RunningActivity.instance reports running, then starts the clock
     * from zero and stops polling; onDestroy stops it too. It only runs when initData posted the
     * first message.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (RunningActivity.instance.isRun()) {
                initStartTiming();
                mHandler.removeMessages(1);
            } else {
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        homeView = inflater.inflate(R.layout.fragment_run, null);
        return homeView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        if (isAdded()) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Saved values: time is in seconds and distance in metres, which meanSpeed divides
                // by 1000 to show kilometres.
                int time = bundle.getInt("time");
                float distance = bundle.getFloat("distance");
                setRunTime(time);
                setRunDistenceTxt(distance);
            } else {
                initData();
            }
            // Runs on both paths. The guard in recordTime stops a second call from starting
            // another writer thread.
            recordTime();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending poll so the handler does not touch the clock after the fragment is
        // destroyed.
        mHandler.removeMessages(1);
    }

    private void initView() {
        chronometer = (Chronometer) homeView.findViewById(R.id.run_time);
        runSpeed = (TextView) homeView.findViewById(R.id.run_speed);
        runDistenceTxt = (TextView) homeView.findViewById(R.id.run_distance);
    }

    private void initData() {
        setRunDistenceTxt((float) 0.0);
        mHandler.sendEmptyMessageDelayed(1, 500);
    }

    private void initStartTiming() {
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    private void setRunTime(int time) {
        // 从已跑的秒数继续计时
        chronometer.setBase(SystemClock.elapsedRealtime() - time * 1000);
        chronometer.start();
    }

    public void startRun() {
        // Resumes after pauseRun. Chronometer.stop leaves the base unchanged, so the frozen
        // reading is converted back to seconds and the base is reset from it. Otherwise the clock
        // would jump ahead by the paused time.
        chronometer.setBase(SystemClock.elapsedRealtime() - RunUtils.getRunTimeSeconde(getRunTime()) * 1000);
        chronometer.start();
    }

    public void pauseRun() {
        chronometer.stop();
    }

    public void setRunDistenceTxt(float runDistence) {
        // The views exist only after onActivityCreated, so updates arriving earlier are ignored.
        if (runDistenceTxt != null) {
            meanSpeed(runDistence);
        }
    }

    private void meanSpeed(float runDistence) {
        if (runDistence > 0) {
            // Metres are divided by 1000 and shown with two decimals, so 1500 metres shows
            // "1.50km".
            String distence = new DecimalFormat("0.00").format(RunUtils.div(runDistence, 1000.0, 2));
            setStrRunDistenceTxt(distence + "km");
        } else {
            setStrRunDistenceTxt("0.0km");
        }

        meanTimeSpeed(runDistence);
    }

    private void setStrRunDistenceTxt(String runDistence) {
        if (runDistenceTxt != null && !StringUtils.isEmpty(runDistence)) {
            SpannableString runText = new SpannableString(runDistence);
            // The last two characters, the km unit, get the small style and the number gets the
            // big style. Both callers pass text ending in "km".
            runText.setSpan(new TextAppearanceSpan(getActivity(), R.style.RunningTextBig),
                            0,
                            runText.length() - 2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            runText.setSpan(new TextAppearanceSpan(getActivity(), R.style.RunningTextSmall),
                            runText.length() - 2,
                            runText.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            runDistenceTxt.setText(runText, TextView.BufferType.SPANNABLE);
        }

    }

    private void meanTimeSpeed(float runDistence) {
        // Pace is computed from the clock's current reading, so it refreshes only when a distance
        // update arrives.
        int runTimeSeconds = RunUtils.getRunTimeSeconde(getRunTime());
        runSpeed.setText(RunUtils.meanMinuesSpeed(runTimeSeconds, runDistence));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        runningActivity = (RunningActivity) context;
    }

    private void recordTime() {
        // A new writer is started only when none exists or the previous one has ended.
        if (mThread == null || !mThread.isAlive()){
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isAdded()) {
                        StorageUtils.getSharedPreferences()
                                    .edit()
                                    .putInt("all_time", getRunTimeSeconde())
                                    .commit();
                        try {
                            Thread.sleep(1000); //每秒记录一次
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            mThread.start();
        }
    }

    public int getRunTimeSeconde() {
        return RunUtils.getRunTimeSeconde(getRunTime());
    }

    /**
     * Returns the displayed text, for example "01:30". Every seconds value in this class is parsed
     * back from this string.
     */
    public String getRunTime() {
        return chronometer.getText()
                          .toString();
    }

    public String getRunDistanceTxt() {
        return runDistenceTxt.getText()
                             .toString();
    }

    public String getRunSpeedTxt(){
        return runSpeed.getText().toString();
    }
}
