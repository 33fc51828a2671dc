/*
 * Exposes Tapjoy connect functions as static methods for native code and turns Tapjoy's
 * asynchronous callbacks into named native notifications. requestTapjoyConnect must run first. It
 * sets up the connect instance against the current activity and installs the earned-points and
 * view notifiers. Every other method except enableLogging works through getTapjoyConnectInstance.
 * Balance queries, spends and awards each pass an anonymous notifier. On success it posts a
 * notification carrying the point total, and on failure it posts an error notification with no
 * value. Currency names and error text are logged but never forwarded.
 */
package com.drarovex.tapjoy;

import android.util.Log;

import com.drarovex.activity.VerdeActivity;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyViewNotifier;

public class TapjoyShim {

    /**
     * The constants below are the notification names sent to native code, and each one is posted
     * from exactly one callback.
     */
    private static String TAG                                                   = "TapjoyShim";
    private static final String TJC_TAPPOINTS_EARNED_NOTIFICATION               = "TJC_TAPPOINTS_EARNED_NOTIFICATION";
    private static final String TJC_TAP_POINTS_RESPONSE_NOTIFICATION            = "TJC_TAP_POINTS_RESPONSE_NOTIFICATION";
    private static final String TJC_TAP_POINTS_RESPONSE_NOTIFICATION_ERROR      = "TJC_TAP_POINTS_RESPONSE_NOTIFICATION_ERROR";
    private static final String TJC_SPEND_TAP_POINTS_RESPONSE_NOTIFICATION      = "TJC_SPEND_TAP_POINTS_RESPONSE_NOTIFICATION";
    private static final String TJC_SPEND_TAP_POINTS_RESPONSE_NOTIFICATION_ERROR = "TJC_SPEND_TAP_POINTS_RESPONSE_NOTIFICATION_ERROR";
    private static final String TJC_AWARD_TAP_POINTS_RESPONSE_NOTIFICATION      = "TJC_AWARD_TAP_POINTS_RESPONSE_NOTIFICATION";
    private static final String TJC_AWARD_TAP_POINTS_RESPONSE_NOTIFICATION_ERROR = "TJC_AWARD_TAP_POINTS_RESPONSE_NOTIFICATION_ERROR";
    private static final String TJC_VIEW_CLOSED_NOTIFICATION                    = "TJC_VIEW_CLOSED_NOTIFICATION";

    public static void requestTapjoyConnect(String appID, String secretKey) {
        // The other methods, except enableLogging, fetch the shared connect instance, so this call
        // has to come before them.
        TapjoyConnect.requestTapjoyConnect(VerdeActivity.getActivity(), appID, secretKey);

        // The earned-points notification carries the amount just earned, not a balance.
        TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(new TapjoyEarnedPointsNotifier() {
            @Override
            public void earnedTapPoints(int amount) {
                Log.v(TAG, "TapjoyEarnedPointsNotifier.earnedTapPoints(" + amount + ")");
                nativePostIntNotification(TJC_TAPPOINTS_EARNED_NOTIFICATION, amount);
            }
        });

        // Of the four view events, only viewDidClose notifies native code; the others only log.
        TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(new TapjoyViewNotifier() {

            @Override
            public void viewWillOpen(int viewType) {
                Log.v(TAG, "TapjoyViewNotifier.viewWillOpen(" + viewType + ")");
            }

            @Override
            public void viewWillClose(int viewType) {
                Log.v(TAG, "TapjoyViewNotifier.viewWillClose(" + viewType + ")");
            }

            @Override
            public void viewDidOpen(int viewType) {
                Log.v(TAG, "TapjoyViewNotifier.viewDidOpen(" + viewType + ")");
            }

            @Override
            public void viewDidClose(int viewType) {
                Log.v(TAG, "TapjoyViewNotifier.viewDidClose(" + viewType + ")");

                // Posted with no value once the offers view has closed.
                nativePostNotification(TJC_VIEW_CLOSED_NOTIFICATION);
            }
        });
    }

    public static void actionComplete(String actionID) {
        // Passes the action id straight to the connect instance, and no notification is posted for
        // it.
        TapjoyConnect.getTapjoyConnectInstance().actionComplete(actionID);
    }

    public static  String getAppID() {
        return TapjoyConnect.getTapjoyConnectInstance().getAppID();
    }

