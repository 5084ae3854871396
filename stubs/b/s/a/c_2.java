// Stand-in for Room's SupportSQLiteOpenHelper and its framework implementation
// (androidx.sqlite.db), by the app's short name: a platform SQLiteOpenHelper that hands
// create, upgrade, downgrade and open to Room's open callback (b.q.i).
package b.s.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import b.q.i;

public class c_2 {

    /** Makes an open helper from a configuration. */
    public interface c {
        c_2 a(b_2 configuration);
    }

    /** Configuration: context, file name and the open callback. */
    public static class b_2 {
        private final Context context;
        private final String name;
        private final i callback;

        public b_2(Context context, String name, i callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }
    }

    private final SQLiteOpenHelper helper;

    public c_2(b_2 configuration) {
        final i callback = configuration.callback;
        helper = new SQLiteOpenHelper(configuration.context, configuration.name, null, callback.version()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                callback.onCreate(new b.s.a.f.a(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(new b.s.a.f.a(db), oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(new b.s.a.f.a(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                callback.onOpen(new b.s.a.f.a(db));
            }
        };
    }

    /** Opens the database (creating or upgrading it first when needed). */
    public b.s.a.f.a getWritableDatabase() {
        return new b.s.a.f.a(helper.getWritableDatabase());
    }
}
