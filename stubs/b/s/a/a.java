// Stand-in for Room's SimpleSQLiteQuery (androidx.sqlite.db), as the first commit names it.
package b.s.a;

/** A query given by its SQL text alone. */
public class a {
    public final String sql;

    public a(String sql) {
        this.sql = sql;
    }
}
