package com.doomonafireball.betterpickers.calendardatepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

/**
 * Stand-in for the date picker library's calendar dialog: hands on to the framework's
 * DatePickerDialog and tells its listener the date the user set.
 */
public class b extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private e listener;

    public static b a(e listener, int year, int monthOfYear, int dayOfMonth) {
        b dialog = new b();
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", monthOfYear);
        args.putInt("day", dayOfMonth);
        dialog.setArguments(args);
        dialog.a(listener);
        return dialog;
    }

    /** Sets the listener, after the dialog was recreated. */
    public void a(e listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new DatePickerDialog(getActivity(), this, args.getInt("year"), args.getInt("month"), args.getInt("day"));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (listener != null) {
            listener.a(this, year, monthOfYear, dayOfMonth);
        }
    }
}
