/*
 * Lists the trips between two stops for a given time. onCreateView reads the stop ids and time
 * from the arguments and shows the stop names. It gets the trips synchronously from
 * JourneyPlanner.findConnections and wraps them in TripResultsAdapter. It then starts loader 1, a
 * TripLoader that writes live track and status into the same Journey objects and records the first
 * and last matched rows. showTrips then redraws that range and destroys the loader, so a swipe
 * refresh starts a new one. The action-bar star adds or removes a SavedTrip row for the stop pair.
 */
package com.pelnevio.railbuddy.trips;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.pelnevio.railbuddy.MyApplication;
import com.pelnevio.railbuddy.R;
import com.pelnevio.railbuddy.TrackerType;
import com.pelnevio.railbuddy.data.SavedTripDao;
import com.pelnevio.railbuddy.data.StopDao;
import com.pelnevio.railbuddy.model.SavedTrip;

import java.util.Calendar;
import java.util.List;

public class TripListFragment extends Fragment implements LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener {
    /**
     * This and the other static fields are the state TripLoader reads and writes from its
     * background thread. They are shared by every instance of this fragment.
     */
    static int origStopId;
    static List trips;
    private static int destStopId;
    private static com.pelnevio.railbuddy.adapter.TripResultsAdapter tripsAdapter;
    private static com.pelnevio.railbuddy.data.JourneyPlanner tripSearch;

    /**
     * Positions of the first and last trips that got a live status in the latest load, or -1 when
     * none did.
     */
    static int firstMatchIndex, lastMatchIndex;

    private Calendar calendar;
    private RecyclerView tripsList;
    private Tracker tracker;
    private SwipeRefreshLayout refreshLayout;
    private CardView noResultsCard;

    /**
     * Updates action bar save icon based on whether this trip result exists in
     * the SavedTrip table
     *
     * @param menuItem
     */
    private void updateFavoriteIcon(MenuItem menuItem) {
        if (isFavorite()) {
            menuItem.setIcon(R.drawable.star);
        } else {
            menuItem.setIcon(R.drawable.star_outline);
        }
    }

    /**
     * Check for a record in the SavedTrip table matching this trip result
     *
     * @return true|false
     */
    private boolean isFavorite() {
        SavedTripDao savedTripDao = new SavedTripDao(getActivity());
        // findByRoute yields null when the stop pair has no saved row.
        SavedTrip savedTrip = savedTripDao.findByRoute(origStopId, destStopId);
        return (savedTrip != null);
    }

    /**
     * Add a record to the SavedTrip table
     */
    private void addFavorite() {
        SavedTripDao savedTripDao = new SavedTripDao(getActivity());
        String[] favoriteIds = new String[]{
                String.valueOf(origStopId),
                String.valueOf(destStopId)
        };
        // The saved row is given as the origin and destination ids, in that order, as strings.
        savedTripDao.add(favoriteIds);
    }

