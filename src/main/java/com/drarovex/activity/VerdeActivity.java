package com.drarovex.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's activity. The billing and Tapjoy bridges reach the running instance through
 * getActivity.
 */
public class VerdeActivity extends Activity {

    private static VerdeActivity activity;

    public static VerdeActivity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }
}
