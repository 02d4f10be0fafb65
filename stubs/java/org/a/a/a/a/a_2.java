package org.a.a.a.a;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Stand-in for a shrunk copy of a number utility: a lenient parse that hands on to
 * commons-lang3.
 */
public final class a_2 {

    private a_2() {
    }

    /** The text as a long, or 0 where it is no number. */
    public static long a(String text) {
        return NumberUtils.toLong(text);
    }
}
