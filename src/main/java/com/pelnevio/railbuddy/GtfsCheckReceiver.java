package com.pelnevio.railbuddy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver handles when to check if the GTFS needs to be updated.
 */
class GtfsCheckReceiver extends BroadcastReceiver {

    final MyActivity activity;

    GtfsCheckReceiver(MyActivity ctx){ this.activity = ctx; }


    @Override
    public void onReceive(Context context, Intent intent) {

        //  To use the force send parameter
        GtfsUpdater.runUpdateIfNeeded(activity, intent.getBooleanExtra("forceCheck", false));

    }

}
