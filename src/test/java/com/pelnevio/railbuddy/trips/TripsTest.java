/*
 * Runs the Trips screens against the stub feed. It covers picking stations, date and time before a
 * search, taking the origin from a location fix, and the results for several days and hours. It
 * also covers live tracks and late departures, and saving, unsaving and reopening searches. Most
 * tests first open the app and run the started services so the schedule is imported. results()
 * pops back to Trips, searches through TripsFragment.showTrips and waits for the list, so each
 * search starts from the same state.
 */
package com.pelnevio.railbuddy.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.pelnevio.railbuddy.AppTest;
import com.pelnevio.railbuddy.MyActivity;
import com.pelnevio.railbuddy.R;
import com.pelnevio.railbuddy.model.Journey;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

import java.util.Calendar;

public class TripsTest extends AppTest {

    /**
     * Stop ids in the stub feed, used as origins and destinations.
     */
    private static final int GRAND_CENTRAL = 1, MILL_VALLEY = 3, OAK_BEND = 4;

    private MyActivity activity;

    private void openWithSchedule() {
        activity = open();
        runStartedServices(app);
    }

    private Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Sets day, hour and minute in December of a fixed year with seconds zeroed; Calendar.set
     * keeps the current milliseconds, so times are compared in whole minutes.
     */
    private static Calendar at(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.DECEMBER, day, hour, minute, 0);
        return calendar;
    }

    /** Searches as the Trips screen does and returns the results' rows. */
    private ViewGroup results(int origin, int destination, Calendar when) {
        // Clears the back stack first so shown() is the TripsFragment that has showTrips.
        backToTrips();
        ((TripsFragment) shown()).showTrips(origin, destination, when.getTimeInMillis());
        // Runs the pending transaction that adds the list screen, then idle lets the list load.
        activity.getFragmentManager().executePendingTransactions();
        idle();
        return (ViewGroup) activity.findViewById(R.id.trip_list);
    }

    /**
     * Builds a fresh options menu each call, so the star's icon reflects whether the shown search
     * is saved now.
     */
    private MenuItem star() {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu.findItem(R.id.action_save);
    }

    /**
     * The drawable resource the icon came from, which tells the outline star from the filled one.
     */
    private static int icon(MenuItem item) {
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    private void backToTrips() {
        FragmentManager fragments = activity.getFragmentManager();
        // popBackStackImmediate finishes each pop at once, so the loop ends with an empty back
        // stack.
        while (fragments.getBackStackEntryCount() > 0) {
            fragments.popBackStackImmediate();
        }
    }

    @Test
    public void planATrip() {
        // Opened without running services, so there is no schedule and searching is expected to
        // keep Trips shown.
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        Fragment trips = shown();
        activity.findViewById(R.id.searchTrips).performClick();
        idle();
        assertSame(trips, shown());

        // Running the services imports the feed; the origin spinner then lists the four used
        // stations.
        runStartedServices(app);
        Spinner origin = (Spinner) activity.findViewById(R.id.tripOrigSpinner);
        assertEquals(4, origin.getAdapter().getCount());
        assertEquals("Mill Valley", text(origin.getAdapter().getDropDownView(2, null, origin), R.id.spinnerText));

        Spinner date = (Spinner) activity.findViewById(R.id.newTripDatePicker);
        // The date spinner is sent ACTION_UP and the time spinner ACTION_DOWN, as each picker is
        // expected to open on those; executing the transaction makes the picker findable by tag.
        date.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        activity.getFragmentManager().executePendingTransactions();
        ((CalendarDatePickerDialog) activity.getFragmentManager().findFragmentByTag("fragment_date_picker_name")).onDateSet(null, 2026, Calendar.DECEMBER, 16);
        idle();
        // The picker's callback was called directly, so the spinner's label must show the chosen
        // day.
        assertEquals("Wed, Dec 16 2026", text(date.getSelectedView(), R.id.spinnerText));
        Spinner time = (Spinner) activity.findViewById(R.id.newTripTimePicker);
        time.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        activity.getFragmentManager().executePendingTransactions();
        ((RadialTimePickerDialog) activity.getFragmentManager().findFragmentByTag("timePickerDialogFragment")).onTimeSet(null, 7, 30);
        idle();
        assertEquals("7:30 AM", text(time.getSelectedView(), R.id.spinnerText));

        ((Spinner) activity.findViewById(R.id.tripDestSpinner)).setSelection(2);
        // Position 2 is Mill Valley, as the drop-down check above shows.
        idle();
        activity.findViewById(R.id.searchTrips).performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(shown() instanceof TripListFragment);
        assertEquals(GRAND_CENTRAL, shown().getArguments().getInt("origStopId"));
        assertEquals(MILL_VALLEY, shown().getArguments().getInt("destStopId"));
        // Compared in whole minutes because at() leaves the current milliseconds in the time.
        assertEquals(at(16, 7, 30).getTimeInMillis() / 60000, shown().getArguments().getLong("cal") / 60000);
    }

    /** Turns originByLocation and the provider on. */
    private LocationManager locateBy(String provider) {
        // Turns on origin by location and enables the provider without giving a fix.
        prefs().edit().putBoolean("originByLocation", true).commit();
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(provider, true);
        return locations;
    }

    /**
     * Feeds one fix to the location manager, then idles so listeners receive it.
     */
    private static void fix(LocationManager locations, String provider, double latitude, double longitude) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        idle();
    }

    @Test
    public void originIsTheNearestStation() {
        // The fix comes before the app opens, so it is already known; the origin must select
        // position 2, the station expected nearest it.
        fix(locateBy(LocationManager.GPS_PROVIDER), LocationManager.GPS_PROVIDER, 41.04, -73.81);
        openWithSchedule();
        assertEquals(2, ((Spinner) activity.findViewById(R.id.tripOrigSpinner)).getSelectedItemPosition());
    }

    @Test
    public void originFollowsTheNextNetworkFixWhenNoneIsKnown() {
        // No fix is known when the app opens; the network fix sent afterwards must move the origin
        // to position 3.
        LocationManager locations = locateBy(LocationManager.NETWORK_PROVIDER);
        openWithSchedule();
        fix(locations, LocationManager.NETWORK_PROVIDER, 41.19, -73.71);
        assertEquals(3, ((Spinner) activity.findViewById(R.id.tripOrigSpinner)).getSelectedItemPosition());
    }

    @Test
    public void resultsFollowTheServiceDayAndWindow() {
        openWithSchedule();
        // At 7:30 AM two trips are expected, leaving at 7:00 and 8:00 AM, so the listed trips
        // start before the chosen time.
        ViewGroup rows = results(GRAND_CENTRAL, MILL_VALLEY, at(16, 7, 30));
        assertEquals("Grand Central to Mill Valley", text(activity.findViewById(android.R.id.content), R.id.tripListOrigDest));
        assertEquals(2, rows.getChildCount());
        assertEquals("7:00 AM", text(rows.getChildAt(0), R.id.tripDepartingTime));
        assertEquals("7:40 AM", text(rows.getChildAt(0), R.id.tripArrivingTime));
        assertEquals("40 minutes", text(rows.getChildAt(0), R.id.tripTimeUntilDepart));
        assertEquals("8:00 AM", text(rows.getChildAt(1), R.id.tripDepartingTime));
        assertEquals("Oak Bend", ((Journey) TripListFragment.trips.get(0)).getTrip().getHeadsign());

        // Late evening: the second trip leaves at 12:40 AM, so trips past midnight still belong to
        // that search.
        rows = results(GRAND_CENTRAL, MILL_VALLEY, at(16, 23, 30));
        assertEquals(2, rows.getChildCount());
        assertEquals("11:40 PM", text(rows.getChildAt(0), R.id.tripDepartingTime));
        assertEquals("12:20 AM", text(rows.getChildAt(0), R.id.tripArrivingTime));
        assertEquals("12:40 AM", text(rows.getChildAt(1), R.id.tripDepartingTime));

        // Just after midnight, the 11:40 PM trip of the service day before is still offered, and
        // from Mill Valley its 12:20 AM stop, the arrival time seen above.
        rows = results(GRAND_CENTRAL, MILL_VALLEY, at(19, 0, 30));
        assertEquals(1, rows.getChildCount());
        assertEquals("11:40 PM", text(rows.getChildAt(0), R.id.tripDepartingTime));
        rows = results(MILL_VALLEY, OAK_BEND, at(19, 0, 30));
        assertEquals(1, rows.getChildCount());
        assertEquals("12:20 AM", text(rows.getChildAt(0), R.id.tripDepartingTime));

        // On this day one trip leaves at 10:00 AM, yet a 7:30 AM search finds nothing, so the
        // window does not reach that far ahead.
        rows = results(GRAND_CENTRAL, MILL_VALLEY, at(25, 10, 0));
        assertEquals(1, rows.getChildCount());
        assertEquals("10:00 AM", text(rows.getChildAt(0), R.id.tripDepartingTime));

        results(GRAND_CENTRAL, MILL_VALLEY, at(25, 7, 30));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tripListNoResults).getVisibility());
        // The reverse direction at noon has no trips, so the no-results view shows.
        results(MILL_VALLEY, GRAND_CENTRAL, at(16, 12, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tripListNoResults).getVisibility());
        // The searches must have closed the shared database they opened.
        assertFalse(databaseHeld());
    }

    @Test
    public void liveTrackAndLateDeparture() {
        openWithSchedule();
        ViewGroup rows = results(GRAND_CENTRAL, MILL_VALLEY, at(16, 7, 30));
        // Tracks and the late time are expected from the station status the replacement server
        // answers.
        assertEquals("Track 3", text(rows.getChildAt(0), R.id.tripTrackNumber));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.tripDepartingTimeLate).getVisibility());
        View late = rows.getChildAt(1);
        assertEquals("Track 5", text(late, R.id.tripTrackNumber));
        assertEquals(View.VISIBLE, late.findViewById(R.id.tripDepartingTimeLate).getVisibility());
        assertEquals("8:07 AM", text(late, R.id.tripDepartingTimeLate));
        // A late trip shows the new time and strikes through the scheduled one.
        assertTrue((((TextView) late.findViewById(R.id.tripDepartingTime)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // Tracks are cleared, then a refresh must fetch them again and show Track 3 once more.
        for (Object trip : TripListFragment.trips) {
            ((Journey) trip).setTrack(null);
        }
        ((TripListFragment) shown()).onRefresh();
        idle();
        assertEquals("Track 3", text(rows.getChildAt(0), R.id.tripTrackNumber));
    }

    @Test
    public void savedTripsAreListedAndOpen() {
        openWithSchedule();
        results(GRAND_CENTRAL, MILL_VALLEY, at(16, 7, 30));
        // The search is not saved yet, so the star is outlined; selecting it saves the search and
        // fills the star.
        MenuItem star = star();
        assertEquals(R.drawable.star_outline, icon(star));
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, star);
        assertEquals(R.drawable.star, icon(star));
        results(MILL_VALLEY, GRAND_CENTRAL, at(16, 7, 30));
        // Saves the reverse search as well, so two saved trips are listed in the order they were
        // saved.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, star());

        backToTrips();
        ViewGroup saved = (ViewGroup) activity.findViewById(R.id.savedTripsListLinearLayout);
        assertEquals(2, saved.getChildCount());
        assertEquals("Grand Central", text(saved.getChildAt(0), R.id.savedTripOrigin));
        assertEquals("Mill Valley", text(saved.getChildAt(1), R.id.savedTripOrigin));

        results(GRAND_CENTRAL, MILL_VALLEY, at(16, 7, 30));
        star = star();
        // Selecting the filled star unsaves the search; one saved_trips row with priority 1 is
        // expected to remain.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, star);
        assertEquals(R.drawable.star_outline, icon(star));
        assertEquals(1, rows("saved_trips", "priority = 1"));

        backToTrips();
        saved = (ViewGroup) activity.findViewById(R.id.savedTripsListLinearLayout);
        assertEquals(1, saved.getChildCount());
        // Clicking the remaining saved trip searches it again, passing its origin and destination
        // as the list screen's arguments.
        saved.getChildAt(0).performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertEquals(MILL_VALLEY, shown().getArguments().getInt("origStopId"));
        assertEquals(GRAND_CENTRAL, shown().getArguments().getInt("destStopId"));
    }
}
