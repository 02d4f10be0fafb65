/*
 * Holds one row of the routes table as RouteDao.fromCursor fills it. id is the _id row key,
 * routeId is the feed's route_id, and the remaining fields mirror the other columns in table
 * order.
 */
package com.pelnevio.railbuddy.model;

public class Route {

    private int id;
    private int routeId;
    private int agencyId;
    private String shortName;
    private String longName;
    private String description;
    /**
     * route_type read as an integer; the import stores any non-numeric value as 0.
     */
    private int type;
    private String url;
    private String color;
    private String textColor;

    public void setId(int id) {
        this.id = id;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public void setAgencyId(int agencyId) {
        this.agencyId = agencyId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
