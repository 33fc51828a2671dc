package com.drarovex.iap;

public class Consts {

    public enum BillingState {
        BILLING_NOT_INITIALIZED, BILLING_SUPPORTED, BILLING_NOT_SUPPORTED
    }

    /** Play billing's states in its numbering, and USER_CANCELED, which the proxy reports. */
    public enum PurchaseState {
        PURCHASED, CANCELED, REFUNDED, USER_CANCELED
    }

    /** Play billing's response codes, in its numbering. */
    public enum ResponseCode {
        RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR
    }
}
