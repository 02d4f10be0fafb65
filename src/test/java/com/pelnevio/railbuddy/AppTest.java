package com.pelnevio.railbuddy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.pelnevio.railbuddy.data.DatabaseManager;
import com.pelnevio.railbuddy.stubs.ReplacementServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

/**
 * Base of the app's tests: the host's part. Each test starts with fresh statics, the three server
 * settings pointed at the replacement server on stubs/feed, and loaders run inline.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static ReplacementServer server;
    protected Application app;

    @Before
    public void setUpHost() throws IOException {
        if (server == null) {
            server = new ReplacementServer(0, new File("stubs/feed"));
        }
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        ReflectionHelpers.setStaticField(GtfsUpdater.class, "progressDialog", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        pointAtServer(app, server);
    }

    /** Opens the app as the launcher does, then idles. */
    protected MyActivity open() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        idle();
        return activity;
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** How many rows of the table match where; null counts all. */
    public static long rows(String table, String where) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        long count = DatabaseUtils.queryNumEntries(database, table, where);
        DatabaseManager.getInstance().closeDatabase();
        return count;
    }

    /** Whether an open of the shared database was left without its close. */
    public static boolean databaseHeld() {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        DatabaseManager.getInstance().closeDatabase();
        return database.isOpen();
    }

    /** Points the app's three server settings at the replacement server. */
    public static void pointAtServer(Application app, ReplacementServer server) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("gtfsVersionUrl", server.url() + "version")
                .putString("gtfsFeedUrl", server.url() + "feed.zip")
                .putString("stationStatusUrl", server.url() + "status/")
                .commit();
    }

    /** Runs every service the app has started, and what they start in turn, then idles. */
    public static void runStartedServices(Application app) {
        idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            runService(intent);
            idle();
        }
    }

    /** Runs one service for the intent as the host would, waiting for its work to end. */
    @SuppressWarnings("unchecked")
    public static void runService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
