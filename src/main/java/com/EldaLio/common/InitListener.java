/*
 * Lgame.init passes it unchanged to GameSdkManager.initWithNetworkCheck.
 */
package com.EldaLio.common;

/**
 * Result of Lgame.init.
 */
public interface InitListener {
    void initSuccess(String msg);

    void fail(String msg);
}
