/*
 * Exercises the schedule data's life against the replacement server: the first import and what the
 * Trips screen then lists, and the loading dialog while the updater runs. It also covers the offer
 * of a newer version with both answers, imports that fail partway, and the rules that limit or
 * force version checks. No service runs until a test runs it with runService or
 * runStartedServices. So each test sets the version preferences it needs, opens the app, then runs
 * just the services it wants to observe.
 */
package com.pelnevio.railbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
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

import com.pelnevio.railbuddy.data.AgencyDao;
import com.pelnevio.railbuddy.data.CalendarDao;
import com.pelnevio.railbuddy.data.CalendarDatesDao;
import com.pelnevio.railbuddy.data.RouteDao;
import com.pelnevio.railbuddy.data.StopDao;
import com.pelnevio.railbuddy.data.StopTimeDao;
import com.pelnevio.railbuddy.data.TripDao;
import com.pelnevio.railbuddy.services.ScheduleUpdaterService;
import com.pelnevio.railbuddy.trips.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class ScheduleTest extends AppTest {

    /**
     * The feed tables in the order the tests below index them; the expected counts and the imports
     * list are kept in step with it, and the Debug test reuses it.
     */
    public static final String[] FEED_TABLES = {"agency", "calendar", "calendar_dates", "routes", "stops", "trips", "stops_times"};

    /** Opens the app with data of the given version, runs the version check and returns the dialog it shows. */
    private AlertDialog offeredUpdate() {
        // An early installed version, so the version check is expected to find the server's
        // version newer and offer it.
        prefs().edit().putString("currentGtfsVersion", "2020-01-01 00:00:00.0").commit();
        open();
        // Runs only the version check started on open, not anything it starts, so the offer dialog
        // can be examined before any update runs.
        runService(shadowOf(app).getNextStartedService());
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Makes the activity manager report the updater as running, which the tests expect to bring up
     * the loading dialog.
     */
    private void updaterRunning() {
        ActivityManager.RunningServiceInfo updater = new ActivityManager.RunningServiceInfo();
        updater.service = new ComponentName(app, ScheduleUpdaterService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(updater));
    }

    @Test
    public void firstLoadImportsTheFeedAndListsTheStations() {
        updaterRunning();
        MyActivity activity = open();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Runs every started service, and any it starts in turn, until none remain, which imports
        // the stub feed.
        runStartedServices(app);

        // Expected row counts from the stub feed, one per FEED_TABLES entry; of its 5 stops, 4 are
        // marked used, and those 4 fill the origin spinner.
        long[] expected = {1, 2, 2, 2, 5, 8, 32};
        for (int i = 0; i < FEED_TABLES.length; i++) {
            assertEquals(FEED_TABLES[i], expected[i], rows(FEED_TABLES[i], null));
        }
        assertEquals(4, rows("stops", "used = 1"));
        // The notification with id 0 is expected to end showing the completion text.
        Notification progress = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals(app.getString(R.string.loader_complete), shadowOf(progress).getContentText());
        assertFalse(prefs().getString("currentGtfsVersion", "").isEmpty());
        // After a finished import, the installed version must equal the version the check recorded
        // as new.
        assertEquals(prefs().getString("newGtfsVersion", ""), prefs().getString("currentGtfsVersion", ""));
        assertEquals(4, ((Spinner) activity.findViewById(R.id.tripOrigSpinner)).getAdapter().getCount());
        assertFalse(loading.isShowing());
    }

    @Test
    public void aRecreatedActivityShowsItsOwnLoadingDialog() {
        updaterRunning();
        // recreate replaces the activity; the new one must show its own dialog, owned by itself,
        // rather than keep the first.
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        Dialog first = ShadowDialog.getLatestDialog();
        controller.recreate();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotSame(first, loading);
        assertSame(controller.get(), loading.getOwnerActivity());
        assertTrue(loading.isShowing());
    }

    @Test
    public void newerVersionIsOfferedAndYesStartsTheUpdate() {
        AlertDialog dialog = offeredUpdate();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.gtfsAlertMessage), shadowOf(dialog).getMessage());

        // Yes closes the offer and starts the updater, which is only run below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(ScheduleUpdaterService.class.getName(), update.getComponent().getClassName());

        // The feed is pointed at missing.zip before the run, and the installed version is expected
        // to stay at its old value.
        prefs().edit().putString("gtfsFeedUrl", server.url() + "missing.zip").commit();
        runService(update);
        assertEquals("2020-01-01 00:00:00.0", prefs().getString("currentGtfsVersion", ""));
    }

    @Test
    public void aFailedImportThrowsAndKeepsTheOldRows() {
        // The real feed is imported first, so every table has rows that a failed import must leave
        // in place.
        open();
        runStartedServices(app);
        // In FEED_TABLES order.
        List<Consumer<InputStream>> imports = List.of(new AgencyDao(app)::importCsv, new CalendarDao(app)::importCsv,
                new CalendarDatesDao(app)::importCsv, new RouteDao(app)::importCsv, new StopDao(app)::importCsv,
                new TripDao(app)::importCsv, new StopTimeDao(app)::importCsv);
        // Every read throws, so placed after a header it fails an import midway through the file.
        InputStream readError = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("read error");
            }
        };
        // Each table gets two bad inputs, a header with a one-field row and a header followed by a
        // read error; each must throw, keep the row count and leave the shared database closed.
        for (int i = 0; i < FEED_TABLES.length; i++) {
            long before = rows(FEED_TABLES[i], null);
            for (InputStream csv : new InputStream[] {new ByteArrayInputStream("header\n1\n".getBytes()),
                    new SequenceInputStream(new ByteArrayInputStream("header\n".getBytes()), readError)}) {
                try {
                    imports.get(i).accept(csv);
                    fail(FEED_TABLES[i]);
                } catch (RuntimeException expected) {
                    assertEquals(FEED_TABLES[i], before, rows(FEED_TABLES[i], null));
                    assertFalse(FEED_TABLES[i], databaseHeld());
                }
            }
        }
    }

    @Test
    public void newerVersionRefusedOnlyClosesTheDialog() {
        AlertDialog dialog = offeredUpdate();
        // No only closes the offer: no service is started and the installed version is unchanged.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("2020-01-01 00:00:00.0", prefs().getString("currentGtfsVersion", ""));
    }

    @Test
    public void forcedCheckWithCurrentDataSaysSo() {
        // A far-future installed version and a check already recorded today, so opening starts no
        // automatic check.
        prefs().edit().putString("currentGtfsVersion", "2099-01-01 00:00:00.0")
                .putString("lastGtfsVersionCheckDate", DateFormats.dateFormat.format(new java.util.Date())).commit();
        MyActivity activity = open();
        assertNull(shadowOf(app).getNextStartedService());
        // Position 1 is Settings, the drawer's second entry.
        activity.showFragment(1);

        Preference check = ((SettingsFragment) activity.getFragmentManager().findFragmentByTag(SettingsFragment.tag))
                .findPreference("checkForNewGtfsVersion");
        // Forces a check from Settings; with current data it is expected to end in a toast rather
        // than an offer.
        check.getOnPreferenceClickListener().onPreferenceClick(check);
        runStartedServices(app);

        assertEquals(app.getString(R.string.gtfsCurrentAlertMessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checksAreLimited() {
        // With no check recorded, a check is allowed; once today's date is saved only a forced
        // check is, so unforced checks run at most once a day.
        assertTrue(GtfsUpdater.shouldCheckGtfsVersion(app, false));
        prefs().edit().putString("lastGtfsVersionCheckDate", DateFormats.dateFormat.format(new java.util.Date())).commit();
        assertFalse(GtfsUpdater.shouldCheckGtfsVersion(app, false));
        assertTrue(GtfsUpdater.shouldCheckGtfsVersion(app, true));

        // With automatic updates off, an unforced check is refused even when no date is saved.
        prefs().edit().remove("lastGtfsVersionCheckDate").putBoolean("automaticUpdates", false).commit();
        assertFalse(GtfsUpdater.shouldCheckGtfsVersion(app, false));

        // Without an active network even a forced check is refused, and a toast tells the user
        // why.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(GtfsUpdater.shouldCheckGtfsVersion(app, true));
        assertEquals(app.getString(R.string.gtfsNoInternetMessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oldOrMalformedVersionsCountAsOutdated() {
        // Data 31 days old counts as outdated and 29 days old does not, so the limit lies between
        // them.
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        prefs().edit().putString("currentGtfsVersion", new Timestamp(now - 31 * day).toString()).commit();
        assertTrue(GtfsUpdater.isGtfsDataOutdated(app));
        prefs().edit().putString("currentGtfsVersion", new Timestamp(now - 29 * day).toString()).commit();
        assertFalse(GtfsUpdater.isGtfsDataOutdated(app));

        // A newGtfsVersion that does not parse makes the data count as outdated and absent, so
        // runUpdateIfNeeded starts the updater without forcing.
        prefs().edit().putString("newGtfsVersion", "not a version").commit();
        assertTrue(GtfsUpdater.isGtfsDataOutdated(app));
        assertTrue(GtfsUpdater.isNoGtfsDataPresent(app));
        GtfsUpdater.runUpdateIfNeeded(app, false);
        assertEquals(ScheduleUpdaterService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // An unparsable installed version with no new version is treated the same way.
        prefs().edit().putString("currentGtfsVersion", "not a version").remove("newGtfsVersion").commit();
        assertTrue(GtfsUpdater.isGtfsDataOutdated(app));
        assertTrue(GtfsUpdater.isNoGtfsDataPresent(app));
    }
}
