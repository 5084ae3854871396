// Stand-in for the Kotlin stdlib's no-argument function type (kotlin.jvm.functions.Function0).
package d.k.a;

public interface a<R> {

    /** Runs the function. */
    R a();
}
