/*
 * Given to Lgame.isReal; the user code identifies who was checked.
 */
package com.EldaLio.common;

/**
 * Real-name result after a login. adult: 0 adult, 1 minor.
 */
public interface IRealNameCallback {
    void realName(String userCode, int adult);

    void notRealName(String userCode);
}
