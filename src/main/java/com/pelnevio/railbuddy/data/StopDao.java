/*
 * Reads and writes the stops table. Single-row and list lookups become Stop objects through
 * fromCursor, a CSV import replaces every row, and markUsed flags the stops that appear in
 * stops_times as used. Each method opens the database through BaseDao and closes it before
 * returning. findUsed then returns the flagged stops in name order.
 */
package com.pelnevio.railbuddy.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;

import au.com.bytecode.opencsv.CSVReader;

import com.pelnevio.railbuddy.model.Stop;

import org.apache.commons.lang3.math.NumberUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StopDao extends BaseDao {
	/**
	 * fromCursor reads values by position, so the order of this array sets what each index means.
	 */
	private String[] columns = { "stops._id", "stops.stop_id", "stops.stop_code", "stops.stop_name", "stops.stop_desc", "stops.stop_lat", "stops.stop_lon", "stops.zone_id", "stops.stop_url", "stops.location_type", "stops.parent_station", "stops.wheelchair_accessible" };
	
	public StopDao(final Context context) {
		super(context);
	}
	
	/**
	 * Returns the distinct stops that have at least one stops_times row, sorted by name, or null
	 * rather than an empty list when there are none.
	 */
	private List findStopsWithTimes() {
		List stops = null;
		
		super.openDatabase();
		
		stops = new ArrayList();
		
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("stops" + " INNER JOIN stops_times ON stops_times.stop_id = stops.stop_id");
		queryBuilder.setDistinct(true);
		final Cursor cursor = queryBuilder.query(database, columns, null, null, null, null, "stops.stop_name asc");
		cursor.moveToFirst();
		
		if(cursor.getCount() != 0) {
			while(!cursor.isAfterLast()) {
				stops.add(fromCursor(cursor));
				cursor.moveToNext();
			}
		}
		else {
			stops = null;
		}
		
		cursor.close();
		super.closeDatabase();
		
		return stops;
	}
	
	/**
	 * stopId is the table's _id, not the stop_id field; returns null when no row has it.
	 */
	public Stop findById(final int stopId) {
		Stop stop = null;
		
		super.openDatabase();
		
		Cursor cursor = database.query("stops", columns, "_id = " + stopId, null, null, null, null);
		cursor.moveToFirst();
		
		if(cursor.getCount() != 0) {
			stop = fromCursor(cursor);
		}
		
		cursor.close();
		super.closeDatabase();
		
		return stop;
	}

	/**
	 * Expects a cursor positioned on a row laid out like the columns array; it reads positions 0
	 * to 7 and 9 to 11.
	 */
	public Stop fromCursor(final Cursor cursor) {
		final Stop stop = new Stop();
		
		stop.setId(cursor.getInt(0));
		stop.setStopId(cursor.getInt(1));
		stop.setCode(cursor.getString(2));
		stop.setName(cursor.getString(3));
		stop.setDescription(cursor.getString(4));
		stop.setLatitude(cursor.getFloat(5));
		stop.setLongitude(cursor.getFloat(6));
		stop.setZoneId(cursor.getInt(7));
		stop.setUpdatedAt(cursor.getLong(9));
		stop.setExpiresAt(cursor.getLong(10));
		stop.setLastUsedAt(cursor.getLong(11));
		
		return stop;
	}
	
	public void deleteAll() {
		super.openDatabase();
		database.delete("stops", null, null);
		super.closeDatabase();
	}
	
	/**
	 * Replaces the table contents with the rows of a CSV stream inside one transaction; the first
	 * line is read and discarded as a header.
	 */
	public void importCsv(final InputStream inputStream) {
        				        		super.openDatabase();
			database.beginTransaction();
			deleteAll();
		
			// Parameter 1 is never bound and stays NULL after clearBindings. CSV fields 0 to 10 go
			// to parameters 2 to 12, and NumberUtils.toLong turns blank or non-numeric fields into
			// 0.
			final SQLiteStatement statement = database.compileStatement("INSERT INTO stops VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)");
			final InputStreamReader reader = new InputStreamReader(inputStream);
            final CSVReader csv = new CSVReader(reader);
			String[] nextLine;
            try {
                // skip the header line
                csv.readNext();

                while ((nextLine = csv.readNext()) != null) {
                    statement.clearBindings();
                    statement.bindLong(2, NumberUtils.toLong(nextLine[0]));
                    statement.bindString(3, nextLine[1]);
                    statement.bindString(4, nextLine[2]);
                    statement.bindString(5, nextLine[3]);
                    statement.bindString(6, nextLine[4]);
                    statement.bindString(7, nextLine[5]);
                    statement.bindLong(8, NumberUtils.toLong(nextLine[6]));
                    statement.bindString(9, nextLine[7]);
                    statement.bindLong(10, NumberUtils.toLong(nextLine[8]));
                    statement.bindString(11, nextLine[9]);
                    statement.bindLong(12, NumberUtils.toLong(nextLine[10]));
                    statement.execute();
                }
                // Reached only when every row was inserted; an IOException or any exception from a
                // row skips it, so endTransaction does not commit.
                database.setTransactionSuccessful();
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                database.endTransaction();
                super.closeDatabase();
            }
	}
	
	public List findUsed() {
		List stops = null;
		
		super.openDatabase();
		
		stops = new ArrayList();
		// Depends on the used flag set by markUsed; returns null when no stop is flagged.
		final Cursor cursor = database.query("stops", columns, "used=1", null, null, null, "stop_name asc");
		cursor.moveToFirst();
		
		if(cursor.getCount() != 0) {
			while(!cursor.isAfterLast()) {
				stops.add(fromCursor(cursor));
				cursor.moveToNext();
			}
		}
		else {
			stops = null;
		}
		
		cursor.close();
		super.closeDatabase();
		
		return stops;
	}
	
	/**
	 * Sets used=1 on each stop returned by findStopsWithTimes, with one update per stop by _id;
	 * stops that are already flagged stay flagged, and no flag is ever cleared here.
	 */
	public void markUsed() {
		super.openDatabase();
		
		final List stops = findStopsWithTimes();
		final ContentValues values = new ContentValues();
		values.put("used", Integer.valueOf(1));
		
		if(stops != null) {
			for(Iterator i = stops.iterator(); i.hasNext();) {
				final Stop stop = (Stop) i.next();
				database.update("stops", values, "_id = " + stop.getId(), null);
			}
		}
		
		super.closeDatabase();
	}
}
