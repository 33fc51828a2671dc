/*
 * Stand-in for the native game host, which implements the native methods of SKPaymentQueueProxy
 * and TapjoyShim in the shipped app. These Robolectric shadows (named in robolectric.properties)
 * print each call with its arguments and keep it in CALLS for reading.
 */
package com.drarovex.host;

import com.drarovex.iap.storekit.SKPaymentQueueProxy;
import com.drarovex.tapjoy.TapjoyShim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class NativeHost {

    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    static void record(Object... call) {
        StringBuilder line = new StringBuilder();
        for (Object part : call) {
            line.append(line.length() == 0 ? "" : " ").append(part);
        }
        System.out.println("native: " + line);
        CALLS.add(line.toString());
    }

    @Implements(SKPaymentQueueProxy.class)
    public static class ShadowSKPaymentQueueProxy {
        @Implementation
        protected static void productPreviouslyPurchased(String developerPayload, String state, String signedData, String signature, String orderId) {
            record("productPreviouslyPurchased", developerPayload, state, signedData, signature, orderId);
        }

        @Implementation
        protected static void purchaseStateDidChange(String developerPayload, String state, String signedData, String signature, String orderId) {
            record("purchaseStateDidChange", developerPayload, state, signedData, signature, orderId);
        }

        @Implementation
        protected String performSelector(long pointer, String payload, String result, boolean waitUntilDone) {
            record("performSelector", pointer, payload, result, waitUntilDone);
            return null;
        }
    }

    @Implements(TapjoyShim.class)
    public static class ShadowTapjoyShim {
        @Implementation
        protected static void nativePostIntNotification(String type, int value) {
            record(type, value);
        }

        @Implementation
        protected static void nativePostNotification(String type) {
            record(type);
        }
    }
}
