// Stand-in for Room's RoomDatabase (androidx.room), by the app's short name.
package b.q;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class h {
    /** The invalidation tracker. */
    public volatile g e;
    private b.s.a.c_2 openHelper;
    private final ThreadLocal<Boolean> committed = new ThreadLocal<>();

    /** Makes the open helper for the configuration. */
    protected abstract b.s.a.c_2 e(b.q.a configuration);

    /** Makes the invalidation tracker. */
    protected abstract g d();

    void init(b.q.a configuration) {
        openHelper = e(configuration);
        e = d();
    }

    /** Throws when called on the main thread. */
    public void b() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may"
                    + " potentially lock the UI for a long period of time.");
        }
    }

    /** Begins a transaction. */
    public void c() {
        openDatabase().beginTransaction();
    }

    /** Marks the current transaction successful. */
    public void j() {
        openDatabase().setTransactionSuccessful();
        committed.set(true);
    }

    /** Ends the transaction; once the outermost one commits, the tracker re-runs its queries. */
    public void f() {
        SQLiteDatabase database = openDatabase();
        database.endTransaction();
        if (!database.inTransaction()) {
            boolean wrote = Boolean.TRUE.equals(committed.get());
            committed.remove();
            if (wrote) {
                e.refreshAll();
            }
        }
    }

    private SQLiteDatabase openDatabase() {
        return openHelper.getWritableDatabase().d;
    }

    b.s.a.f.f compileStatement(String sql) {
        b();
        return new b.s.a.f.f(openDatabase().compileStatement(sql));
    }

    /** Runs the query with its typed bindings. */
    public Cursor query(final j query, CancellationSignal signal) {
        b();
        return openDatabase().rawQueryWithFactory((db, driver, editTable, sqliteQuery) -> {
            query.bindTo(sqliteQuery);
            return new android.database.sqlite.SQLiteCursor(driver, editTable, sqliteQuery);
        }, query.sql, null, null, signal);
    }

    /** Builds a database from the generated class named after the database class plus "_Impl". */
    public static class a<T extends h> {
        private final android.content.Context context;
        private final Class<T> klass;
        private final String name;
        private final List<b.q.o.a> migrations = new ArrayList<>();
        /** Whether a missing migration path fails instead of re-creating the database. */
        public boolean g = true;
        /** Whether a downgrade without a path re-creates the database. */
        public boolean h_2;

        public a(android.content.Context context, Class<T> klass, String name) {
            this.context = context;
            this.klass = klass;
            this.name = name;
        }

        public a<T> a(b.q.o.a... added) {
            migrations.addAll(Arrays.asList(added));
            return this;
        }

        @SuppressWarnings("unchecked")
        public T b() {
            b.q.a configuration = new b.q.a(b.s.a.c_2::new, context, name, migrations, g, h_2);
            T database;
            try {
                database = (T) Class.forName(klass.getName() + "_Impl").getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + klass.getName(), e);
            }
            database.init(configuration);
            return database;
        }
    }
}
