// Stand-in for Room's FrameworkSQLiteStatement (androidx.sqlite.db.framework), by the app's short
// name: both fields are the one platform statement.
package b.s.a.f;

import android.database.sqlite.SQLiteStatement;

public class f {
    public final SQLiteStatement d;
    public final SQLiteStatement e;

    public f(SQLiteStatement statement) {
        this.d = statement;
        this.e = statement;
    }

    /** Runs an UPDATE or DELETE and returns the number of rows it changed. */
    public int a() {
        return e.executeUpdateDelete();
    }
}
