package com.pelnevio.railbuddy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver handles when to hide the update GTFS dialog.
 */
class DismissDialogReceiver extends BroadcastReceiver {

    final MyActivity activity;

    DismissDialogReceiver(MyActivity ctx){ this.activity = ctx; }


    @Override
    public void onReceive(Context context, Intent intent) {

        // Closes the shared GtfsUpdater dialog whenever the "com.example.railbuddy"
        // broadcast arrives while MyActivity is resumed.
        GtfsUpdater.dismissProgress();

    }

}
