/*
 * Parses a run-history reply and serves as its own okhttp-utils callback. parseNetworkResponse
 * reads the body text, passes it to DebugUtils.LogShitou and has Gson build a new
 * RunHistoryResult, which the library then hands to onResponse; that method logs the parsed code
 * and msg through DebugUtils.logStatus. Data carries totals (count, speed, use_time) and a list of
 * Run entries.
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

public class RunHistoryResult extends Callback<RunHistoryResult> {


    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private Data data;

    /**
     * Tag passed to every DebugUtils call in this class.
     */
    private String LOG = "RunHistoryResult";

    @Override
    public RunHistoryResult parseNetworkResponse(Response response, int id) throws Exception {
        // The body can be read only once, so the string is kept for both logging and parsing.
        String string = response.body().string();
        DebugUtils.LogShitou(LOG, string);
        return new Gson().fromJson(string, RunHistoryResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        DebugUtils.logError(LOG,String.valueOf(id));
    }

    @Override
    public void onResponse(RunHistoryResult response, int id) {
        // response is the object built by parseNetworkResponse, not this instance, so the logged
        // code and msg are the parsed values.
        DebugUtils.logStatus(LOG,response.getCode(),response.getMsg());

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

        @SerializedName("count")
        private int count;

        @SerializedName("speed")
        private String speed;

        /**
         * The "use_time" key lands in userTime and is read via getUserTime.
         */
        @SerializedName("use_time")
        private String userTime;

        @SerializedName("run")
        private List<Run> run;

        public String getUserTime() {
            return userTime;
        }

        public int getCount() {
            return count;
        }

        public String getSpeed() {
            return speed;
        }

        public List<Run> getRun() {
            // Returns a new empty list when "run" is absent or null, so loops over the result need
            // no null check.
            return run == null ? new ArrayList<Run>():run;
        }

        public static class Run implements Serializable {
            @SerializedName("r_id")
            private int rid;

            /**
             * c_id is a String in this class, while r_id is an int.
             */
            @SerializedName("c_id")
            private String cid;

            @SerializedName("img")
            private String img;

            @SerializedName("name")
            private String name;

            @SerializedName("message")
            private String message;

            @SerializedName("end_time")
            private String endTime;

            @SerializedName("target")
            private String target;

            public String getName() {
                return name;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getTarget() {
                return target;
            }

            public int getRid() {
                return rid;
            }

            public String getCid() {
                return cid;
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
