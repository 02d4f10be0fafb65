package com.pelnevio.railbuddy;

import android.content.DialogInterface;

/**
 * Click Listen says the user does not want the GTFS update, and will take a dismiss action.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int id) { dialog.dismiss(); }

}
