/*
 * Parses the pending friend request list: code, msg and data with a count and request entries.
 * Each entry holds a message id, uid, name, avatar, type, status and content. parseNetworkResponse
 * logs the raw body with Log.e and has Gson build a new NewFriendsResult, which the Callback
 * library passes to onResponse. Both callbacks also log with Log.e.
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
 * 获取好友请求列表
 */
public class NewFriendsResult extends Callback<NewFriendsResult> {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private Data data;

    public NewFriendsResult() {
    }

    @Override
    public NewFriendsResult parseNetworkResponse(Response response, int id) throws Exception {
        // The body can be consumed only once, so the same string is logged and parsed.
        String string = response.body().string();
        Log.e("NewFriendsResult",string);
        return new Gson().fromJson(string,NewFriendsResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Logs "net_error" plus the id, for example "net_error5" for id 5.
        Log.e("NewFriendsResult","net_error"+id);
    }

    @Override
    public void onResponse(NewFriendsResult newFriendsResult, int id) {
        Log.e("NewFriendsResult","Code :"+newFriendsResult.getCode()+"; Msg :"+newFriendsResult.getMsg());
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
        @SerializedName("cnt")
        private int count;
        @SerializedName("list")
        private List<ListData> list;

        public int getCount() {
            return count;
        }

        public List<ListData> getList() {
            // Null-free view: a missing list gives a new empty ArrayList each time, and changes to
            // that empty list are lost.
            return list ==null ? new ArrayList<ListData>() : list;
        }

        /**
         * Replaces the list by reference; after setDataList(null), getList() falls back to an
         * empty list again.
         */
        public void setDataList(List<ListData> dataList) {
            this.list = dataList;
        }

        /**
         * type and status are raw ints from the server, 0 when absent; uid stays a String while
         * msg_id is an int.
         */
        public static class ListData implements Serializable{
            @SerializedName("msg_id")
            private int msgId;
            @SerializedName("uid")
            private String uId;
            @SerializedName("name")
            private String name;
            @SerializedName("avatar")
            private String avatar;
            @SerializedName("type")
            private int type;
            @SerializedName("status")
            private int status;
            @SerializedName("content")
            private String content;

            public int getMsgId(){return msgId;}
            public String getuId() {
                return uId;
            }
            public int getType(){return type;}
            public int getStatus(){return status;}

            public String getAvatar() {
                return avatar;
            }

            public String getName() {
                return name;
            }

            public String getContent() {
                return content;
            }
        }
    }

}
