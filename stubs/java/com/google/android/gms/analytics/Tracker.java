package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Plain stand-in for the analytics service's tracker: it logs the hits it would send.
 */
public class Tracker {

    private final String configuration;
    private String screenName;

    Tracker(String configuration) {
        this.configuration = configuration;
    }

    /** Sets the screen name sent with later hits. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Sends a hit. */
    public void send(Map hit) {
        Log.i("Tracker", configuration + " " + screenName + " " + hit);
    }
}
