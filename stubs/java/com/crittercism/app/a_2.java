package com.crittercism.app;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the crash reporting service: starting it only logs.
 */
public final class a_2 {

    private a_2() {
    }

    /** Starts crash reporting for the app id. */
    public static void a(Context context, String appId) {
        Log.i("CrashReporter", "started for " + context.getPackageName() + " as " + appId);
    }
}
