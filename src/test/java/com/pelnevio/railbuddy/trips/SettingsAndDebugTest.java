/*
 * Drives the Settings and Debug screens through the drawer. Settings is expected to show the app
 * version, the installed data version and the default switch states. It updates the version
 * summary when the local broadcast arrives and opens a page in a dialog. Debug is expected to
 * empty every feed table, remove the installed version and start the updater without running it.
 */
package com.pelnevio.railbuddy.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.SwitchPreference;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.pelnevio.railbuddy.AppTest;
import com.pelnevio.railbuddy.MyActivity;
import com.pelnevio.railbuddy.R;
import com.pelnevio.railbuddy.ScheduleTest;
import com.pelnevio.railbuddy.services.ScheduleUpdaterService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsAndDebugTest extends AppTest {

    /**
     * Chooses a row by position alone, with no view: 1 is Settings and 2 is Debug.
     */
    private static void choose(Activity activity, int drawerPosition) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, drawerPosition, drawerPosition);
    }

    @Test
    public void settingsShowVersionsAndSwitches() {
        prefs().edit().putString("currentGtfsVersion", "2026-12-01 00:00:00.0").commit();
        MyActivity activity = open();
        choose(activity, 1);
        SettingsFragment settings = (SettingsFragment) activity.getFragmentManager().findFragmentByTag(SettingsFragment.tag);

        assertEquals("1.0", settings.findPreference("currentAppVersion").getSummary());
        assertEquals("2026-12-01 00:00:00.0", settings.findPreference("currentGtfsVersion").getSummary());
        // Default states with nothing saved: automatic updates on and origin by location off.
        assertTrue(((SwitchPreference) settings.findPreference("automaticUpdates")).isChecked());
        assertFalse(((SwitchPreference) settings.findPreference("originByLocation")).isChecked());

        // Changes the saved version and sends the broadcast; idle delivers it, and the summary
        // must then show the new value.
        prefs().edit().putString("currentGtfsVersion", "2026-12-15 00:00:00.0").commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.example.railbuddy"));
        idle();
        assertEquals("2026-12-15 00:00:00.0", settings.findPreference("currentGtfsVersion").getSummary());

        // The open-source entry is expected to show a dialog whose view is a WebView loading a
        // page from the app's assets.
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("openSourceLibraries"));
        AlertDialog page = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(page.isShowing());
        assertEquals("file:///android_asset/opensource.html",
                shadowOf((WebView) shadowOf(page).getView()).getLastLoadedUrl());
    }

    @Test
    public void debugResetsDataAndStartsTheUpdate() {
        MyActivity activity = open();
        // The feed is imported first so the reset has rows to remove.
        runStartedServices(app);
        assertEquals(5, rows("stops", null));
        choose(activity, 2);

        // Reset must empty every table in FEED_TABLES and remove the installed-version preference.
        activity.findViewById(R.id.debugResetData).performClick();
        for (String table : ScheduleTest.FEED_TABLES) {
            assertEquals(table, 0, rows(table, null));
        }
        assertFalse(prefs().contains("currentGtfsVersion"));

        // Update only starts the updater service; the test does not run it.
        activity.findViewById(R.id.debugUpdateSchedule).performClick();
        assertEquals(ScheduleUpdaterService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
