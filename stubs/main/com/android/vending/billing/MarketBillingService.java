/*
 * Stand-in for Google Play's in-app billing service, which is not reachable here. Billing is
 * supported. The buyer never pays: a purchase answers RESULT_USER_CANCELED (1), and one with an
 * empty product id RESULT_DEVELOPER_ERROR (5). A restore answers RESULT_OK (0) and reports each
 * product bought, with its developer payload. Only test code turns paid on, by setting the
 * private field; then a purchase answers RESULT_OK and reports it PURCHASED as order data signed
 * with a key made here.
 */
package com.android.vending.billing;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketBillingService {

    /** Receives the answers to one request. */
    public interface Listener {
        void onResponse(int responseCode);

        void onPurchaseStateChanged(String signedData, String signature);
    }

    private static boolean paid = false;
    private static final List<JSONObject> bought = new ArrayList<>();
    private static PrivateKey key;

    public static int checkBillingSupported() {
        return 0;
    }

    public static void requestPurchase(String productId, String developerPayload, Listener listener) {
        if (productId == null || productId.isEmpty()) {
            listener.onResponse(5);
        } else if (!paid) {
            listener.onResponse(1);
        } else {
            JSONObject order = new JSONObject(Map.of("orderId", UUID.randomUUID().toString(),
                    "productId", productId, "developerPayload", developerPayload,
                    "purchaseTime", System.currentTimeMillis(), "purchaseState", 0));
            bought.add(order);
            listener.onResponse(0);
            report(listener, List.of(order));
        }
    }

    public static void restoreTransactions(Listener listener) {
        listener.onResponse(0);
        if (!bought.isEmpty()) {
            report(listener, bought);
        }
    }

    private static void report(Listener listener, List<JSONObject> orders) {
        String signedData = new JSONObject(Map.of("orders", new JSONArray(orders))).toString();
        try {
            if (key == null) {
                key = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
            }
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            signature.update(signedData.getBytes(StandardCharsets.UTF_8));
            listener.onPurchaseStateChanged(signedData, Base64.getEncoder().encodeToString(signature.sign()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
