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
public class RadialTimePickerDialog extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    /** Told the time the user set. */
    public interface OnTimeSetListener {
        void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute);
    }

    private OnTimeSetListener listener;

    public static RadialTimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        RadialTimePickerDialog dialog = new RadialTimePickerDialog();
        Bundle args = new Bundle();
        args.putInt("hour", hourOfDay);
        args.putInt("minute", minute);
        args.putBoolean("is24Hour", is24HourMode);
        dialog.setArguments(args);
        dialog.setOnTimeSetListener(listener);
        return dialog;
    }

    /** Sets the listener, after the dialog was recreated. */
    public void setOnTimeSetListener(OnTimeSetListener listener) {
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
            listener.onTimeSet(this, hourOfDay, minute);
        }
    }
}
