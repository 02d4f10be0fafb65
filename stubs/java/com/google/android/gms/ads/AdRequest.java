package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the ad service's request: the test devices it names.
 */
public final class AdRequest {

    /** The emulator's device id. */
    public static final String DEVICE_ID_EMULATOR = "emulator";

    final List<String> testDevices;

    AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    @Override
    public String toString() {
        return "ad request, test devices " + testDevices;
    }

    /**
     * Plain stand-in for the ad service's request builder.
     */
    public static final class Builder {

        private final List<String> testDevices = new ArrayList<String>();

        /** Adds a test device. */
        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
