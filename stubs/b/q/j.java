// Stand-in for Room's RoomSQLiteQuery (androidx.room), by the app's short name: SQL text with
// typed bindings.
package b.q;

import android.database.sqlite.SQLiteProgram;

public class j {
    private static final int NULL = 1;
    private static final int LONG = 2;
    private static final int STRING = 4;

    final String sql;
    private final int[] types;
    private final long[] longs;
    private final String[] strings;

    private j(String sql, int argCount) {
        this.sql = sql;
        this.types = new int[argCount + 1];
        this.longs = new long[argCount + 1];
        this.strings = new String[argCount + 1];
    }

    /** A query with room for argCount bindings, numbered from 1. */
    public static j c(String sql, int argCount) {
        return new j(sql, argCount);
    }

    public void d(int index, long value) {
        types[index] = LONG;
        longs[index] = value;
    }

    public void bindString(int index, String value) {
        types[index] = STRING;
        strings[index] = value;
    }

    /** Releases the query: its bindings are dropped. */
    public void g() {
        java.util.Arrays.fill(types, NULL);
        java.util.Arrays.fill(strings, null);
    }

    void bindTo(SQLiteProgram program) {
        for (int index = 1; index < types.length; index++) {
            if (types[index] == LONG) {
                program.bindLong(index, longs[index]);
            } else if (types[index] == STRING) {
                program.bindString(index, strings[index]);
            } else {
                program.bindNull(index);
            }
        }
    }
}
