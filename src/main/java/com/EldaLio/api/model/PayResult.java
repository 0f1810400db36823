/*
 * Extends PaymentInfo with the platform's order id and pay type, both read-only strings here, so
 * one object carries both the game's order fields and the platform's.
 */
package com.EldaLio.api.model;

import com.EldaLio.common.PaymentInfo;

/**
 * An order created by requestPayment (orderId, payType); the game's order and role fields are
 * copied in by PaymentSubmitter.
 */
public class PayResult extends PaymentInfo {

    private String orderId;
    private String payType;

    public String getOrderId() {
        return orderId;
    }

    public String getPayType() {
        return payType;
    }
}
