/*
 * Replaces the calendar table with rows from a CSV stream, turning each field into an integer and
 * inserting through one compiled statement inside a single transaction. clear and importCsv each
 * open and close the shared connection, and the reference count in DatabaseManager lets clear run
 * nested inside the import's own open.
 */
package com.pelnevio.railbuddy.data;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import au.com.bytecode.opencsv.CSVReader;

import org.apache.commons.lang3.math.NumberUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CalendarDao extends BaseDao {
	@SuppressWarnings("unused")
	private String[] columns = { "_id",
			"service_id",
			"monday", "tuesday",
			"wednesday",
			"thursday",
			"friday",
			"saturday",
			"sunday",
			"start_date",
			"end_date" };

	public CalendarDao(Context context) {
		super(context);
	}

	public void clear() {
		openDatabase();
		database.delete("calendar", null, null);
		closeDatabase();
	}

    /**
     * Clears the table, skips the header, then inserts every row, all in one transaction that a
     * failure rolls back. Each row needs ten fields: service_id, seven weekday flags, start_date
     * and end_date, all stored as integers.
     */
    public void importCsv(InputStream in) {
        openDatabase();
        database.beginTransaction();
        // clear opens again, and its close only lowers the count, so the delete runs on this
        // connection inside this transaction and is undone if the import fails.
        clear();
        // The first placeholder, _id, is never bound; after clearBindings it stays NULL and SQLite
        // assigns the integer primary key.
        SQLiteStatement stmt = database.compileStatement("INSERT INTO "
                + "calendar"
                + " VALUES (?,?,?,?,?,?,?,?,?,?,?)");
        InputStreamReader is = new InputStreamReader(in);

        CSVReader csvReader = new CSVReader(is);

        String[] row;

        try {
            // Skip first line
            csvReader.readNext();

            // A row with fewer than ten fields throws ArrayIndexOutOfBoundsException, which leaves
            // the loop before setTransactionSuccessful.
            while ((row = csvReader.readNext()) != null) {
                stmt.clearBindings();
                // NumberUtils.toLong returns 0 rather than throwing, so an empty or non-numeric
                // field such as "" or "x" is stored as 0.
                stmt.bindLong(2, NumberUtils.toLong(row[0]));
                stmt.bindLong(3, NumberUtils.toLong(row[1]));
                stmt.bindLong(4, NumberUtils.toLong(row[2]));
                stmt.bindLong(5, NumberUtils.toLong(row[3]));
                stmt.bindLong(6, NumberUtils.toLong(row[4]));
                stmt.bindLong(7, NumberUtils.toLong(row[5]));
                stmt.bindLong(8, NumberUtils.toLong(row[6]));
                stmt.bindLong(9, NumberUtils.toLong(row[7]));
                stmt.bindLong(10, NumberUtils.toLong(row[8]));
                stmt.bindLong(11, NumberUtils.toLong(row[9]));
                stmt.execute();
            }
            database.setTransactionSuccessful();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            database.endTransaction();
            closeDatabase();
        }
    }
}
