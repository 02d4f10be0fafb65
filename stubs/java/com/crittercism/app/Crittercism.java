package com.crittercism.app;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the crash reporting service: starting it only logs.
 */
public final class Crittercism {

    private Crittercism() {
    }

    /** Starts crash reporting for the app id. */
    public static void initialize(Context context, String appId) {
        Log.i("CrashReporter", "started for " + context.getPackageName() + " as " + appId);
    }
}
