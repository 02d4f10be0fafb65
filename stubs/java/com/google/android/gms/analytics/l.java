package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Plain stand-in for the analytics service's entry point: hands out trackers that log their hits.
 */
public class l {

    private final Context context;

    private l(Context context) {
        this.context = context;
    }

    public static l a(Context context) {
        return new l(context);
    }

    /** A tracker for the configuration in the given xml resource. */
    public Tracker a(int configResId) {
        return new Tracker(context.getResources().getResourceEntryName(configResId));
    }
}
