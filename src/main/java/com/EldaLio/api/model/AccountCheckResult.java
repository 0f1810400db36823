/*
 * Holds the account notice from init, reached through SdkConfig; both fields have getters only.
 */
package com.EldaLio.api.model;

/**
 * The account notice of init: code 0 shows the notice.
 */
public class AccountCheckResult {

    private int code;
    private String notice;

    public int getCode() {
        return code;
    }

    public String getNotice() {
        return notice;
    }
}
