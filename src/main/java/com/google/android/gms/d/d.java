package com.google.android.gms.d;

/**
 * Told of each copy that f.l() hands out, before it is returned.
 */
public interface d
{
        void a(f owner, c data);
}
