/*
 * Fetches live track and status for the listed trips from a station-status web site, in the
 * background. It downloads the station list and picks the option whose text contains the origin
 * stop's name. It takes the part of its value before the first comma as the station id and posts
 * it to the status page. For each trip, it looks for train blocks holding an input whose value
 * equals the trip id and copies the text after the Track and Status labels into the Journey. The
 * Journey objects in TripListFragment.trips are changed in place, and the first and last matched
 * positions are stored in that fragment's statics. Any exception yields null.
 */
package com.pelnevio.railbuddy.trips;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.preference.PreferenceManager;

import com.pelnevio.railbuddy.data.StopDao;
import com.pelnevio.railbuddy.model.Journey;

import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class TripLoader extends AsyncTaskLoader {
    public TripLoader(Context context) {
        super(context);
        // Flags content as changed before the loader starts, so the first onStartLoading forces a
        // load.
        onContentChanged();
    }

    public List loadTrips() {
        // Reset first so a run with no matches leaves both at -1, and showTrips then skips the
        // redraw.
        TripListFragment.firstMatchIndex = TripListFragment.lastMatchIndex = -1;
        StopDao stopDao = new StopDao(getContext());
        String stop_name = stopDao.findById(
                TripListFragment.origStopId).getName();

        if (TripListFragment.trips != null) {
            try {
                // The base address comes from the "stationStatusUrl" preference, with a built-in
                // default. Page names are appended to it.
                String statusUrl = PreferenceManager.getDefaultSharedPreferences(getContext())
                        .getString("stationStatusUrl", "http://m.mta.info/mt/as0.mta.info/mnr/mstations/");
                org.jsoup.Connection.Response response = Jsoup
                        .connect(statusUrl + "default.cfm")
                        .method(org.jsoup.Connection.Method.GET).execute();
                Document doc = response.parse();
                // jsoup's :contains matches text without regard to case; the first matching option
                // is used.
                Element station = doc
                        .select("option:contains(" + stop_name + ")")
                        .first();
                // A station missing from the list has no status: the trips stay as they are.
                if (station == null) {
                    return TripListFragment.trips;
                }
                // A value such as "123,abc" gives the station id "123".
                String stationId = station.val().split(",")[0];
                response = Jsoup
                        .connect(statusUrl + "station_status_display.cfm")
                        .data("P_AVIS_ID", stationId)
                        .method(org.jsoup.Connection.Method.POST).execute();

                doc = response.parse();
                Elements trainList = doc.select(".un_space_b10");

                // i advances with the iterator, so it is the trip's position in the list and in
                // the adapter.
                int i = 0;
                for (Iterator<Journey> tripsIt = TripListFragment.trips
                        .iterator(); tripsIt.hasNext(); i++) {
                    Journey trip = tripsIt.next();

                    String trip_id = String.valueOf(trip.getTrip().getTripId());

                    // Every train block is checked; if several hold the trip id, the last one's
                    // track and status remain.
                    for (Element train : trainList) {
                        Elements tripId = train.select("input[value="
                                + trip_id + "]");
                        if (!tripId.isEmpty()) {
                            trip.setTrack(train
                                    .select("span:contains(Track)").first()
                                    .nextElementSibling().text().trim()
                                    .replace("\u00A0", ""));
                            trip.setStatus(train
                                    .select("span:contains(Status)").first()
                                    .nextElementSibling().text().trim()
                                    .replace("\u00A0", "").replace("\"", ""));

                            // Matches at positions 2 and 5 leave firstMatchIndex at 2 and move
                            // lastMatchIndex to 5.
                            if (TripListFragment.firstMatchIndex == -1) {
                                TripListFragment.firstMatchIndex = i;
                            }

                            if (TripListFragment.firstMatchIndex >= 0) {
                                TripListFragment.lastMatchIndex = i;
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A network, parse or missing-label failure all end here and return null to
                // showTrips.
                return null;
            }
        }

        return TripListFragment.trips;
    }

    @Override
    public Object loadInBackground() {
        return loadTrips();
    }

    @Override
    protected void onStartLoading() {
        // An already loaded loader that is started again does not fetch unless content was flagged
        // as changed.
        if (takeContentChanged()) {
            forceLoad();
        }
    }
}
