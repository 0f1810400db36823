/*
 * Holds the bind and verify status ints, a message and the user name; unset ints read as 0 and
 * unset strings as null.
 */
package com.EldaLio.api.model;

/**
 * The unbind-phone answer.
 */
public class Unbinding {

    private int bindStatus;
    private int verifyStatus;
    private String msg;
    private String userName;

    public int getBindStatus() {
        return bindStatus;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserName() {
        return userName;
    }
}
