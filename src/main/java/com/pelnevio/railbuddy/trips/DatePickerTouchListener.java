/*
 * Opens the calendar date picker when a finger lifts from the date spinner. The picker starts at
 * the date in the fragment's shared calendar, and the chosen date comes back through
 * TripsFragment.onDateSet.
 */
package com.pelnevio.railbuddy.trips;

import android.view.MotionEvent;
import android.view.View;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;

import java.util.Calendar;

class DatePickerTouchListener implements View.OnTouchListener {

    final TripsFragment tripsFragment;

    DatePickerTouchListener(TripsFragment tripsFragment) {
        this.tripsFragment = tripsFragment;
    }

    @Override
    public boolean
    onTouch(View view, MotionEvent motionEvent) {
        // Any action other than up, scroll or move returns true and is consumed. The initial down
        // is one of these.
        boolean actionPerformed = true;
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            android.app.FragmentManager fragmentManager = tripsFragment.getActivity().getFragmentManager();
            CalendarDatePickerDialog cdp = CalendarDatePickerDialog.newInstance(tripsFragment,
                    tripsFragment.calendar.get(Calendar.YEAR),
                    tripsFragment.calendar.get(Calendar.MONTH),
                    tripsFragment.calendar.get(Calendar.DAY_OF_MONTH)
            );
            cdp.show(fragmentManager, "fragment_date_picker_name");
            // Returning false on up leaves the event unconsumed even though the dialog has been
            // shown.
            actionPerformed = false;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_SCROLL
                || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            actionPerformed = false;
        }
        return actionPerformed;
    }

}
