// Stand-in for the Kotlin stdlib's one-argument function type (kotlin.jvm.functions.Function1),
// in its erased form as compiled code calls it.
package d.k.a;

public interface l<P1, R> {

    /** Runs the function. */
    Object d(Object p1);
}
