/*
 * Builds the settings screen from R.xml.preferences. It fills in the app version and the stored
 * GTFS version, and hooks the check-for-update preference to GtfsUpdateClickListener. While
 * resumed, it listens for local broadcasts with the action "com.example.railbuddy", through
 * GtfsVersionReceiver, to refresh the GTFS summary. It also listens for shared-preference changes,
 * which it ignores. The registrations in onResume and removals in onPause must stay paired.
 */
package com.pelnevio.railbuddy.trips;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.pelnevio.railbuddy.MyApplication;
import com.pelnevio.railbuddy.R;
import com.pelnevio.railbuddy.TrackerType;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static String tag = "PrefFragment";
    private Tracker tracker;

    /**
     * Created once per fragment, so the object registered in onResume is the one unregistered in
     * onPause. The receiver only calls getActivity when a broadcast arrives.
     */
    private BroadcastReceiver gtfsReceiver =
            new GtfsVersionReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication application = (MyApplication) getActivity().getApplication();
        tracker = application.getTracker(TrackerType.APP_TRACKER);

        // Must run before any findPreference call, which returns null for keys not yet loaded.
        addPreferencesFromResource(R.xml.preferences);

        Preference currentAppVersion = findPreference("currentAppVersion");
        try {
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            currentAppVersion.setSummary(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the summary stays as the XML defines it.
            e.printStackTrace();
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        findPreference("currentGtfsVersion")
                .setSummary(sharedPref.getString("currentGtfsVersion", "n/a"));

        Preference checkNewGtfs = findPreference("checkForNewGtfsVersion");
        checkNewGtfs.setOnPreferenceClickListener(new GtfsUpdateClickListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(gtfsReceiver);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference.equals(getPreferenceManager().findPreference("openSourceLibraries"))) {
            WebView web = new WebView(getActivity().getApplicationContext());
            web.loadUrl("file:///android_asset/opensource.html");
            // The open-source libraries entry shows a bundled HTML asset in a WebView inside a
            // dialog.
            new AlertDialog.Builder(getActivity()).setView(web).show();
        }

        System.out.println("preference " + preference.getKey() + " selected");

        // The base handling still runs for every preference, including the one handled above.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreenName("RailBuddyMetroNorth Settings");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Only local broadcasts whose action is exactly this string reach gtfsReceiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(gtfsReceiver, new IntentFilter("com.example.railbuddy"));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
}
