/*
 * Acts as both the OkHttp callback and the Gson model for an app version check.
 * parseNetworkResponse logs the raw body and maps it into a new VersionResult, which onResponse
 * receives and logs along with its code and msg. onError logs only the request id. Data describes
 * one version record: a numeric version code, a display version string, an update type, an update
 * path, a description and an add time.
 */
package com.welriren.yiqi.model;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zhy.http.okhttp.callback.Callback;

import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Response;

public class VersionResult extends Callback<VersionResult> implements Serializable {

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private Data data;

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
    public VersionResult parseNetworkResponse(Response response, int id) throws Exception {
        // The body stream is consumed by this read, so it is read once into a string that is then
        // reused for both the log and the parse.
        String result = response.body().string();
        Log.e("VersionResult", result);
        VersionResult versionResult = new Gson().fromJson(result, VersionResult.class);
        return versionResult;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // The exception itself is not logged. Id 3, for example, gives "net-error3", with no
        // separator.
        Log.e("VersionResult", "net-error" + id);
    }

    @Override
    public void onResponse(VersionResult response, int id) {
        Log.e("VersionResult", "Code = " + response.getCode() + "; Msg = " + response.getMsg());
    }

    public static class Data implements Serializable {
        @SerializedName("id")
        private int id;
        @SerializedName("app_type")
        private int appType;
        @SerializedName("version_code")
        private int versionCode;
        @SerializedName("version")
        private String version;
        @SerializedName("update_type")
        private int updateType;
        @SerializedName("update_path")
        private String updatePath;
        @SerializedName("description")
        private String description;
        /**
         * Read into a long, so values above Integer.MAX_VALUE parse without overflow.
         */
        @SerializedName("addtime")
        private long time;

        public int getId() {
            return id;
        }

        public int getAppType() {
            return appType;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersion() {
            return version;
        }

        public int getUpdateType() {
            return updateType;
        }

        public String getUpdatePath() {
            return updatePath;
        }

        public String getDescription() {
            return description;
        }

        public long getTime() {
            return time;
        }
    }

}
