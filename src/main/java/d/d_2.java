package d;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Computes its value on the first getValue() call and then caches it.
 */
public final class d_2<T> implements Lazy<T>, Serializable {
    public Function0<? extends T> d_4;

    public volatile Object e;

    public final Object f_3;

    public d_2(Function0 initializer, Object lock, int flags) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        int lockFlag = flags & 2;
        this.d_4 = initializer;
        this.e = UNINITIALIZED_VALUE.INSTANCE;
        // Locking always uses this instance, and e starts out holding the UNINITIALIZED_VALUE marker.
        this.f_3 = this;
    }

    @Override
    public T getValue() {
        Object result;
        Object current = this.e;
        UNINITIALIZED_VALUE uninitialized = UNINITIALIZED_VALUE.INSTANCE;
        // Fast path: once e holds a value, reads skip the lock. Because e is volatile, the stored
        // value is visible to other threads.
        if (current != uninitialized) {
            return (T) current;
        }
        // Double-checked initialization under the lock.
        synchronized (this.f_3) {
            result = this.e;
            if (result == uninitialized) {
                Function0<? extends T> initializer = this.d_4;
                Intrinsics.checkNotNull(initializer);
                result = initializer.invoke();
                this.e = result;
                // The initializer is released after its single run and is never called again.
                this.d_4 = null;
            }
        }
        return (T) result;
    }

    @Override
    public boolean isInitialized() {
        return this.e != UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override
    public String toString() {
        // toString does not trigger initialization.
        return this.e != UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
