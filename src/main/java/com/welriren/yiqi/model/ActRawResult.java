/*
 * Parses one activity's JSON reply (code, msg and a data object with id, title, rules and ticket
 * price) for the OkHttp utils Callback. The library takes the object it passes to onResponse from
 * parseNetworkResponse, which reads the body text and has Gson build a new ActRawResult from it.
 * The instance registered as the callback holds no reply data itself. onResponse and onError only
 * log.
 */
package com.welriren.yiqi.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.welriren.yiqi.utils.DebugUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 针对我们不同的接口，返回不同的数据
 */
public class ActRawResult extends Callback<ActRawResult> implements Serializable {
    /**
     * Named values of code; nothing in this class compares against them, so callers check
     * getCode() themselves.
     */
    public static final int OK = 200;
    public static final int SIGN_ERROR = 4001;
    public static final int PARAMETER_ERROR = 4002;
    public static final int NEED_LOGIN = 4003;
    public static final int ON_FAILURE = 4004;
    private String TAG = ActRawResult.class.getSimpleName();
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private Data data;

    public ActRawResult() {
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
    public ActRawResult parseNetworkResponse(Response response, int id) throws Exception {
        // string() drains the body, so it can be read only once; the same text is logged and then
        // parsed.
        String string = response.body().string();
        DebugUtils.LogShitou(TAG,string);
        return new Gson().fromJson(string, ActRawResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        DebugUtils.logError(TAG,String.valueOf(id));
    }

    @Override
    public void onResponse(ActRawResult actRawResult, int id) {
        DebugUtils.logStatus(TAG,actRawResult.getCode(),actRawResult.getMsg());
    }

    /**
     * Missing keys leave id, title and rules null and ticketPrice at 0.0f.
     */
    public static class Data implements Serializable{
        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;
        @SerializedName("rules")
        private String rules;
        @SerializedName("ticket_price")
        private float ticketPrice;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getRules() {
            return rules;
        }

        public float getTicketPrice() {
            return ticketPrice;
        }
    }
}
