package com.pelnevio.railbuddy;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MyApplicationTest extends AppTest {

    @Test
    public void trackersAreCachedOnePerTypeAndScreensReported() {
        MyApplication application = (MyApplication) app;
        Tracker appTracker = application.getTracker(TrackerType.APP_TRACKER);

        assertSame(appTracker, application.getTracker(TrackerType.APP_TRACKER));
        assertNotSame(appTracker, application.getTracker(TrackerType.GLOBAL_TRACKER));
        assertNotSame(appTracker, application.getTracker(TrackerType.ECOMMERCE_TRACKER));

        org.robolectric.Robolectric.buildActivity(MyActivity.class).setup();
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("RailBuddyMetroNorth Trips"));
        assertTrue(ShadowLog.getLogsForTag("CrashReporter").size() == 1);
    }
}
