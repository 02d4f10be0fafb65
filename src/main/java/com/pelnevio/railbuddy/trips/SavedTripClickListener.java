/*
 * Reruns a saved trip when its row is clicked. It reads the origin and destination Stop objects
 * that TripsFragment.onCreateView stored as tags on the row's two text views. It then searches
 * with the fragment's current date and time.
 */
package com.pelnevio.railbuddy.trips;

import android.view.View;
import android.widget.TextView;

import com.pelnevio.railbuddy.R;
import com.pelnevio.railbuddy.model.Stop;

class SavedTripClickListener implements View.OnClickListener {

    final TripsFragment tripsFragment;

    SavedTripClickListener(TripsFragment tripsFragment) {

        this.tripsFragment = tripsFragment;
    }

    @Override
    public void onClick(View v) {
        TextView orig = (TextView) v.findViewById(R.id.savedTripOrigin);
        TextView dest = (TextView) v.findViewById(R.id.savedTripDestination);
        tripsFragment.showTrips(((Stop) orig.getTag()).getId(), ((Stop) dest.getTag()).getId(), tripsFragment.calendar.getTimeInMillis());
    }
}
