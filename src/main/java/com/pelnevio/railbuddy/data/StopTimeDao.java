/*
 * Reads single stops_times rows by _id into StopTime objects and reloads the whole stops_times
 * table from a CSV stream. Both paths open the database through BaseDao and close it afterwards.
 * The import runs in one transaction after deleting every existing row.
 */
package com.pelnevio.railbuddy.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import au.com.bytecode.opencsv.CSVReader;

import com.pelnevio.railbuddy.model.StopTime;
import com.pelnevio.railbuddy.services.ScheduleUpdaterService;

import org.apache.commons.lang3.math.NumberUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StopTimeDao extends BaseDao {
	/**
	 * fromCursor reads values by position in this order.
	 */
	private String[] columns = { "_id", "trip_id", "arrival_time", "departure_time", "stop_id", "stop_sequence", "pickup_type", "drop_off_type" };
	
	public StopTimeDao(final Context context) {
		super(context);
	}
	
	public StopTimeDao(final Context context, final ScheduleUpdaterService scheduleUpdater) {
		super(context, scheduleUpdater);
	}
	
	/**
	 * Returns null when no row has the given _id.
	 */
	public StopTime findById(final int stopTimeId) {
		StopTime stopTime = null;
		
		super.openDatabase();
		
		Cursor cursor = database.query("stops_times", columns, "_id = " + stopTimeId, null, null, null, null);
		cursor.moveToFirst();
		
		if(cursor.getCount() != 0) {
			stopTime = fromCursor(cursor);
		}
		
		cursor.close();
		super.closeDatabase();
		
		return stopTime;
	}

	public StopTime fromCursor(final Cursor cursor) {
		final StopTime stopTime = new StopTime();
		
		stopTime.setId(cursor.getInt(0));
		stopTime.setTripId(cursor.getInt(1));
		stopTime.setArrivalTime(cursor.getString(2));
		stopTime.setDepartureTime(cursor.getString(3));
		stopTime.setStopId(cursor.getInt(4));
		stopTime.setStopSequence(cursor.getInt(5));
		stopTime.setPickupType(cursor.getInt(6));
		stopTime.setDropOffType(cursor.getInt(7));
		
		return stopTime;
	}
	
	public void deleteAll() {
		super.openDatabase();
		database.delete("stops_times", null, null);
		super.closeDatabase();
	}
	
	public void importCsv(final InputStream inputStream) {
            						super.openDatabase();
			database.beginTransaction();
			deleteAll();
	
			// Parameter 1 stays unbound, i.e. NULL. CSV fields 0 to 6 go to parameters 2 to 8:
			// fields 1 and 2 are kept as time strings, and the rest are parsed by
			// NumberUtils.toLong, which gives 0 for blank or non-numeric text.
			final SQLiteStatement statement = database.compileStatement("INSERT INTO stops_times VALUES (?,?,?,?,?,?,?,?)");
			final InputStreamReader reader = new InputStreamReader(inputStream);
            // The last argument makes the reader skip one line, the header, so the loop sees only
            // data rows.
            final CSVReader csv = new CSVReader(reader, ',', '\0', 1);
			String[] nextLine;
			int current = 0;
			
			try {
				while((nextLine = csv.readNext()) != null) {
					statement.clearBindings();
					statement.bindLong(2, NumberUtils.toLong(nextLine[0]));
					statement.bindString(3, nextLine[1]);
					statement.bindString(4, nextLine[2]);
					statement.bindLong(5, NumberUtils.toLong(nextLine[3]));
					statement.bindLong(6, NumberUtils.toLong(nextLine[4]));
					statement.bindLong(7, NumberUtils.toLong(nextLine[5]));
					statement.bindLong(8, NumberUtils.toLong(nextLine[6]));
					statement.execute();
					
					current++;
				}
				
				// Only a completed loop marks the transaction successful; after an IOException or
				// any exception from a row, endTransaction runs without it and nothing is
				// committed.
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
