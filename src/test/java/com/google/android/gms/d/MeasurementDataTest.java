/*
 * Checks, with a fixed clock and with a handler and listener that record what they receive, what a
 * copy taken with l() is expected to be. The listener sees the copy before l() returns it. The
 * copy's data instances are separate from the original's, and merging adds counts. A subtype
 * instance is refused. The copy's time follows the clock until a value is set. e() passes the copy
 * to the handler.
 */
package com.google.android.gms.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.gms.c.uy;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MeasurementDataTest {

    /**
     * Its a(target) adds this count into target's count, so merging two Hits sums them.
     */
    public static class Hits extends e {
        public int count;

        @Override
        public void a(e target) {
            ((Hits) target).count += count;
        }
    }

    /**
     * A subtype of Hits, used to show that an instance of a subtype is refused and that asking for
     * its class finds nothing.
     */
    public static class MoreHits extends Hits {
    }

    static class Measurement extends f {
        Measurement(g handler, uy clock) {
            super(handler, clock);
        }
    }

    /**
     * Fixed readings, a() giving 1000 and b() giving 42, so the times the copy reports can be
     * asserted exactly.
     */
    private final uy clock = new uy() {
        public long a() {
            return 1000L;
        }

        public long b() {
            return 42L;
        }
    };

    @Test
    public void copiesMergeAndDispatch() {
        final List<c> dispatched = new ArrayList<c>();
        Measurement measurement = new Measurement(new g() {
            public void a(c data) {
                dispatched.add(data);
            }
        }, clock);
        final List<c> seen = new ArrayList<c>();
        measurement.a(new d() {
            public void a(f owner, c data) {
                seen.add(data);
            }
        });
        ((Hits) measurement.m().b(Hits.class)).count = 2;

        c copy = measurement.l();
        assertSame(copy, seen.get(0));
        // The copy must be a different object, with the original expected to answer j() true and
        // the copy false.
        assertNotSame(measurement.m(), copy);
        assertTrue(measurement.m().j());
        assertTrue(!copy.j());
        Hits copied = (Hits) copy.a(Hits.class);
        assertEquals(2, copied.count);
        // Setting the copy's count to 5 must leave the original's at 2, so the copy holds its own
        // Hits.
        copied.count = 5;
        assertEquals(2, ((Hits) measurement.m().a(Hits.class)).count);

        assertSame(copied, copy.b(Hits.class));
        Hits more = new Hits();
        more.count = 3;
        // Merging a Hits of 3 is expected to give 8, the 5 set above plus 3, as Hits.a adds
        // counts.
        copy.a(more);
        assertEquals(8, copied.count);
        try {
            copy.a(new MoreHits());
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertNull(copy.a(MoreHits.class));

        // Before any a(long) call, d() is expected to be the clock's 1000; after a(7), g() keeps
        // 7.
        copy.g();
        assertEquals(1000L, copy.d());
        copy.a(7L);
        copy.g();
        assertEquals(7L, copy.d());
        assertTrue(copy.f());
        copy.e();
        // e() is expected to hand the copy itself to the handler given to the constructor.
        assertSame(copy, dispatched.get(0));
    }
}
