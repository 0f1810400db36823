/*
 * Nests the UpdateInfo and AccountCheckResult from init. Either may be null, so callers check each
 * one before reading it.
 */
package com.EldaLio.api.model;

/**
 * The init config that gates login (update and account notice).
 */
public class SdkConfig {

    private UpdateInfo updateInfo;
    private AccountCheckResult accountCheckResult;

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public AccountCheckResult getAccountCheckResult() {
        return accountCheckResult;
    }
}
