// Stand-in for Room's DBUtil (androidx.room.util), by the app's short name.
package b.q.p;

import android.database.Cursor;
import android.os.CancellationSignal;

import b.q.h;
import b.q.j;

public final class b_2 {
    private b_2() {
    }

    /** Runs the query with its bindings and returns the cursor. */
    public static Cursor a(h database, j query, boolean maybeCopy, CancellationSignal signal) {
        return database.query(query, signal);
    }
}
