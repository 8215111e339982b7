/*
 * Parses the personal-center charity list: a count and one page of charity activities.
 * parseNetworkResponse reads the body and lets Gson build a new UserChairtyResult without logging
 * the text. onResponse receives that object and writes its code and msg with Log.e, while onError
 * logs only the request id.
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
 * 个人中心公益列表
 */

public class UserChairtyResult extends Callback<UserChairtyResult> {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private Data data;

    @Override
    public UserChairtyResult parseNetworkResponse(Response response, int id) throws Exception {
        // The body is consumed here; it is read into a string once and parsed from that string.
        String string = response.body().string();

        // A new instance is returned; this callback's fields stay unset.
        return new Gson().fromJson(string, UserChairtyResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Only the numeric id is logged, without the exception.
        Log.e("UserChairtyResult", String.valueOf(id));
    }

    @Override
    public void onResponse(UserChairtyResult response, int id) {
        Log.e("UserChairtyResult", "Code = " + response.getCode() + "; Msg = " + response.getMsg());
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
         * count comes from "cnt" and is independent of the list, so it can differ from
         * getListDatas().size().
         */
        @SerializedName("cnt")
        private int count;  //公益活动数
        @SerializedName("list")
        private List<ListData> listDatas;

        public int getCount() {
            return count;
        }

        public List<ListData> getListDatas() {
            // Falls back to a new empty list when "list" is missing.
            return listDatas == null ? new ArrayList<ListData>() : listDatas;
        }

        public static class ListData implements Serializable {
            @SerializedName("id")
            private int id;     //公益活动ID
            @SerializedName("title")
            private String title;
            @SerializedName("name")
            private String name;
            /**
             * Declared as String, so Gson accepts only a JSON string or null under "logo"; the
             * same holds for "img" below.
             */
            @SerializedName("logo")
            private String logo;    //数组
            @SerializedName("b_id")
            private int bId;
            @SerializedName("business_name")
            private String businessName;
            @SerializedName("img")
            private String img;     //数组
            @SerializedName("target")
            private int target;     //奖品个数
            /**
             * Read as a long with no conversion; any time unit is left to callers.
             */
            @SerializedName("end_time")
            private long endTime;
            /**
             * finishTarget and target are plain ints from the reply; no progress value is computed
             * here.
             */
            @SerializedName("finish_target")
            private int finishTarget;

            public int getId() {
                return id;
            }

            public int getTarget() {
                return target;
            }

            public int getFinishTarget() {
                return finishTarget;
            }

            public int getbId() {
                return bId;
            }

            public long getEndTime() {
                return endTime;
            }

            public String getTitle() {
                return title;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public String getBusinessName() {
                return businessName;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
