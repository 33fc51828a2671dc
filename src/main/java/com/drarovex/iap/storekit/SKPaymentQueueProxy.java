/*
 * Bridges a native StoreKit-style payment-queue API onto the Android billing classes. Native code
 * calls canMakePayments, purchaseObject and restorePurchasedObjects, and the inner observer
 * forwards billing results to the native methods productPreviouslyPurchased and
 * purchaseStateDidChange. The constructor starts a billing-support check whose answer arrives in
 * onBillingSupported. billingState is guarded by billingLock and records that answer, and
 * canMakePayments blocks until it leaves BILLING_NOT_INITIALIZED. Each purchase is keyed by a
 * random developer payload that is returned to the caller. For "android.test" products that
 * payload is also parked in debugDeveloperPayload under the proxy's monitor, so at most one such
 * purchase is in flight at a time.
 */
package com.drarovex.iap.storekit;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.drarovex.activity.VerdeActivity;
import com.drarovex.iap.DrarovexIAP;
import com.drarovex.iap.BillingService.RequestPurchase;
import com.drarovex.iap.BillingService.RestoreTransactions;
import com.drarovex.iap.Consts;
import com.drarovex.iap.Consts.BillingState;
import com.drarovex.iap.Consts.PurchaseState;
import com.drarovex.iap.Consts.ResponseCode;
import com.drarovex.iap.PurchaseObserver;
import com.drarovex.objcproxy.AbstractObjCProxy;
import com.drarovex.objcproxy.CallbackPayload;
import com.drarovex.utils.MetaData;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class SKPaymentQueueProxy extends AbstractObjCProxy {

    /**
     * Receives billing callbacks and turns each one into a native call keyed by developer payload,
     * sharing the proxy's billing state and test-purchase slot.
     */
    private class DrarovexPurchaseObserver extends PurchaseObserver {
        public DrarovexPurchaseObserver(Handler handler) {
            super(VerdeActivity.getActivity(), handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
            Log.i(TAG, "IAP supported: " + supported);
            // Writing the state and calling notifyAll under billingLock wakes any thread blocked
            // in canMakePayments.
            synchronized(billingLock) {
                if (supported) {
                    billingState = BillingState.BILLING_SUPPORTED;
                } else {
                    billingState = BillingState.BILLING_NOT_SUPPORTED;
                }
                billingLock.notifyAll();
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload, String signedData, String signature, String orderId) {
            Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState
                    + " developerPayload: " + developerPayload);

            // For "android.test" products the reported payload is replaced by the one
            // purchaseObject stored, when a test purchase is pending. Clearing the slot and
            // calling notifyAll lets the next test purchase, waiting in purchaseObject, start.
            if (itemId.startsWith("android.test")) {
                synchronized(SKPaymentQueueProxy.this) {
                    if (debugDeveloperPayload != null) {
                        developerPayload = debugDeveloperPayload;
                    }
                    debugDeveloperPayload = null;
                    SKPaymentQueueProxy.this.notifyAll();
                }
            }

            // The state name is taken once here so that both native calls below receive the same
            // string.
            String purchase = purchaseState.toString();
            /**
             * This is a restore
             */
            if (developerPayload.startsWith("RESTORE")) {
                developerPayload = developerPayload.substring("RESTORE".length());
                new CallbackPayload(developerPayload, purchaseState, signedData, signature, orderId);
                if (purchaseState == Consts.PurchaseState.PURCHASED) {
                    productPreviouslyPurchased(developerPayload, purchase, signedData, signature, orderId);
                    return;
                }
            }
            purchaseStateDidChange(developerPayload, purchase, signedData, signature, orderId);

        }

        @Override
        public void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode) {
            Log.d(TAG, request.mProductId + ": " + responseCode);
            // RESULT_OK is only logged, and no native call is made for it in this method.
            if (responseCode == ResponseCode.RESULT_OK) {
                Log.i(TAG, "purchase was successfully sent to server");
            } else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
                Log.i(TAG, "user canceled purchase");
                // For test products the stored payload is taken in place of the request's, and the
                // slot is released so that a purchaseObject call waiting on it can proceed.
                String developerPayload = request.mDeveloperPayload;
                if (request.mProductId.startsWith("android.test")) {
                    synchronized(SKPaymentQueueProxy.this) {
                        developerPayload = debugDeveloperPayload;
                        debugDeveloperPayload = null;
                        SKPaymentQueueProxy.this.notifyAll();
                    }
                }
                purchaseStateDidChange(developerPayload, PurchaseState.USER_CANCELED.toString(), null, null, null);
            } else if (responseCode == ResponseCode.RESULT_ERROR || responseCode ==
                    ResponseCode.RESULT_DEVELOPER_ERROR) {
                Log.i(TAG, "error with purchase (user may of clicked outside window)");
                String developerPayload = request.mDeveloperPayload;
                if (request.mProductId.startsWith("android.test")) {
                    synchronized(SKPaymentQueueProxy.this) {
                        developerPayload = debugDeveloperPayload;
                        debugDeveloperPayload = null;
                        SKPaymentQueueProxy.this.notifyAll();
                    }
                }
                // RESULT_ERROR and RESULT_DEVELOPER_ERROR are both reported to native code as
                // CANCELED, while a user cancel is reported as USER_CANCELED.
                purchaseStateDidChange(developerPayload, PurchaseState.CANCELED.toString(), null, null, null);
            } else {
                Log.i(TAG, "purchase failed");
                // For any other response code the request's own payload is used and the
                // test-purchase slot is left as it is.
                purchaseStateDidChange(request.mDeveloperPayload, PurchaseState.CANCELED.toString(), null, null, null);
            }
        }

        @Override
        public void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode) {
            // Restore outcomes are only logged here.
            if (responseCode == ResponseCode.RESULT_OK) {
                Log.d(TAG, "completed RestoreTransactions request");
            } else {
                Log.d(TAG, "RestoreTransactions error: " + responseCode);
            }
        }
    }

    public static String TAG = "SKPaymentQueueProxy";

    private DrarovexIAP iap;
    /**
     * Holds the payload of the single pending "android.test" purchase, or null when none is
     * pending. It is guarded by the proxy's own monitor, and every place that clears or sets it
     * under that monitor wakes the waiters.
     */
    private String debugDeveloperPayload = null;
    /**
     * A product identifier from app metadata that, when present, replaces every identifier
     * requested in purchaseObject.
     */
    private String staticResponse = null;

    /**
     * Starts as BILLING_NOT_INITIALIZED and becomes supported or not supported, either from the
     * constructor check or from onBillingSupported.
     */
    private BillingState billingState = BillingState.BILLING_NOT_INITIALIZED;
    private Object billingLock = new Object();

    public SKPaymentQueueProxy(long pointer) {
        super(pointer);
        // The billing wrapper and the observer are both given this same main-looper handler.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        iap = new DrarovexIAP(mainHandler, new DrarovexPurchaseObserver(mainHandler));

        // If the support check cannot be started, the state is set to not supported at once, so
        // canMakePayments does not wait for a callback.
        if (!iap.checkBillingSupported()) {
            billingState = BillingState.BILLING_NOT_SUPPORTED;
        }

        CharSequence staticResponse = MetaData.getMetaData().getCharSequence("drarovex.iap.static_response");
        if (staticResponse != null) {
            this.staticResponse = staticResponse.toString();
        }
    }

    /**
     * Blocks the caller until billing support is known, then returns "true" or "false". It returns
     * null if interrupted while waiting. The while loop re-checks the state after each wakeup.
     */
    public String canMakePayments(JSONObject params) {
        synchronized (billingLock) {
            while (billingState == BillingState.BILLING_NOT_INITIALIZED) {
                try {
                    billingLock.wait();
                } catch (InterruptedException e) {
                    Log.e(TAG, "App thread was interrupted waiting for billing initialization", e);
                    return null;
                }
            }
            return Boolean.toString(billingState == BillingState.BILLING_SUPPORTED);
        }
    }

    public String purchaseObject(JSONObject params) throws JSONException {
        if (params == null) {
            throw new RuntimeException(TAG + " purchaseObject requires a non-null parameter");
        }

        // Returns null without purchasing unless billing is supported, and this includes the time
        // while the state is still BILLING_NOT_INITIALIZED.
        if (billingState != BillingState.BILLING_SUPPORTED) {
            return null;
        }

        String productIdentifier = params.getString("productIdentifier");

        // A static response from the app metadata replaces the requested product identifier
        if (staticResponse != null) {
            productIdentifier = staticResponse;
        }

        // The payload is the decimal text of a random 64-bit value. It identifies this purchase in
        // later callbacks.
        SecureRandom random = new SecureRandom();
        String developerPayload = Long.toString(random.nextLong());
        if (productIdentifier.startsWith("android.test")) {
            synchronized(this) {
                // Waits until any earlier test purchase releases the slot. An interrupt returns
                // null and no purchase is started.
                while (debugDeveloperPayload != null) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
                debugDeveloperPayload = developerPayload;
            }
        }

        // Returning the payload lets native code match a later purchaseStateDidChange call to this
        // request.
        if (iap.purchaseObject(productIdentifier, developerPayload)) {
            return developerPayload;
        }
        // When the request could not be sent, the reserved slot is released and waiters are woken,
        // so the next test purchase can start.
        if (productIdentifier.startsWith("android.test")) {
            synchronized(this) {
                debugDeveloperPayload = null;
                this.notifyAll();
            }
        }
        return null;
    }

    public void restorePurchasedObjects(JSONObject params) {
        // Does nothing unless billing is supported.
        if (billingState != BillingState.BILLING_SUPPORTED) {
            return;
        }

        iap.restoreTransactions();
    }

    /**
     * Both are implemented natively and receive the payload, the purchase-state name and the
     * signed data, signature and order id.
     */
    private static native void productPreviouslyPurchased(String developerPayload, String state, String signedData, String signature, String orderId);
    private static native void purchaseStateDidChange(String developerPayload, String state, String signedData, String signature, String orderId);

    @Override
    public native String performSelector(long pointer, String payload, String result, boolean waitUntilDone);
}
