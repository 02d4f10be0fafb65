package com.pelnevio.railbuddy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelnevio.railbuddy.services.ScheduleUpdaterService;

/**
 * Click listener handles when the user requests a Schedule update, it starts the updater util.
 */
final class UpdateConfirmListener implements DialogInterface.OnClickListener {

    final Context context;

    UpdateConfirmListener(Context ctx) { context = ctx; }

    @Override
    public void onClick(DialogInterface dialog, int id) {

        //  All users here want the update, dismiss the dialog
        dialog.dismiss();

        //  Run the Schedule Updater Service to update the schedules
        //  in the application's database.
        Intent serviceIntent = new Intent(context, ScheduleUpdaterService.class);
        // Unlike startScheduleUpdate, this shows no loading dialog; it appears only when
        // MyActivity next resumes while the service is still running.
        context.startService(serviceIntent);

    }

}
