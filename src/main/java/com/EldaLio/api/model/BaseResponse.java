/*
 * Holds only msg; getMsg returns it unchanged, or null when unset.
 */
package com.EldaLio.api.model;

/**
 * An answer that only carries a message to show.
 */
public class BaseResponse {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
