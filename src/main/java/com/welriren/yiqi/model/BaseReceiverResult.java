/*
 * Holds a Gson-mapped message with code, data, content and title; unlike the reply types beside
 * it, it is not a network callback and does no parsing of its own.
 */
package com.welriren.yiqi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseReceiverResult implements Serializable {
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private String data;
    @SerializedName("content")
    private String content;
    @SerializedName("title")
    private String title;

    public BaseReceiverResult() {
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getContent() {
        return content;
    }


    public String getTitle() {
        return title;
    }
}
