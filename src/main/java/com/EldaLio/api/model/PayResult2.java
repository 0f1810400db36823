/*
 * Carries the outcome of one action: a code, a message, the amount and the total as strings, and a
 * url.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of a rebate or red-bag action: code 0 done, 2/3/4 need real name, a bound phone or
 * Alipay auth.
 */
public class PayResult2 {

    /**
     * Either "code" or "Code" fills this field, and "msg" or "Msg" fills the next.
     */
    @SerializedName(value = "code", alternate = {"Code"})
    private int code;
    @SerializedName(value = "msg", alternate = {"Msg"})
    private String msg;
    /**
     * money and totalMoney are strings, not numbers, so the caller shows them as they are or
     * parses them.
     */
    private String money;
    private String totalMoney;
    private String url;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMoney() {
        return money;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public String getUrl() {
        return url;
    }
}
