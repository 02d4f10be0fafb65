/*
 * Reads single trips rows by _id into Trip objects and reloads the whole trips table from a CSV
 * stream. The import deletes the existing rows and inserts the new ones in one transaction. When
 * the constructor was given a ScheduleUpdaterService, the import reports its progress to it.
 */
package com.pelnevio.railbuddy.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import au.com.bytecode.opencsv.CSVReader;

import com.pelnevio.railbuddy.model.Trip;
import com.pelnevio.railbuddy.services.ScheduleUpdaterService;

import org.apache.commons.lang3.math.NumberUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

public class TripDao extends BaseDao {
	private String[] columns = { "_id", "route_id", "service_id", "trip_id", "trip_headsign", "trip_short_name", "direction_id", "block_id", "shape_id", "wheelchair_boarding" };
	
	public TripDao(final Context context) {
		super(context);
	}
	
	/**
	 * importCsv sends progress only when scheduleUpdater is non-null, so the one-argument
	 * constructor's imports run without reports.
	 */
	public TripDao(final Context context, final ScheduleUpdaterService scheduleUpdater) {
		super(context, scheduleUpdater);
	}
	
	public Trip findById(final int tripId) {
		Trip trip = null;
		
		super.openDatabase();
		
		// Returns null when no row has the given _id.
		Cursor cursor = database.query("trips", columns, "_id = " + tripId, null, null, null, null);
		cursor.moveToFirst();
		
		if(cursor.getCount() != 0) {
			trip = fromCursor(cursor);
		}
		
		cursor.close();
		super.closeDatabase();
		
		return trip;
	}

	public Trip fromCursor(final Cursor cursor) {
		final Trip trip = new Trip();
		
		trip.setId(cursor.getInt(0));
		trip.setRouteId(cursor.getInt(1));
		trip.setServiceId(cursor.getInt(2));
		trip.setTripId(cursor.getInt(3));
		trip.setHeadsign(cursor.getString(4));
		trip.setShortName(cursor.getString(5));
		trip.setDirectionId(cursor.getInt(6));
		trip.setBlockId(cursor.getInt(7));
		trip.setShapeId(cursor.getInt(8));
		trip.setWheelchairBoarding(cursor.getInt(9));
		
		return trip;
	}
	
	public void deleteAll() {
		super.openDatabase();
		database.delete("trips", null, null);
		super.closeDatabase();
	}
	
	public void importCsv(final InputStream inputStream) {
            						super.openDatabase();
			database.beginTransaction();
			deleteAll();
	
			final SQLiteStatement statement = database.compileStatement("INSERT INTO trips VALUES (?,?,?,?,?,?,?,?,?,?)");
			final InputStreamReader reader = new InputStreamReader(inputStream);
            final CSVReader csv = new CSVReader(reader, ',', '\0', 1);
			
			try {
	            // The whole file is read into memory first, so the row count is known for the
	            // progress reports.
	            final List nextLines = csv.readAll();
	            final int total = nextLines.size();
				int current = 0;
				
				for(Iterator i = nextLines.iterator(); i.hasNext();) {
					final String[] nextLine = (String[]) i.next();
	                // Progress is sent on rows 0, 100, 200 and so on; 250 rows give 0/250, 100/250
	                // and 200/250, then 250/250 after the loop.
	                if(scheduleUpdater != null && current % 100 == 0) {
	                    scheduleUpdater.updateProgress(current, total);
	                }
					
					statement.clearBindings();
					// Fields 0 to 8 go to parameters 2 to 10, with parameter 1 left NULL. Fields 3
					// and 4 are kept as text, and the rest are parsed by NumberUtils.toLong, which
					// gives 0 for blank or non-numeric text.
					statement.bindLong(2, NumberUtils.toLong(nextLine[0]));
					statement.bindLong(3, NumberUtils.toLong(nextLine[1]));
					statement.bindLong(4, NumberUtils.toLong(nextLine[2]));
					statement.bindString(5, nextLine[3]);
					statement.bindString(6, nextLine[4]);
					statement.bindLong(7, NumberUtils.toLong(nextLine[5]));
					statement.bindLong(8, NumberUtils.toLong(nextLine[6]));
					statement.bindLong(9, NumberUtils.toLong(nextLine[7]));
					statement.bindLong(10, NumberUtils.toLong(nextLine[8]));
					statement.execute();
					
					current++;
				}

	            if(scheduleUpdater != null) {
	                scheduleUpdater.updateProgress(current, total);
	            }
				// Reached only after every row is inserted; otherwise endTransaction runs without
				// a commit.
				database.setTransactionSuccessful();
			}
			catch(IOException e) {
				throw new RuntimeException(e);
			}
			finally {
				database.endTransaction();
				super.closeDatabase();
			}
	}
}
