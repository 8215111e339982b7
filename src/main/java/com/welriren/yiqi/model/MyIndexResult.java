/*
 * Parses a personal home page reply: code, msg and data with basic user info, totals, and message
 * and friend flags. parseNetworkResponse reads the body, logs it under TAG and has Gson build a
 * new MyIndexResult, which the Callback library passes to onResponse, and onResponse logs code and
 * msg. onError logs "net_error" followed by the request id.
 */
package com.welriren.yiqi.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.welriren.yiqi.utils.DebugUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 个人主页
 */
public class MyIndexResult extends Callback<MyIndexResult> {
    private String TAG=MyIndexResult.class.getSimpleName();
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private Data data;

    public MyIndexResult() {
    }

    @Override
    public MyIndexResult parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        // Logs the exact text that is parsed, since the body cannot be read a second time.
        DebugUtils.LogShitou(TAG,string);
        return new Gson().fromJson(string, MyIndexResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // For request id 2 the logged text is "net_error2"; the exception is not logged.
        DebugUtils.logError(TAG,"net_error"+id);
    }

    @Override
    public void onResponse(MyIndexResult myIndexResult, int id) {
        DebugUtils.logStatus(TAG,myIndexResult.getCode(),myIndexResult.getMsg());
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("base_info")
        private BaseInfo baseInfo;
        /**
         * total_target is kept as a String while total_charity is an int; an absent total_charity
         * reads as 0.
         */
        @SerializedName("total_target")
        private String totalTarget;
        @SerializedName("total_charity")
        private int totalCharity;
        /**
         * is_msg and is_friend come back as raw ints, 0 when missing; this class gives their
         * values no meaning.
         */
        @SerializedName("is_msg")
        private int isMsg;
        @SerializedName("is_friend")
        private int isFriend;

        public String getTotalTarget() {
            return totalTarget;
        }

        public int getTotalCharity() {
            return totalCharity;
        }

        public int getIsMsg() {
            return isMsg;
        }

        public int getIsFriend() {
            return isFriend;
        }

        /**
         * Null when base_info is absent, so callers check it before reading the user fields.
         */
        public BaseInfo getBaseInfo() {
            return baseInfo;
        }

        public static class BaseInfo implements Serializable {
            @SerializedName("uid")
            private int uid;
            @SerializedName("name")
            private String name; //用户昵称
            @SerializedName("mobile")
            private String mobile;
            @SerializedName("avatar")
            private String avatar; // 用户头像
            @SerializedName("sex")
            private int sex;//用户性别
            @SerializedName("score")
            private int score;    //总分
            /**
             * heroes_uid and uid are ints that default to 0 when absent, which callers cannot tell
             * apart from a real 0.
             */
            @SerializedName("heroes_uid")
            private int heroesUid;

            public int getUid() {
                return uid;
            }

            public String getName() {
                return name;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getSex() {
                return sex;
            }

            public int getScore() {
                return score;
            }

            public int getHeroesUid() {
                return heroesUid;
            }
        }
    }
}
