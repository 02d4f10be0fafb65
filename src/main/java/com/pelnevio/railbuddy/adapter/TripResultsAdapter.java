/*
 * Binds each Journey in a list to a RecyclerView row. A row shows the travel time, the track, and
 * the departure and arrival times converted from timeFormat to twelveHourTimeFormat. A status
 * containing "Late" is parsed for a minute count. The late departure time is then shown and the
 * scheduled time is struck through. Rows are recycled, so every branch resets what an earlier trip
 * may have set.
 */
package com.pelnevio.railbuddy.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnevio.railbuddy.DateFormats;
import com.pelnevio.railbuddy.model.Journey;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

public class TripResultsAdapter extends RecyclerView.Adapter<TripViewHolder> {
    List trips = null;
    private int layoutId;

    public TripResultsAdapter(List trips, int layoutId) {
        this.trips = trips;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null.
        return trips.size();
    }

    @Override
    public void onBindViewHolder(TripViewHolder holder, int position) {
        int lateMinutes = 0;
        Journey trip = (Journey) trips.get(position);

        String status = trip.getStatus();
        // The second space-separated word must be an integer. For a status of "Late 7",
        // lateMinutes becomes 7; any other status leaves it at 0.
        if (status != null && status.contains("Late")) {
            lateMinutes = Integer.parseInt(status.split(" ")[1]);
        }

        long duration = trip.getDuration();
        // Duration is in milliseconds. For example, 5400000 gives hours = 1 and 90 total minutes,
        // so minutes = 90 - 60 = 30 and the text reads "1 hours and 30 minutes".
        int hours = (int) duration / 3600000;
        int minutes = (int) (duration / (1000 * 60)) - hours * 60;

        if (hours != 0) {
            holder.untilDepartText.setText(hours + " hours and " + minutes + " minutes");
        } else {
            holder.untilDepartText.setText(minutes + " minutes");
        }

        if (trip.getTrack() != null) {
            holder.trackText.setText("Track " + trip.getTrack());
        } else {
            // The track is cleared explicitly so a recycled row does not keep the track of an
            // earlier trip.
            holder.trackText.setText("");
        }

        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(DateFormats.timeFormat.parse(trip.getDeparture().getDepartureTime()));
            holder.departTimeText.setText(DateFormats.twelveHourTimeFormat.format(cal
                    .getTime()));
            holder.departTimeText.setTag(trip.getDeparture().getId());

            // Display the actual departure time if there is a delay
            if (lateMinutes > 0) {
                holder.lateDepartText.setVisibility(View.VISIBLE);
                // The departure time is parsed again so the delay is added to the scheduled time.
                // With a scheduled 08:15 and lateMinutes 7, the late text shows 08:22 in
                // twelve-hour form.
                cal.setTime(DateFormats.timeFormat.parse(trip.getDeparture().getDepartureTime()));
                cal.add(Calendar.MINUTE, lateMinutes);
                holder.lateDepartText.setText(DateFormats.twelveHourTimeFormat.format(cal.getTime()));
                holder.departTimeText.setPaintFlags(holder.departTimeText.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.lateDepartText.setVisibility(View.GONE);
                // The strike-through flag is cleared because a recycled row may come from a late
                // trip.
                holder.departTimeText.setPaintFlags(holder.departTimeText.getPaintFlags()
                        & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }

            cal.setTime(DateFormats.timeFormat.parse(trip.getArrival().getArrivalTime()));
            holder.arriveTimeText.setText(DateFormats.twelveHourTimeFormat.format(cal.getTime()));
            holder.arriveTimeText.setTag(trip.getArrival().getId());
        } catch (ParseException e) {
            // A parse failure leaves the remaining time fields of this row as the recycled holder
            // last showed them.
            e.printStackTrace();
        }
    }

    @Override
    public TripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached here; RecyclerView adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        TripViewHolder holder = new TripViewHolder(view);
        return holder;
    }
}
