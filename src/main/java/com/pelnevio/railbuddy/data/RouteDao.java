/*
 * Reads and replaces the routes table. findById looks up one row by its _id and maps it to a Route
 * with fromCursor, while importCsv clears the table and loads CSV rows in one transaction. Each
 * method except fromCursor opens and closes the shared connection, and the nested calls rely on
 * the reference count in DatabaseManager.
 */
package com.pelnevio.railbuddy.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import au.com.bytecode.opencsv.CSVReader;

import com.pelnevio.railbuddy.model.Route;

import org.apache.commons.lang3.math.NumberUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RouteDao extends BaseDao {
	/**
	 * findById passes this array to the query, so its order fixes the positions fromCursor reads,
	 * from 0 for _id to 9 for route_text_color.
	 */
	@SuppressWarnings("unused")
	private String[] columns = { "_id",
			"route_id", "agency_id",
			"route_short_name", "route_long_name",
			"route_desc", "route_type",
			"route_url", "route_color",
			"route_text_color" };

	public RouteDao(Context context) {
		super(context);
	}

	public Route findById(int routeId) {
		// Get database instance
		openDatabase();
		// _id is the primary key, so the query yields at most one row.
		String selection = "_id" + " = " + routeId;
		Cursor cursor = database.query("routes", columns,
				selection, null, null, null, null);
		cursor.moveToFirst();

		if (cursor.getCount() == 0) {
			cursor.close();
			closeDatabase();
			return null;
		}

		Route route = fromCursor(cursor);

		// Close database
		cursor.close();
		closeDatabase();

		return route;
	}

	/**
	 * Reads the current row by position, so the cursor must sit on a row and list its columns in
	 * the order of the columns field.
	 */
	public Route fromCursor(Cursor cursor) {
		Route route = new Route();
		route.setId(cursor.getInt(0));
		route.setRouteId(cursor.getInt(1));
		route.setAgencyId(cursor.getInt(2));
		route.setShortName(cursor.getString(3));
		route.setLongName(cursor.getString(4));
		route.setDescription(cursor.getString(5));
		route.setType(cursor.getInt(6));
		route.setUrl(cursor.getString(7));
		route.setColor(cursor.getString(8));
		route.setTextColor(cursor.getString(9));

		return route;
	}

	public void clear() {
		openDatabase();
		database.delete("routes", null, null);
		closeDatabase();
	}

	/**
	 * Clears the table, skips the header, then inserts, all in one transaction that a failure rolls
	 * back. Each row needs nine fields. route_id, agency_id and route_type go through
	 * NumberUtils.toLong, and the rest are stored as text.
	 */
	public void importCsv(InputStream in) {
		openDatabase();
		database.beginTransaction();
		clear();
		// _id is left unbound so SQLite assigns it; CSV fields 0 to 8 go to placeholders 2 to 10
		// in table column order.
		SQLiteStatement stmt = database.compileStatement("INSERT INTO "
				+ "routes" + " VALUES (?,?,?,?,?,?,?,?,?,?)");
		InputStreamReader is = new InputStreamReader(in);

		CSVReader csvReader = new CSVReader(is);

		String[] row;

		try {
			// Skip first line
			csvReader.readNext();

			while ((row = csvReader.readNext()) != null) {
				stmt.clearBindings();
				// Non-numeric text becomes 0; for example, an empty agency_id field is stored as
				// 0, not NULL.
				stmt.bindLong(2, NumberUtils.toLong(row[0]));
				stmt.bindLong(3, NumberUtils.toLong(row[1]));
				stmt.bindString(4, row[2]);
				stmt.bindString(5, row[3]);
				stmt.bindString(6, row[4]);
				stmt.bindLong(7, NumberUtils.toLong(row[5]));
				stmt.bindString(8, row[6]);
				stmt.bindString(9, row[7]);
				stmt.bindString(10, row[8]);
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
