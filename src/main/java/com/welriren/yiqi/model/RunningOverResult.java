/*
 * Serves both as the request callback and as the Gson model for the run-completion reply. The
 * library hands the raw Response to parseNetworkResponse, which reads the body once, passes it to
 * DebugUtils.LogShitou and lets Gson build a new RunningOverResult from it. That new object, not
 * this callback, is what onResponse receives, and onResponse only logs its code and msg. The
 * nested Data, Achievement and Runmap types mirror the JSON "data" object and can be read once
 * parsing has finished.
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
 * 跑步完成数据
 */

public class RunningOverResult extends Callback<RunningOverResult> {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private Data data;
    
    /**
     * Log tag for every DebugUtils call here; as a non-static, non-transient field, Gson also maps
     * it, so a "TAG" key in the reply would be written into it.
     */
    private String TAG = "RunningOverResult";

    @Override
    public RunningOverResult parseNetworkResponse(Response response, int id) throws Exception {
        // A response body can be read only once, so the text is kept in a local and reused for
        // both logging and parsing.
        String string = response.body().string();
        DebugUtils.LogShitou(TAG, string);
        // Gson fills a fresh instance; the fields of this callback object stay at their defaults,
        // so results must be read from the object passed to onResponse.
        return new Gson().fromJson(string, RunningOverResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Only the request id is logged; the Call and the exception are not recorded.
        DebugUtils.logError(TAG, String.valueOf(id));
    }

    @Override
    public void onResponse(RunningOverResult response, int id) {
        // response here is the object returned by parseNetworkResponse, so its code and msg come
        // from the server reply.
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

    /**
     * Payload of a finished run; numeric fields fall back to 0 and object fields to null when
     * their keys are missing.
     */
    public static class Data implements Serializable {
        @SerializedName("target")
        private String target;      //小目标1k
        @SerializedName("img")
        private String img;         //自己头像
        @SerializedName("message")
        private String message;     //消息
        @SerializedName("all_target")
        private float allTarget;    //总公里数 单位km
        @SerializedName("charity_name")
        private String name;        //慈善名字
        @SerializedName("donate_words_1")
        private String donate;      //捐赠文字 捐款 捐步 总
        @SerializedName("donate_words_2")
        private String donateInfo;  //捐款单位
        @SerializedName("donate_num")
        private String donateSize;  //捐赠数量
        @SerializedName("run_flag")
        private String runFlag;     //是否跳转奖品，是否显示弹窗
        @SerializedName("achievement_list")
        private List<Achievement> achievements;
        @SerializedName("run_map")
        private List<Runmap> runmaps;
        /**
         * Bound to the JSON key spelled exactly "sorce"; the key and this annotation must match or
         * the value stays null.
         */
        @SerializedName("sorce")
        private String sorce;

        public String getSorce() {
            return sorce;
        }

        public String getTarget() {
            return target;
        }

        public String getImg() {
            return img;
        }

        public String getMessage() {
            return message;
        }

        public float getAllTarget() {
            return allTarget;
        }

        public String getName() {
            return name;
        }

        public String getDonate() {
            return donate;
        }

        public String getDonateInfo() {
            return donateInfo;
        }

        public String getDonateSize() {
            return donateSize;
        }

        public String getRunFlag() {
            return runFlag;
        }

        /**
         * Gson leaves the field null when the key is absent; a new empty list is then returned on
         * each call, so items added to it are not kept in this Data.
         */
        public List<Achievement> getAchievements() {
            return achievements == null ? new ArrayList<Achievement>() : achievements;
        }

        /**
         * Same null fallback as getAchievements: a missing "run_map" yields an empty track rather
         * than null.
         */
        public List<Runmap> getRunmaps() {
            return runmaps == null ? new ArrayList<Runmap>() : runmaps;
        }

        public static class Achievement implements Serializable {
            @SerializedName("msg")
            private String msg;
            @SerializedName("url")
            private String url;         //成就路径

            public String getMsg() {
                return msg;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * One point of the run track; a point whose keys are missing reads as 0 for longitude,
         * latitude and speed.
         */
        public static class Runmap implements Serializable {
            @SerializedName("longitude")
            private double longitude;
            @SerializedName("latitude")
            private double latitude;
            @SerializedName("speed")
            private float speed;

            public double getLongitude() {
                return longitude;
            }

            public double getLatitude() {
                return latitude;
            }

            public float getSpeed() {
                return speed;
            }
        }
    }
}
