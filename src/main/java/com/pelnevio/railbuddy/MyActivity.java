/*
 * Main screen with a navigation drawer, toolbar, fragment content frame and banner ad. Drawer
 * clicks reach showFragment through DrawerItemClickListener. Back-stack changes call
 * updateDrawerLock, which locks the drawer and turns the toolbar icon into a back arrow that
 * NavigateBackListener pops. While resumed, it listens for local broadcasts that dismiss the GTFS
 * dialog or rerun GtfsUpdater.runUpdateIfNeeded, and each resume asks GtfsUpdater whether a
 * version check is due.
 */
package com.pelnevio.railbuddy;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.pelnevio.railbuddy.adapter.DrawerAdapter;
import com.pelnevio.railbuddy.services.GtfsVersionCheckerService;
import com.pelnevio.railbuddy.trips.DebugFragment;
import com.pelnevio.railbuddy.trips.SettingsFragment;
import com.pelnevio.railbuddy.trips.TripsFragment;

/**
 * Main Activity.
 */
public class MyActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {

    public final static String className = MyActivity.class.getName();

    /**
     * Static, so onCreate of the most recently created instance overwrites the toggle every
     * instance uses.
     */
    private static ActionBarDrawerToggle drawerToggle;

    /**
     * Both receivers are registered in onResume and unregistered in onPause, so they act only
     * while this activity is resumed.
     */
    private BroadcastReceiver dialogReceiver = new DismissDialogReceiver(this);

    private BroadcastReceiver gtfsReceiver = new GtfsCheckReceiver(this);

    //  Class Variables
    private DrawerLayout drawerLayout;

    private ListView drawerList;

    private Toolbar toolbar;

    private ProgressDialog progressDialog;

    //  Current selected position for the navigation drawer
    private int selectedPosition;

    //  Default shared preferences
    private SharedPreferences preferences;

    //  AdMob Ad view
    private AdView adView;

    /**
     * Titles go to the toolbar, which onCreate must have assigned first.
     */
    @Override
    public void setTitle(CharSequence title){
        toolbar.setTitle(title);
    }

    /**
     * Show a fragment at a specific position on the navigation drawer
     * @param position - position of the fragment in the navigation drawer
     */
    void showFragment(int position) {

        FragmentManager fragmentManager = getFragmentManager();

        Fragment fragment;

        // Positions are drawer rows in R.array.nav_drawer order, since DrawerItemClickListener
        // passes the clicked position unchanged.
        switch(position) {
            case 0:
                //  Trips Fragment
                fragment = fragmentManager.findFragmentByTag("trips_fragment");

                if(fragment == null) {
                    fragment = new TripsFragment();
                }

                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, "trips_fragment").commit();

                break;
            case 1:
                //  Settings Fragment
                fragment = fragmentManager.findFragmentByTag(SettingsFragment.tag);

                if(fragment == null){
                    fragment = new SettingsFragment();
                }

                // Only settings is added to the back stack; the nonzero count locks the drawer and
                // shows the back arrow until it is popped.
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, SettingsFragment.tag).addToBackStack(SettingsFragment.tag).commit();

