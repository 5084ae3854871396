package context;

import kotlin.coroutines.CoroutineContext.Element;
import kotlin.coroutines.CoroutineContext.Key;

public interface e_2 extends Element {
    /**
     * a_4 is always 0.
     */
    int a_4 = begin$a_4();

    static int begin$a_4() {
        return 0;
    }

    final class a implements Key<e_2> {
        /**
         * A single shared key instance; g looks elements up by this exact object.
         */
        public static final e_2.a d = new e_2.a();
    }
}
