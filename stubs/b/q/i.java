// Stand-in for Room's RoomOpenHelper (androidx.room), by the app's short name: creates the
// schema, upgrades it through the registered migrations and validates it, keeps the identity hash.
package b.q;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class i {

    /** The generated schema code: create all tables (a) and validate them (b). */
    public abstract static class a {
        private final int version;

        public a(int version) {
            this.version = version;
        }

        public abstract void a(b.s.a.b_2 database);

        public abstract b_2 b(b.s.a.b_2 database);
    }

    /** Result of a schema check. */
    public static class b_2 {
        private final boolean isValid;
        private final String expectedFoundMsg;

        public b_2(boolean isValid, String expectedFoundMsg) {
            this.isValid = isValid;
            this.expectedFoundMsg = expectedFoundMsg;
        }
    }

    private final b.q.a configuration;
    private final a delegate;
    private final String identityHash;
    private final String legacyHash;

    public i(b.q.a configuration, a delegate, String identityHash, String legacyHash) {
        this.configuration = configuration;
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    public int version() {
        return delegate.version;
    }

    /**
     * Room's helper also calls the delegate's onCreate hook after this. This stub's delegate has
     * only the create and validate steps, so nothing runs once the hash is written.
     */
    public void onCreate(b.s.a.f.a database) {
        delegate.a(database);
        updateIdentity(database);
    }

    public void onUpgrade(b.s.a.f.a database, int oldVersion, int newVersion) {
        List<b.q.o.a> path = configuration.findMigrationPath(oldVersion, newVersion);
        if (path != null) {
            for (b.q.o.a migration : path) {
                migration.a(database);
            }
            b_2 result = delegate.b(database);
            if (!result.isValid) {
                throw new IllegalStateException("Migration didn't properly handle: " + result.expectedFoundMsg);
            }
            updateIdentity(database);
        } else if (!configuration.isMigrationRequired(oldVersion, newVersion)) {
            // Room drops only the tables its generated code knows. This stub drops every table
            // except sqlite_ internals and android_metadata, room_master_table included, and
            // updateIdentity then rebuilds that table.
            dropAllTables(database);
            delegate.a(database);
            updateIdentity(database);
        } else {
            throw new IllegalStateException("A migration from " + oldVersion + " to " + newVersion
                    + " was required but not found.");
        }
    }

    public void onOpen(b.s.a.f.a database) {
        if (hasMasterTable(database)) {
            String storedHash = null;
            Cursor cursor = database.d.rawQuery("SELECT identity_hash FROM room_master_table WHERE id = ? LIMIT 1",
                    new String[]{"42"});
            try {
                if (cursor.moveToFirst()) {
                    storedHash = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
            if (!identityHash.equals(storedHash) && !legacyHash.equals(storedHash)) {
                throw new IllegalStateException("Room cannot verify the data integrity. Looks like"
                        + " you've changed schema but forgot to update the version number.");
            }
        } else {
            b_2 result = delegate.b(database);
            if (!result.isValid) {
                throw new IllegalStateException("Pre-packaged database has an invalid schema: " + result.expectedFoundMsg);
            }
            updateIdentity(database);
        }
    }

    private void updateIdentity(b.s.a.f.a database) {
        database.d.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        database.d.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(?, ?)",
                new Object[]{42, identityHash});
    }

    private static boolean hasMasterTable(b.s.a.f.a database) {
        Cursor cursor = database.d.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{"room_master_table"});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private static void dropAllTables(b.s.a.f.a database) {
        List<String> tables = new ArrayList<>();
        Cursor cursor = database.d.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (!name.startsWith("sqlite_") && !name.equals("android_metadata")) {
                    tables.add(name);
                }
            }
        } finally {
            cursor.close();
        }
        for (String table : tables) {
            database.d.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
    }
}
