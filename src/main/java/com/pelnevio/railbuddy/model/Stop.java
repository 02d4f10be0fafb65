/*
 * Holds one stop: its row id, feed stop id, name, description, code, zone and coordinates, plus
 * timestamp fields kept as longs. Only the ids, name and coordinates have getters, and toString
 * combines the name with the coordinates.
 */
package com.pelnevio.railbuddy.model;

public class Stop {

	private int id;
	private int stopId;
	private long createdAt;
	private String name;
	private String description;
	/**
	 * The stops table stores stop_lat and stop_lon as text, so whatever fills a Stop has to
	 * convert them to float.
	 */
	private float latitude;
	private float longitude;
	private int zoneId;
	private String code;
	private long updatedAt;
	private long expiresAt;
	private long lastUsedAt;

	public int getId() {
		return id;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStopId() {
		return stopId;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return this.name;
	}

	public void setStopId(int stopId) {
		this.stopId = stopId;
	}

	public void setExpiresAt(long expiresAt) {
		this.expiresAt = expiresAt;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLastUsedAt(long lastUsedAt) {
		this.lastUsedAt = lastUsedAt;
	}

	public float getLongitude() {
		return longitude;
	}

	/**
	 * Example: name "A" at 47.5, 19.04 gives "A - Lat: 47.5 Lon: 19.04".
	 */
	@Override
	public String toString() {
		return name + " - Lat: " + latitude + " Lon: " + longitude;
	}
}
