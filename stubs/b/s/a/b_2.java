// Stand-in for Room's SupportSQLiteDatabase (androidx.sqlite.db), by the app's short name.
package b.s.a;

/** A database handed to Room's create, validate and migration code. */
public interface b_2 {
}
