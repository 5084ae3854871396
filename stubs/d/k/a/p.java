// Stand-in for the Kotlin stdlib's two-argument function type (kotlin.jvm.functions.Function2),
// in its erased form as compiled code calls and implements it.
package d.k.a;

public interface p<P1, P2, R> {

    /** Runs the function. */
    Object b(Object p1, Object p2);
}
