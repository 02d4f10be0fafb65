/*
 * Holds one stops_times row: the stop a trip calls at, its position in the trip, its pickup and
 * drop-off types, and its arrival and departure times.
 */
package com.pelnevio.railbuddy.model;

public class StopTime {

	private int id;
	private int tripId;
	/**
	 * Both times are kept as text in HH:mm:ss form, the pattern Journey.getDuration parses them
	 * with.
	 */
	private String arrivalTime;
	private String departureTime;
	private int stopId;
	private int stopSequence;
	private int pickupType;
	private int dropOffType;

	public int getId() {
		return id;
	}

	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getArrivalTime() {
		return arrivalTime;
	}

	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}

	public void setTripId(int tripId) {
		this.tripId = tripId;
	}

	public String getDepartureTime() {
		return departureTime;
	}

	public void setStopId(int stopId) {
		this.stopId = stopId;
	}

	public void setStopSequence(int stopSequence) {
		this.stopSequence = stopSequence;
	}

	public void setPickupType(int pickupType) {
		this.pickupType = pickupType;
	}

	public void setDropOffType(int dropOffType) {
		this.dropOffType = dropOffType;
	}
}
