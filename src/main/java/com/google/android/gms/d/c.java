/*
 * Holds one state object for its owning f: a map from class to a single e of that class, a list,
 * three long values, two flags, two long settings and a uy. a() makes copies, and b(Class) fetches
 * or creates map entries. g() records b's readings and sets the c flag.
 */
package com.google.android.gms.d;

import com.google.android.gms.c.uy;
import com.google.android.gms.common.internal.bh;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class c
{
        private final f a;
        private final uy b;
        /**
         * Keyed by each value's own Class, so b(Class) keeps at most one instance per class.
         */
        private final Map j;
        private final List k;
        private long d;
        private long e;
        private long f;
        private boolean c;
        private boolean i;
        private long g;
        private long h;

        /**
         * Copies every field except the c and i flags, which start false. Each map value is
         * replaced by a fresh instance of the same class, which is handed to the source value's
         * a(e). The list is a new ArrayList holding the same elements.
         */
        c(c source) {
                this.a = source.a;
                this.b = source.b;
                this.d = source.d;
                this.e = source.e;
                this.f = source.f;
                this.g = source.g;
                this.h = source.h;
                this.k = new ArrayList(source.k);
                this.j = new HashMap(source.j.size());
                Iterator iterator = source.j.entrySet().iterator();

                while(iterator.hasNext()) {
                        Entry entry = (Entry)iterator.next();
                        e copy = c((Class)entry.getKey());
                        ((e)entry.getValue()).a(copy);
                        this.j.put(entry.getKey(), copy);
                }

        }

        c(f owner, uy clock) {
                bh.a(owner);
                bh.a(clock);
                this.a = owner;
                this.b = clock;
                // These defaults are set only here; the copy constructor carries g and h over from
                // the source.
                this.g = 1800000L;
                this.h = 3024000000L;
                this.j = new HashMap();
                this.k = new ArrayList();
        }

        /**
         * A class without an accessible no-arg constructor fails as IllegalArgumentException, and
         * one not assignable to e fails as ClassCastException.
         */
        private static e c(Class dataType) {
                try {
                        return (e)dataType.newInstance();
                } catch (InstantiationException exception) {
                        throw new IllegalArgumentException("dataType doesn\'t have default constructor", exception);
                } catch (IllegalAccessException exception) {
                        throw new IllegalArgumentException("dataType default constructor is not accessible", exception);
                }
        }

        public c a() {
                return new c(this);
        }

        public e a(Class dataType) {
                return (e)this.j.get(dataType);
        }

        public void a(long time) {
                this.e = time;
        }

        public void a(e data) {
                bh.a(data);
                Class dataType = data.getClass();
                // Only direct subclasses of e pass: a grandchild of e is rejected even though it
                // is an e.
                if(dataType.getSuperclass() != e.class) {
                        throw new IllegalArgumentException();
                } else {
                        data.a(this.b(dataType));
                }
        }

        public e b(Class dataType) {
                e data = (e)this.j.get(dataType);
                if(data == null) {
                        data = c(dataType);
                        this.j.put(dataType, data);
                }

                return data;
        }

        public Collection b() {
                return this.j.values();
        }

        public List c() {
                return this.k;
        }

        public long d() {
                return this.d;
        }

        /**
         * Passes this object to the g returned by the owner's o().
         */
        public void e() {
                this.i().a(this);
        }

        public boolean f() {
                return this.c;
        }

        void g() {
                this.f = this.b.b();
                // Zero means a(long) was never called, so d falls back to b.a(); after a(5000L),
                // g() sets d to 5000.
                if(this.e != 0L) {
                        this.d = this.e;
                } else {
                        this.d = this.b.a();
                }

                this.c = true;
        }

        f h() {
                return this.a;
        }

        g i() {
                return this.a.o();
        }

        boolean j() {
                return this.i;
        }

        void k() {
                this.i = true;
        }
}
