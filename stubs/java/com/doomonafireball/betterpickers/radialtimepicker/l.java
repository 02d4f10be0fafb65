package com.doomonafireball.betterpickers.radialtimepicker;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

/**
 * Stand-in for the time picker library's radial dialog: hands on to the framework's
 * TimePickerDialog and tells its listener the time the user set.
 */
public class l extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private t listener;

    public static l a(t listener, int hourOfDay, int minute, boolean is24HourMode) {
        l dialog = new l();
        Bundle args = new Bundle();
        args.putInt("hour", hourOfDay);
        args.putInt("minute", minute);
        args.putBoolean("is24Hour", is24HourMode);
        dialog.setArguments(args);
        dialog.a(listener);
        return dialog;
    }

    /** Sets the listener, after the dialog was recreated. */
    public void a(t listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new TimePickerDialog(getActivity(), this, args.getInt("hour"), args.getInt("minute"), args.getBoolean("is24Hour"));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (listener != null) {
            listener.a(this, hourOfDay, minute);
        }
    }
}
