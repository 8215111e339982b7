/*
 * Parses the list of charities offered as filters for a team, with paging fields, through the
 * shared callback flow: the body is read once, logged through DebugUtils, and turned by Gson into
 * a new TeamCharityResult that onResponse logs. The status constants let callers compare getCode()
 * against named values.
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
 * 团队筛选的慈善
 */

public class TeamCharityResult extends Callback<TeamCharityResult> implements Serializable {
    /**
     * These status constants are not read anywhere in this class; callers compare them with
     * getCode(), where OK is 200 and the others are error codes named by their constants.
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
    
    private String TAG = "TeamCharityResult";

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
    public TeamCharityResult parseNetworkResponse(Response response, int id) throws Exception {
        // Reading the body consumes it, hence the single local reused below.
        String string = response.body().string();
        DebugUtils.LogShitou(TAG, string);
        // Gson returns a separate instance; fields of this callback stay at defaults.
        return new Gson().fromJson(string, TeamCharityResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        DebugUtils.logError(TAG, String.valueOf(id));
    }

    @Override
    public void onResponse(TeamCharityResult response, int id) {
        DebugUtils.logStatus(TAG, response.getCode(), response.getMsg());
    }


    /**
     * One page of charities; page and limit echo the paging of the reply and read 0 if absent.
     */
    public static class Data implements Serializable {
        @SerializedName("limit")
        private int limit;
        @SerializedName("page")
        private int page;           //页码
        @SerializedName("list")
        private List<CharityList> charityLists;

        public List<CharityList> getCharityLists() {
            // When "list" is absent a new empty list is returned, so callers can iterate without a
            // null check.
            return charityLists == null ? new ArrayList<CharityList>() : charityLists;
        }

        public int getPage() {
            return page;
        }

        public int getLimit() {
            return limit;
        }

        /**
         * One selectable charity; cid is kept as the string sent in "c_id".
         */
        public static class CharityList implements Serializable {
            @SerializedName("c_id")
            private String cid;
            @SerializedName("is_cur")
            private int isCur;          //在团队内 1 是 0 非
            @SerializedName("name")
            private String name;

            public String getCid() {
                return cid;
            }

            public String getName() {
                return name;
            }

            public int getIsCur() {
                return isCur;
            }
        }
    }
}
