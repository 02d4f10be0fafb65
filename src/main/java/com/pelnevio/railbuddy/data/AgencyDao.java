package com.pelnevio.railbuddy.data;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import au.com.bytecode.opencsv.CSVReader;

import org.apache.commons.lang3.math.NumberUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AgencyDao extends BaseDao {
	@SuppressWarnings("unused")
	private String[] columns = { "_id",
			"agency_id", "agency_name",
			"agency_url", "agency_timezone",
			"agency_phone", "agency_lang" };

	public AgencyDao(Context context) {
		super(context);
	}

	public void clear() {
		openDatabase();
		database.delete("agency", null, null);
		closeDatabase();
	}

	/**
	 * Clears the table inside the transaction, so a failed import throws and keeps the old rows.
	 * The first CSV line is a header. Each later row needs at least six fields.
	 */
	public void importCsv(InputStream in) {
		openDatabase();
		database.beginTransaction();
		clear();
		SQLiteStatement stmt = database.compileStatement("INSERT INTO "
				+ "agency" + " VALUES (?,?,?,?,?,?,?)");
		InputStreamReader is = new InputStreamReader(in);

		CSVReader csvReader = new CSVReader(is);

		String[] row;

		try {
			// Skip first line
			csvReader.readNext();

			while ((row = csvReader.readNext()) != null) {
				stmt.clearBindings();
				// Position 1 (_id) stays null after clearBindings, so SQLite assigns the row id.
				stmt.bindLong(2, NumberUtils.toLong(row[0]));
				stmt.bindString(3, row[1]);
				stmt.bindString(4, row[2]);
				stmt.bindString(5, row[3]);
				stmt.bindString(6, row[4]);
				stmt.bindString(7, row[5]);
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
