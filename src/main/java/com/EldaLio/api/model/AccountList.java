/*
 * getAccounts returns the field itself, so it is null until the list is filled.
 */
package com.EldaLio.api.model;

import java.util.List;

/**
 * The accounts found for this device (findAccounts).
 */
public class AccountList {

    private List<AccountInfo> accounts;

    public List<AccountInfo> getAccounts() {
        return accounts;
    }
}
