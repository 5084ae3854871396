// Stand-in for Room's EntityDeletionOrUpdateAdapter (androidx.room), as the first commit names it.
package b.q;

public abstract class b_2<T> extends m {
    public b_2(h database) {
        super(database);
    }
}
