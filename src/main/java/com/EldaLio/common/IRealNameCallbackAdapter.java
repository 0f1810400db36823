/*
 * Lgame.fetchRealNameStatus and Lgame.showRealNamePage take this. fetchRealNameStatusError
 * receives the message of a failed status query.
 */
package com.EldaLio.common;

/**
 * Real-name results of a status query or of the real-name page. Every method is an empty default,
 * so the game overrides only what it needs and may call super.
 */
public class IRealNameCallbackAdapter {
    public void notRealName(String userCode) {
    }

    public void realName(String userCode, int adult) {
    }

    /**
     * The three-argument overload does not forward to the two-argument one, so a game must
     * override each one it wants.
     */
    public void realName(String userCode, int adult, int code) {
    }

    public void fetchRealNameStatusError(String errorMsg) {
    }
}
