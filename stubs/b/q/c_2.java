// Stand-in for Room's EntityInsertionAdapter (androidx.room), by the app's short name.
package b.q;

import b.s.a.f.f;

public abstract class c_2<T> extends m {
    public c_2(h database) {
        super(database);
    }

    /** Binds the entity's values to the statement. */
    public abstract void e(f statement, T entity);
}
