/*
 * Mutable holder for the four text values of one order report, with a no-argument constructor and
 * a getter and setter for each value. All fields start as null until they are set.
 */
package com.EldaLio.utils.database;

/**
 * One row of table orderReport.
 */
public class OrderReport {
    /**
     * Each field matches the column of the same name in OrderDbHelper.
     */
    private String userInfo;
    private String orderId;
    private String payInfo;
    private String extraInfo;

    public OrderReport() {
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
