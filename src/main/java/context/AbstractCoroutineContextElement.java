/*
 * Base class for a coroutine context element identified by the key given at construction. fold,
 * get and minusKey defer to the Element interface's default implementations, which work from
 * getKey, so a subclass only supplies the key. plus merges another context into this element
 * through CoroutineContextPlus.
 */
package context;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.CoroutineContext.Element;
import kotlin.coroutines.CoroutineContext.Key;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractCoroutineContextElement implements Element {
    private final Key<?> key;

    /**
     * A null key is rejected with an exception before it is stored.
     */
    public AbstractCoroutineContextElement(Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation) {
        return Element.DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public <E extends Element> E get(Key<E> key) {
        return Element.DefaultImpls.get(this, key);
    }

    @Override
    public Key<?> getKey() {
        return this.key;
    }

    @Override
    public CoroutineContext minusKey(Key<?> key) {
        return Element.DefaultImpls.minusKey(this, key);
    }

    public CoroutineContext plus(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(context, "context");
        // Adding EmptyCoroutineContext.INSTANCE returns this unchanged. Otherwise each element of
        // context is folded into this one, one by one, with CoroutineContextPlus.INSTANCE.
        return context == EmptyCoroutineContext.INSTANCE ? this : context.fold(this, CoroutineContextPlus.INSTANCE);
    }
}
