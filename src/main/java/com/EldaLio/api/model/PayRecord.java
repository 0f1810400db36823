/*
 * Holds one order: its number, the amount as a string, an int status and the time as a string.
 */
package com.EldaLio.api.model;

/**
 * One order of the pay records.
 */
public class PayRecord {

    private String orderNo;
    /**
     * The amount is kept as text, so callers parse or format it themselves.
     */
    private String amount;
    private int status;
    private String time;

    public String getOrderNo() {
        return orderNo;
    }

    public String getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
