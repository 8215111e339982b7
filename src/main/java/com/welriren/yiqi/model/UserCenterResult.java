/*
 * Parses the personal-center reply: run totals, the profile, the run list and the achievement
 * list. parseNetworkResponse reads the body once, writes it to Log.e under the tag
 * "UserCenterResult" and lets Gson build a new UserCenterResult from it. That new object is what
 * onResponse receives, and onResponse logs its code and msg. Logging here goes straight to
 * Android's Log instead of DebugUtils. The nested Data keeps totals as strings or ints exactly as
 * sent, and its two list getters never return null.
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

/**
 * 个人中心返回结果
 */

public class UserCenterResult extends Callback<UserCenterResult> {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private Data data;

    @Override
    public UserCenterResult parseNetworkResponse(Response response, int id) throws Exception {
        // The body stream is consumed by this read, so it is kept in a local for both the log and
        // the parse.
        String string = response.body().string();
        Log.e("UserCenterResult", string);
        // Gson produces a new instance; this callback's fields remain at their defaults.
        return new Gson().fromJson(string, UserCenterResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // The id is appended without a separator, so id 3 logs as "net_error3"; the exception
        // itself is not logged.
        Log.e("UserCenterResult", "net_error" + id);
    }

    @Override
    public void onResponse(UserCenterResult response, int id) {
        // Prints, for example, "Code = 200; Msg = ok" for the parsed reply.
        Log.e("UserCenterResult", "Code = " + response.getCode() + "; Msg = " + response.getMsg());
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
     * Aggregate figures for the viewed user; the totals are strings, so any formatting or
     * arithmetic is left to callers.
     */
    public static class Data implements Serializable {
        @SerializedName("total_km")
        private String totalKm;
        @SerializedName("total_time")
        private String totalTime;
        @SerializedName("average_speed")
        private String avergeSpeed;
        @SerializedName("total_achievement")
        private int totalAchievement;
        /**
         * isFriend and isSelf are integer flags taken as sent; absent keys read as 0.
         */
        @SerializedName("is_friend")
        private int isFriend;
        @SerializedName("is_self")
        private int isSelf;
        @SerializedName("total_run")
        private int totalRun;
        /**
         * May be null when "base_info" is missing; its getter applies no fallback.
         */
        @SerializedName("base_info")
        private BaseInfo baseInfo;
        @SerializedName("run_list")
        private List<RunList> runLists;
        @SerializedName("achievement_list")
        private List<Achievement> achievement;

        public String getTotalKm() {
            return totalKm;
        }

        public String getTotalTime() {
            return totalTime;
        }

        public String getAvergeSpeed() {
            return avergeSpeed;
        }

        public int getTotalAchievement() {
            return totalAchievement;
        }

        public int getIsFriend() {
            return isFriend;
        }

        public int getIsSelf() {
            return isSelf;
        }

        public int getTotalRun() {
            return totalRun;
        }

        public BaseInfo getBaseInfo() {
            return baseInfo;
        }

        public List<RunList> getRunLists() {
            // A missing "run_list" yields a new empty list, so callers can iterate directly.
            return runLists == null ? new ArrayList<RunList>() : runLists;
        }

        public List<Achievement> getAchievement() {
            // Same empty-list fallback for "achievement_list"; additions to the returned fallback
            // are not stored.
            return achievement == null ? new ArrayList<Achievement>() : achievement;
        }

        public static class BaseInfo implements Serializable {
            /**
             * Typed int here, while other models keep uid as a string; Gson can read a numeric
             * string into it, but a non-numeric value makes parsing throw.
             */
            @SerializedName("uid")
            private int uid;
            @SerializedName("name")
            private String name;
            @SerializedName("mobile")
            private String mobile;
            @SerializedName("avatar")
            private String avatar;
            @SerializedName("is_del")
            private int isDel;
            @SerializedName("sex")
            private int sex;
            @SerializedName("score")
            private int score;
            @SerializedName("status")
            private int status;
            /**
             * Kept as a string, unlike uid above.
             */
            @SerializedName("heroes_uid")
            private String heroesUid;

            public int getUid() {
                return uid;
            }

            public String getName() {
                return name;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getIsDel() {
                return isDel;
            }

            public int getSex() {
                return sex;
            }

            public int getScore() {
                return score;
            }

            public int getStatus() {
                return status;
            }

            public String getHeroesUid() {
                return heroesUid;
            }
        }

        /**
         * One past run; cid and rid are ints, so non-numeric ids in the reply would stop the whole
         * parse.
         */
        public static class RunList implements Serializable {
            @SerializedName("name")
            private String name;        //活动名字
            @SerializedName("date")
            private String date;        //时间
            @SerializedName("c_id")
            private int cid;            //活动id
            @SerializedName("r_id")
            private int rid;
            @SerializedName("img")
            private String img;         //url
            @SerializedName("target")
            private String target;
            @SerializedName("message")
            private String message;
            @SerializedName("add_time")
            private String addTime;         //表格显示 单位km
            /**
             * The field name differs from the key "use_time"; the annotation is what binds them.
             */
            @SerializedName("use_time")
            private String userTime;        //时间
            @SerializedName("average_speed")
            private String averageSpeed;    //平均速度 km/h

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

        /**
         * One achievement type and how many times the user has earned it, with hasNum reading 0
         * when the key is missing.
         */
        public static class Achievement implements Serializable {
            @SerializedName("img")
            private String img;         //url
            @SerializedName("has_num")
            private int hasNum;         //已得到
            @SerializedName("name")
            private String name;        //名字

            public String getName() {
                return name;
            }

            public int getHasNum() {
                return hasNum;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
