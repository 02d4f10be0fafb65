/*
 * Keeps one shared SQLiteDatabase per process and counts its users. initialize must run before
 * getInstance; the first openDatabase opens the connection, and the closeDatabase that brings the
 * count back to zero closes it. openDatabase and closeDatabase are synchronized, so threads share
 * one count.
 */
package com.pelnevio.railbuddy.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
	private AtomicInteger openCount = new AtomicInteger();

	private static DatabaseManager instance;
	private static DatabaseHelper helper;

	private SQLiteDatabase database;

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(
					DatabaseManager.class.getSimpleName()
							+ " is not initialized, call initialize(..) method first.");
		}

		return instance;
	}

	public static synchronized void initialize(Context context, DatabaseHelper databaseHelper) {
		if (instance == null) {
			instance = new DatabaseManager();
			helper = databaseHelper;
		}
	}

	public synchronized SQLiteDatabase openDatabase() {
		// Example: open, open, close leaves the count at 1, so a nested close keeps the outer
		// caller's connection open.
		if (openCount.incrementAndGet() == 1) {
			// Opening new database
			database = helper.getWritableDatabase();
			database.enableWriteAheadLogging();
		}

		return database;
	}

	public synchronized void closeDatabase() {
		if (openCount.decrementAndGet() == 0) {
			// Closing database
			database.close();
		}
	}
}
