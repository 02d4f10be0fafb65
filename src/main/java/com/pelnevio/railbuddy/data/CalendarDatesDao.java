package com.pelnevio.railbuddy.data;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import au.com.bytecode.opencsv.CSVReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CalendarDatesDao extends BaseDao {
	private String[] columns = { "_id",
			"service_id",
			"date",
			"exception_type" };

	public CalendarDatesDao(Context context) {
		super(context);
	}

	public void clear() {
		openDatabase();
		database.delete("calendar_dates", null, null);
		closeDatabase();
	}

	/**
	 * Replaces calendar_dates from CSV. Every field goes through Long.parseLong, so an empty or
	 * non-numeric field throws NumberFormatException out of this method, and the old rows stay.
	 */
	public void importCsv(InputStream in) {
		openDatabase();
		database.beginTransaction();
		clear();
		SQLiteStatement stmt = database.compileStatement("INSERT INTO "
				+ "calendar_dates" + " VALUES (?,?,?,?)");
		InputStreamReader is = new InputStreamReader(in);

		CSVReader csvReader = new CSVReader(is);

		String[] row;

		try {
			// Skip first line
			csvReader.readNext();

			while ((row = csvReader.readNext()) != null) {
				stmt.clearBindings();
				// Position 1 (_id) stays null so SQLite assigns it.
				stmt.bindLong(2, Long.parseLong(row[0]));
				stmt.bindLong(3, Long.parseLong(row[1]));
				stmt.bindLong(4, Long.parseLong(row[2]));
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
