/*
 * Holds a status code, a message and the exchangeable amounts as strings.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The red-bag amounts that can be exchanged; the last is the per-exchange cap.
 */
public class ExchangeMoney {

    /**
     * Either "code" or "Code" in the JSON fills this field, and "msg" or "Msg" fills the next, so
     * the casing does not matter.
     */
    @SerializedName(value = "code", alternate = {"Code"})
    private int code;
    @SerializedName(value = "msg", alternate = {"Msg"})
    private String msg;
    private String[] money;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String[] getMoney() {
        return money;
    }
}
