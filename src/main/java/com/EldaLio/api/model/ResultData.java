/*
 * Pairs an amount string with a selected flag. Both have setters, so a row can be built and
 * toggled in code.
 */
package com.EldaLio.api.model;

/**
 * One amount row of the exchange dialog and whether it is selected.
 */
public class ResultData {

    private String data;
    private boolean success;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
