/*
 * Reads the reply to creating or joining a team and exposes the returned team id.
 * parseNetworkResponse reads and logs the body, and Gson builds a new TeamIdResult from it.
 * onResponse receives that new object and logs its code and msg.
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
 * 创建或加入团队返回的团队ID
 */

public class TeamIdResult extends Callback<TeamIdResult> implements Serializable {
    /**
     * Named status values for comparison with getCode(); this class itself never checks them.
     */
    public static final int NEED_LOGIN = 4003;
    public static final int OK = 200;
    public static final int ON_FAILURE = 4004;
    public static final int PARAMETER_ERROR = 4002;
    public static final int SIGN_ERROR = 4001;

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private Data data;
    
    private String TAG = "TeamIdResult";

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null when the reply has no "data" object, so callers should check getCode() or null before
     * calling getTeamId().
     */
    public Data getData() {
        return data;
    }

    @Override
    public TeamIdResult parseNetworkResponse(Response response, int id) throws Exception {
        // The body can be read only once, so the string serves both the log and the parse.
        String string = response.body().string();
        DebugUtils.LogShitou(TAG, string);
        return new Gson().fromJson(string, TeamIdResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        DebugUtils.logError(TAG, String.valueOf(id));
    }

    @Override
    public void onResponse(TeamIdResult response, int id) {
        DebugUtils.logStatus(TAG, response.getCode(), response.getMsg());
    }

    public static class Data implements Serializable {
        @SerializedName("team_id")
        private String teamId;      //团队ID

        public String getTeamId() {
            return teamId;
        }
    }
}
