package com.google.android.gms.ads;

import java.util.List;

/**
 * Plain stand-in for the ad service's request: the test devices it names.
 */
public final class d_2 {

    /** The emulator's device id. */
    public static final String a = "emulator";

    final List<String> testDevices;

    d_2(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    @Override
    public String toString() {
        return "ad request, test devices " + testDevices;
    }
}
