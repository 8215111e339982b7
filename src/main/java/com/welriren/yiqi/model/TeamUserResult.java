/*
 * Parses one page of team members, each with id, avatar, name and a float target, through the
 * shared callback flow. parseNetworkResponse reads and logs the body, and Gson builds a new
 * TeamUserResult that onResponse logs by code and msg. Callers read paging and rows through Data,
 * whose list getter never returns null.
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
 * 团队用户
 */

public class TeamUserResult extends Callback<TeamUserResult> implements Serializable {
    /**
     * Status codes for comparison with getCode(); nothing in this class reads them.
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
    
    private String TAG = "TeamUserResult";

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
    public TeamUserResult parseNetworkResponse(Response response, int id) throws Exception {
        // The body is read once here and the same string is used for both logging and Gson.
        String string = response.body().string();
        DebugUtils.LogShitou(TAG, string);
        // Gson returns a separate object; read results from it, not from this callback.
        return new Gson().fromJson(string, TeamUserResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        DebugUtils.logError(TAG, String.valueOf(id));
    }

    @Override
    public void onResponse(TeamUserResult response, int id) {
        DebugUtils.logStatus(TAG, response.getCode(), response.getMsg());
    }


    /**
     * One page of members; page and limit default to 0 when the reply leaves them out.
     */
    public static class Data implements Serializable {
        @SerializedName("limit")
        private int limit;
        @SerializedName("page")
        private int page;           //页码
        @SerializedName("list")
        private List<UserList> lists;

        public int getPage() {
            return page;
        }

        public int getLimit() {
            return limit;
        }

        public List<UserList> getLists() {
            // Returns a new empty list when "list" is absent; edits to that list are lost.
            return lists == null ? new ArrayList<UserList>() : lists;
        }

        public static class UserList implements Serializable {
            @SerializedName("uid")
            private String uid;
            @SerializedName("avatar")
            private String avatar;
            @SerializedName("name")
            private String name;
            /**
             * Float value from "target"; missing keys read as 0.
             */
            @SerializedName("target")
            private float target;

            public float getTarget() {
                return target;
            }

            public String getUid() {
                return uid;
            }

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
