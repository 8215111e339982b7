/*
 * Acts as both the OkHttp callback and the Gson model for a user-info response.
 * parseNetworkResponse reads the body, deserializes a new UserinfoResult and writes an error log
 * line whenever code is not 200, then returns it either way. onError and onResponse are empty, so
 * nothing is done with the result unless they are overridden. Data holds the profile fields plus a
 * score.
 */
package com.welriren.yiqi.model;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zhy.http.okhttp.callback.Callback;

import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Response;

public class UserinfoResult extends Callback<UserinfoResult> implements Serializable {

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    @Override
    public UserinfoResult parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        UserinfoResult userinfoResult = new Gson().fromJson(result, UserinfoResult.class);
        // A non-200 code only triggers logging and the result is still returned. For example, code
        // 401 logs with the tag "Code = 401" and the message text after "; Msg = ".
        if (userinfoResult.getCode() != 200) {
            Log.e("Code = " + userinfoResult.getCode(), "; Msg = " + userinfoResult.getMsg());
        }
        return userinfoResult;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
    }

    @Override
    public void onResponse(UserinfoResult response, int id) {
    }

    /**
     * Flat profile record that sits directly under data, unlike UserResult, where the profile is
     * nested in info.
     */
    public static class Data implements Serializable {
        @SerializedName("uid")
        private int uid;
        @SerializedName("score")
        private int score;
        @SerializedName("name")
        private String name;
        @SerializedName("mobile")
        private String mobile;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("sex")
        private int sex;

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

    }

}
