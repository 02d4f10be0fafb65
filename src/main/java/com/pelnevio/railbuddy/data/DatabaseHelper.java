/*
 * Creates and migrates the SQLite schema that holds the imported feed tables and the saved_trips
 * table. onCreate builds every table and index at the current version. onUpgrade walks each
 * version between the stored one and the current one: step 4 drops and rebuilds the feed tables
 * through resetDatabase, and step 5 adds saved_trips. After rebuilding, resetDatabase also removes
 * the stored feed version preference and calls GtfsUpdater.
 */
package com.pelnevio.railbuddy.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pelnevio.railbuddy.GtfsUpdater;

public class DatabaseHelper extends SQLiteOpenHelper {
    private Context context;

	public DatabaseHelper(Context context) {
		// The 5 passed here is the newVersion that onUpgrade receives; raising it needs a matching
		// case in onUpgrade and the same schema change in onCreate.
		super(context, "mnb.db", null, 5);
        this.context = context;
	}

    /**
     * Indexes are dropped before their tables, and every drop uses IF EXISTS, so the reset works
     * whichever of these tables and indexes the old schema had.
     */
    private void resetDatabase(SQLiteDatabase db){
        db.execSQL("DROP INDEX IF EXISTS stops_times_trip_id_index;");
        db.execSQL("DROP INDEX IF EXISTS stops_times_stop_id_index;");
        db.execSQL("DROP INDEX IF EXISTS stops_stop_id_index;");
        db.execSQL("DROP INDEX IF EXISTS trips__id_index;");
        db.execSQL("DROP INDEX IF EXISTS trips_route_id_index;");
        db.execSQL("DROP INDEX IF EXISTS routes_route_id_index;");

        db.execSQL("DROP TABLE IF EXISTS " + "agency");
        db.execSQL("DROP TABLE IF EXISTS " + "calendar");
        db.execSQL("DROP TABLE IF EXISTS " + "calendar_dates");
        db.execSQL("DROP TABLE IF EXISTS " + "routes");
        db.execSQL("DROP TABLE IF EXISTS " + "stops");
        db.execSQL("DROP TABLE IF EXISTS " + "stops_times");
        db.execSQL("DROP TABLE IF EXISTS " + "trips");

        // Recreates the tables and indexes on the same connection that SQLiteOpenHelper is
        // upgrading.
        onCreate(db);

        // With the tables now empty, the stored currentGtfsVersion key is removed before
        // GtfsUpdater is called.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("currentGtfsVersion");
        editor.apply();

        GtfsUpdater.updateGtfsVersion(context, true);
    }

	/**
	 * In each table, "_id integer primary key" aliases the SQLite rowid, so an insert that leaves
	 * _id NULL gets a new key; stops.used and saved_trips.priority default to 0.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Create tables
		String sql =
        "create table agency(_id integer primary key,agency_id integer,agency_name text not null,agency_url text not null,agency_timezone text not null,agency_phone text,agency_lang text);";

		db.execSQL(sql);

		sql =
        "create table calendar(_id integer primary key,service_id integer not null, monday integer not null,tuesday integer not null,wednesday integer not null,thursday integer not null,friday integer not null,saturday integer not null,sunday integer not null,start_date integer not null,end_date integer not null);";

		db.execSQL(sql);

		sql =
        "create table calendar_dates(_id integer primary key,service_id integer not null,date integer not null,exception_type integer not null);";

		db.execSQL(sql);

		sql =
        "create table routes(_id integer primary key,route_id integer not null,agency_id integer,route_short_name text not null,route_long_name text not null,route_desc text,route_type integer not null,route_url text,route_color text,route_text_color text);";

		db.execSQL(sql);

		sql =
        "create table stops(_id integer primary key,stop_id integer not null,stop_code text,stop_name text not null,stop_desc text,stop_lat text not null,stop_lon text not null,zone_id integer,stop_url text,location_type integer,parent_station text not null,wheelchair_accessible integer,used integer default 0);";

		db.execSQL(sql);

		sql =
        "create table stops_times(_id integer primary key,trip_id integer not null,arrival_time text not null,departure_time text not null,stop_id integer not null,stop_sequence integer not null,pickup_type integer,drop_off_type integer);";

		db.execSQL(sql);

		sql =
        "create table trips(_id integer primary key,route_id integer not null,service_id integer not null,trip_id integer not null,trip_headsign text,trip_short_name text,direction_id integer,block_id integer,shape_id integer,wheelchair_boarding integer);";

		db.execSQL(sql);

        // This statement matches step 5 in onUpgrade, so fresh installs and upgraded databases end
        // with the same saved_trips table.
        sql =
                "create table saved_trips(_id integer primary key,origin_id integer not null,destination_id integer not null,priority integer not null default 0);";

        db.execSQL(sql);

		// Create indices
		String sqlIndex1 = "CREATE INDEX stops_times_trip_id_index ON stops_times(trip_id);";
		String sqlIndex2 = "CREATE INDEX stops_stop_id_index ON stops(stop_id);";
		String sqlIndex3 = "CREATE INDEX trips__id_index ON trips(_id);";
		String sqlIndex4 = "CREATE INDEX trips_route_id_index ON trips(route_id);";
		String sqlIndex5 = "CREATE INDEX routes_route_id_index ON routes(route_id);";

		db.execSQL(sqlIndex1);
		db.execSQL(sqlIndex2);
		db.execSQL(sqlIndex3);
		db.execSQL(sqlIndex4);
		db.execSQL(sqlIndex5);

		Log.d("DATABASE", "INDICES CREATED");
	}

    /**
     * Example: from version 3 to 5 the loop reaches 4, resets and returns; from 4 to 5 only case 5
     * runs and adds saved_trips. Versions 1 to 3 have no step and fall to default.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DatabaseHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion);
        // Apply each migration step between the old and the new version
        for(int nextVersion = oldVersion+1 ; nextVersion <= newVersion ; nextVersion++){
            switch(nextVersion) {
                // Version 4 wipes and rebuilds all feed tables and clears the stored feed version;
                // onCreate already builds the newest schema, so no later step runs.
                case 4:
                    resetDatabase(db);
                    return;
                case 5:
                    String sql =
                            "create table saved_trips(_id integer primary key,origin_id integer not null,destination_id integer not null,priority integer not null default 0);";

                    db.execSQL(sql);
                    break;
                default:
                    break;
            }
        }
    }
}
