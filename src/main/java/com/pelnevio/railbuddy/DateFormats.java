package com.pelnevio.railbuddy;

import java.text.SimpleDateFormat;

/**
 * This class holds all globally available date format objects for date/time string to Date object
 * transformations.
 */
public final class DateFormats {
	
	//  Date format for calendar dates
	public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-d");
	
	//  Date format with hour in military format
	public final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	
	//  Date format with hour in 12 hour format, and needs AM/PM
	public final static SimpleDateFormat twelveHourTimeFormat = new SimpleDateFormat("h:mm a");

}
