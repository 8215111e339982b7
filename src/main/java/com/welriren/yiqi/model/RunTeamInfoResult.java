/*
 * Parses the running-team information reply and acts as its okhttp-utils callback.
 * parseNetworkResponse reads the body, passes it to DebugUtils.LogShitou and has Gson build a new
 * RunTeamInfoResult, whose code and msg onResponse logs through DebugUtils.logStatus. Data holds
 * the caller's own details, the linked charity and team, a leader flag and a member type. The
 * class also declares named status codes for comparing with getCode().
 */
package com.welriren.yiqi.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.welriren.yiqi.utils.DebugUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Response;

public class RunTeamInfoResult extends Callback<RunTeamInfoResult> implements Serializable {

    /**
     * Named values for the reply's "code" key; parsing does not check them, so whatever number the
     * server sends ends up in code.
     */
    public static final int OK = 200;
    public static final int SIGN_ERROR = 4001;
    public static final int PARAMETER_ERROR = 4002;
    public static final int NEED_LOGIN = 4003;
    public static final int ON_FAILURE= 4004;

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private Data data;

    /**
     * Log tag used by all three callback methods.
     */
    private String TAG = "RunTeamInfoResult";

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
    public RunTeamInfoResult parseNetworkResponse(Response response, int id) throws Exception {
        // ResponseBody.string() consumes the body, so the text is kept for both the log and the
        // Gson parse.
        String string = response.body().string();
        DebugUtils.LogShitou(TAG, string);
        return new Gson().fromJson(string, RunTeamInfoResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        DebugUtils.logError(TAG, String.valueOf(id));
    }

    @Override
    public void onResponse(RunTeamInfoResult response, int id) {
        // response is the freshly parsed object; this instance's own code and msg stay at their
        // defaults.
        DebugUtils.logStatus(TAG, response.getCode(), response.getMsg());
    }

    public static class Data implements Serializable {

        @SerializedName("me_info")
        private MeInfo meInfo;

        /**
         * is_this_leader arrives as an int, not a boolean, so callers compare it to a number.
         */
        @SerializedName("is_this_leader")
        private int isThisLeader;

        @SerializedName("charity_info")
        private CharityInfo charityInfo;

        @SerializedName("team_info")
        private TeamInfo teamInfo;

        /**
         * member_type is also a plain int; missing keys leave it and isThisLeader at 0.
         */
        @SerializedName("member_type")
        private int memberType;

        public TeamInfo getTeamInfo() {
            return teamInfo;
        }

        public CharityInfo getCharityInfo() {
            return charityInfo;
        }

        public int getMemberType() {
            return memberType;
        }

        public int getIsThisLeader() {
            return isThisLeader;
        }

        public MeInfo getMeInfo() {
            return meInfo;
        }

        /**
         * Team fields are all Strings, including id, city_id and member_num, whereas
         * RunTeamListResult reads member_num as an int.
         */
        public static class TeamInfo implements Serializable {

            @SerializedName("city_id")
            private String cityId;

            @SerializedName("city_name")
            private String cityName;

            @SerializedName("member_num")
            private String memberNum;

            @SerializedName("name")
            private String name;

            @SerializedName("id")
            private String id;

            @SerializedName("logo")
            private String logo;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public String getMemberNum() {
                return memberNum;
            }

            public String getCityId() {
                return cityId;
            }

            public String getCityName() {
                return cityName;
            }
        }

        /**
         * Charity reference with id and title both kept as Strings.
         */
        public static class CharityInfo implements Serializable {
            @SerializedName("title")
            private String title;

            @SerializedName("id")
            private String id;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }

        /**
         * The caller's own entry: ranking is an int and target a float, unlike the int targets in
         * the project ranking classes.
         */
        public static class MeInfo implements Serializable {

            @SerializedName("head_img")
            private String headImg;

            @SerializedName("name")
            private String name;

            @SerializedName("ranking")
            private int ranking;

            @SerializedName("target")
            private float target;

            public int getRanking() {
                return ranking;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getName() {
                return name;
            }

            public float getTarget() {
                return target;
            }
        }
    }
}
