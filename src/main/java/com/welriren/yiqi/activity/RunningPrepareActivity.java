/*
 * Two events must both happen before RunningActivity opens: the timer's onFinish, which sets
 * isTimeOver, and a code-200 reply, which sets Rid. Whichever comes second calls gotoRunning and
 * then finish, with those two fields as the shared state. Token and uid come from the application,
 * cid and content from the launching intent, and all four are passed on.
 */
package com.welriren.yiqi.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.welriren.yiqi.R;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.model.RunningStartResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.BaseNotitleActivity;
import com.welriren.yiqi.utils.EnvironmentUtils;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.Utils;
import com.welriren.yiqi.utils.VersionUtils;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

/**
 * Countdown screen before a run. It asks the server for a run id, then opens RunningActivity once
 * the countdown has ended and the id has arrived.
 */
public class RunningPrepareActivity extends BaseNotitleActivity {
    private String mToken,mContent,Cid;
    /**
     * Rid 0 means no id has arrived yet; onFinish tests for it.
     */
    private int Uid = 0,Rid = 0;
    private boolean isTimeOver = false;
    private Animation bigAnimation;
    private TimeCount time;
    private TextView timeText;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_prepare);
        mToken = ((BaseApplication) getApplication()).getToken();
        Uid = ((BaseApplication) getApplication()).getUid();
        mContent = getIntent().getStringExtra("content");
        Cid = getIntent().getStringExtra("cid");
        initView();
        Utils.initSystemBar(this, R.color.transparent);
    }

    private void initView() {
        timeText = (TextView) findViewById(R.id.time_text);
        bigAnimation = AnimationUtils.loadAnimation(this, R.anim.xml_run_btn_big);

        initData();
    }

    private void initData() {
        // The request goes out before the timer starts, so the id can arrive during the countdown.
        requestStartRun();
        // 4000 ms with 1000 ms ticks; onTick shows whole seconds left, so a tick at 3999 ms shows
        // 3.
        time = new TimeCount(4000,1000);
        time.start();
    }

    private void requestStartRun() {
        String mobileType = EnvironmentUtils.Equipment.getDevName();
        String versionCode = String.valueOf(VersionUtils.getVersionCode(this));
        PublicApi.requestStartRun(mToken,Cid,String.valueOf(Uid),mobileType,versionCode).execute(new RunningStartResult() {
            @Override
            public void onResponse(RunningStartResult response, int id) {
                if (response.getCode() == 200) {
                    // Rid changes only on code 200. A reply after the countdown starts the run
                    // now; a failed one closes this screen, so no run goes with rid 0.
                    RunningPrepareActivity.this.Rid = response.getData().getRid();
                    if (isTimeOver) {
                        gotoRunning();
                        finish();
                    }
                } else {
                    // Codes other than 200 take the same path as a network failure: a toast, then
                    // the screen closes.
                    onError(null, null, id);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                PromptUtils.showToast(R.string.request_data_error, Toast.LENGTH_SHORT);
                finish();
            }
        });
    }

    @TargetApi(21)
    private void gotoRunning() {
        Intent intent = new Intent(RunningPrepareActivity.this, RunningActivity.class);
        intent.putExtra("content", mContent);
        intent.putExtra("cid", Cid);
        intent.putExtra("uid", Uid);
        // Rid is nonzero here, since both callers reach this only after a code-200 reply.
        intent.putExtra("rid", Rid);
        startActivity(intent);
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Without a run id yet, the reply starts the run.
            isTimeOver = true;
            if (Rid != 0) {
                gotoRunning();
                finish();
            }
        }

        //计时过程显示
        @Override
        public void onTick(long times) {
            timeText.setText(String.valueOf(times / 1000));
            // The scale animation restarts each second on the new number.
            timeText.startAnimation(bigAnimation);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back key-down is consumed, so the countdown cannot be left with the Back key.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("跑步准备");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("跑步准备");
    }
}
