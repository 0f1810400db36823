/*
 * Lgame.login passes it to GameSdkManager.login. The success value is typed Object, so check it
 * with instanceof before casting.
 */
package com.EldaLio.common;

/**
 * Result of Lgame.login. On success the object is a LoginMessageInfo.
 */
public interface LoginListener {
    void loginSuccess(Object loginMessage);

    void fail(String msg);
}
