// Stand-in for Room's InvalidationTracker and RoomTrackingLiveData (androidx.room), as the first
// commit names it: its LiveData re-run their query off the main thread while active, and again
// after each committed write.
package b.q;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.LiveData;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps active LiveData in a shared set that refreshAll re-queries on the IO executor; the
 * constructor ignores its arguments, unlike Room, which maps the table names.
 */
public class g {
    private final Set<TrackingLiveData<?>> active = new CopyOnWriteArraySet<>();

    public g(h database, Map<String, String> shadowTablesMap, Map<String, Set<String>> viewTables,
            String... tableNames) {
    }

    /** A LiveData holding the Callable's result. */
    public <T> LiveData<T> b(String[] tableNames, boolean inTransaction, Callable<T> computeFunction) {
        // Ignores tableNames and inTransaction, whereas Room checks the names and uses its
        // transaction executor when inTransaction is set.
        return new TrackingLiveData<>(computeFunction);
    }

    void refreshAll() {
        for (TrackingLiveData<?> liveData : active) {
            liveData.invalidate();
        }
    }

    private final class TrackingLiveData<T> extends LiveData<T> {
        private final Callable<T> computeFunction;
        private final AtomicBoolean invalid = new AtomicBoolean(true);
        private final AtomicBoolean computing = new AtomicBoolean(false);

        private final Runnable refresh = new Runnable() {
            @Override
            public void run() {
                boolean computed;
                do {
                    computed = false;
                    if (computing.compareAndSet(false, true)) {
                        try {
                            T value = null;
                            while (invalid.compareAndSet(true, false)) {
                                computed = true;
                                try {
                                    value = computeFunction.call();
                                } catch (Exception e) {
                                    throw new RuntimeException("Exception while computing database live data.", e);
                                }
                            }
                            if (computed) {
                                postValue(value);
                            }
                        } finally {
                            computing.set(false);
                        }
                    }
                } while (computed && invalid.get());
            }
        };

        TrackingLiveData(Callable<T> computeFunction) {
            this.computeFunction = computeFunction;
        }

        void invalidate() {
            invalid.set(true);
            ArchTaskExecutor.getIOThreadExecutor().execute(refresh);
        }

        @Override
        protected void onActive() {
            active.add(this);
            invalidate();
        }

        @Override
        protected void onInactive() {
            active.remove(this);
        }
    }
}
