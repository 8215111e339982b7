/*
 * Parses replies from endpoints whose data carries no fields, so only code and msg matter.
 * parseNetworkResponse reads the body and logs it under TAG. Gson then builds a new BaseResult,
 * which the Callback library passes to onResponse, and onResponse logs code and msg.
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
 * 其他类接口返回数据结构
 */
public class BaseResult extends Callback<BaseResult> implements Serializable {

    /**
     * Named values of code, for callers to compare with getCode(); onResponse itself does not
     * branch on them.
     */
    public static final int OK = 200;
    public static final int SIGN_ERROR = 4001;
    public static final int PARAMETER_ERROR = 4002;
    public static final int NEED_LOGIN = 4003;
    public static final int ON_FAILURE = 4004;
    private String TAG = BaseResult.class.getSimpleName();
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private Data data;

    public BaseResult() {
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
    public BaseResult parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        DebugUtils.LogShitou(TAG,string);
        return new Gson().fromJson(string, BaseResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        DebugUtils.logError(TAG,String.valueOf(id));
    }

    @Override
    public void onResponse(BaseResult response, int id) {
        DebugUtils.logStatus(TAG,response.getCode(),response.getMsg());
    }

    /**
     * Any keys inside data are dropped; a null or absent data leaves getData() null.
     */
    public static class Data implements Serializable {

    }
}
