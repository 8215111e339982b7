package com.welriren.yiqi.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.welriren.yiqi.utils.DebugUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 省份/城市列表接口返回数据结构
 */
public class DistrictResult extends Callback<DistrictResult> implements Serializable {

    private String TAG = "DistrictResult";

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    /**
     * "data" is an array of districts; it is null when the key is absent.
     */
    @SerializedName("data")
    private List<Data> data;

    public DistrictResult() {
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        return data;
    }

    @Override
    public DistrictResult parseNetworkResponse(Response response, int id) throws Exception {
        // Read once, because string() consumes the body.
        String string = response.body().string();
        DebugUtils.LogShitou(TAG, string);
        return new Gson().fromJson(string, DistrictResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        DebugUtils.logError(TAG, String.valueOf(id));
    }

    @Override
    public void onResponse(DistrictResult response, int id) {
        DebugUtils.logStatus(TAG, response.getCode(), response.getMsg());
    }

    /**
     * One province or city. It is also the CITY_INFO payload, so it must stay Serializable.
     */
    public static class Data implements Serializable {
        @SerializedName("id")
        private String id;          //地区ID
        @SerializedName("name")
        private String name;        //地区名称

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
