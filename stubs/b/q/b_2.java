// Stand-in for Room's EntityDeletionOrUpdateAdapter (androidx.room), by the app's short name.
package b.q;

public abstract class b_2<T> extends m {
    public b_2(h database) {
        super(database);
    }
}
