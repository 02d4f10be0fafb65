/*
 * Drives the trip search screen: it lists saved trips, shows date and time spinners and origin and
 * destination stop spinners, and opens TripListFragment for a chosen pair of stops. Stops arrive
 * from StopsLoader through onLoadFinished, which fills both stop adapters from one list. That step
 * may also start a location lookup that selects the nearest origin. The calendar field is shared
 * state: the picker callbacks write it and its spinner labels, and both search listeners read it.
 * The fragment is retained, so onCreate runs once, while onCreateView can run again and reuses the
 * stop adapters.
 */
package com.pelnevio.railbuddy.trips;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pelnevio.railbuddy.GtfsUpdater;
import com.pelnevio.railbuddy.MyApplication;
import com.pelnevio.railbuddy.R;
import com.pelnevio.railbuddy.TrackerType;
import com.pelnevio.railbuddy.adapter.StationSpinnerAdapter;
import com.pelnevio.railbuddy.adapter.StringSpinnerAdapter;
import com.pelnevio.railbuddy.data.SavedTripDao;
import com.pelnevio.railbuddy.data.StopDao;
import com.pelnevio.railbuddy.model.SavedTrip;
import com.pelnevio.railbuddy.model.Stop;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TripsFragment extends Fragment implements LoaderManager.LoaderCallbacks, LocationListener,
        AdapterView.OnItemSelectedListener, CalendarDatePickerDialog.OnDateSetListener, RadialTimePickerDialog.OnTimeSetListener {

    private StringSpinnerAdapter timeAdapter;
    private StringSpinnerAdapter dateAdapter;
    private StationSpinnerAdapter originAdapter;
    private StationSpinnerAdapter destAdapter;
    private Spinner originSpinner;
    private Spinner destSpinner;
    private DateFormat timeFormat;
    private DateFormat dateFormat;
    /**
     * Holds the chosen date and time. It starts at the moment the fragment is created and is
     * changed only by onDateSet and onTimeSet, each keeping the fields it does not set.
     */
    Calendar calendar;
    /**
     * Holds the same list, in the same order, as both stop adapters, so a spinner position is also
     * an index into it.
     */
    private List stops;
    /**
     * Stays null until locateOrigin runs, which happens only when the originByLocation preference
     * is on.
     */
    protected LocationManager locationManager;
    /**
     * A value of 0 means no stop has been chosen yet; showTrips treats 0 in either id as no
     * search.
     */
    int originStopId;
    int destStopId;

    private Tracker tracker;

    /**
     * Scans every stop and keeps the one closest to the given fix. The -1 start means the first
     * stop is always taken. For distances of 300, 120 and 500 metres, the second stop wins. An
     * empty list returns a freshly constructed Stop.
     */
    private Stop
    findNearestStop(Location currLocation) {
        Float minDistance = -1f;
        Stop nearestNode = new Stop();

        for (Stop node : (List<Stop>) this.stops) {
            Location nodeLocation = new Location("temp location");
            nodeLocation.setLatitude(node.getLatitude());
            nodeLocation.setLongitude(node.getLongitude());

            if (minDistance < 0 || nodeLocation.distanceTo(currLocation) < minDistance) {
                minDistance = nodeLocation.distanceTo(currLocation);
                nearestNode = node;
            }
        }
        return nearestNode;
    }

    private void
    locateOrigin() {
        // Uses the best enabled provider that meets fine accuracy. Its last fix, if recent, can
        // pick the origin at once.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        final Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        String bestProvider = locationManager.getBestProvider(criteria, true);
        // No provider is enabled: there is no last fix, and startLocationUpdates asks for none.
        Location lastLocation = bestProvider == null ? null : locationManager.getLastKnownLocation(bestProvider);

        // A cached fix counts as fresh for five minutes. A fix from 10:00 checked at 10:07 becomes
        // 10:05, which is before now, so new updates are requested. Checked at 10:03, the cached
        // fix selects the origin directly.
        if (lastLocation != null) {
            Date last = new Date(lastLocation.getTime());
            Calendar lastCal = Calendar.getInstance();
            lastCal.setTime(last);
            lastCal.add(Calendar.MINUTE, 5);
            Calendar now = Calendar.getInstance();

            if (lastCal.before(now)) {
                startLocationUpdates();
            } else {
                this.selectNearestOrigin(lastLocation);
            }
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Opens TripListFragment for a stop pair and a time in epoch milliseconds, passed as arguments
     * under origStopId, destStopId and cal. If either id is 0 nothing is shown. Otherwise the list
     * replaces the content frame and joins the back stack, so Back returns to this screen.
     */
    void
    showTrips(int origStopId, int destStopId, long calendar) {
        android.app.FragmentManager fragmentManager;
        TripListFragment tripListFragment;
        Bundle bundle;

        tripListFragment = new TripListFragment();
        fragmentManager = getActivity().getFragmentManager();
        bundle = new Bundle();

        bundle.putInt("origStopId", origStopId);
        bundle.putInt("destStopId", destStopId);
        bundle.putLong("cal", calendar);

        tripListFragment.setArguments(bundle);

        if (origStopId != 0 && destStopId != 0) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, tripListFragment, "trips_fragment")
                    .addToBackStack("trips_fragment");

            fragmentTransaction.commit();
        }
    }

    /**
     * Only the network provider is asked, at most every 5000 ms or 100 m of movement, and only
     * while it is enabled. Otherwise no fix arrives and the origin selection is left as it is.
     */
    private void
    startLocationUpdates() {
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 5000, 100, this);
        }
    }

    /**
     * Selects the stop nearest the fix in the origin spinner. It then removes the location updates
     * so later fixes do not move the selection again.
     */
    private void
    selectNearestOrigin(Location location) {
        Stop nearestOrigin = findNearestStop(location);
        int index = originAdapter.findStationIndex(nearestOrigin);
        originSpinner.setSelection(index);
        locationManager.removeUpdates(this);
    }

    /**
     * Loader id 0 is the one onStopsLoaded later destroys. onCreateLoader returns a StopsLoader
     * for it.
     */
    final void
    initTripsLoader() {
        int loaderId = 0;
        LoaderManager lm = getLoaderManager();
        lm.initLoader(loaderId, null, this);
    }

    /**
     * Replaces the contents of both stop adapters with the loaded list and keeps the list in stops
     * for position lookups. When the originByLocation preference is on (it defaults to off) and a
     * list came back, it goes on to locate the origin. It relies on the adapters created in
     * onCreateView.
     */
    public void
    onStopsLoaded(Loader loader, List data) {
        boolean useGeolocation = false;
        originAdapter.clear();
        destAdapter.clear();
        stops = data;

        if (stops != null) {
            originAdapter.addAll(stops);
        }
        if (stops != null) {
            destAdapter.addAll(stops);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                getActivity().getApplicationContext()
        );
        useGeolocation = prefs.getBoolean("originByLocation", false);

        if (useGeolocation && stops != null) {
            this.locateOrigin();
        }

        // Drops loader 0; the loaded list now lives in stops and the adapters.
        this.getLoaderManager().destroyLoader(0);
    }

    @Override
    public void
    onDateSet(CalendarDatePickerDialog calendarDatePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // The month goes straight into Calendar.MONTH, the same zero-based convention used when
        // the dialog was opened. Hour and minute are kept. The date spinner's single label is then
        // replaced.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        dateAdapter.clear();
        dateAdapter.addItem(dateFormat.format(calendar.getTime()));
    }

    @Override
    public void
    onTimeSet(RadialTimePickerDialog radialTimePickerDialog, int hourOfDay, int minute) {
        // Only hour and minute change; the date and the seconds stay. The label is rebuilt with
        // the h:mm aa format, so 14:05 shows as 2:05 PM.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);

        timeAdapter.clear();
        timeAdapter.addItem(timeFormat.format(calendar.getTime()));
    }

    @Override
    public void
    onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void
    onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication application = (MyApplication) getActivity().getApplication();
        tracker = application.getTracker(TrackerType.APP_TRACKER);

        calendar = Calendar.getInstance();
        // Retaining the instance keeps calendar, stops and the stop adapters across activity
        // recreation. Because onCreate does not run again, the loader set-up happens once.
        setRetainInstance(true);
        this.initTripsLoader();
    }

    @Override
    public Loader
    onCreateLoader(int id, Bundle args) {
        // Every id gets a StopsLoader, though only id 0 is ever started.
        return new StopsLoader(getActivity());
    }

    @Override
    public View
    onCreateView(LayoutInflater inflater, ViewGroup container,
                 Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trips, container, false);
        // Each saved trip becomes a row whose origin and destination text views carry their Stop
        // objects as tags, for SavedTripClickListener. A null list hides the whole saved-trips
        // section; an empty one leaves it shown with no rows.
        SavedTripDao stDao = new SavedTripDao(this.getActivity());
        StopDao sDao = new StopDao(this.getActivity());
        List<SavedTrip> savedTrips = stDao.getAll();
        LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.savedTripsListLinearLayout);

        if (savedTrips != null) {
            for (SavedTrip st : savedTrips) {
                View savedTripItem = inflater.inflate(R.layout.list_saved_trip_item, container, false);
                final TextView origT = (TextView) savedTripItem.findViewById(R.id.savedTripOrigin);
                final TextView destT = (TextView) savedTripItem.findViewById(R.id.savedTripDestination);
                Stop stop = sDao.findById(st.getOriginId());
                origT.setText(stop.getName());
                origT.setTag(stop);
                stop = sDao.findById(st.getDestinationId());
                destT.setText(stop.getName());
                destT.setTag(stop);

                savedTripItem.setOnClickListener(new SavedTripClickListener(this));
                ll.addView(savedTripItem);
            }
        } else {
            LinearLayout savedTripsSectionLayout = (LinearLayout) rootView.findViewById(R.id.savedTripsSection);
            savedTripsSectionLayout.setVisibility(View.GONE);
        }

        //Date picker
        this.dateFormat = new SimpleDateFormat("E, MMM d yyyy");
        this.timeFormat = new SimpleDateFormat("h:mm aa");
        Spinner spinnerDateT = (Spinner) rootView.findViewById(R.id.newTripDatePicker);
        List<String> spinnerArrayDate = new ArrayList<String>();
        spinnerArrayDate.add(this.dateFormat.format(calendar.getTime()));
        this.dateAdapter = new StringSpinnerAdapter(
                getActivity(),
                R.layout.spinner_custom,
                spinnerArrayDate
        );
        spinnerDateT.setAdapter(this.dateAdapter);
        // These spinners only display a single label. The touch listeners open the picker dialogs
        // instead of a dropdown.
        spinnerDateT.setClickable(false);
        spinnerDateT.setLongClickable(false);
        spinnerDateT.setOnTouchListener(new DatePickerTouchListener(this));

        //Time picker
        Spinner spinnerTimeT = (Spinner) rootView.findViewById(R.id.newTripTimePicker);
        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add(this.timeFormat.format(calendar.getTime()));
        this.timeAdapter = new StringSpinnerAdapter(
                getActivity(),
                R.layout.spinner_custom,
                spinnerArray
        );
        spinnerTimeT.setAdapter(this.timeAdapter);
        spinnerTimeT.setClickable(false);
        spinnerTimeT.setLongClickable(false);
        spinnerTimeT.setOnTouchListener(new TimePickerTouchListener(this));

        //Origin station
        originSpinner = (Spinner) rootView.findViewById(R.id.tripOrigSpinner);
        // On a retained fragment the adapters already hold the loaded stops, so they are created
        // only for the first view.
        if (originAdapter == null) {
            originAdapter = new StationSpinnerAdapter(
                    getActivity(),
                    R.layout.spinner_custom,
                    R.layout.spinner_custom_dialog
            );
            originAdapter.setDropDownViewResource(R.layout.spinner_custom_dialog);
        }
        originSpinner.setAdapter(originAdapter);
        originSpinner.setOnItemSelectedListener(this);

        //Destination station
        destSpinner = (Spinner) rootView.findViewById(R.id.tripDestSpinner);
        if (destAdapter == null) {
            destAdapter = new StationSpinnerAdapter(
                    getActivity(),
                    R.layout.spinner_custom,
                    R.layout.spinner_custom_dialog
                    );
        }
        destSpinner.setAdapter(destAdapter);
        destSpinner.setOnItemSelectedListener(this);

        Button searchButton = (Button) rootView.findViewById(R.id.searchTrips);
        searchButton.setOnClickListener(new SearchClickListener(this));

        return rootView;
    }

    @Override
    public void
    onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        // Both stop spinners share this listener and are told apart by view id. The pos value
        // indexes stops because both adapters were filled from it in order.
        int spinnerId = adapterView.getId();

        switch (spinnerId) {
            case R.id.tripOrigSpinner:
                originStopId = ((Stop) this.stops.get(pos)).getId();
                break;
            case R.id.tripDestSpinner:
                destStopId = ((Stop) this.stops.get(pos)).getId();
                break;
        }
    }

    @Override
    public void
    onLoadFinished(Loader loader, Object data) {
        this.onStopsLoaded(loader, (List) data);
    }

    @Override
    public void
    onLoaderReset(Loader loader) {
        // Empties both stop spinners when the loader's data is reset.
        originAdapter.clear();
        destAdapter.clear();
    }

    @Override
    public void
    onLocationChanged(Location location) {
        // Each fix picks the nearest origin, but selectNearestOrigin removes the updates, so in
        // effect only the first fix is used.
        this.selectNearestOrigin(location);
    }

    @Override
    public void
    onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void
    onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void
    onDestroy() {
        super.onDestroy();
        // Updates still requested when no fix arrived are removed with the fragment.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void
    onProviderDisabled(String s) {

    }

    @Override
    public void
    onProviderEnabled(String s) {

    }

    @Override
    public void
    onResume() {
        super.onResume();

        // Records a screen view with the app tracker on every resume.
        tracker.setScreenName("RailBuddyMetroNorth Trips");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // A picker dialog kept by the fragment manager across recreation is found by the tag its
        // touch listener gave it. It is pointed back at this fragment so a pick still reaches
        // onTimeSet or onDateSet.
        RadialTimePickerDialog timePickerDialog = (RadialTimePickerDialog) this.getActivity()
                .getFragmentManager().findFragmentByTag("timePickerDialogFragment");
        if(timePickerDialog != null) {
            timePickerDialog.setOnTimeSetListener(this);
        }

        CalendarDatePickerDialog calendarDatePickerDialog = (CalendarDatePickerDialog) this.getActivity().getFragmentManager()
                .findFragmentByTag("fragment_date_picker_name");
        if(calendarDatePickerDialog != null) {
            calendarDatePickerDialog.setOnDateSetListener(this);
        }

        GtfsUpdater.showLoadingDialog(this.getActivity());
        LocalBroadcastManager lm = LocalBroadcastManager.getInstance(getActivity());
        // Registered here and unregistered in onPause, so the receiver gets local broadcasts only
        // while the fragment is resumed.
        lm.registerReceiver(receiver, new IntentFilter("com.example.railbuddy"));
    }

    @Override
    public void
    onStatusChanged(String s, int i, Bundle bundle) {

    }

    private BroadcastReceiver receiver = new UpdateReceiver(this);
}
