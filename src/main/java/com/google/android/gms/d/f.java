/*
 * Abstract base that builds one c with itself as owner, marks it through k(), and keeps a list of
 * d listeners. l() copies that c and passes the copy to each listener in registration order. m()
 * and n() expose the held original and its list.
 */
package com.google.android.gms.d;

import com.google.android.gms.c.uy;
import com.google.android.gms.common.internal.bh;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class f
{
        private final g b;
        protected final c a;
        private final List c;

        protected f(g handler, uy clock) {
                bh.a(handler);
                this.b = handler;
                this.c = new ArrayList();
                c data = new c(this, clock);
                data.k();
                this.a = data;
        }

        protected void a(c data) {
        }

        public void a(d listener) {
                this.c.add(listener);
        }

        protected void b(c data) {
                Iterator iterator = this.c.iterator();

                while(iterator.hasNext()) {
                        d listener = (d)iterator.next();
                        listener.a(this, data);
                }

        }

        /**
         * Listeners receive a new c from a(), not the held instance; unlike the original, the
         * copy's i flag is false.
         */
        public c l() {
                c copy = this.a.a();
                this.b(copy);
                return copy;
        }

        public c m() {
                return this.a;
        }

        public List n() {
                return this.a.c();
        }

        protected g o() {
                return this.b;
        }
}
