// Stand-in for Room's SupportSQLiteDatabase (androidx.sqlite.db), as the first commit names it.
package b.s.a;

/** A database handed to Room's create, validate and migration code. */
public interface b_2 {
}
