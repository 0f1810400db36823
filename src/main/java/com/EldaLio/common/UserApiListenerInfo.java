/*
 * Registered through Lgame.setUserListener; the tag is an untyped Object, so check its type before
 * use.
 */
package com.EldaLio.common;

/**
 * Logout listener of the game. A class with an empty default, so the game may call super.
 */
public class UserApiListenerInfo {
    public void onLogout(Object tag) {
    }
}
