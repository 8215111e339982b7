/*
 * Serves as both the OkHttp callback and the Gson model for a user response. parseNetworkResponse
 * reads the body, logs it and deserializes it into a new UserResult, which the library then passes
 * to onResponse, where only code and msg are logged. The callback instance itself is never filled
 * in, so callers read code, msg and the nested Data from the object passed to onResponse. Data
 * holds a token, a first-time flag, the user Info and an alert list.
 */
package com.welriren.yiqi.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.welriren.yiqi.utils.DebugUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class UserResult extends Callback<UserResult> {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private Data data;

    private String TAG = UserResult.class.getSimpleName();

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
    public UserResult parseNetworkResponse(Response response, int id) throws Exception {
        // The body stream can be read only once, so it is kept as a string and used for both the
        // log line and the parse.
        String s = response.body().string();
        DebugUtils.LogShitou(TAG, s);
        // A new instance is built rather than filling this one, so this callback's own code, msg
        // and data keep their defaults.
        return new Gson().fromJson(s, UserResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Only the request id is logged; the exception is not passed on.
        DebugUtils.logError(TAG, String.valueOf(id));
    }

    @Override
    public void onResponse(UserResult response, int id) {
        DebugUtils.logStatus(TAG, response.getCode(), response.getMsg());
    }

    public static class Data implements Serializable {
        @SerializedName("token")
        private String token;
        @SerializedName("is_first")
        private int isFirst;
        @SerializedName("info")
        private Info info;
        @SerializedName("alert_list")
        private List<String> alertList;

        public String getToken() {
            return token;
        }

        public int getIsFirst() {
            return isFirst;
        }

        public Info getInfo() {
            return info;
        }

        public List<String> getAlertList() {
            // A missing or null alert_list gives a new empty list, so callers can iterate without
            // a null check, but items added to that list are not kept.
            return alertList == null ? new ArrayList<String>() : alertList;
        }

        public static class Info implements Serializable {
            @SerializedName("uid")
            private int uid;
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
        }
    }

}
