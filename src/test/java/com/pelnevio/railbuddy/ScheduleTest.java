package com.pelnevio.railbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.Preference;
import android.widget.Spinner;

import com.pelnevio.railbuddy.services.ScheduleUpdaterService;
import com.pelnevio.railbuddy.trips.SettingsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Timestamp;
import java.util.Collections;

public class ScheduleTest extends AppTest {

    public static final String[] FEED_TABLES = {"agency", "calendar", "calendar_dates", "routes", "stops", "trips", "stops_times"};

    /** Opens the app with data of the given version, runs the version check and returns the dialog it shows. */
    private AlertDialog offeredUpdate() {
        prefs().edit().putString("currentGtfsVersion", "2020-01-01 00:00:00.0").commit();
        open();
        runService(shadowOf(app).getNextStartedService());
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void firstLoadImportsTheFeedAndListsTheStations() {
        ActivityManager.RunningServiceInfo updater = new ActivityManager.RunningServiceInfo();
        updater.service = new ComponentName(app, ScheduleUpdaterService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(updater));
        MyActivity activity = open();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        runStartedServices(app);

        long[] expected = {1, 2, 2, 2, 5, 8, 32};
        for (int i = 0; i < FEED_TABLES.length; i++) {
            assertEquals(FEED_TABLES[i], expected[i], rows(FEED_TABLES[i], null));
        }
        assertEquals(4, rows("stops", "used = 1"));
        Notification progress = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals(app.getString(R.string.loader_complete), shadowOf(progress).getContentText());
        assertFalse(prefs().getString("currentGtfsVersion", "").isEmpty());
        assertEquals(prefs().getString("newGtfsVersion", ""), prefs().getString("currentGtfsVersion", ""));
        assertEquals(4, ((Spinner) activity.findViewById(R.id.tripOrigSpinner)).getAdapter().getCount());
        assertFalse(loading.isShowing());
    }

    @Test
    public void newerVersionIsOfferedAndYesStartsTheUpdate() {
        AlertDialog dialog = offeredUpdate();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.gtfsAlertMessage), shadowOf(dialog).getMessage());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(ScheduleUpdaterService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void newerVersionRefusedOnlyClosesTheDialog() {
        AlertDialog dialog = offeredUpdate();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("2020-01-01 00:00:00.0", prefs().getString("currentGtfsVersion", ""));
    }

    @Test
    public void forcedCheckWithCurrentDataSaysSo() {
        prefs().edit().putString("currentGtfsVersion", "2099-01-01 00:00:00.0")
                .putString("lastGtfsVersionCheckDate", DateFormats.dateFormat.format(new java.util.Date())).commit();
        MyActivity activity = open();
        assertNull(shadowOf(app).getNextStartedService());
        activity.showFragment(1);

        Preference check = ((SettingsFragment) activity.getFragmentManager().findFragmentByTag(SettingsFragment.tag))
                .findPreference("checkForNewGtfsVersion");
        check.getOnPreferenceClickListener().onPreferenceClick(check);
        runStartedServices(app);

        assertEquals(app.getString(R.string.gtfsCurrentAlertMessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checksAreLimited() {
        assertTrue(GtfsUpdater.shouldCheckGtfsVersion(app, false));
        prefs().edit().putString("lastGtfsVersionCheckDate", DateFormats.dateFormat.format(new java.util.Date())).commit();
        assertFalse(GtfsUpdater.shouldCheckGtfsVersion(app, false));
        assertTrue(GtfsUpdater.shouldCheckGtfsVersion(app, true));

        prefs().edit().remove("lastGtfsVersionCheckDate").putBoolean("automaticUpdates", false).commit();
        assertFalse(GtfsUpdater.shouldCheckGtfsVersion(app, false));

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(GtfsUpdater.shouldCheckGtfsVersion(app, true));
        assertEquals(app.getString(R.string.gtfsNoInternetMessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oldOrMalformedVersionsCountAsOutdated() {
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        prefs().edit().putString("currentGtfsVersion", new Timestamp(now - 31 * day).toString()).commit();
        assertTrue(GtfsUpdater.isGtfsDataOutdated(app));
        prefs().edit().putString("currentGtfsVersion", new Timestamp(now - 29 * day).toString()).commit();
        assertFalse(GtfsUpdater.isGtfsDataOutdated(app));

        prefs().edit().putString("newGtfsVersion", "not a version").commit();
        assertTrue(GtfsUpdater.isGtfsDataOutdated(app));
        assertTrue(GtfsUpdater.isNoGtfsDataPresent(app));
        GtfsUpdater.runUpdateIfNeeded(app, false);
        assertEquals(ScheduleUpdaterService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
