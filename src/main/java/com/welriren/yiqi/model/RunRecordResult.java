/*
 * Parses the record of one run and acts as the okhttp-utils callback for it. parseNetworkResponse
 * reads the body, passes it to DebugUtils.LogShitou, and has Gson build a new RunRecordResult;
 * onResponse then logs that object's code and msg. Data bundles four parts of the reply: a RunData
 * summary, a list of RunKm entries, a list of RunGraph speed values and a list of RunMap points.
 * The three list getters substitute an empty list for a missing array, while getRunData can return
 * null.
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

public class RunRecordResult extends Callback<RunRecordResult> {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private Data data;

    @Override
    public RunRecordResult parseNetworkResponse(Response response, int id) throws Exception {
        // The body can be read only once, so it is kept in this string for logging and parsing.
        String string = response.body().string();
        DebugUtils.LogShitou("RunRecordResult", string);
        return new Gson().fromJson(string, RunRecordResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        DebugUtils.logError("RunRecordResult", String.valueOf(id));
    }

    @Override
    public void onResponse(RunRecordResult response, int id) {
        // Receives the parsed object, not this callback instance, so the logged values come from
        // the reply.
        DebugUtils.logStatus("RunRecordResult", response.getCode(), response.getMsg());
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
     * A reply that carries only run_data still gives three empty lists from the getters, each a
     * new ArrayList per call; getRunData returns null if run_data is missing.
     */
    public static class Data implements Serializable {

        @SerializedName("run_data")
        private RunData runData;

        @SerializedName("run_graph")
        private List<RunGraph> runGraph;

        @SerializedName("run_km")
        private List<RunKm> runKm;

        @SerializedName("run_map")
        private List<RunMap> runMap;

        public List<RunMap> getRunMap() {
            return runMap == null?new ArrayList<RunMap>():runMap;
        }

        public RunData getRunData() {
            return runData;
        }

        public List<RunGraph> getRunGraph() {
            return runGraph == null?new ArrayList<RunGraph>():runGraph;
        }

        public List<RunKm> getRunKm() {
            return runKm == null?new ArrayList<RunKm>():runKm;
        }

        /**
         * Numbers here are typed: use_time is an int held in userTime and distance a float, so a
         * fractional use_time makes Gson fail the parse.
         */
        public static class RunKm implements Serializable {
            @SerializedName("id")
            private int id;

            @SerializedName("c_id")
            private int cid;

            @SerializedName("add_time")
            private String addTime;

            @SerializedName("uid")
            private int uid;

            @SerializedName("use_time")
            private int userTime;

            @SerializedName("distance")
            private float distance;

            @SerializedName("status")
            private int status;

            @SerializedName("r_id")
            private int rid;

            public int getId() {
                return id;
            }

            public int getCid() {
                return cid;
            }

            public String getAddTime() {
                return addTime;
            }

            public int getUid() {
                return uid;
            }

            public int getUserTime() {
                return userTime;
            }

            public float getDistance() {
                return distance;
            }

            public int getStatus() {
                return status;
            }

            public int getRid() {
                return rid;
            }
        }


        /**
         * One map point: latitude and longitude are doubles, which keeps more coordinate precision
         * than float; speed is a float.
         */
        public static class RunMap implements Serializable {
            @SerializedName("longitude")
            private double longitude;

            @SerializedName("speed")
            private float speed;

            @SerializedName("latitude")
            private double latitude;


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

        /**
         * A single speed value with no position or time attached; its place in the list is its
         * only ordering.
         */
        public static class RunGraph implements Serializable {
            @SerializedName("speed")
            private float speed;

            public float getSpeed() {
                return speed;
            }
        }

        public static class RunData implements Serializable {
            @SerializedName("donate_km")
            private String donateKm;

            @SerializedName("totalTime")
            private int totalTime;

            /**
             * donate_words_2 fills donateB and donate_words_1 fills donateWordsA; the getters
             * follow the field names, not the key numbers.
             */
            @SerializedName("donate_words_2")
            private String donateB;

            @SerializedName("donate_words_1")
            private String donateWordsA;

            @SerializedName("totalDistance")
            private int totalDistance;

            @SerializedName("donate_num")
            private String donateNum;

            @SerializedName("score")
            private String score;

            @SerializedName("run_flag")
            private String runFlag;

            @SerializedName("totalKcal")
            private String totalKcal;

            @SerializedName("totalSteps")
            private String totalSteps;

            public int getTotalTime() {
                return totalTime;
            }

            public int getTotalDistance() {
                return totalDistance;
            }

            public String getTotalKcal() {
                return totalKcal;
            }

            public String getTotalSteps() {
                return totalSteps;
            }

            public String getDonateWordsA() {
                return donateWordsA;
            }

            public String getDonateNum() {
                return donateNum;
            }

            public String getDonateB() {
                return donateB;
            }

            public String getDonateKm() {
                return donateKm;
            }

            public String getScore() {
                return score;
            }

            public String getRunFlag() {
                return runFlag;
            }
        }
    }
}
