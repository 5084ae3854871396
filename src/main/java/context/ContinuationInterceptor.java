package context;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.CoroutineContext.Element;

public interface ContinuationInterceptor extends Element {
    /**
     * a_4 is always 0.
     */
    int a_4 = begin$a_4();

    static int begin$a_4() {
        return 0;
    }

    final class Key implements CoroutineContext.Key<ContinuationInterceptor> {
        /**
         * A single shared key instance; CoroutineContextPlus looks elements up by this exact
         * object.
         */
        public static final ContinuationInterceptor.Key INSTANCE = new ContinuationInterceptor.Key();
    }
}
