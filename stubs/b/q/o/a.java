// Stand-in for Room's Migration (androidx.room.migration), by the app's short name.
package b.q.o;

/** Moves a database from startVersion to endVersion. */
public abstract class a {
    public final int startVersion;
    public final int endVersion;

    public a(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    public abstract void a(b.s.a.b_2 database);
}
