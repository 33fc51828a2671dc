/*
 * Abstract receiver of billing results: subclasses implement the four callbacks, which
 * BillingService posts on its handler, and they keep the activity and handler passed here for
 * their own use.
 */
package com.drarovex.iap;

import android.app.Activity;
import android.os.Handler;

import com.drarovex.iap.BillingService.RequestPurchase;
import com.drarovex.iap.BillingService.RestoreTransactions;
import com.drarovex.iap.Consts.PurchaseState;
import com.drarovex.iap.Consts.ResponseCode;

/**
 * Receives the billing results. BillingService calls these methods on the observer's handler.
 */
public abstract class PurchaseObserver {

    protected final Activity mActivity;
    protected final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported);

    /**
     * From BillingService, quantity is always 1, developerPayload carries the request's prefix,
     * and orderId may be null.
     */
    public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity,
            long purchaseTime, String developerPayload, String signedData, String signature, String orderId);

    public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);
}
