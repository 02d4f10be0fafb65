/*
 * Holds one trips row: the trip's route and service ids, its headsign and short name, direction,
 * block, shape and wheelchair boarding values. Only headsign and tripId have getters.
 */
package com.pelnevio.railbuddy.model;

public class Trip {

    /**
     * id is the table's _id row key, while tripId holds the feed's trip_id; the two are separate
     * values.
     */
    private int id;
    private int routeId;
    private int serviceId;
    private int tripId;
    private String shortName;
    private String headsign;
    private int directionId;
    private int blockId;
    private int shapeId;
    private int wheelchairBoarding;

    public String getHeadsign() {
        return headsign;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setHeadsign(String headsign) {
        this.headsign = headsign;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public void setDirectionId(int directionId) {
        this.directionId = directionId;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public void setShapeId(int shapeId) {
        this.shapeId = shapeId;
    }

    public void setWheelchairBoarding(int wheelchairBoarding) {
        this.wheelchairBoarding = wheelchairBoarding;
    }
}
