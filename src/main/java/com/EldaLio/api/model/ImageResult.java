/*
 * Carries a code, a message and the share url, each with a getter only.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The share link of the rebate centre.
 */
public class ImageResult {

    /**
     * Either "code" or "Code" fills this field, and likewise "msg" or "Msg" fills the next.
     */
    @SerializedName(value = "code", alternate = {"Code"})
    private int code;
    @SerializedName(value = "msg", alternate = {"Msg"})
    private String msg;
    private String url;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}
