/*
 * All four methods are no-op defaults, so an implementer overrides only the ones it needs and the
 * rest do nothing.
 */
package com.EldaLio.api.net.callback;

/**
 * The answer of one platform request, handed over on the main thread by CallbackRequest. The
 * callers override one pair each (onSuccess/onFailure, onSuccess/onError or onNext/onError), so
 * all four are defaults: a success calls onSuccess and onNext with the raw body, a failure calls
 * onFailure and onError with a readable message.
 */
public interface ResponseCallback<T> {

    default void onSuccess(T data) {
    }

    /**
     * Gets the same body as onSuccess; override only one of the two to handle the body once.
     */
    default void onNext(T data) {
    }

    default void onFailure(String msg) {
    }

    default void onError(String msg) {
    }
}
