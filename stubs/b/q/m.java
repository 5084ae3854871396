// Stand-in for Room's SharedSQLiteStatement (androidx.room), by the app's short name: one
// compiled statement shared by the callers one at a time; a caller that finds it taken gets a new one.
package b.q;

import b.s.a.f.f;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class m {
    /** Whether the cached statement is taken. */
    public final AtomicBoolean a_4 = new AtomicBoolean(false);
    /** The cached statement. */
    public volatile f c_4;
    private final h database;

    public m(h database) {
        this.database = database;
    }

    /** The statement's SQL. */
    protected abstract String c();

    /** Takes the shared statement, or a new one when it is taken. */
    public f a() {
        database.b();
        if (a_4.compareAndSet(false, true)) {
            if (c_4 == null) {
                c_4 = database.compileStatement(c());
            }
            return c_4;
        }
        return database.compileStatement(c());
    }

    /** Gives the statement back. */
    public void d(f statement) {
        if (statement == c_4) {
            a_4.set(false);
        }
    }
}
