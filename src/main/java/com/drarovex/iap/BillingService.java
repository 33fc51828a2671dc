/*
 * Each billing call becomes a MarketBillingService request paired with a listener object, and
 * every answer goes to the PurchaseObserver by being posted on the handler, so the observer runs
 * on the handler's thread rather than the caller's. Purchase-state changes are parsed from the
 * signed order JSON, with one observer call per order. The request's prefix is added to each
 * order's payload so that restores can be told apart from purchases.
 */
package com.drarovex.iap;

import android.os.Handler;
import android.util.Log;

import com.android.vending.billing.MarketBillingService;
import com.drarovex.iap.Consts.PurchaseState;
import com.drarovex.iap.Consts.ResponseCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests to Google Play's billing service and hands each response and purchase-state
 * change to the observer, on the handler.
 */
public class BillingService {

    private static final String TAG = "BillingService";

    private final Handler mHandler;
    private final PurchaseObserver mObserver;

    public BillingService(Handler handler, PurchaseObserver observer) {
        mHandler = handler;
        mObserver = observer;
    }

    /**
     * A request whose purchase-state changes reach the observer with mPayloadPrefix before the
     * developer payload.
     */
    abstract class BillingRequest implements MarketBillingService.Listener {
        /**
         * This is put in front of each order's developer payload. It is empty for purchases and
         * "RESTORE" for restores, so a restored order with payload "p1" reaches the observer as
         * "RESTOREp1".
         */
        private final String mPayloadPrefix;

        BillingRequest(String payloadPrefix) {
            mPayloadPrefix = payloadPrefix;
        }

        @Override
        public void onPurchaseStateChanged(String signedData, String signature) {
            try {
                JSONArray orders = new JSONObject(signedData).getJSONArray("orders");
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject order = orders.getJSONObject(i);
                    // The purchaseState number indexes the enum, so 0 gives PURCHASED. A number
                    // outside 0 to 3 throws ArrayIndexOutOfBoundsException, which the
                    // JSONException catch below does not take.
                    PurchaseState state = PurchaseState.values()[order.getInt("purchaseState")];
                    String productId = order.getString("productId");
                    long purchaseTime = order.getLong("purchaseTime");
                    // optString gives "" when the order has no developerPayload, so the payload is
                    // then just the prefix.
                    String payload = mPayloadPrefix + order.optString("developerPayload");
                    // orderId reaches the observer as null when the order lacks one.
                    String orderId = order.optString("orderId", null);
                    // The quantity is always passed as 1.
                    mHandler.post(() -> mObserver.onPurchaseStateChange(state, productId, 1, purchaseTime,
                            payload, signedData, signature, orderId));
                }
            } catch (JSONException e) {
                // Malformed JSON stops the loop at the first bad order; orders already posted stay
                // posted.
                Log.e(TAG, "malformed purchase data", e);
            }
        }
    }

    public class RequestPurchase extends BillingRequest {
        public final String mProductId;
        public final String mDeveloperPayload;

        RequestPurchase(String productId, String developerPayload) {
            super("");
            mProductId = productId;
            mDeveloperPayload = developerPayload;
        }

        @Override
        public void onResponse(int responseCode) {
            // The response code indexes ResponseCode, so for example 1 gives RESULT_USER_CANCELED.
            mHandler.post(() -> mObserver.onRequestPurchaseResponse(this, ResponseCode.values()[responseCode]));
        }
    }

    public class RestoreTransactions extends BillingRequest {
        RestoreTransactions() {
            super("RESTORE");
        }

        @Override
        public void onResponse(int responseCode) {
            mHandler.post(() -> mObserver.onRestoreTransactionsResponse(this, ResponseCode.values()[responseCode]));
        }
    }

    public boolean checkBillingSupported() {
        // The support check itself runs synchronously on the caller's thread; only the observer
        // call is posted. The return value is Handler.post's, which is false when the handler's
        // looper is quitting.
        boolean supported = MarketBillingService.checkBillingSupported() == ResponseCode.RESULT_OK.ordinal();
        return mHandler.post(() -> mObserver.onBillingSupported(supported));
    }

    public boolean requestPurchase(String productId, String developerPayload) {
        // This returns true without knowing the outcome, which reaches the observer later through
        // the RequestPurchase listener.
        MarketBillingService.requestPurchase(productId, developerPayload, new RequestPurchase(productId, developerPayload));
        return true;
    }

    public void restoreTransactions() {
        MarketBillingService.restoreTransactions(new RestoreTransactions());
    }
}
