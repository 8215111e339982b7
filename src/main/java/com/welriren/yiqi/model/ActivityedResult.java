/*
 * Parses the paged list of activities shown to everyone: code, msg and a data object with page,
 * limit and a list of entries. Each entry has id, title, image, add and display times and a detail
 * URL. parseNetworkResponse reads the whole body, logs it under TAG and lets Gson create a fresh
 * ActivityedResult, which the Callback library hands to onResponse. onResponse logs code and msg,
 * and onError logs only the request id.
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
 * 全民参与活动 列表
 */
public class ActivityedResult extends Callback<ActivityedResult> implements Serializable {
    private String TAG = ActivityedResult.class.getSimpleName();
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private Data data;

    public ActivityedResult() {
    }

    @Override
    public ActivityedResult parseNetworkResponse(Response response, int id) throws Exception {
        // Reading the body consumes it, so parsing must use this string rather than read the
        // response again.
        String string = response.body().string();
        DebugUtils.LogShitou(TAG, string);
        return new Gson().fromJson(string, ActivityedResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Only the request id is logged; the exception is not.
        DebugUtils.logError(TAG, String.valueOf(id));
    }

    @Override
    public void onResponse(ActivityedResult activityedResult, int id) {
        DebugUtils.logStatus(TAG, activityedResult.getCode(), activityedResult.getMsg());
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
        @SerializedName("page")
        private int page;
        @SerializedName("limit")
        private int limit;
        @SerializedName("list")
        private List<ActList> list;

        public int getPage() {
            return page;
        }

        public int getLimit() {
            return limit;
        }

        /**
         * Never returns null: a missing or null list yields a new empty ArrayList, so loops need
         * no check, but items added to that empty list are not kept in data.
         */
        public List<ActList> getList() {

            return list == null ? new ArrayList<ActList>() : list;
        }

        /**
         * img maps to image; each field not in the JSON stays null, or 0 for id.
         */
        public static class ActList implements Serializable {
            @SerializedName("id")
            private int id;
            @SerializedName("title")
            private String title;
            @SerializedName("img")
            private String image;
            @SerializedName("add_time")
            private String addTime;
            @SerializedName("display_time")
            private String displayTime;
            @SerializedName("detail_url")
            private String detailUrl;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getAddTime() {
                return addTime;
            }

            public String getDisplayTime() {
                return displayTime;
            }

            public String getDetailUrl() {
                return detailUrl;
            }
        }
    }
}
