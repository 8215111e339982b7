/*
 * Parses the server's reply to starting a run, whose payload is the new run's id; like the other
 * result classes it is its own okhttputils Callback, parsing the body with Gson in
 * parseNetworkResponse and logging code and msg in onResponse.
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
 * 开始跑步接口返回数据结构（本次跑步的ID）
 */
public class RunningStartResult extends Callback<RunningStartResult> implements Serializable {

    private String TAG = "RunningStartResult";

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    /**
     * Null when the reply has no "data" key, so getData() must be checked before getRid() is read.
     */
    @SerializedName("data")
    private Data data;

    public RunningStartResult() {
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
    public RunningStartResult parseNetworkResponse(Response response, int id) throws Exception {
        // Read once, because string() consumes the body.
        String string = response.body().string();
        DebugUtils.LogShitou(TAG, string);
        // The returned object is new; this callback instance's own fields stay unset.
        return new Gson().fromJson(string, RunningStartResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        DebugUtils.logError(TAG, String.valueOf(id));
    }

    @Override
    public void onResponse(RunningStartResult response, int id) {
        DebugUtils.logStatus(TAG, response.getCode(), response.getMsg());
    }

    public static class Data implements Serializable {
        /**
         * Defaults to 0 when "rid" is missing from the data object.
         */
        @SerializedName("rid")
        private int rid;            //跑步记录ID

        public int getRid() {
            return rid;
        }
    }
}
