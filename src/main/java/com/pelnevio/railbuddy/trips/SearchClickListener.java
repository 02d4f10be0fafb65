/*
 * Starts a trip search from the stop ids last picked in the two spinners and the calendar's date
 * and time. showTrips does nothing while either id is still 0.
 */
package com.pelnevio.railbuddy.trips;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

    final TripsFragment tripsFragment;

    SearchClickListener(TripsFragment tripsFragment) {
        this.tripsFragment = tripsFragment;
    }

    @Override
    public void onClick(View v) {
        tripsFragment.showTrips(
                tripsFragment.originStopId,
                tripsFragment.destStopId,
                tripsFragment.calendar.getTimeInMillis()
        );
    }
}
