package com.pelnevio.railbuddy;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start: opens the app in the host against the replacement server on stubs/feed, runs the
 * services it starts and prints what the screen shows. Run alone with
 * mvn -q test -Dtest=RailBuddyRun
 */
public class RailBuddyRun extends AppTest {

    @Test
    public void run() {
        MyActivity activity = open();
        runStartedServices(app);

        System.out.println("Title: " + ((android.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            System.out.println("Drawer: " + ((TextView) row.findViewById(R.id.drawerListItem)).getText());
        }
        System.out.println("Screen: " + activity.getFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName());
        SpinnerAdapter stations = ((Spinner) activity.findViewById(R.id.tripOrigSpinner)).getAdapter();
        for (int i = 0; i < stations.getCount(); i++) {
            View row = stations.getDropDownView(i, null, null);
            System.out.println("Station: " + ((TextView) row.findViewById(R.id.spinnerText)).getText());
        }
    }
}
