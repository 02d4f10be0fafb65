package com.pelnevio.railbuddy;

/**
 * Enum holding the different Google Analytics trackers of the application.
 */
public enum TrackerType {

    APP_TRACKER,
    GLOBAL_TRACKER,
    /**
     * MyApplication also gives any type that is neither of the first two this tracker's
     * configuration.
     */
    ECOMMERCE_TRACKER

}
