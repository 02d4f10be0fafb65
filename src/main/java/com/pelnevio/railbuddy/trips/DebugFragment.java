/*
 * Inflates the debug layout into its container and gives each of its two buttons a click listener
 * built with this fragment.
 */
package com.pelnevio.railbuddy.trips;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnevio.railbuddy.R;

/**
 * Debug screen: resets the schedule data or starts a schedule update.
 */
public class DebugFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_debug, container, false);
        rootView.findViewById(R.id.debugResetData).setOnClickListener(new ResetDataClickListener(this));
        rootView.findViewById(R.id.debugUpdateSchedule).setOnClickListener(new UpdateScheduleClickListener(this));
        return rootView;
    }
}
