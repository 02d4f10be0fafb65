/*
 * On a click, starts ScheduleUpdaterService with an explicit intent built from the debug
 * fragment's activity. The update work happens inside that service.
 */
package com.pelnevio.railbuddy.trips;

import android.content.Intent;
import android.view.View;

import com.pelnevio.railbuddy.services.ScheduleUpdaterService;

class UpdateScheduleClickListener implements View.OnClickListener {
    final DebugFragment fragment;

    UpdateScheduleClickListener(DebugFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), ScheduleUpdaterService.class);
        fragment.getActivity().startService(intent);
    }
}
