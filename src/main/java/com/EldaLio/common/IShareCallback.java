/*
 * Passed to Lgame.share; the enum lists the five targets that can be reported.
 */
package com.EldaLio.common;

/**
 * Told which target a share went to, once the game is back from it.
 */
public interface IShareCallback {
    enum Type {QQ, QQZone, WeChat, Moments, WeiBo}

    void shared(Type type);
}
