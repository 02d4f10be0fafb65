package com.google.android.gms.common.internal;

/**
 * Stand-in for the services library's precondition checks.
 */
public final class bh {

    private bh() {
    }

    /** The reference, or a NullPointerException when it is null. */
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
