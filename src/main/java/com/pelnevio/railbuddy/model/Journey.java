/*
 * Groups one ride between two stops: its trip, route, origin and destination stops, departure and
 * arrival stop times, and status and track text. getDuration derives the ride time from the two
 * stop times.
 */
package com.pelnevio.railbuddy.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Journey {
    private Trip trip;
    private Stop origin;
    private Stop destination;
    private StopTime departure;
    private StopTime arrival;
    private Route route;
    private String status;
    private String track;

    public Trip getTrip() {
        return trip;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public void setOrigin(Stop origin) {
        this.origin = origin;
    }

    public void setDeparture(StopTime departure) {
        this.departure = departure;
    }

    public void setTrip(Trip trip) {
        this.trip = trip;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public StopTime getDeparture() {
        return departure;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDestination(Stop destination) {
        this.destination = destination;
    }

    public void setArrival(StopTime arrival) {
        this.arrival = arrival;
    }

    public StopTime getArrival() {
        return arrival;
    }

    public String getTrack() {
        return track;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Parses both times with the same HH:mm:ss pattern on the same base date and subtracts them;
     * for example, 08:15:00 to 09:05:30 gives 3,050,000 ms. Text that cannot be parsed prints the
     * stack trace and returns 0. A null departure or arrival throws NullPointerException, which
     * the catch does not handle.
     */
    public long getDuration() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Calendar c1 = new GregorianCalendar();
        Calendar c2 = new GregorianCalendar();
        long d = 0;
        try {
            c1.setTime(sdf.parse(departure.getDepartureTime()));
            c2.setTime(sdf.parse(arrival.getArrivalTime()));
            d = c2.getTimeInMillis() - c1.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d;
    }
}
