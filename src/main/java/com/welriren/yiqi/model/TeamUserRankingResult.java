/*
 * Parses one page of a team's member ranking together with the caller's own entry and membership
 * flag. It uses the shared callback flow: parseNetworkResponse reads the body once, logs it
 * through DebugUtils and lets Gson build a new TeamUserRankingResult, which onResponse receives
 * and logs by code and msg. The nested Data holds paging, MeInfo for the current user and UserList
 * rows for the ranked members.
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
 * 团队用户详情排名
 */

public class TeamUserRankingResult extends Callback<TeamUserRankingResult> implements Serializable {
    /**
     * Named status values; OK is 200 and the rest name failure cases, and callers compare them
     * with getCode().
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
    
    private String TAG = "TeamUserRankingResult";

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
    public TeamUserRankingResult parseNetworkResponse(Response response, int id) throws Exception {
        // Consumes the body; the local copy is needed because a second read would fail.
        String string = response.body().string();
        DebugUtils.LogShitou(TAG, string);
        // A new instance is built from the text; this callback's fields are not populated.
        return new Gson().fromJson(string, TeamUserRankingResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Only the request id reaches the log; the exception is dropped.
        DebugUtils.logError(TAG, String.valueOf(id));
    }

    @Override
    public void onResponse(TeamUserRankingResult response, int id) {
        DebugUtils.logStatus(TAG, response.getCode(), response.getMsg());
    }

    public static class Data implements Serializable {
        @SerializedName("limit")
        private int limit;
        @SerializedName("page")
        private int page;           //页码
        @SerializedName("is_member")
        private int isMember;       //是否是团队成员 1是 0否
        /**
         * Unlike the list getter, getMeInfo returns the field as is, so it is null when the reply
         * has no "me_info".
         */
        @SerializedName("me_info")
        private MeInfo meInfo;
        @SerializedName("list")
        private List<UserList> lists;

        public int getPage() {
            return page;
        }

        public int getLimit() {
            return limit;
        }

        public List<UserList> getLists() {
            // A missing or null "list" becomes a new empty list, so a page with no rows and an
            // absent key look the same to callers.
            return lists == null ? new ArrayList<UserList>() : lists;
        }

        public int getIsMember() {
            return isMember;
        }

        public MeInfo getMeInfo() {
            return meInfo;
        }

        public static class MeInfo implements Serializable {

            /**
             * Ranking position as sent by the server; a missing key reads as 0.
             */
            @SerializedName("ranking")
            private int ranking;        //名次
            @SerializedName("head_img")
            private String headImg;     //头像
            @SerializedName("name")
            private String name;        //用户名
            @SerializedName("target")
            private float target;       //公里数

            public int getRanking() {
                return ranking;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getName() {
                return name;
            }

            public float getTarget() {
                return target;
            }
        }

        /**
         * One ranked member; the same keys as the rows in TeamUserResult, but a separate nested
         * type, so the two cannot be swapped without conversion.
         */
        public static class UserList implements Serializable {
            @SerializedName("uid")
            private String uid;
            @SerializedName("avatar")
            private String avatar;
            @SerializedName("name")
            private String name;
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
