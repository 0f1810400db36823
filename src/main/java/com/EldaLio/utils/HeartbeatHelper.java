/*
 * start sends one report, not a repeating series. It takes the uid from the session user and both
 * real-name values from GameSdkManager at the moment of the call, so each heartbeat needs another
 * call.
 */
package com.EldaLio.utils;

import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.core.GameSdkManager;
import com.EldaLio.user.UserManager;

/**
 * The online heartbeat sent after a login and after the pay page closes: one online report of the
 * current user with its real-name state. An answer that the online time is over reaches
 * GameSdkManager.showOnlineTimeLimit (ApiService.reportOnline).
 */
public class HeartbeatHelper {

    public void start() {
        // With nobody logged in, getUser gives an empty user and the uid sent is null.
        ApiService.getInstance().reportOnline(UserManager.getInstance().getUser().getUid(),
                GameSdkManager.getInstance().getRealNameStatus(), GameSdkManager.getInstance().getRealNameType());
    }
}
