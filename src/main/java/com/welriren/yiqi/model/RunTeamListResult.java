/*
 * Parses one page of a team list and acts as its okhttp-utils callback. parseNetworkResponse reads
 * the body, logs it through DebugUtils.LogShitou and has Gson build a new RunTeamListResult, which
 * onResponse receives and logs by code and msg. Data carries the page number, the page size and
 * the rows, and lets callers replace the rows.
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

public class RunTeamListResult extends Callback<RunTeamListResult> {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private Data data;

    private String TAG = "RunTeamListResult";

    @Override
    public RunTeamListResult parseNetworkResponse(Response response, int id) throws Exception {
        // The body is read once into this string and reused for logging and parsing.
        String string = response.body().string();
        DebugUtils.LogShitou(TAG, string);
        return new Gson().fromJson(string, RunTeamListResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        DebugUtils.logError(TAG, String.valueOf(id));
    }

    @Override
    public void onResponse(RunTeamListResult response, int id) {
        DebugUtils.logStatus(TAG, response.getCode(), response.getMsg());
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

        /**
         * page and limit hold the paging values from the reply; both stay 0 if their keys are
         * missing.
         */
        @SerializedName("page")
        private int page;

        @SerializedName("limit")
        private int limit;

        @SerializedName("list")
        private List<DataList> lists;


        public int getPage() {

            return page;
        }

        public int getLimit() {
            return limit;
        }

        public List<DataList> getLists() {

            // A null list becomes a new empty list on each call; additions to that list are not
            // kept, so rows must be stored with setDataList.
            return lists == null ? new ArrayList<DataList>():lists;
        }

        public void setDataList(List<DataList> dataList) {

            // Stores the given list object itself, so later changes to it show through getLists.
            this.lists = dataList;
        }

        public static class DataList implements Serializable{

            @SerializedName("name")
            private String name;

            @SerializedName("id")
            private String id;

            @SerializedName("logo")
            private String logo;

            /**
             * member_num lands in menberNum and is read with getMenberNum; a fractional value
             * fails the parse.
             */
            @SerializedName("member_num")
            private int menberNum;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public int getMenberNum() {
                return menberNum;
            }
        }
    }
}
