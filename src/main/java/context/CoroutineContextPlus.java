package context;

import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.CoroutineContext.Element;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Adds one element to a context, replacing any element with the same key. The element under
 * ContinuationInterceptor.Key.INSTANCE stays last.
 */
public final class CoroutineContextPlus extends Lambda<CoroutineContext>
        implements Function2<CoroutineContext, Element, CoroutineContext> {
    public static final CoroutineContextPlus INSTANCE = new CoroutineContextPlus();

    public CoroutineContextPlus() {
        super(2);
    }

    @Override
    public CoroutineContext invoke(CoroutineContext acc, Element element) {
        CoroutineContext result = element;
        Intrinsics.checkNotNullParameter(acc, "acc");
        Intrinsics.checkNotNullParameter(result, "element");
        CoroutineContext remaining = acc.minusKey(element.getKey());
        EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
        // If nothing else remains, the new element is returned on its own.
        if (remaining != empty) {
            int interfaceConstant = ContinuationInterceptor.a_4;
            ContinuationInterceptor.Key key = ContinuationInterceptor.Key.INSTANCE;
            ContinuationInterceptor found = remaining.get(key);
            if (found == null) {
                result = new CombinedContext(remaining, element);
            } else {
                // The element stored under ContinuationInterceptor.Key.INSTANCE is always kept
                // last.
                CoroutineContext rest = remaining.minusKey(key);
                if (rest == empty) {
                    result = new CombinedContext(result, found);
                } else {
                    // Example: adding Y to a context holding X and the ContinuationInterceptor
                    // element D gives ((X, Y), D), not ((X, D), Y).
                    result = new CombinedContext(new CombinedContext(rest, element), found);
                }
            }
        }
        return result;
    }
}
