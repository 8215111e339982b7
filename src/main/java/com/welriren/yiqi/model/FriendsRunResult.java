/*
 * Parses a friend's run records: code, msg and data with a count and a list of runs. Each run
 * holds ids, name, image, message, target, time used, average speed, add time and date.
 * parseNetworkResponse reads the body, logs it under LOG and lets Gson create a new
 * FriendsRunResult, which the Callback library hands to onResponse. onResponse logs code and msg,
 * and onError logs the request id.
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
 * 获取好友的跑步记录
 */
public class FriendsRunResult extends Callback<FriendsRunResult> {
    /**
     * Log tag set to the simple class name, used by all three callback methods.
     */
    private String LOG=FriendsRunResult.class.getSimpleName();
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private Data data;

    public FriendsRunResult() {
    }
    @Override
    public FriendsRunResult parseNetworkResponse(Response response, int id) throws Exception {
        // The body can be read only once, so the logged text is the same string that is parsed.
        String string = response.body().string();
        DebugUtils.LogShitou(LOG,string);
        return new Gson().fromJson(string, FriendsRunResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        DebugUtils.logError(LOG,String.valueOf(id));
    }

    @Override
    public void onResponse(FriendsRunResult friendsRunResult, int id) {
        DebugUtils.logStatus(LOG,friendsRunResult.getCode(),friendsRunResult.getMsg());
    }

    public int getCode(){ return code;}
    public String getMsg(){return  msg;}
    public Data getData(){return data;}

    public static class Data implements Serializable {

        /**
         * count comes from cnt and is kept apart from the list; nothing here checks that it equals
         * getRunList().size().
         */
        @SerializedName("cnt")
        private int count;
        @SerializedName("list")
        private List<RunList> runList;

        public int getCount() {
            return count;
        }

        public List<RunList> getRunList() {
            // Null-free: a missing list gives a new empty list, and changes to it are not kept.
            return runList==null? new ArrayList<RunList>():runList;
        }

        /**
         * Target, use_time (held as userTime), speed and times are kept as the strings the server
         * sends, with no unit handling; rid and cid default to 0 when absent.
         */
        public static class RunList implements Serializable{
            @SerializedName("r_id")
            private int rid;
            @SerializedName("c_id")
            private int cid;
            @SerializedName("name")
            private String name;
            @SerializedName("img")
            private String img;
            @SerializedName("message")
            private String message;
            @SerializedName("target")
            private String target;
            @SerializedName("use_time")
            private String userTime;
            @SerializedName("average_speed")
            private String averageSpeed;
            @SerializedName("add_time")
            private String addTime;
            @SerializedName("date")
            private String date;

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
