/*
 * Holds the server's reply to a WeChat Pay order request and is also its own okhttputils Callback:
 * parseNetworkResponse reads the body once, logs it and lets Gson build a new PayResult, which the
 * library then hands to onResponse, where code and msg are logged; the caller reads the payment
 * fields through getData.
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
 * 微信支付下单接口返回数据结构
 */
public class PayResult extends Callback<PayResult> implements Serializable {

    private String TAG = "PayResult";

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    /**
     * Null when the reply has no "data" key; code stays 0 when "code" is absent.
     */
    @SerializedName("data")
    private Data data;

    public PayResult() {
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
    public PayResult parseNetworkResponse(Response response, int id) throws Exception {
        // Read once, because string() consumes the body.
        String string = response.body().string();
        DebugUtils.LogShitou(TAG, string);
        // Gson fills a new object by the SerializedName keys; the callback instance's own fields
        // stay unset.
        return new Gson().fromJson(string, PayResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        DebugUtils.logError(TAG, String.valueOf(id));
    }

    @Override
    public void onResponse(PayResult response, int id) {
        DebugUtils.logStatus(TAG, response.getCode(), response.getMsg());
    }

    /**
     * The WeChat PayReq fields, copied one to one into the request by the caller.
     */
    public static class Data implements Serializable {
        @SerializedName("appid")
        private String appid;       //微信应用ID
        @SerializedName("partnerid")
        private String partnerid;   //商户号
        @SerializedName("prepayid")
        private String prepayid;    //预支付交易会话ID
        @SerializedName("package")
        private String mPackage;    //扩展字段（"package" 是 Java 关键字）
        @SerializedName("noncestr")
        private String noncestr;    //随机字符串
        /**
         * All seven payment fields are kept as strings, as read from the JSON.
         */
        @SerializedName("timestamp")
        private String timestamp;   //时间戳
        @SerializedName("sign")
        private String sign;        //签名

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        /**
         * Returns the value of the JSON key "package".
         */
        public String getmPackage() {
            return mPackage;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
