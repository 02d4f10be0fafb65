/*
 * Checks that the application keeps one tracker per type and returns the same one on each request.
 * It then runs the main activity through setup, pause and destroy, and expects the logs to show
 * the Trips screen reported, one crash-reporter line and the ad view's calls in lifecycle order.
 */
package com.pelnevio.railbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyApplicationTest extends AppTest {

    @Test
    public void trackersAreCachedOnePerTypeAndScreensReported() {
        MyApplication application = (MyApplication) app;
        Tracker appTracker = application.getTracker(TrackerType.APP_TRACKER);

        // Asking again for a type returns the cached tracker, and each other type gets its own.
        assertSame(appTracker, application.getTracker(TrackerType.APP_TRACKER));
        assertNotSame(appTracker, application.getTracker(TrackerType.GLOBAL_TRACKER));
        assertNotSame(appTracker, application.getTracker(TrackerType.ECOMMERCE_TRACKER));

        org.robolectric.Robolectric.buildActivity(MyActivity.class).setup().pause().destroy();
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("RailBuddyMetroNorth Trips"));
        assertEquals(1, ShadowLog.getLogsForTag("CrashReporter").size());
        List<String> ads = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdView")) {
            // Keeps only the first word of each ad log line, which names the call, so the order
            // can be compared.
            ads.add(item.msg.split(" ")[0]);
        }
        assertEquals(Arrays.asList("load", "resume", "pause", "destroy"), ads);
    }
}