                break;
            case 2:
                //  Debug Fragment
                fragment = new DebugFragment();

                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, "debug_fragment").commit();

                break;
            default:
                //  Default will be the Trips Fragment
                fragment = new TripsFragment();

                // Untagged, so a later position 0 lookup by tag will not find it and builds
                // another TripsFragment.
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

                break;
        }

        // Settings is never recorded as the selection, so with trips checked, choosing settings
        // leaves row 0 checked.
        if(position != 1) {
            selectedPosition = position;
        }

        drawerList.setItemChecked(selectedPosition, true);

        drawerLayout.closeDrawer(drawerList);

        // Runs the committed transaction now rather than on a later main-thread pass, so the
        // fragment is attached on return.
        fragmentManager.executePendingTransactions();

    }

    /**
     * Lock the drawer while fragments are on the back stack, unlock it otherwise
     */
    public void updateDrawerLock() {
        FragmentManager fragmentManager = getFragmentManager();

        // No entries means the top level: hamburger icon and a swipeable drawer. Any entry hides
        // the icon, so toolbar clicks go to NavigateBackListener.
        if(fragmentManager.getBackStackEntryCount() == 0) {
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawerToggle.setDrawerIndicatorEnabled(false);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

    }

    @Override
    public void onBackStackChanged() {

        updateDrawerLock();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        //  Set the app's layout
        setContentView(R.layout.activity_my);

        //  Initialize user preferences
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        progressDialog = new ProgressDialog(this);

        //  Set up the toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        //  Add back stack listener
        getFragmentManager().addOnBackStackChangedListener(this);

        //  Navigation drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Built after the toolbar is found so the toggle drives the toolbar's navigation icon.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);

        drawerLayout.setDrawerListener(drawerToggle);

        // Tints white the arrow shown while the drawer indicator is disabled.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        drawerToggle.setHomeAsUpIndicator(upArrow);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Fires only while the drawer indicator is disabled, which updateDrawerLock does when the
        // back stack is non-empty.
        drawerToggle.setToolbarNavigationClickListener(new NavigateBackListener(this));

        String[] drawerItems = getResources().getStringArray(R.array.nav_drawer);
        drawerList = (ListView) findViewById(R.id.left_drawer);

        DrawerAdapter adapter = new DrawerAdapter(MyActivity.this, R.layout.drawer_list_item);

        drawerList.setAdapter(adapter);

        for(String item : drawerItems) {
            adapter.addItem(item);
        }

        // Single-choice mode lets setItemChecked keep exactly one row highlighted.
        drawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

        //  AdMob Ad Setup
        adView = (AdView) findViewById(R.id.adView);

        //  Create an ad request.  Add Test Devices here for development phones
        //  to get non-live ads.
        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
            .addTestDevice("BDE2AFAC7C7E2F63F4343DC13E66DCE6")
            .addTestDevice("FCEB1AE9E62743CE43A2BB415B046820")
            .addTestDevice("E51CCD0E51711F506C6296E770A89073")
            .addTestDevice("067DA8C5B00B9BEBE1FE30C4C9A2F721")
            .addTestDevice("A67592E4A44F37DDC42930910049D44F")
            .addTestDevice("AA674871EB5F60FFD0E58F92096F9F46")
            .addTestDevice("B4C16CFE9EAC2995B546E48F2AB13765")
            .addTestDevice("D3299FC6144DE431986AC7C4C000D832")
            .build();

        // The ad view gets pause, resume and destroy calls in the matching lifecycle methods.
        adView.loadAd(adRequest);

        //  Trips Fragment will be the first to run if the activity has not been created before.
        //  saveInstanceState - null when it has not been created before.
        if(savedInstanceState == null) {
            showFragment(0);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(adView != null){
            adView.destroy();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        if(adView != null){
            adView.pause();
        }

        // Pairs with the registrations in onResume, so broadcasts are ignored while paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialogReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gtfsReceiver);

    }

    @Override
    protected void onPostCreate(Bundle saveInstanceState) {
        super.onPostCreate(saveInstanceState);
        // Syncs the icon with the drawer's state after any saved state has been restored.
        drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(adView != null){
            adView.resume();
        }

        // Reattaches the non-cancelable progress dialog when a schedule update is still running,
        // as after recreation; GtfsUpdater builds a new dialog when the owner activity differs.
        if(GtfsUpdater.isScheduleUpdaterRunning(this)){
            GtfsUpdater.showLoadingDialog(this);
        }

        //  Register the broadcast receiver to report GTFS status
        LocalBroadcastManager.getInstance(this).registerReceiver(dialogReceiver, new IntentFilter("com.example.railbuddy"));
        // Registered before updateGtfsVersion may start the checker service, so GtfsCheckReceiver
        // can receive its ACTION_VERSION_CHECKED reply. With forceCheck false, the check runs only
        // if automatic updates are on, the last check date is not today and a network is
        // available.
        LocalBroadcastManager.getInstance(this).registerReceiver(gtfsReceiver, new IntentFilter(GtfsVersionCheckerService.ACTION_VERSION_CHECKED));

        //  Check for GTFS Updates if needed.
        GtfsUpdater.updateGtfsVersion(this, false);

    }

}
