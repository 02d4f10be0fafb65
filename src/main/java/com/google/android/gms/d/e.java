package com.google.android.gms.d;

/**
 * A type of measurement data that c keeps one instance of. Each type needs a public no-argument
 * constructor, since c creates its instances by reflection.
 */
public abstract class e
{
        public e() {
        }

        /**
         * Copies this instance's values into target, an instance of the same type.
         */
        public abstract void a(e target);
}
