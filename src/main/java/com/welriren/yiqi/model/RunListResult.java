/*
 * Parses a run-list reply and acts as the okhttp-utils callback for it. parseNetworkResponse reads
 * the body, logs it with Log.e, and has Gson build a new RunListResult, which the library passes
 * to onResponse, where its code and msg are logged. The payload is a single "list" array of
 * RunList rows.
 */
package com.welriren.yiqi.model;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zhy.http.okhttp.callback.Callback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RunListResult extends Callback<RunListResult> {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private Data data;

    @Override
    public RunListResult parseNetworkResponse(Response response, int id) throws Exception {
        // ResponseBody.string() consumes the body, so the text is held here for both the log and
        // the parse.
        String string = response.body().string();
        Log.e("RunListResult", string);
        return new Gson().fromJson(string, RunListResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // The id is appended with no separator: request id 3 logs as "net_error3".
        Log.e("RunListResult", "net_error" + id);
    }

    @Override
    public void onResponse(RunListResult response, int id) {
        // For a parsed reply with code 200 and msg "ok" this logs "Code = 200; Msg = ok".
        Log.e("RunListResult", "Code = " + response.getCode() + "; Msg = " + response.getMsg());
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
         * Rows of the "list" array; getRunLists swaps a null for a new empty list on each call, so
         * changes to that list are not kept.
         */
        @SerializedName("list")
        private List<RunList> runLists;

        public List<RunList> getRunLists() {
            return runLists == null?new ArrayList<RunList>():runLists;
        }

        /**
         * One run row; r_id and c_id are ints and every other field, times and speeds included,
         * stays a String as sent.
         */
        public static class RunList implements Serializable {

            @SerializedName("r_id")
            private int rid;

            @SerializedName("c_id")
            private int cid;

            @SerializedName("img")
            private String img;

            @SerializedName("name")
            private String name;

            @SerializedName("message")
            private String message;

            @SerializedName("date")
            private String date;

            @SerializedName("add_time")
            private String addTime;

            @SerializedName("average_speed")
            private String averageSpeed;

            @SerializedName("use_time")
            private String userTime;

            @SerializedName("target")
            private String target;

            public String getTarget() {
                return target;
            }

            public String getUserTime() {
                return userTime;
            }

            public String getAverageSpeed() {
                return averageSpeed;
            }

            public String getAddTime() {
                return addTime;
            }

            public String getName() {
                return name;
            }

            public String getDate() {
                return date;
            }

            public int getCid() {
                return cid;
            }

            public int getRid() {
                return rid;
            }

            public String getImg() {
                return img;
            }

            public String getMessage() {
                return message;
            }
        }
    }
}
