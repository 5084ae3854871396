// Stand-in for the Kotlin stdlib's base class of compiled lambdas (kotlin.jvm.internal.Lambda),
// which records the function's number of parameters.
package d.k.b;

public abstract class g {

    public final int arity;

    public g(int arity) {
        this.arity = arity;
    }
}
