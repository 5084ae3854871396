// Stand-in for the Kotlin stdlib's combined coroutine context (kotlin.coroutines.CombinedContext):
// the context on the left plus one element added after it.
package context;

import d.k.a.p;

public final class c_2 implements f {

    private final f left;
    private final f.a element;

    public c_2(f left, f.a element) {
        d.k.b.f.e(left, "left");
        d.k.b.f.e(element, "element");
        this.left = left;
        this.element = element;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <R> R fold(R initial, p<? super R, ? super f.a, ? extends R> operation) {
        return (R) operation.b(left.fold(initial, operation), element);
    }

    @Override
    public <E extends f.a> E get(f.b_2<E> key) {
        c_2 current = this;
        while (true) {
            E found = current.element.get(key);
            if (found != null) {
                return found;
            }
            if (!(current.left instanceof c_2)) {
                return current.left.get(key);
            }
            current = (c_2) current.left;
        }
    }

    @Override
    public f minusKey(f.b_2<?> key) {
        if (element.get(key) != null) {
            return left;
        }
        f newLeft = left.minusKey(key);
        if (newLeft == left) {
            return this;
        }
        return newLeft == h.d_4 ? element : new c_2(newLeft, element);
    }
}
