/*
 * Pairs an origin Stop with a destination Stop so both can be passed as one value.
 */
package com.pelnevio.railbuddy.model;

public class StopPair {
    private Stop origin;
    private Stop destination;

    public Stop getOrigin() {
        return origin;
    }

    public void setOrigin(Stop origin) {
        this.origin = origin;
    }

    public Stop getDestination() {
        return destination;
    }

    public void setDestination(Stop destination) {
        this.destination = destination;
    }
}
