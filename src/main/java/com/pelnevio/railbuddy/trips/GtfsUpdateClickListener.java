/*
 * On a click, asks GtfsUpdater to check the GTFS version for the settings fragment's activity,
 * passing true. Returning false leaves the click unconsumed.
 */
package com.pelnevio.railbuddy.trips;

import android.preference.Preference;

import com.pelnevio.railbuddy.GtfsUpdater;

class GtfsUpdateClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    GtfsUpdateClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        GtfsUpdater.updateGtfsVersion(fragment.getActivity(), true);

        return false;
    }
}
