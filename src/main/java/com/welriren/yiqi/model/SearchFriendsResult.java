/*
 * Parses the friend-search reply into a list of matching users, using the same flow as the other
 * result callbacks: parseNetworkResponse reads and logs the body, and Gson builds a new
 * SearchFriendsResult that is handed to onResponse, which logs code and msg.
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
 * 添加好友搜索
 */

public class SearchFriendsResult extends Callback<SearchFriendsResult> {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private List<Data> data;
    
    private String TAG = "SearchFriendsResult";

    @Override
    public SearchFriendsResult parseNetworkResponse(Response response, int id) throws Exception {
        // The body is consumed by this single read, so the string is reused for logging and
        // parsing.
        String string = response.body().string();
        DebugUtils.LogShitou(TAG, string);
        // The parsed result is a new object; this callback's own fields are not filled.
        return new Gson().fromJson(string, SearchFriendsResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        DebugUtils.logError(TAG, String.valueOf(id));
    }

    @Override
    public void onResponse(SearchFriendsResult response, int id) {
        DebugUtils.logStatus(TAG, response.getCode(), response.getMsg());
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        // Never returns null: when "data" is missing or null, a new empty list is returned, and
        // changes to that list are not stored.
        return data == null ? new ArrayList<Data>() : data;
    }

    public static class Data implements Serializable {
        @SerializedName("uid")
        private String uId;
        @SerializedName("name")
        private String name;
        @SerializedName("sex")
        private int sex;
        @SerializedName("avatar")
        private String avatar;
        /**
         * Raw integer from "button_type"; this class gives it no meaning, so callers decide what
         * each value shows.
         */
        @SerializedName("button_type")
        private int btnType;

        public String getuId() {
            return uId;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getSex() {
            return sex;
        }

        public int getBtnType() {
            return btnType;
        }
    }
}
