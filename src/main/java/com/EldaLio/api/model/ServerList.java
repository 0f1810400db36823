/*
 * Holds a code, a message and a list of GiftItem rows. Read the code before trusting the list,
 * which may be null.
 */
package com.EldaLio.api.model;

import java.util.List;

/**
 * The gift bags of a type: code 1 is an error.
 */
public class ServerList {

    private int code;
    private String msg;
    private List<GiftItem> list;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<GiftItem> getList() {
        return list;
    }
}
