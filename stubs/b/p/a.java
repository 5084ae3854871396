// Stand-in for Room's CursorUtil (androidx.room.util), as the first commit names it.
package b.p;

import android.database.Cursor;

public final class a {
    private a() {
    }

    /** Index of the named column; throws IllegalArgumentException when the cursor has none. */
    public static int e(Cursor cursor, String name) {
        return cursor.getColumnIndexOrThrow(name);
    }
}
