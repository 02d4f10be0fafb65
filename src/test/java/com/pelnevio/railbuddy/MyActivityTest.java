/*
 * Opens the main activity in Robolectric and checks its starting state: the toolbar title, the
 * three drawer entries, Trips in the content frame and the version check as the first started
 * service. A second test drives the drawer. Choosing a row swaps the content fragment. While
 * Settings is shown on the back stack, the toolbar's navigation button closes it and returns to
 * Trips. The tests find screens only through the content frame and drawer positions.
 */
package com.pelnevio.railbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevio.railbuddy.services.GtfsVersionCheckerService;
import com.pelnevio.railbuddy.trips.DebugFragment;
import com.pelnevio.railbuddy.trips.SettingsFragment;
import com.pelnevio.railbuddy.trips.TripsFragment;

import org.junit.Test;

public class MyActivityTest extends AppTest {

    /**
     * The fragment now in the content frame, which drawer choices replace.
     */
    private static Fragment shown(MyActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Builds the row from the adapter rather than reading a ListView child, so it works whether or
     * not the list has laid that row out.
     */
    private static String drawerItem(ListView drawer, int position) {
        View row = drawer.getAdapter().getView(position, null, drawer);
        return ((TextView) row.findViewById(R.id.drawerListItem)).getText().toString();
    }

    /**
     * Returns the toolbar's first ImageButton child, taken here as its navigation button, or null
     * when there is none.
     */
    private static ImageButton navigationButton(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) toolbar.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void opensWithToolbarDrawerAndTrips() {
        MyActivity activity = open();

        assertNotNull(activity.getActionBar());
        assertEquals("RailBuddy", ((android.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Exactly three entries in this order; other tests choose screens by these positions, so a
        // new entry shifts them.
        assertEquals(3, drawer.getAdapter().getCount());
        assertEquals("Trips", drawerItem(drawer, 0));
        assertEquals("Settings", drawerItem(drawer, 1));
        assertEquals("Debug", drawerItem(drawer, 2));
        assertTrue(shown(activity) instanceof TripsFragment);
        assertEquals(GtfsVersionCheckerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void drawerNavigatesAndUpReturnsFromSettings() {
        MyActivity activity = open();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ImageButton navigation = navigationButton((ViewGroup) activity.findViewById(R.id.toolbar));

        // With Trips shown, the navigation button opens the drawer, and row 1 puts Settings on the
        // back stack.
        navigation.performClick();
        assertTrue(drawerLayout.isDrawerOpen());
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        assertTrue(shown(activity) instanceof SettingsFragment);
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
        // Closes the drawer so the next navigation click is expected to leave Settings instead of
        // opening the drawer.
        drawerLayout.toggle();
        assertFalse(drawerLayout.isDrawerOpen());
        navigation.performClick();
        // Runs queued main-looper work so the return to Trips is complete before the checks.
        idle();
        assertTrue(shown(activity) instanceof TripsFragment);
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());

        navigation.performClick();
        assertTrue(drawerLayout.isDrawerOpen());
        // A null view is passed; the test expects position 2 alone to select the Debug screen.
        drawer.performItemClick(null, 2, 2);
        assertTrue(shown(activity) instanceof DebugFragment);
        assertNotNull(activity.findViewById(R.id.debugResetData));
    }
}
