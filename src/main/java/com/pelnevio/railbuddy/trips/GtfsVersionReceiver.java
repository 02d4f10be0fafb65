/*
 * On any broadcast it receives, rereads "currentGtfsVersion" from the default shared preferences
 * and shows it as that preference's summary, or "n/a" when unset. SettingsFragment registers it
 * only between onResume and onPause.
 */
package com.pelnevio.railbuddy.trips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class GtfsVersionReceiver extends BroadcastReceiver {
    final SettingsFragment fragment;

    GtfsVersionReceiver(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(fragment.getActivity());
        fragment.findPreference("currentGtfsVersion")
                .setSummary(sharedPref.getString("currentGtfsVersion", "n/a"));
    }
}
