/*
 * Looks up the five TextViews of one trip-result row once, when the holder is created.
 * TripResultsAdapter can then fill a recycled row through these fields without searching the view
 * again. The layout must contain all five ids.
 */
package com.pelnevio.railbuddy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelnevio.railbuddy.R;

public class TripViewHolder extends RecyclerView.ViewHolder {
    public TextView untilDepartText, departTimeText, lateDepartText, arriveTimeText, trackText;

    public TripViewHolder(View itemView) {
        super(itemView);
        untilDepartText = (TextView) itemView.findViewById(R.id.tripTimeUntilDepart);
        departTimeText = (TextView) itemView.findViewById(R.id.tripDepartingTime);
        lateDepartText = (TextView) itemView.findViewById(R.id.tripDepartingTimeLate);
        arriveTimeText = (TextView) itemView.findViewById(R.id.tripArrivingTime);
        trackText = (TextView) itemView.findViewById(R.id.tripTrackNumber);
    }
}
