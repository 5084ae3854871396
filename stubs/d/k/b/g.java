// Stand-in for the Kotlin stdlib's base class of compiled lambdas (kotlin.jvm.internal.Lambda).
// Subclasses pass their number of parameters; nothing in the app reads it back, so it is not kept.
package d.k.b;

public abstract class g {

    public g(int arity) {
    }
}
