/*
 * Finds the trips that serve one origin and one destination stop within a window running from one
 * hour before to two hours after a request time, using a local schedule database. The constructor
 * resolves both stops through StopDao and stores the time. findConnections builds SQL over trips,
 * routes, stop times and stops, limited to services running on the matching service day. It turns
 * each result row into a Journey by looking up its route, trip, stops and stop times through the
 * other DAOs. A window that crosses midnight is answered by a union of three queries instead of
 * one.
 */
package com.pelnevio.railbuddy.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.pelnevio.railbuddy.model.Journey;
import com.pelnevio.railbuddy.model.StopPair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class JourneyPlanner {
	private StopDao stopDao;
	private StopPair journey;
	private Calendar time;
	private Calendar requestTime;
	private SimpleDateFormat timeFormat;
	private SimpleDateFormat dayFormat;
	private SimpleDateFormat dateFormat;
	
	/**
	 * origin and destination are stops._id row ids, not stop_id values; the where clause built
	 * later compares each stop's stop_id.
	 */
	public JourneyPlanner(final Context context, final int origin, final int destination, final Calendar time) {
		stopDao = new StopDao(context);
		journey = new StopPair();
		
		journey.setOrigin(stopDao.findById(origin));
		journey.setDestination(stopDao.findById(destination));
		
		// Both fields hold the caller's own Calendar object, so a change made to it afterwards
		// moves the window; findConnections copies it before shifting any hours.
		this.time = requestTime = time;
		
		// Locale.US keeps weekday names in English, since dayFormat's output becomes a calendar
		// column name, e.g. "Monday" selects calendar.Monday.
		timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
		dayFormat = new SimpleDateFormat("EEEE", Locale.US);
		dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
	}
	
	/**
	 * Returns Journey objects ordered by departure time, or null when no trip matches; the shared
	 * database is opened through DatabaseManager and closed before returning.
	 */
	public List findConnections(final Context context) {
		DatabaseManager.initialize(context, new DatabaseHelper(context));
		
		SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
		
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		
		Calendar timeFrameStart = Calendar.getInstance();
		Calendar timeFrameEnd = Calendar.getInstance();
		// Both bounds start from copies of the request time, so requestTime itself is never
		// shifted.
		timeFrameStart.setTimeInMillis(requestTime.getTimeInMillis());
		timeFrameEnd.setTimeInMillis(requestTime.getTimeInMillis());
		Calendar serviceDate = (Calendar) requestTime.clone();
		
		// A request at 14:00 gives 13:00 to 16:00; one at 23:30 gives 22:30 to 01:30 on the
		// following day.
		timeFrameStart.add(Calendar.HOUR, -1);
		timeFrameEnd.add(Calendar.HOUR, 2);
		// The first service day is the day the time frame starts on, the day before for a request
		// between midnight and 1 a.m.
		serviceDate.setTimeInMillis(timeFrameStart.getTimeInMillis());
		
		StringBuilder joins = new StringBuilder();
		StringBuilder where = new StringBuilder();
		
		// The first six columns are row ids read back by position in the result loop; the
		// departure_time expression is appended last for each query, so it can differ between the
		// parts of a union.
		List columns = new ArrayList();
		columns.add("r._id");
		columns.add("t._id");
		columns.add("start_s._id");
		columns.add("start_st._id");
		columns.add("end_s._id");
		columns.add("end_st._id");
		columns.add("t.trip_id");
		columns.add("start_s.stop_name as departure_stop");
		columns.add("start_st.stop_sequence");
		columns.add("end_st.stop_sequence");
		columns.add("direction_id as direction");
		columns.add("end_s.stop_name as arrival_stop");
		columns.add("end_st.arrival_time");
		
		// start_st and end_st are two stops_times rows of the same trip, one at the origin and one
		// at the destination; the stop_sequence comparison keeps only trips that reach the origin
		// before the destination.
		joins.append("trips as t");
		joins.append(" INNER JOIN routes r ON t.route_id = r.route_id");
		joins.append(" INNER JOIN stops_times start_st ON t.trip_id = start_st.trip_id");
		joins.append(" INNER JOIN stops start_s ON start_st.stop_id = start_s.stop_id");
		joins.append(" INNER JOIN stops_times end_st ON t.trip_id = end_st.trip_id");
		joins.append(" INNER JOIN stops end_s ON end_st.stop_id = end_s.stop_id");
		
		where.append("start_s.stop_id = " + journey.getOrigin().getStopId());
		where.append(" AND ");
		where.append("end_s.stop_id = " + journey.getDestination().getStopId());
		where.append(" AND ");
		where.append("start_st.stop_sequence <  end_st.stop_sequence");
		
		Cursor cursor = null;
		
		// Only hours of day are compared: 22:30 to 01:30 gives 1 - 22 = -21, so the window wraps,
		// while 13:00 to 16:00 gives 3 and takes the single query. A request at 00:30 also wraps
		// (23:30 to 02:30), with the service day set to the previous date.
		if(timeFrameEnd.get(Calendar.HOUR_OF_DAY) - timeFrameStart.get(Calendar.HOUR_OF_DAY) < 0) {
			// the time frame crosses midnight: combine the rest of the first service day, its trips
			// running past midnight included, with the early hours of the next service day

			final SQLiteQueryBuilder firstDayQueryBuilder = new SQLiteQueryBuilder();
			firstDayQueryBuilder.appendWhere(where.toString());
			firstDayQueryBuilder.appendWhere(" AND ");
			// Part one covers departures from the window start to the end of the first service
			// day, matched against that day's services.
			firstDayQueryBuilder.appendWhere("time(start_st.departure_time) >= time('" + timeFormat.format(timeFrameStart.getTime()) + "')");
			firstDayQueryBuilder.appendWhere(" AND ");
			firstDayQueryBuilder.appendWhere("time(start_st.departure_time) <= time('23:59:59')");
			// Each part gives its own departure_time expression the same alias so the union can
			// sort on it; the entry is removed again after each build so every part has the same
			// column count.
			columns.add("datetime(start_st.departure_time) as departure_time");
			
			final StringBuilder firstDayTables = new StringBuilder(joins.toString());
			final StringBuilder nextDayTables = new StringBuilder(joins.toString());
			
			// The subquery yields the services active on serviceDate: those whose calendar range
			// covers the date and whose weekday column is 1, plus calendar_dates additions
			// (exception_type 1), minus calendar_dates removals (exception_type 2). Dates are
			// compared as eight-digit yyyyMMdd numbers.
			firstDayQueryBuilder.setTables(firstDayTables
                                .append(" INNER JOIN (select service_id from calendar where calendar.start_date <= " + dateFormat.format(serviceDate.getTime()) + " and calendar.end_date >= " + dateFormat.format(serviceDate.getTime()) + " and calendar." + dayFormat.format(serviceDate.getTime()) + " = 1 UNION select service_id from calendar_dates where calendar_dates.date = " + dateFormat.format(serviceDate.getTime()) + " and calendar_dates.exception_type = 1 EXCEPT select service_id from calendar_dates where calendar_dates.date = " + dateFormat.format(serviceDate.getTime()) + " and calendar_dates.exception_type = 2) c ON t.service_id = c.service_id")
                                .toString());
			
			final String firstDayQuery = firstDayQueryBuilder.buildQuery(
					(String[]) columns.toArray(new String[columns.size()]),
					null,
					null,
					null,
					null,
					null);
			
			columns.remove(columns.size() - 1);
			
			final SQLiteQueryBuilder nextDayQueryBuilder = new SQLiteQueryBuilder();
			nextDayQueryBuilder.appendWhere(where.toString());
			nextDayQueryBuilder.appendWhere(" AND ");
			// Part two covers departures after midnight up to the window end, matched against the
			// next day's services.
			nextDayQueryBuilder.appendWhere("time(start_st.departure_time) > time('00:00:00')");
			nextDayQueryBuilder.appendWhere(" AND ");
			nextDayQueryBuilder.appendWhere("time(start_st.departure_time) < time('" + timeFormat.format(timeFrameEnd.getTime()) + "')");
			
			// serviceDate moves to the following day before its subquery is built, so part two
			// uses that day's calendar and weekday column.
			serviceDate.add(Calendar.HOUR_OF_DAY, 24);
			
			final StringBuilder nextDayJoins = nextDayTables
                                .append(" INNER JOIN (select service_id from calendar where calendar.start_date <= " + dateFormat.format(serviceDate.getTime()) + " and calendar.end_date >= " + dateFormat.format(serviceDate.getTime()) + " and calendar." + dayFormat.format(serviceDate.getTime()) + " = 1 UNION select service_id from calendar_dates where calendar_dates.date = " + dateFormat.format(serviceDate.getTime()) + " and calendar_dates.exception_type = 1 EXCEPT select service_id from calendar_dates where calendar_dates.date = " + dateFormat.format(serviceDate.getTime()) + " and calendar_dates.exception_type = 2) cc ON t.service_id = cc.service_id");
			
			// '+1 day' places these rows a day later than part one's, so the union sorts them
			// after the late first-day departures.
			columns.add("datetime(start_st.departure_time, '+1 day') as departure_time");
			nextDayQueryBuilder.setTables(nextDayJoins.toString());
			
			final String nextDayQuery = nextDayQueryBuilder.buildQuery(
					(String[]) columns.toArray(new String[columns.size()]),
					null,
					null,
					null,
					null,
					null);
			
			columns.remove(columns.size() - 1);
			
			// Part three picks first-service-day trips whose stored departure_time is past
			// 24:00:00, that is, times after midnight that still belong to the previous day's
			// services.
			final SQLiteQueryBuilder lateNightQueryBuilder = new SQLiteQueryBuilder();
			lateNightQueryBuilder.appendWhere(where.toString());
			lateNightQueryBuilder.appendWhere(" AND ");
			lateNightQueryBuilder.appendWhere("time(start_st.departure_time, '24 hours') > time('00:00:00', '24 hours')");
			lateNightQueryBuilder.appendWhere(" AND ");
			lateNightQueryBuilder.appendWhere("time(start_st.departure_time, '24 hours') < time('" + timeFormat.format(timeFrameEnd.getTime()) + "', '24 hours', '+24 hours')");
			lateNightQueryBuilder.appendWhere(" AND ");
			lateNightQueryBuilder.appendWhere("start_st.departure_time > time('24:00:00')");
			
			columns.add("datetime(start_st.departure_time, '24 hours', '-1 day') as departure_time");
			// Reusing firstDayTables matches these rows against the first service day's services,
			// not the next day's.
			lateNightQueryBuilder.setTables(firstDayTables.toString());
			
			final String lateNightQuery = lateNightQueryBuilder.buildQuery(
					(String[]) columns.toArray(new String[columns.size()]),
					null,
					null,
					null,
					null,
					null);
			
			final SQLiteQueryBuilder unionQueryBuilder = new SQLiteQueryBuilder();
			// The three parts are combined with UNION and ordered by the shared departure_time
			// alias.
			final String query = unionQueryBuilder.buildUnionQuery(new String[] { firstDayQuery, nextDayQuery, lateNightQuery }, "departure_time ASC", null);
			
			cursor = database.rawQuery(query, null);
		}
		else {
			// In the single-day case one query runs against one service day, with both window
			// bounds exclusive.
			final StringBuilder tables = joins.append(" INNER JOIN (select service_id from calendar where calendar.start_date <= " + dateFormat.format(serviceDate.getTime()) + " and calendar.end_date >= " + dateFormat.format(serviceDate.getTime()) + " and calendar." + dayFormat.format(serviceDate.getTime()) + " = 1 UNION select service_id from calendar_dates where calendar_dates.date = " + dateFormat.format(serviceDate.getTime()) + " and calendar_dates.exception_type = 1 EXCEPT select service_id from calendar_dates where calendar_dates.date = " + dateFormat.format(serviceDate.getTime()) + " and calendar_dates.exception_type = 2) c ON t.service_id = c.service_id");
			
			queryBuilder.appendWhere(where.toString());
			queryBuilder.appendWhere(" AND ");
			queryBuilder.appendWhere("time(start_st.departure_time) > " + "time('" + timeFormat.format(timeFrameStart.getTime()) + "')");
			queryBuilder.appendWhere(" AND ");
			queryBuilder.appendWhere("time(start_st.departure_time) < " + "time('" + timeFormat.format(timeFrameEnd.getTime()) + "')");
			columns.add("datetime(start_st.departure_time) as departure_time");
			
			queryBuilder.setTables(tables.toString());
			
			cursor = queryBuilder.query(database, (String[]) columns.toArray(new String[columns.size()]), null, null, null, null, "departure_time ASC");
		}
		
		// On an empty cursor the loop would not run; the count check below keeps the result null
		// when nothing matches.
		cursor.moveToFirst();
		
		List connections = null;
		
		if(cursor.getCount() != 0) {
			RouteDao routeDao = new RouteDao(context);
			StopTimeDao stopTimeDao = new StopTimeDao(context);
			StopDao stopDao = new StopDao(context);
			TripDao tripDao = new TripDao(context);
			
			connections = new ArrayList();
			
			while(!cursor.isAfterLast()) {
				final Journey connection = new Journey();
				
				// Positions 0 to 5 hold the route, trip, origin stop, origin stop time,
				// destination stop and destination stop time row ids, in the order of the first
				// six columns; each row costs six single-row lookups.
				connection.setRoute(routeDao.findById(cursor.getInt(0)));
				connection.setTrip(tripDao.findById(cursor.getInt(1)));
				connection.setOrigin(stopDao.findById(cursor.getInt(2)));
				connection.setDeparture(stopTimeDao.findById(cursor.getInt(3)));
				connection.setDestination(stopDao.findById(cursor.getInt(4)));
				connection.setArrival(stopTimeDao.findById(cursor.getInt(5)));
				
				connections.add(connection);
				
				cursor.moveToNext();
			}
		}
		
		// The cursor is closed before the shared database is released.
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		
		return connections;
	}
}
