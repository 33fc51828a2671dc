package com.drarovex.iap;

import android.os.Handler;

/**
 * The billing calls the payment queue makes. Results reach the observer.
 */
public class DrarovexIAP {

    private final BillingService billingService;

    public DrarovexIAP(Handler handler, PurchaseObserver observer) {
        billingService = new BillingService(handler, observer);
    }

    /**
     * Returns false when the check cannot be started; the answer arrives through onBillingSupported.
     */
    public boolean checkBillingSupported() {
        return billingService.checkBillingSupported();
    }

    /**
     * Returns true when the purchase request was sent.
     */
    public boolean purchaseObject(String productId, String developerPayload) {
        return billingService.requestPurchase(productId, developerPayload);
    }

    public void restoreTransactions() {
        billingService.restoreTransactions();
    }
}
