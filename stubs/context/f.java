// Stand-in for the Kotlin stdlib's coroutine context (kotlin.coroutines.CoroutineContext): a set of
// elements, each under its own key, with its Element, Element's default methods and Key.
package context;

import d.k.a.p;

public interface f {

    /** Folds the elements, from the first added to the last, into initial. */
    <R> R fold(R initial, p<? super R, ? super f.a, ? extends R> operation);

    /** The element under key, or null. */
    <E extends f.a> E get(f.b_2<E> key);

    /** This context without the element under key. */
    f minusKey(f.b_2<?> key);

    /** A context holding just itself. */
    interface a extends f {

        f.b_2<?> getKey();

        /** The default methods of a single element. */
        final class a_2 {

            private a_2() {
            }

            @SuppressWarnings("unchecked")
            public static <R> R a(f.a element, R initial, p<? super R, ? super f.a, ? extends R> operation) {
                d.k.b.f.e(operation, "operation");
                return (R) operation.b(initial, element);
            }

            @SuppressWarnings("unchecked")
            public static <E extends f.a> E b(f.a element, f.b_2<E> key) {
                d.k.b.f.e(key, "key");
                return d.k.b.f.a(element.getKey(), key) ? (E) element : null;
            }

            public static f c(f.a element, f.b_2<?> key) {
                d.k.b.f.e(key, "key");
                return d.k.b.f.a(element.getKey(), key) ? h.d_4 : element;
            }
        }
    }

    /** The key of an element of type E. */
    interface b_2<E extends f.a> {
    }
}
