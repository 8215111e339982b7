/*
 * Turns a project-details JSON reply into objects and also serves as the okhttp-utils callback
 * that produces them. When a request finishes, the library calls parseNetworkResponse with the raw
 * response; it reads the body once, logs it, and has Gson build a new ProjectDetailsResult whose
 * code, msg and data come from the matching JSON keys. The instance registered as the callback
 * keeps its own fields empty; the filled object is the separate one handed to onResponse. Data
 * groups a ranking list, the caller's own ranking, one charity record and an image list, all as
 * Serializable nested classes.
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

public class ProjectDetailsResult extends Callback<ProjectDetailsResult> {

    /**
     * Status code from the "code" key; it stays 0 when the key is absent, because Gson leaves
     * primitive fields at their default.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    /**
     * Payload from "data"; null when the reply has no such key or it is JSON null, so callers must
     * check getData() before using it.
     */
    @SerializedName("data")
    private Data data;

    @Override
    public ProjectDetailsResult parseNetworkResponse(Response response, int id) throws Exception {
        // ResponseBody.string() reads the whole body and closes it, so the text is kept in this
        // local and reused for both the log and the parse; a second read would fail.
        String string = response.body().string();
        // The leading newline starts the JSON on a fresh line in the log output.
        Log.e("ProjectDetailsResult", "\n"+string);
        // Builds a fresh object rather than filling this one; a Gson parse error propagates out of
        // this method as the declared Exception.
        return new Gson().fromJson(string, ProjectDetailsResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
            // Writes only the numeric request id under the class tag; the call and exception
            // arguments are not used.
            Log.e("ProjectDetailsResult",String.valueOf(id));
    }

    @Override
    public void onResponse(ProjectDetailsResult response, int id) {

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
     * Payload of the reply. The two list getters substitute an empty list for a missing array,
     * while getMyRanking and getCharity return null when their key is absent.
     */
    public static class Data implements Serializable {

        /**
         * Entries of the "ranking" array, kept in the order the JSON gives them.
         */
        @SerializedName("ranking")
        private List<Ranking> listRanking;

        /**
         * The caller's own entry from "my_ranking", a single object rather than a list.
         */
        @SerializedName("my_ranking")
        private MyRanking myRanking;

        /**
         * One charity object from "charity"; getCharity returns it as is, null included.
         */
        @SerializedName("charity")
        private Charity charity;

        @SerializedName("img")
        private List<ImageList> imgList;

        public MyRanking getMyRanking() {
            return myRanking;
        }

        public List<Ranking> getListRanking() {
            // A missing or null "ranking" yields a new empty ArrayList on every call, so adding to
            // the returned list does not store anything in this object.
            return listRanking == null ? new ArrayList<Ranking>() : listRanking;
        }

        public Charity getCharity() {
            return charity;
        }

        public List<ImageList> getImg() {
            // Same rule as getListRanking: a missing "img" gives a fresh empty list each time.
            return imgList == null ? new ArrayList<ImageList>() : imgList;
        }

        /**
         * One row of the ranking list. "target" is read as int and "add_time" as long, so a
         * fractional or out-of-range number in the reply makes Gson fail the whole parse.
         */
        public static class Ranking implements  Serializable{
            @SerializedName("id")
            private int id;

            @SerializedName("uid")
            private int uid;

            @SerializedName("c_id")
            private int cId;

            @SerializedName("target")
            private int target;

            @SerializedName("add_time")
            private long addTime;

            @SerializedName("name")
            private String name;

            @SerializedName("avatar")
            private String avatar;

            public int getId() {
                return id;
            }

            public int getTarget() {
                return target;
            }

            public int getUid() {
                return uid;
            }

            public int getcId() {
                return cId;
            }

            public long getAddTime() {
                return addTime;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * The caller's standing: "ranking" is an int and "target" is stored in the field targer,
         * read back through getTarger().
         */
        public static class MyRanking implements Serializable {

            @SerializedName("ranking")
            private int ranking;

            @SerializedName("target")
            private int targer;

            @SerializedName("name")
            private String name;

            @SerializedName("avatar")
            private String avatar;

            @SerializedName("uid")
            private int uid;

            public int getTarger() {
                return targer;
            }

            public int getUid() {
                return uid;
            }

            public int getRanking() {
                return ranking;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * Charity record. Several fields have names that differ from their JSON keys:
         * thanks_language goes to thanksLauguage, is_del to idDel and b_logo to bLog, and the
         * getters keep those field names.
         */
        public static class Charity implements Serializable {

            @SerializedName("id")
            private int id;

            @SerializedName("r_id")
            private int rId;

            @SerializedName("o_id")
            private int oId;

            @SerializedName("b_id")
            private int bId;

            @SerializedName("target")
            private int target;

            /**
             * start_time, end_time and add_time are held as long, so values beyond the int range
             * still parse.
             */
            @SerializedName("start_time")
            private long startTime;

            @SerializedName("end_time")
            private long endTime;

            /**
             * finish_target and target are both int; a decimal value for either fails the parse.
             */
            @SerializedName("finish_target")
            private int finishTarget;

            @SerializedName("name")
            private String name;

            @SerializedName("title")
            private String title;

            @SerializedName("introduction")
            private String introduction;

            @SerializedName("thanks_language")
            private String thanksLauguage;

            @SerializedName("add_time")
            private long addTime;

            @SerializedName("b_title")
            private String bTitle;

            @SerializedName("o_title")
            private String oTitle;

            @SerializedName("status")
            private int status;

            @SerializedName("is_del")
            private int idDel;

            @SerializedName("sort")
            private int sort;

            @SerializedName("b_logo")
            private String bLog;

            @SerializedName("b_name")
            private String bName;

            @SerializedName("o_logo")
            private String oLogo;

            @SerializedName("o_name")
            private String oName;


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

            public int getoId() {
                return oId;
            }

            public int getSort() {
                return sort;
            }

            public int getIdDel() {
                return idDel;
            }

            public int getrId() {
                return rId;
            }

            public int getStatus() {
                return status;
            }

            public long getAddTime() {
                return addTime;
            }

            public long getStartTime() {
                return startTime;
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

            public String getIntroduction() {
                return introduction;
            }

            public String getbTitle() {
                return bTitle;
            }

            public String getoTitle() {
                return oTitle;
            }

            public String getThanksLauguage() {
                return thanksLauguage;
            }

            public String getbLog() {
                return bLog;
            }

            public String getbName() {
                return bName;
            }

            public String getoLogo() {
                return oLogo;
            }

            public String getoName() {
                return oName;
            }
        }

        /**
         * One entry of the "img" array; its getImg returns this entry's "img" string, while
         * Data.getImg returns the whole list.
         */
        public static class ImageList implements Serializable {
            @SerializedName("id")
            private int id;

            @SerializedName("c_id")
            private int cId;

            @SerializedName("img")
            private String img;

            @SerializedName("is_del")
            private int isDel;

            @SerializedName("sort")
            private int sort;

            @SerializedName("add_time")
            private long addTime;

            public int getId() {
                return id;
            }

            public int getcId() {
                return cId;
            }

            public int getIsDel() {
                return isDel;
            }

            public int getSort() {
                return sort;
            }

            public long getAddTime() {
                return addTime;
            }

            public String getImg() {
                return img;
            }

        }

    }
}
