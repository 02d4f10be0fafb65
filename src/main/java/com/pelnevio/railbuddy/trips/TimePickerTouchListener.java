/*
 * Opens the radial time picker when a finger goes down on the time spinner, seeded with the
 * fragment calendar's hour and minute. The chosen time returns through TripsFragment.onTimeSet.
 */
package com.pelnevio.railbuddy.trips;

import android.view.MotionEvent;
import android.view.View;

import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;

import java.util.Calendar;

class TimePickerTouchListener implements View.OnTouchListener {

    final TripsFragment tripsFragment;

    TimePickerTouchListener(TripsFragment tripsFragment) {
        this.tripsFragment = tripsFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean actionPerformed = false;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            android.app.FragmentManager fragmentManager = tripsFragment.getActivity().getFragmentManager();
            // The final false is the picker's 24-hour-mode flag, so the dial shows 12-hour time,
            // like the h:mm aa label.
            RadialTimePickerDialog tpd = RadialTimePickerDialog.newInstance(
                    tripsFragment,
                    tripsFragment.calendar.get(Calendar.HOUR_OF_DAY),
                    tripsFragment.calendar.get(Calendar.MINUTE),
                    false
            );
            tpd.show(fragmentManager, "timePickerDialogFragment");
            actionPerformed = true;
        } else if (motionEvent.getAction() != MotionEvent.ACTION_SCROLL
                && motionEvent.getAction() != MotionEvent.ACTION_MOVE) {
            actionPerformed = true;
        }
        return actionPerformed;
    }

}
