/*
 * Ties every DAO to one process-wide DatabaseManager: each constructor initializes it, and
 * subclasses wrap each database use in a matching pair of openDatabase and closeDatabase calls.
 */
package com.pelnevio.railbuddy.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelnevio.railbuddy.services.ScheduleUpdaterService;

public abstract class BaseDao {
	protected SQLiteDatabase database;
	protected ScheduleUpdaterService scheduleUpdater;

	public BaseDao(Context context) {
		// Only the first DAO ever constructed installs its helper, because initialize ignores
		// later calls.
		DatabaseManager.initialize(context, new DatabaseHelper(context));
	}

	public BaseDao(Context context, ScheduleUpdaterService scheduleUpdater) {
		DatabaseManager.initialize(context, new DatabaseHelper(context));
		this.scheduleUpdater = scheduleUpdater;
	}

	/**
	 * Refreshes the field on every open, because after the last pair closes the connection the
	 * manager opens a new one.
	 */
	protected void openDatabase() {
		database = DatabaseManager.getInstance().openDatabase();
	}

	protected void closeDatabase() {
		DatabaseManager.getInstance().closeDatabase();
	}
}
