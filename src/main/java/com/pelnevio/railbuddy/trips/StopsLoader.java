/*
 * Loads the used stops from StopDao on a background thread for TripsFragment's stop spinners.
 */
package com.pelnevio.railbuddy.trips;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.pelnevio.railbuddy.data.StopDao;
import com.pelnevio.railbuddy.model.Stop;

import java.util.List;

class StopsLoader extends AsyncTaskLoader {

    public
    StopsLoader(Context context) {
        super(context);
        // Marking the content as changed here lets the first onStartLoading take the flag and
        // force a load. Later starts with no new change load nothing.
        onContentChanged();
    }

    @Override
    protected void
    onStartLoading() {
        if (takeContentChanged()) {
            forceLoad();
        }
    }

    public List loadStops() {
        StopDao stopDao = new StopDao(this.getContext());
        return stopDao.findUsed();
    }

    @Override
    public Object
    loadInBackground() {
        List<Stop> data = this.loadStops();
        return data;
    }
}
