package com.drarovex.tapjoy;

import static com.drarovex.host.NativeHost.CALLS;
import static org.junit.Assert.assertEquals;

import com.drarovex.activity.VerdeActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapjoyShimTest {

    @Before
    public void connect() {
        Robolectric.buildActivity(VerdeActivity.class).setup();
        TapjoyShim.requestTapjoyConnect("app", "secret");
        CALLS.clear();
    }

    @Test
    public void awardedPointsAreEarned() {
        TapjoyShim.awardTapPoints(30);
        TapjoyShim.awardTapPoints(20);
        // The award response carries the running balance (30, then 50), while the earned
        // notification carries each award's amount (30, then 20).
        assertEquals(List.of("TJC_AWARD_TAP_POINTS_RESPONSE_NOTIFICATION 30", "TJC_TAPPOINTS_EARNED_NOTIFICATION 30",
                "TJC_AWARD_TAP_POINTS_RESPONSE_NOTIFICATION 50", "TJC_TAPPOINTS_EARNED_NOTIFICATION 20"), CALLS);
    }

    @Test
    public void offerWallsCloseBackToTheGame() {
        TapjoyShim.voidShowOffers();
        TapjoyShim.voidShowOffersWithCurrencyID("gems", true);
        assertEquals(List.of("TJC_VIEW_CLOSED_NOTIFICATION", "TJC_VIEW_CLOSED_NOTIFICATION"), CALLS);
    }

    @Test
    public void spendingTakesFromTheBalance() {
        TapjoyShim.awardTapPoints(50);
        CALLS.clear();
        TapjoyShim.spendTapPoints(20);
        TapjoyShim.getTapPoints();
        TapjoyShim.spendTapPoints(31);
        // 50 minus 20 leaves 30, which getTapPoints reads back; spending 31 then exceeds the
        // balance and posts the error.
        assertEquals(List.of("TJC_SPEND_TAP_POINTS_RESPONSE_NOTIFICATION 30", "TJC_TAP_POINTS_RESPONSE_NOTIFICATION 30",
                "TJC_SPEND_TAP_POINTS_RESPONSE_NOTIFICATION_ERROR"), CALLS);
    }

    @Test
    public void settingsReadBack() {
        TapjoyShim.enableLogging(true);
        TapjoyShim.actionComplete("level1");
        TapjoyShim.setUserID("player");
        TapjoyShim.setCurrencyMultiplier(2.5f);
        // getAppID returns the id given to the connect in connect().
        assertEquals("app", TapjoyShim.getAppID());
        assertEquals("player", TapjoyShim.getUserID());
        assertEquals(2.5f, TapjoyShim.getCurrencyMultiplier(), 0);
    }

    @Test
    public void badRequestsPostErrors() {
        // 0 is not a positive amount, so the award fails.
        TapjoyShim.awardTapPoints(0);
        // Reconnecting with an empty app id makes point calls fail, so getTapPoints posts an
        // error; the list shows the connect itself posts nothing.
        TapjoyShim.requestTapjoyConnect("", "secret");
        TapjoyShim.getTapPoints();
        assertEquals(List.of("TJC_AWARD_TAP_POINTS_RESPONSE_NOTIFICATION_ERROR",
                "TJC_TAP_POINTS_RESPONSE_NOTIFICATION_ERROR"), CALLS);
    }
}
