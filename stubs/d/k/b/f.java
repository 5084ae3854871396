// Stand-in for the Kotlin stdlib's null checks and equality helper (kotlin.jvm.internal.Intrinsics).
package d.k.b;

public final class f {

    private f() {
    }

    /** Equality that lets either side be null. */
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** Throws NullPointerException when the value is null. */
    public static void b(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /** Throws NullPointerException naming the parameter when its value is null. */
    public static void e(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }
}
