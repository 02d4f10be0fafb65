/*
 * On a click, empties the agency, calendar, calendar-date, route, stop-time, stop and trip tables
 * through their DAOs. It then removes the stored "currentGtfsVersion" preference, so the settings
 * screen reads "n/a" until a version is stored again.
 */
package com.pelnevio.railbuddy.trips;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.pelnevio.railbuddy.data.AgencyDao;
import com.pelnevio.railbuddy.data.CalendarDao;
import com.pelnevio.railbuddy.data.CalendarDatesDao;
import com.pelnevio.railbuddy.data.RouteDao;
import com.pelnevio.railbuddy.data.StopDao;
import com.pelnevio.railbuddy.data.StopTimeDao;
import com.pelnevio.railbuddy.data.TripDao;

class ResetDataClickListener implements View.OnClickListener {
    final DebugFragment fragment;

    ResetDataClickListener(DebugFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new AgencyDao(fragment.getActivity()).clear();
        new CalendarDao(fragment.getActivity()).clear();
        new CalendarDatesDao(fragment.getActivity()).clear();
        new RouteDao(fragment.getActivity()).clear();
        new StopTimeDao(fragment.getActivity()).deleteAll();
        new StopDao(fragment.getActivity()).deleteAll();
        new TripDao(fragment.getActivity()).deleteAll();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove("currentGtfsVersion");
        // apply writes the change in the background instead of blocking the click handler as
        // commit would.
        editor.apply();

    }
}
