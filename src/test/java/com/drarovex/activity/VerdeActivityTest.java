/*
 * Checks under Robolectric that creating VerdeActivity makes it the instance getActivity returns,
 * that it is the package's launcher activity, and that MetaData gives an empty Bundle when the
 * manifest declares no meta-data.
 */
package com.drarovex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.drarovex.utils.MetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerdeActivityTest {

    @Test
    public void launcherStartsTheActivityGetActivityReturns() {
        // setup runs onCreate, which stores the instance that getActivity returns.
        VerdeActivity activity = Robolectric.buildActivity(VerdeActivity.class).setup().get();
        assertSame(activity, VerdeActivity.getActivity());

        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(VerdeActivity.class.getName(), launch.getComponent().getClassName());
        // The manifest declares no meta-data.
        assertTrue(MetaData.getMetaData().isEmpty());
    }
}
