/*
 * All seventeen fields are read-only through getters. Only sdkConfig is a nested object; the rest
 * are plain strings, ints and booleans taken straight from the answer, and fields left unset keep
 * their Java defaults (null, 0 or false).
 */
package com.EldaLio.api.model;

/**
 * The SDK init answer: the game's settings on the platform (pay channel, report intervals in
 * minutes, agent switches, tips, customer service) and the config that gates login.
 */
public class GiftResult {

    private String payChannel;
    /**
     * pollingInterval and onlineReportInterval are plain ints, so an unset value reads as 0, not
     * null.
     */
    private int pollingInterval;
    private int onlineReportInterval;
    /**
     * The four switches are primitive booleans, so each one reads as false when it is not set.
     */
    private boolean appLogEnabled;
    private boolean gismEnabled;
    private boolean kwaiEnabled;
    private boolean gdtEnabled;
    /**
     * The tip and service strings can be null when absent, so check them before showing them.
     */
    private String realNameTip;
    private String realNameClosableTip;
    private String realNameForcedTip;
    private String enterServerTip;
    private String fastGameTip;
    private String servicePhone;
    private String serviceQq;
    private String serviceQqGroup;
    private String serviceQqUrl;
    /**
     * The nested config that gates login. It may be null, so check it before reading its update or
     * its notice.
     */
    private SdkConfig sdkConfig;

    public String getPayChannel() {
        return payChannel;
    }

    public int getPollingInterval() {
        return pollingInterval;
    }

    public int getOnlineReportInterval() {
        return onlineReportInterval;
    }

    public boolean isAppLogEnabled() {
        return appLogEnabled;
    }

    public boolean isGismEnabled() {
        return gismEnabled;
    }

    public boolean isKwaiEnabled() {
        return kwaiEnabled;
    }

    public boolean isGdtEnabled() {
        return gdtEnabled;
    }

    public String getRealNameTip() {
        return realNameTip;
    }

    public String getRealNameClosableTip() {
        return realNameClosableTip;
    }

    public String getRealNameForcedTip() {
        return realNameForcedTip;
    }

    public String getEnterServerTip() {
        return enterServerTip;
    }

    public String getFastGameTip() {
        return fastGameTip;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public String getServiceQq() {
        return serviceQq;
    }

    public String getServiceQqGroup() {
        return serviceQqGroup;
    }

    public String getServiceQqUrl() {
        return serviceQqUrl;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }
}
