package com.drarovex.iap.storekit;

import static com.drarovex.host.NativeHost.CALLS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;
import com.drarovex.activity.VerdeActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SKPaymentQueueProxyTest {

    private VerdeActivity activity;

    @Before
    public void launch() {
        // This creates the activity that getActivity returns, which MetaData reads.
        activity = Robolectric.buildActivity(VerdeActivity.class).setup().get();
        CALLS.clear();
    }

    private static void idle() {
        // Runs every task posted to the main looper, which is where BillingService delivers
        // responses and purchase states.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject product(String id) throws JSONException {
        return new JSONObject().put("productIdentifier", id);
    }

    private static SKPaymentQueueProxy supportedQueue() {
        // The support answer is posted, so idling here delivers it before the queue is used.
        SKPaymentQueueProxy queue = new SKPaymentQueueProxy(1);
        idle();
        return queue;
    }

    /** Test code alone turns the billing stand-in's paid mode on or off. */
    private static void setPaid(boolean paid) throws Exception {
        // Reflection is needed because paid is private and has no setter.
        Field field = MarketBillingService.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    @Test
    public void canMakePaymentsOnceSupportIsKnown() throws Exception {
        SKPaymentQueueProxy queue = new SKPaymentQueueProxy(1);
        // A null product throws a RuntimeException even before support is known.
        assertThrows(RuntimeException.class, () -> queue.purchaseObject(null));
        // Before the support answer arrives, purchases and restores do nothing.
        assertNull(queue.purchaseObject(product("gold")));
        queue.restorePurchasedObjects(null);
        idle();
        // After the idle the support answer has arrived, so canMakePayments reports "true"; CALLS
        // stays empty because the earlier purchase and restore sent nothing.
        assertEquals("true", queue.canMakePayments(null));
        assertTrue(CALLS.isEmpty());
    }

    @Test
    public void unpaidPurchaseIsUserCanceled() throws Exception {
        String payload = supportedQueue().purchaseObject(product("gold"));
        idle();
        assertEquals(List.of("purchaseStateDidChange " + payload + " USER_CANCELED null null null"), CALLS);
    }

    @Test
    public void paidPurchaseIsReportedAndRestored() throws Exception {
        SKPaymentQueueProxy queue = supportedQueue();
        setPaid(true);
        try {
            String payload = queue.purchaseObject(product("gold"));
            idle();
            queue.restorePurchasedObjects(null);
            idle();
            // There is one call for the purchase and one for the restore, which reports the single
            // bought order with the same payload.
            assertEquals(2, CALLS.size());
            assertTrue(CALLS.get(0).startsWith("purchaseStateDidChange " + payload + " PURCHASED {"));
            assertTrue(CALLS.get(0).contains("\"productId\":\"gold\""));
            assertTrue(CALLS.get(1).startsWith("productPreviouslyPurchased " + payload + " PURCHASED {"));
        } finally {
            // paid is static, so resetting it keeps later tests on the unpaid path.
            setPaid(false);
        }
    }

    @Test
    public void staticResponseReplacesTheProductId() throws Exception {
        Bundle metaData = new Bundle();
        // An empty product id is malformed: the developer error is reported as CANCELED.
        metaData.putString("drarovex.iap.static_response", "");
        // Writes the meta-data straight into Robolectric's package info, so MetaData.getMetaData
        // returns this Bundle.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        String payload = supportedQueue().purchaseObject(product("gold"));
        idle();
        assertEquals(List.of("purchaseStateDidChange " + payload + " CANCELED null null null"), CALLS);
    }

    @Test
    public void testPurchasesWaitForTheSingleSlot() throws Exception {
        SKPaymentQueueProxy queue = supportedQueue();
        // The first purchase is not idled, so its answer stays queued and the queue's single slot
        // stays taken.
        String first = queue.purchaseObject(product("android.test.purchased"));
        AtomicReference<String> second = new AtomicReference<>();
        Thread buyer = new Thread(() -> {
            try {
                second.set(queue.purchaseObject(product("android.test.canceled")));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });
        buyer.start();
        // Waits until the buyer thread blocks or ends, so the assertion sees a purchase that is
        // held back rather than one that has not yet started.
        while (buyer.getState() != Thread.State.WAITING && buyer.isAlive()) {
            Thread.sleep(10);
        }
        // The second purchaseObject has not returned while the first purchase is outstanding.
        assertNull(second.get());
        // Delivering the first answer frees the slot and lets the buyer's purchase go ahead.
        idle();
        buyer.join(5000);
        // The second idle delivers the answer to the buyer's purchase.
        idle();
        // The two cancels arrive in the order the purchases were made.
        assertEquals(List.of("purchaseStateDidChange " + first + " USER_CANCELED null null null",
                "purchaseStateDidChange " + second.get() + " USER_CANCELED null null null"), CALLS);
    }
}
