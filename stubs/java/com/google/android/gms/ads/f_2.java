package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the ad service's request builder.
 */
public final class f_2 {

    private final List<String> testDevices = new ArrayList<String>();

    /** Adds a test device. */
    public f_2 b(String deviceId) {
        testDevices.add(deviceId);
        return this;
    }

    /** Builds the request. */
    public d_2 a() {
        return new d_2(testDevices);
    }
}
