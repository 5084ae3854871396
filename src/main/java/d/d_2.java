package d;

import java.io.Serializable;

/**
 * Computes its value on the first getValue() call and then caches it.
 */
public final class d_2<T> implements a<T>, Serializable {
    public d.k.a.a<? extends T> d_4;

    public volatile Object e;

    public final Object f_3;

    public d_2(d.k.a.a initializer, Object lock, int flags) {
        d.k.b.f.e(initializer, "initializer");
        int lockFlag = flags & 2;
        this.d_4 = initializer;
        this.e = e_2.a;
        // Locking always uses this instance, and e starts out holding the e_2.a marker.
        this.f_3 = this;
    }

    @Override
    public T getValue() {
        Object result;
        Object current = this.e;
        e_2 uninitialized = e_2.a;
        // Fast path: once e holds a value, reads skip the lock. Because e is volatile, the stored
        // value is visible to other threads.
        if (current != uninitialized) {
            return (T) current;
        }
        // Double-checked initialization under the lock.
        synchronized (this.f_3) {
            result = this.e;
            if (result == uninitialized) {
                d.k.a.a<? extends T> initializer = this.d_4;
                d.k.b.f.b(initializer);
                result = initializer.a();
                this.e = result;
                // The initializer is released after its single run and is never called again.
                this.d_4 = null;
            }
        }
        return (T) result;
    }

    @Override
    public String toString() {
        // toString does not trigger initialization.
        return this.e != e_2.a ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
