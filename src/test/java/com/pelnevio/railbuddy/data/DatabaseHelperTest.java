/*
 * Writes an on-disk database at an older schema version, holding one agency row and no saved_trips
 * table, then opens it through DatabaseHelper to check the upgrade. From version 3 the feed rows
 * and the installed-version preference are expected to be removed. From version 4 both are
 * expected to be kept. Either way saved_trips must exist and be empty afterwards.
 */
package com.pelnevio.railbuddy.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.pelnevio.railbuddy.AppTest;

import org.junit.Test;

public class DatabaseHelperTest extends AppTest {

    /** Writes a database of the given version: the feed tables with one agency, no saved_trips. */
    private void oldDatabase(int version) {
        // The databases directory may not exist yet in a fresh test app, and opening the file
        // fails without it.
        app.getDatabasePath("mnb.db").getParentFile().mkdirs();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("mnb.db"), null);
        // Uses the helper's own create step so the tables match its schema, then drops saved_trips
        // so the upgrade must create it.
        new DatabaseHelper(app).onCreate(database);
        database.execSQL("drop table saved_trips");
        database.execSQL("insert into agency values (1, 1, 'Harbor Valley Rail', 'http://rail.example', 'America/New_York', '', 'en')");
        // getWritableDatabase compares this stored number with the helper's version to decide
        // whether to run the upgrade.
        database.setVersion(version);
        database.close();
        // Set so the test can see whether the upgrade removes it.
        prefs().edit().putString("currentGtfsVersion", "2026-12-01 00:00:00.0").commit();
    }

    private SQLiteDatabase upgraded() {
        return new DatabaseHelper(app).getWritableDatabase();
    }

    @Test
    public void upgradeFromThreeResetsTheFeed() {
        oldDatabase(3);
        SQLiteDatabase database = upgraded();
        assertEquals(0, DatabaseUtils.queryNumEntries(database, "agency"));
        assertEquals(0, DatabaseUtils.queryNumEntries(database, "saved_trips"));
        assertFalse(prefs().contains("currentGtfsVersion"));
    }

    @Test
    public void upgradeFromFourKeepsTheFeed() {
        oldDatabase(4);
        SQLiteDatabase database = upgraded();
        assertEquals(1, DatabaseUtils.queryNumEntries(database, "agency"));
        assertEquals(0, DatabaseUtils.queryNumEntries(database, "saved_trips"));
        assertTrue(prefs().contains("currentGtfsVersion"));
    }
}
