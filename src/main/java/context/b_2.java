package context;

import d.k.a.l;

public abstract class b_2<B extends f.a, E extends B> implements f.b_2<E> {
    public final l<f.a, E> d_4;
    public final f.b_2<?> e_4;

    public b_2(f.b_2<B> baseKey, l<? super f.a, ? extends E> safeCast) {
        d.k.b.f.e(baseKey, "baseKey");
        d.k.b.f.e(safeCast, "safeCast");
        this.d_4 = (l<f.a, E>) (l) safeCast;
        // A b_2 base key is replaced by its own stored base key, so nesting never goes more than
        // one level deep.
        this.e_4 = baseKey instanceof b_2 ? ((b_2) baseKey).e_4 : baseKey;
    }

    public final E a(f.a element) {
        d.k.b.f.e(element, "element");
        return (E) this.d_4.d(element);
    }
}
