// Stand-in for Room's SimpleSQLiteQuery (androidx.sqlite.db), by the app's short name.
package b.s.a;

/** A query given by its SQL text alone. */
public class a {
    public final String sql;

    public a(String sql) {
        this.sql = sql;
    }
}
