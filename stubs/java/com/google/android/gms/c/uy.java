package com.google.android.gms.c;

/**
 * Stand-in for the services library's clock, handed in by the caller.
 */
public interface uy {

    /** Wall time in milliseconds. */
    long a();

    /** Elapsed time in milliseconds. */
    long b();
}
