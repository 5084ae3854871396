package d.j;

public final class b_2 {
    /**
     * Created once, when this class is loaded, and shared by every caller.
     */
    public static final a a = new d.j.d.a();
}
