package com.pelnevio.railbuddy;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class MyApplication extends Application {

    //  Store all trackers
    HashMap trackers = new HashMap();

    //  Check if there's already a tracker available, if
    //  not proceed to get one
    public synchronized Tracker getTracker(TrackerType trackerType){

        // synchronized, so concurrent callers for one type get a single cached tracker. Trackers
        // are never removed, and a null type falls to the ecommerce branch and is cached under
        // null.
        if(!trackers.containsKey(trackerType)){

            //  Create the new Google Analytics tracker
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker;

            //  Set tracker by its type
            if(trackerType == TrackerType.APP_TRACKER){
                tracker = analytics.newTracker(R.xml.app_tracker);
            } else if(trackerType == TrackerType.GLOBAL_TRACKER){
                tracker = analytics.newTracker(R.xml.global_tracker);
            } else{
                tracker = analytics.newTracker(R.xml.ecommerce_tracker);
            }

            //  Store the tracker for later use
            trackers.put(trackerType, tracker);

        }

        return (Tracker)trackers.get(trackerType);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        com.crittercism.app.Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");

    }

}
