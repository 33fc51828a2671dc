/*
 * Reads the application's manifest meta-data through the activity that getActivity returns, and
 * gives an empty Bundle rather than null when there is none or the package is not found.
 */
package com.drarovex.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.drarovex.activity.VerdeActivity;

public class MetaData {

    /**
     * Returns the application's manifest meta-data, or an empty Bundle when it has none.
     */
    public static Bundle getMetaData() {
        // This throws NullPointerException if it is called before any VerdeActivity's onCreate,
        // because getActivity is null then.
        Activity activity = VerdeActivity.getActivity();
        try {
            Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}
