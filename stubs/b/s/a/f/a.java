// Stand-in for Room's FrameworkSQLiteDatabase (androidx.sqlite.db.framework), by the app's short
// name: the platform SQLiteDatabase behind the b.s.a.b_2 type.
package b.s.a.f;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class a implements b.s.a.b_2 {
    public final SQLiteDatabase d;

    public a(SQLiteDatabase database) {
        this.d = database;
    }

    /** Runs a query given by its SQL text. */
    public Cursor b(b.s.a.a query) {
        return d.rawQuery(query.sql, null);
    }
}
