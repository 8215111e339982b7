package com.welriren.yiqi.application;

import android.app.Application;

import com.welriren.yiqi.share.WechatShare;
import com.welriren.yiqi.utils.StorageUtils;

/**
 * 应用入口：启动时初始化偏好存储和微信 SDK，并在内存中保存登录信息（token、uid）
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * Session values, copied from prefs by EntryAcctivity and set by Login2Activity on login.
     */
    private String token;
    private int uid;
    /**
     * What the pending WeChat payment is for: 1 project donation, 2 activity ticket.
     */
    private int donate;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Every prefs read goes through StorageUtils, so this must run before any activity.
        StorageUtils.initSharePreferences(this);
        WechatShare.init(this);
    }

    /**
     * The running application, for code that has no Context of its own.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setDonate(int donate) {
        this.donate = donate;
    }
}
