/*
 * The start example (not a test; the README runs it): plays the native game host's part under
 * Robolectric. It launches VerdeActivity, buys the products in -Dbuy (comma-separated), restores
 * with -Drestore=true, and with -Dtapjoy.app connects to Tapjoy, awards and spends points
 * (tapjoy.award, tapjoy.spend; 0 asks for an error answer) and shows the offer wall.
 */
package com.drarovex.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drarovex.activity.VerdeActivity;
import com.drarovex.iap.storekit.SKPaymentQueueProxy;
import com.drarovex.tapjoy.TapjoyShim;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(VerdeActivity.class).setup();
        SKPaymentQueueProxy queue = new SKPaymentQueueProxy(1);
        idle();
        System.out.println("canMakePayments: " + queue.canMakePayments(null));
        for (String product : System.getProperty("buy", "").split(",")) {
            if (!product.isEmpty()) {
                System.out.println("purchaseObject " + product + ": "
                        + queue.purchaseObject(new JSONObject().put("productIdentifier", product)));
                idle();
            }
        }
        if (Boolean.getBoolean("restore")) {
            queue.restorePurchasedObjects(null);
            idle();
        }

        String appID = System.getProperty("tapjoy.app");
        if (appID == null) {
            return;
        }
        TapjoyShim.requestTapjoyConnect(appID, System.getProperty("tapjoy.secret", ""));
        TapjoyShim.setUserID(System.getProperty("tapjoy.user"));
        TapjoyShim.setCurrencyMultiplier(Float.parseFloat(System.getProperty("tapjoy.multiplier", "1")));
        System.out.println("appID " + TapjoyShim.getAppID() + ", userID " + TapjoyShim.getUserID()
                + ", multiplier " + TapjoyShim.getCurrencyMultiplier());
        TapjoyShim.awardTapPoints(Integer.getInteger("tapjoy.award", 0));
        TapjoyShim.spendTapPoints(Integer.getInteger("tapjoy.spend", 0));
        TapjoyShim.getTapPoints();
        TapjoyShim.voidShowOffersWithCurrencyID(System.getProperty("tapjoy.currency"), true);
    }
}