    /**
     * Remove records from the SavedTrip table matching this trip result
     */
    private void removeFavorite() {
        SavedTripDao savedTripDao = new SavedTripDao(getActivity());
        SavedTrip savedTrip = savedTripDao.findByRoute(origStopId, destStopId);
        // Deletes the row found for this stop pair.
        savedTripDao.delete(savedTrip);
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Start the background task that reloads track and status of the listed trips
     */
    @Override
    public void onRefresh() {
        getActivity().onContentChanged();
        refreshLayout.setRefreshing(true);
        // initLoader creates a loader only when none with id 1 exists. Because showTrips destroys
        // loader 1 after each result, every refresh gets a new TripLoader, whose constructor marks
        // content changed so it fetches at once.
        getLoaderManager().initLoader(1, null, this);
    }

    /**
     * Refreshes the updated trips once the loader has returned a result
     *
     * @param loader
     * @param tripResults
     */
    public void showTrips(Loader loader, List tripResults) {
        // The loader returns the same list object the adapter holds, updated in place, or null
        // when the fetch failed.
        trips = tripResults;
        if (tripResults != null) {
            // TripLoader sets the indexes of the first and last trip it found a status for, or -1.
            if (firstMatchIndex >= 0) {
                // With firstMatchIndex 2 and lastMatchIndex 5, this redraws 5 - 2 + 1 = 4 rows
                // starting at position 2, including unmatched rows between them.
                tripsAdapter.notifyItemRangeChanged(firstMatchIndex, lastMatchIndex - firstMatchIndex + 1);
            }
        }
        refreshLayout.setRefreshing(false);
        // Destroying the loader lets the next initLoader call build a fresh one instead of reusing
        // this finished loader.
        getLoaderManager().destroyLoader(1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        MyApplication application = (MyApplication) getActivity().getApplication();
        tracker = application.getTracker(TrackerType.APP_TRACKER);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Loader onCreateLoader(int loaderId, Bundle args) {
        // Called by initLoader only when no loader with that id exists.
        Loader loader = new TripLoader(getActivity());
        return loader;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.trip_list_actions, menu);

        MenuItem favoriteMenuItem = menu.findItem(R.id.action_save);
        // The star reflects whether the stop pair is already saved when the menu is built.
        updateFavoriteIcon(favoriteMenuItem);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Each trip result is a list item
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trips_list, container, false);

        Bundle args = getArguments();
        // The arguments must be present. getInt gives 0 for a missing key.
        origStopId = args.getInt("origStopId");
        destStopId = args.getInt("destStopId");
        calendar = Calendar.getInstance();
        // "cal" holds the search time in epoch milliseconds.
        calendar.setTimeInMillis(args.getLong("cal"));

        TextView origDestText = (TextView) view.findViewById(R.id.tripListOrigDest);
        StopDao stopDao = new StopDao(getActivity());
        // Both stop ids must exist in the stop table, or findById's result cannot give a name.
        String text = stopDao.findById(origStopId).getName() + " to " + stopDao.findById(destStopId).getName();
        origDestText.setText(text);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.tripListContainer);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.secondaryColor);

        noResultsCard = (CardView) view.findViewById(R.id.tripListNoResults);

        tripSearch = new com.pelnevio.railbuddy.data.JourneyPlanner(getActivity(), origStopId, destStopId, calendar);
        tripsList = (RecyclerView) view.findViewById(R.id.trip_list);
        tripsList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        tripsList.setLayoutManager(layoutManager);

        // A null result means no connections; it switches the screen to the no-results card.
        trips = tripSearch.findConnections(getActivity());

        if (trips != null) {
            tripsAdapter = new com.pelnevio.railbuddy.adapter.TripResultsAdapter(trips,
                    R.layout.list_view_trip_result);
            noResultsCard.setVisibility(View.GONE);
            tripsList.setAdapter(tripsAdapter);
            tripsList.setItemAnimator(new DefaultItemAnimator());
            refreshLayout.setEnabled(true);
        } else {
            // With no trips there is nothing to refresh, so swipe refresh is turned off.
            refreshLayout.setEnabled(false);
            noResultsCard.setVisibility(View.VISIBLE);
        }

        // The loader starts right after the first display so live status arrives without a swipe.
        // When trips is null, TripLoader returns without fetching.
        getLoaderManager().initLoader(1, null, this);

        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showTrips(loader, (List) data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * {@inheritDoc}
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            // Save current trip to and remove from Saved Trip table
            // Update options menu save icon to reflect current state
            case R.id.action_save:
                // Toggles the saved state, then redraws the star from the new state.
                if (isFavorite()) {
                    removeFavorite();
                } else {
                    addFavorite();
                }
                updateFavoriteIcon(item);
                break;
            default:
                // Other menu items fall through to the base handling, whose result is returned.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreenName("RailBuddyMetroNorth TripResult");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
