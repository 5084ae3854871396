package d.j;

import kotlin.internal.PlatformImplementations;
import kotlin.internal.jdk8.JDK8PlatformImplementations;

public final class b_2 {
    /**
     * Created once, when this class is loaded, and shared by every caller.
     */
    public static final PlatformImplementations a = new JDK8PlatformImplementations();
}
