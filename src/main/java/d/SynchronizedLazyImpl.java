package d;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Computes its value on the first getValue() call and then caches it.
 */
public final class SynchronizedLazyImpl<T> implements Lazy<T>, Serializable {
    public Function0<? extends T> initializer;

    public volatile Object value;

    public final Object lock;

    public SynchronizedLazyImpl(Function0 initializer, Object lock, int flags) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        int lockFlag = flags & 2;
        this.initializer = initializer;
        this.value = UNINITIALIZED_VALUE.INSTANCE;
        // Locking always uses this instance, and value starts out holding the UNINITIALIZED_VALUE
        // marker.
        this.lock = this;
    }

    @Override
    public T getValue() {
        Object result;
        Object current = this.value;
        UNINITIALIZED_VALUE uninitialized = UNINITIALIZED_VALUE.INSTANCE;
        // Fast path: once value is set, reads skip the lock. Because value is volatile, the stored
        // value is visible to other threads.
        if (current != uninitialized) {
            return (T) current;
        }
        // Double-checked initialization under the lock.
        synchronized (this.lock) {
            result = this.value;
            if (result == uninitialized) {
                Function0<? extends T> initializer = this.initializer;
                Intrinsics.checkNotNull(initializer);
                result = initializer.invoke();
                this.value = result;
                // The initializer is released after its single run and is never called again.
                this.initializer = null;
            }
        }
        return (T) result;
    }

    @Override
    public boolean isInitialized() {
        return this.value != UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override
    public String toString() {
        // toString does not trigger initialization.
        return this.value != UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
