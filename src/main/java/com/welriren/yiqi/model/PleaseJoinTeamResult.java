/*
 * Parses the list of people found for a team, where data is a JSON array of entries with uid,
 * name, avatar and friend status. parseNetworkResponse reads the body and logs it under TAG. Gson
 * then creates a new PleaseJoinTeamResult, which the Callback library passes to onResponse;
 * onResponse logs code and msg, and onError logs the request id.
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

/**
 * 接口查找等组队成功的人
 */
public class PleaseJoinTeamResult extends Callback<PleaseJoinTeamResult> implements Serializable {
    /**
     * Named values of code; callers compare them with getCode(), since onResponse does not.
     */
    public static final int OK = 200;
    public static final int SIGN_ERROR = 4001;
    public static final int PARAMETER_ERROR = 4002;
    public static final int NEED_LOGIN = 4003;
    public static final int ON_FAILURE = 4004;
    private String TAG = PleaseJoinTeamResult.class.getSimpleName();
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    /**
     * A list, not an object: if data is a JSON object, fromJson throws.
     */
    @SerializedName("data")
    private List<Data> data;

    public PleaseJoinTeamResult() {
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        // Never null; an absent data gives a fresh empty list.
        return data == null ? new ArrayList<Data>() : data;
    }

    @Override
    public PleaseJoinTeamResult parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        DebugUtils.LogShitou(TAG, string);
        return new Gson().fromJson(string, PleaseJoinTeamResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        DebugUtils.logError(TAG, String.valueOf(id));
    }

    @Override
    public void onResponse(PleaseJoinTeamResult response, int id) {
        DebugUtils.logStatus(TAG, response.getCode(), response.getMsg());
    }

    public static class Data implements Serializable {
        @SerializedName("f_uid")
        private String fuid;
        @SerializedName("name")
        private String name;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("friend_status")
        private int friendStatus;

        public String getFuid() {
            return fuid;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        /**
         * Returns friend_status as a raw int, or 0 when absent.
         */
        public int getFiendStatus() {
            return friendStatus;
        }
    }
}
