/*
 * Holds one account name, readable through a getter but never set in code.
 */
package com.EldaLio.api.model;

/**
 * One account found for this device.
 */
public class AccountInfo {

    private String account;

    public String getAccount() {
        return account;
    }
}
