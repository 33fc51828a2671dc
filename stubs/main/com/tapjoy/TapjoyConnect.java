/*
 * Stand-in for the Tapjoy SDK, an offer-wall service that no reachable registry serves. It keeps
 * the connected app, user, currency multiplier and a point balance in memory and answers each call
 * at once. Point calls fail after a connect with an empty app id or secret key; the offer wall is
 * empty and closes as soon as it opens.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {

    private static final String TAG = "TapjoyConnect";
    private static final String CURRENCY_NAME = "Points";
    private static final int OFFER_WALL_VIEW = 0;

    private static TapjoyConnect instance;
    private static boolean logging;

    private final String appID;
    private final String secretKey;
    private String userID;
    private float currencyMultiplier = 1;
    private int pointTotal;
    private TapjoyEarnedPointsNotifier earnedPointsNotifier;
    private TapjoyViewNotifier viewNotifier;

    private TapjoyConnect(String appID, String secretKey) {
        this.appID = appID;
        this.secretKey = secretKey;
    }

    public static void requestTapjoyConnect(Context context, String appID, String secretKey) {
        instance = new TapjoyConnect(appID, secretKey);
        log("connect " + appID);
    }

    /** Null before the first connect. */
    public static TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }

    public static void enableLogging(boolean enable) {
        logging = enable;
    }

    private static void log(String message) {
        if (logging) {
            Log.i(TAG, message);
        }
    }

    public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
        earnedPointsNotifier = notifier;
    }

    public void setTapjoyViewNotifier(TapjoyViewNotifier notifier) {
        viewNotifier = notifier;
    }

    /**
     * This only logs the action id, whereas the Tapjoy SDK reports a completed action to Tapjoy's
     * servers.
     */
    public void actionComplete(String actionID) {
        log("action complete " + actionID);
    }

    public String getAppID() {
        return appID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }

    public void setCurrencyMultiplier(float multiplier) {
        currencyMultiplier = multiplier;
    }

    public float getCurrencyMultiplier() {
        return currencyMultiplier;
    }

    public void showOffers() {
        showOffersWithCurrencyID(null, false);
    }

    /**
     * Here the currency id only goes to the log, whereas in the Tapjoy SDK it chooses the currency
     * the offer wall awards.
     */
    public void showOffersWithCurrencyID(String currencyID, boolean selector) {
        log("offer wall, currency " + currencyID + ", selector " + selector);
        if (viewNotifier != null) {
            viewNotifier.viewWillOpen(OFFER_WALL_VIEW);
            viewNotifier.viewDidOpen(OFFER_WALL_VIEW);
            viewNotifier.viewWillClose(OFFER_WALL_VIEW);
            viewNotifier.viewDidClose(OFFER_WALL_VIEW);
        }
    }

    /** Returns why a point call fails, or null when it may go ahead. */
    private String failure(int amount) {
        if (appID.isEmpty() || secretKey.isEmpty()) {
            return "not connected: empty app id or secret key";
        }
        return amount > 0 ? null : "amount must be positive: " + amount;
    }

    public void getTapPoints(TapjoyNotifier notifier) {
        String error = failure(1);
        if (error != null) {
            notifier.getUpdatePointsFailed(error);
        } else {
            notifier.getUpdatePoints(CURRENCY_NAME, pointTotal);
        }
    }

    public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
        String error = failure(amount);
        if (error == null && amount > pointTotal) {
            error = "balance " + pointTotal + " is less than " + amount;
        }
        if (error != null) {
            notifier.getSpendPointsResponseFailed(error);
        } else {
            pointTotal -= amount;
            notifier.getSpendPointsResponse(CURRENCY_NAME, pointTotal);
        }
    }

    public void awardTapPoints(int amount, TapjoyAwardPointsNotifier notifier) {
        String error = failure(amount);
        if (error != null) {
            notifier.getAwardPointsResponseFailed(error);
            return;
        }
        pointTotal += amount;
        notifier.getAwardPointsResponse(CURRENCY_NAME, pointTotal);
        if (earnedPointsNotifier != null) {
            earnedPointsNotifier.earnedTapPoints(amount);
        }
    }
}