    public static  void setUserID(String userID) {
        TapjoyConnect.getTapjoyConnectInstance().setUserID(userID);
    }

    public static  String getUserID() {
        return TapjoyConnect.getTapjoyConnectInstance().getUserID();
    }

    public static  void setCurrencyMultiplier(float multiplier) {
        TapjoyConnect.getTapjoyConnectInstance().setCurrencyMultiplier(multiplier);
    }

    public static  float getCurrencyMultiplier() {
        return TapjoyConnect.getTapjoyConnectInstance().getCurrencyMultiplier();
    }

    public static  void enableLogging(boolean enable) {
        TapjoyConnect.enableLogging(enable);
    }

    public static void voidShowOffers() {
        TapjoyConnect.getTapjoyConnectInstance().showOffers();
    }

    /**
     * Passes the currency id and the selector flag through unchanged.
     */
    public static void voidShowOffersWithCurrencyID(String currencyID, boolean selector) {
        TapjoyConnect.getTapjoyConnectInstance().showOffersWithCurrencyID(currencyID, selector);
    }

    /**
     * Asynchronous: it returns at once, and the result arrives later as
     * TJC_TAP_POINTS_RESPONSE_NOTIFICATION with the point total, or as its error notification.
     */
    public static void getTapPoints() {

        TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier() {

            @Override
            public void getUpdatePoints(String currencyName, int pointTotal) {
                Log.v(TAG, "getTapPoints, getUpdatePoints(" + currencyName + ", " + pointTotal + ")");

                // Only the total is forwarded; native code cannot tell which currency it belongs
                // to.
                nativePostIntNotification(TJC_TAP_POINTS_RESPONSE_NOTIFICATION, pointTotal);
            }

            @Override
            public void getUpdatePointsFailed(String error) {
                Log.v(TAG, "getTapPoints, getUpdatePointsFailed(" + error + ")");

                nativePostNotification(TJC_TAP_POINTS_RESPONSE_NOTIFICATION_ERROR);
            }
        });
    }

    /**
     * Asynchronous. The notification carries the balance from the response, not the amount
     * spent.
     */
    public static void spendTapPoints(int amount) {

        TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(amount, new
                TapjoySpendPointsNotifier() {
                    @Override
                    public void getSpendPointsResponse(String currencyName, int pointTotal) {
                        Log.v(TAG, "TapjoySpendPointsNotifier.getSpendPointsResponse(" + currencyName + ", " + pointTotal + ")");

                        // pointTotal is the balance reported after the spend.
                        nativePostIntNotification(TJC_SPEND_TAP_POINTS_RESPONSE_NOTIFICATION, pointTotal);
                    }

                    @Override
                    public void getSpendPointsResponseFailed(String error) {
                        Log.v(TAG, "TapjoySpendPointsNotifier.getSpendPointsResponseFailed(" + error + ")");

                        nativePostNotification(TJC_SPEND_TAP_POINTS_RESPONSE_NOTIFICATION_ERROR);
                    }
                });
    }

    /**
     * As with spendTapPoints, the success notification carries the resulting pointTotal and not
     * the amount awarded.
     */
    public static void awardTapPoints(int amount) {
        TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(amount, new
                TapjoyAwardPointsNotifier() {
                    @Override
                    public void getAwardPointsResponse(String currencyName, int pointTotal) {
                        Log.v(TAG, "TapjoyAwardPointsNotifier.getAwardPointsResponse(" + currencyName + ", " + pointTotal + ")");

                        nativePostIntNotification(TJC_AWARD_TAP_POINTS_RESPONSE_NOTIFICATION, pointTotal);
                    }

                    @Override
                    public void getAwardPointsResponseFailed(String error) {
                        Log.v(TAG, "TapjoyAwardPointsNotifier.getAwardPointsResponseFailed(" + error + ")");
                        // Failures post only the error notification name, and the error text is
                        // dropped after logging.
                        nativePostNotification(TJC_AWARD_TAP_POINTS_RESPONSE_NOTIFICATION_ERROR);
                    }
                });
    }

    /**
     * Implemented natively, with type being one of the notification-name constants above.
     */
    private static native void nativePostIntNotification(String type, int value);
    private static native void nativePostNotification(String type);
}
