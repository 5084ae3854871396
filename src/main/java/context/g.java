package context;

import d.k.a.p;

/**
 * Adds one element to a context, replacing any element with the same key. The element under
 * e_2.a.d stays last.
 */
public final class g extends d.k.b.g implements p<f, f.a, f> {
    public static final g d_4 = new g();

    public g() {
        super(2);
    }

    @Override
    public Object b(Object accValue, Object elementValue) {
        f acc = (f) accValue;
        f.a element = (f.a) elementValue;
        f result = element;
        d.k.b.f.e(acc, "acc");
        d.k.b.f.e(result, "element");
        f remaining = acc.minusKey(element.getKey());
        h empty = h.d_4;
        // If nothing else remains, the new element is returned on its own.
        if (remaining != empty) {
            int interfaceConstant = e_2.a_4;
            e_2.a key = e_2.a.d;
            e_2 found = remaining.get(key);
            if (found == null) {
                result = new c_2(remaining, element);
            } else {
                // The element stored under e_2.a.d is always kept last.
                f rest = remaining.minusKey(key);
                if (rest == empty) {
                    result = new c_2(result, found);
                } else {
                    // Example: adding Y to a context holding X and the e_2 element D gives ((X,
                    // Y), D), not ((X, D), Y).
                    result = new c_2(new c_2(rest, element), found);
                }
            }
        }
        return result;
    }
}
