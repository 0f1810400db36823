/*
 * A single abstract method, so a lambda can implement it.
 */
package com.EldaLio.api.net.request.callback;

/**
 * A single result handed back by a page step (RealNameValidateFragment.ValidateResultCallback gets a Bundle).
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
