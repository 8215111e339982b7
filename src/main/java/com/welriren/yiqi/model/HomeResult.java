/*
 * Parses the home screen reply: code, msg and data holding a count, a list of campaign entries and
 * a list of classify categories. parseNetworkResponse reads the body, logs it under TAG and has
 * Gson create a new HomeResult. The Callback library passes that object to onResponse, which logs
 * code and msg; onError logs the request id. The entry list can be swapped through setDataList, so
 * a list kept from an earlier reply can be put back into a Data object.
 */
package com.welriren.yiqi.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.welriren.yiqi.utils.DebugUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HomeResult extends Callback<HomeResult> implements Serializable{
    private String TAG=HomeResult.class.getSimpleName();
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private Data data;

    public HomeResult() {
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

    @Override
    public HomeResult parseNetworkResponse(Response response, int id) throws Exception {
        // Reading consumes the body, so the string is kept and used for both logging and parsing.
        String string = response.body().string();
        DebugUtils.LogShitou(TAG,string);
        return new Gson().fromJson(string,HomeResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        DebugUtils.logError(TAG,String.valueOf(id));
    }

    @Override
    public void onResponse(HomeResult homeResult, int id) {
        DebugUtils.logStatus(TAG,homeResult.getCode(),homeResult.getMsg());
    }
    public static class Data implements Serializable{
        @SerializedName("cnt")
        private int cnt;
        /**
         * getListDatas() returns this as is, so it is null when the reply has no list key.
         */
        @SerializedName("list")
        private List<ListData> listDatas;
        @SerializedName("classify")
        private List<Classify> classifies;


        public int getCnt(){return cnt;}

        public List<ListData> getListDatas(){return listDatas;}

        /**
         * Replaces the entry list with the given one by reference, for example a list restored
         * from a cache; passing null makes getListDatas() return null.
         */
        public void setDataList(List<ListData> cacheList){
            this.listDatas=cacheList;
        }

        /**
         * May be null when classify is absent; there is no empty-list default here.
         */
        public List<Classify> getClassifies(){return classifies;}

        /**
         * All fields, including id and is_del, are Strings, so checks on is_del must compare
         * string values.
         */
        public static class Classify implements Serializable{
            @SerializedName("id")
            private String id;
            @SerializedName("name")
            private String name;
            @SerializedName("logo")
            private String logo;
            @SerializedName("add_time")
            private String addTime;
            @SerializedName("is_del")
            private String isDel;

            public String getId() { return id;}
            public String getName() { return name;}
            public String getLogo() { return logo;}
            public String getAddTime() { return addTime;}
            public String getIsDel() { return isDel; }
        }
        /**
         * One campaign entry: numeric fields left out of the JSON stay 0 and text fields stay
         * null. donate_words_1 and donate_words_2 map to donateWordsA and donateWordsB.
         */
        public static class ListData implements Serializable{
            @SerializedName("id")
            private int id;
            @SerializedName("title")
            private String title;
            @SerializedName("name")
            private String name;
            @SerializedName("target")
            private int target;
            @SerializedName("b_id")
            private int bId;
            @SerializedName("logo")
            private String logo;
            @SerializedName("business_name")
            private String businessName;
            @SerializedName("user_num")
            private int userNum;
            @SerializedName("img")
            private String img;
            @SerializedName("day")
            private String day;
            @SerializedName("url")
            private String url;
            @SerializedName("is_run")
            private int isRun;
            @SerializedName("run_km")
            private String runKm;
            @SerializedName("donate_words_1")
            private String donateWordsA;
            @SerializedName("donate_words_2")
            private String donateWordsB;
            @SerializedName("donate_num")
            private float donateNum;
            @SerializedName("donate_km")
            private float donateKm;
            @SerializedName("end_time")
            private String endTime;
            @SerializedName("finish_target")
            private int finishTarget;

            public int getId(){return id;}

            public String getTitle(){ return title;}

            public String getName(){ return name;}

            public int getTarget(){return target;}
            /**
             * Widens the int finishTarget to float, so a finish_target of 3 is returned as 3.0f;
             * target itself stays an int.
             */
            public float getFinishTarget(){return finishTarget;}
            public int getbId(){return bId;}
            public String getEndTime() {
                return endTime;
            }

            public String getLogo(){return logo;}

            public String getBusinessName(){return businessName;}
            public int getUserNum(){return userNum;}

            public String getImg(){return img;}

            public String getDay(){return day;}

            public String getUrl(){return url;}

            /**
             * Returns is_run as sent, or 0 when the key is missing.
             */
            public int getIsRun(){return isRun;}

            public String getRunKm(){return runKm;}

            public String getDonateWordsA(){return donateWordsA;}

            public String getDonateWordsB(){return donateWordsB;}

            public float getDonateNum(){return donateNum;}
            /**
             * donate_num and donate_km are floats; each is 0.0f when absent.
             */
            public float getDonateKm(){return donateKm;}

        }
    }
}
