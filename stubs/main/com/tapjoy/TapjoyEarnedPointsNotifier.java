/* Tapjoy SDK stand-in: see TapjoyConnect. */
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
    void earnedTapPoints(int amount);
}
