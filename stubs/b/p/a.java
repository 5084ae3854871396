// Stand-in for Room's CursorUtil (androidx.room.util), by the app's short name.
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
