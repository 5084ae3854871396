package context;

import kotlin.coroutines.CoroutineContext.Element;
import kotlin.coroutines.CoroutineContext.Key;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class b_2<B extends Element, E extends B> implements Key<E> {
    public final Function1<Element, E> d_4;
    public final Key<?> e_4;

    public b_2(Key<B> baseKey, Function1<? super Element, ? extends E> safeCast) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        Intrinsics.checkNotNullParameter(safeCast, "safeCast");
        this.d_4 = (Function1<Element, E>) (Function1) safeCast;
        // A b_2 base key is replaced by its own stored base key, so nesting never goes more than
        // one level deep.
        this.e_4 = baseKey instanceof b_2 ? ((b_2) baseKey).e_4 : baseKey;
    }

    public final E a(Element element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return (E) this.d_4.invoke(element);
    }
}
