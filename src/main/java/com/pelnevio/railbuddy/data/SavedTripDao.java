/*
 * Stores origin and destination pairs in saved_trips and keeps them ordered by priority. add
 * inserts a pair and moves it past the highest priority, getAll returns the pairs by ascending
 * priority, and delete removes one and then renumbers the rest through resetPriorities. Several
 * methods call others while holding their own open, and the reference count keeps the connection
 * open until the outermost close.
 */
package com.pelnevio.railbuddy.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pelnevio.railbuddy.model.SavedTrip;

import java.util.ArrayList;
import java.util.List;

public class SavedTripDao extends BaseDao {
	/**
	 * fromCursor reads these columns by position 0 to 3 in this order.
	 */
	@SuppressWarnings("unused")
    private String[] columns = {
            "saved_trips" + "." + "_id",
			"saved_trips" + "." + "origin_id",
            "saved_trips" + "." + "destination_id",
            "saved_trips" + "." + "priority"
    };

    public SavedTripDao(Context context) {
		super(context);
	}

    /**
     * The subquery's max includes the target row itself. Example: with priorities 0 and 3, bumping
     * the row at 0 sets it to 4.
     */
    private void bumpPriority(Long id) {
        openDatabase();
        database.execSQL("update " + "saved_trips" +
                " set " + "priority" +
                " = (" +
                "select max(" + "priority" + ")+1" +
                " from " + "saved_trips" +
                ")" +
                " where " + "_id" + " = " + id
        );
        closeDatabase();
    }

    public SavedTrip findByRoute(int originId, int destinationId) {
		// Get database instance
		openDatabase();
        String selection =
                "origin_id" + " = " + originId +
                " AND " +
                "destination_id" + " = " + destinationId;

		Cursor cursor = database.query("saved_trips", columns, selection, null, null, null, null);
		cursor.moveToFirst();

		if (cursor.getCount() == 0) {
			cursor.close();
			closeDatabase();
			return null;
        }

        SavedTrip trip = fromCursor(cursor);

		// Close database
		cursor.close();
		closeDatabase();

		return trip;
	}

	public SavedTrip fromCursor(Cursor cursor) {
        SavedTrip trip = new SavedTrip();
        trip.setId(cursor.getInt(0));
        trip.setOriginId(cursor.getInt(1));
        trip.setDestinationId(cursor.getInt(2));
        trip.setPriority(cursor.getInt(3));
		return trip;
	}

    /**
     * stopsIds[0] is the origin and stopsIds[1] the destination. Both are put as strings, and the
     * columns' integer affinity stores numeric text as integers. The new row starts at priority 0,
     * and bumpPriority moves it to the end of the order.
     */
    public SavedTrip add(String[] stopsIds) {
        openDatabase();
        // Save trip
        ContentValues data = new ContentValues();
        data.put("origin_id", stopsIds[0]);
        data.put("destination_id", stopsIds[1]);

        // Insert and return Object
        long id = database.insert("saved_trips", null, data);

        bumpPriority(id);

        Cursor cursor = database.query("saved_trips", columns, "_id" + " = " + id, null, null, null, null);
        cursor.moveToFirst();
        SavedTrip trip = fromCursor(cursor);
        cursor.close();
        closeDatabase();

        return trip;
    }

    /**
     * Returns null, not an empty list, when the table has no rows, so callers must check for null.
     */
    public List getAll(){
        // Get database instance
        openDatabase();

        List<SavedTrip> trips = new ArrayList<SavedTrip>();
        Cursor cursor = database.query("saved_trips", columns, null, null, null, null, "priority" + " asc");
        cursor.moveToFirst();

        if (cursor.getCount() == 0) {
            cursor.close();
            closeDatabase();
            return null;
        }

        while (!cursor.isAfterLast()) {
            SavedTrip trip = fromCursor(cursor);
            trips.add(trip);
            cursor.moveToNext();
        }

        // Close database
        cursor.close();
        closeDatabase();

        return trips;
    }

    public void delete(SavedTrip savedTrip) {
        // Get database instance
        openDatabase();

        // Delete saved Trip
        int id = savedTrip.getId();
        database.delete("saved_trips", "_id" + " = " + id, null);

        // Reset priorities
        resetPriorities();
        closeDatabase();
    }

    /**
     * Reads the rows in their current order, sets every priority to 0, then bumps each row in
     * turn, which renumbers them 1 to n without gaps; for example, 2, 5, 9 become 1, 2, 3.
     */
    public void resetPriorities(){
        // Reset priorities
        openDatabase();
        List<SavedTrip> trips = getAll();
        if (trips != null) {
            database.execSQL("update " + "saved_trips" + " set " + "priority" + " = 0");
            for (SavedTrip tempTrip : trips) {
                bumpPriority(Long.valueOf(tempTrip.getId()));
            }
        }
        closeDatabase();
    }
}
