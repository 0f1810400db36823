/*
 * Told the id of an order once the platform reports it paid.
 */
package com.EldaLio.common;

public interface IPaymentCallback {
    void paySuccess(String orderId);
}
