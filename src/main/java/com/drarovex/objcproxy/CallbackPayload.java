/*
 * Immutable holder for the five values of one purchase-state callback; the constructor takes them
 * in field order and each field is final.
 */
package com.drarovex.objcproxy;

import com.drarovex.iap.Consts.PurchaseState;

/**
 * The values of one purchase-state callback.
 */
public class CallbackPayload {

    public final String developerPayload;
    public final PurchaseState state;
    public final String signedData;
    public final String signature;
    public final String orderId;

    public CallbackPayload(String developerPayload, PurchaseState state, String signedData, String signature, String orderId) {
        this.developerPayload = developerPayload;
        this.state = state;
        this.signedData = signedData;
        this.signature = signature;
        this.orderId = orderId;
    }
}
