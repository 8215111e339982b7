/*
 * Holds a list of run-history rows read from a JSON object whose "data" key is an array; unlike
 * the Result classes it is not a network callback. Rows are read with getData and replaced
 * wholesale with setDataList.
 */
package com.welriren.yiqi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RunHistoryList {

   @SerializedName("data")
   private List<Data> data;

    public List<Data> getData() {
        // When data is null a new empty list is returned each time, so adding to it does not
        // change this object; setDataList is the way to store rows.
        return data == null?new ArrayList<Data>():data;
    }

    public void setDataList(List<Data> dataList) {
        // Keeps the given list object itself, so later changes to it show through getData.
        this.data = dataList;
    }

    /**
     * One run row; every field but r_id and c_id is kept as a String, so times, speeds and target
     * come back unparsed.
     */
    public static class Data  implements Serializable{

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
