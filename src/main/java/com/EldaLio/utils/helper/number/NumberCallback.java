/*
 * Generic callback whose success and failure carry separately typed payloads.
 */
package com.EldaLio.utils.helper.number;

public interface NumberCallback<P, N> {
    void onSuccess(P params);
    void onFailure(N params);
}
