// Stand-in for Room's DatabaseConfiguration (androidx.room), by the app's short name.
package b.q;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class a {
    /** Makes the open helper. */
    public final b.s.a.c_2.c a;
    public final Context b;
    public final String c;
    private final Map<Integer, TreeMap<Integer, b.q.o.a>> migrations = new HashMap<>();
    private final boolean requireMigration;
    private final boolean destructiveOnDowngrade;

    public a(b.s.a.c_2.c factory, Context context, String name, List<b.q.o.a> migrationList,
            boolean requireMigration, boolean destructiveOnDowngrade) {
        this.a = factory;
        this.b = context;
        this.c = name;
        for (b.q.o.a migration : migrationList) {
            TreeMap<Integer, b.q.o.a> targets = migrations.get(migration.startVersion);
            if (targets == null) {
                targets = new TreeMap<>();
                migrations.put(migration.startVersion, targets);
            }
            targets.put(migration.endVersion, migration);
        }
        this.requireMigration = requireMigration;
        this.destructiveOnDowngrade = destructiveOnDowngrade;
    }

    /** The migrations leading from start to end, each step as long as it can be; null when none. */
    public List<b.q.o.a> findMigrationPath(int start, int end) {
        boolean upgrade = end > start;
        List<b.q.o.a> path = new ArrayList<>();
        while (upgrade ? start < end : start > end) {
            TreeMap<Integer, b.q.o.a> targets = migrations.get(start);
            if (targets == null) {
                return null;
            }
            Set<Integer> keys = upgrade ? targets.descendingKeySet() : targets.keySet();
            boolean found = false;
            for (int target : keys) {
                if (upgrade ? (target <= end && target > start) : (target >= end && target < start)) {
                    path.add(targets.get(target));
                    start = target;
                    found = true;
                    break;
                }
            }
            if (!found) {
                return null;
            }
        }
        return path;
    }

    /** Whether a missing migration from one version to another must fail instead of re-creating. */
    public boolean isMigrationRequired(int from, int to) {
        // Room also skips required migrations for start versions given to
        // fallbackToDestructiveMigrationFrom. This stub keeps no such set, so only the downgrade
        // flag and requireMigration decide.
        if (from > to && destructiveOnDowngrade) {
            return false;
        }
        return requireMigration;
    }
}
