package com.pelnevio.railbuddy.trips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the Trips screen's stations when the schedule updater reports its result.
 */
class UpdateReceiver extends BroadcastReceiver {

    final TripsFragment tripsFragment;

    UpdateReceiver(TripsFragment tripsFragment) {
        this.tripsFragment = tripsFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        tripsFragment.initTripsLoader();
    }
}
