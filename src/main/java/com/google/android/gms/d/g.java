package com.google.android.gms.d;

/**
 * Takes the measurement data that c.e() dispatches.
 */
public interface g
{
        void a(c data);
}
