/*
 * Carries one saved_trips row: the row id that delete uses, the origin and destination stop ids,
 * and the priority that orders getAll results ascending.
 */
package com.pelnevio.railbuddy.model;

public class SavedTrip {

	private int id;
	private int originId;
	private int destinationId;
	private int priority;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOriginId() {
		return originId;
	}

	public void setOriginId(int originId) {
		this.originId = originId;
	}

	public int getDestinationId() {
		return destinationId;
	}

	public void setDestinationId(int destinationId) {
		this.destinationId = destinationId;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
