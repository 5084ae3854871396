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
 * e_2.a.d stays last.
 */
public final class g extends Lambda<CoroutineContext>
        implements Function2<CoroutineContext, Element, CoroutineContext> {
    public static final g d_4 = new g();

    public g() {
        super(2);
    }

    @Override
    public CoroutineContext invoke(CoroutineContext accValue, Element elementValue) {
        CoroutineContext acc = (CoroutineContext) accValue;
        Element element = (Element) elementValue;
        CoroutineContext result = element;
        Intrinsics.checkNotNullParameter(acc, "acc");
        Intrinsics.checkNotNullParameter(result, "element");
        CoroutineContext remaining = acc.minusKey(element.getKey());
        EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
        // If nothing else remains, the new element is returned on its own.
        if (remaining != empty) {
            int interfaceConstant = e_2.a_4;
            e_2.a key = e_2.a.d;
            e_2 found = remaining.get(key);
            if (found == null) {
                result = new CombinedContext(remaining, element);
            } else {
                // The element stored under e_2.a.d is always kept last.
                CoroutineContext rest = remaining.minusKey(key);
                if (rest == empty) {
                    result = new CombinedContext(result, found);
                } else {
                    // Example: adding Y to a context holding X and the e_2 element D gives ((X,
                    // Y), D), not ((X, D), Y).
                    result = new CombinedContext(new CombinedContext(rest, element), found);
                }
            }
        }
        return result;
    }
}
