/*
 * Holds two final references, first and second, with value equality, a matching hash and a text
 * form like "(1, null)".
 */
package d;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair<A, B> implements Serializable {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('(');
        sb.append(this.first);
        sb.append(", ");
        sb.append(this.second);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equal only to another Pair whose two components compare equal in order.
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) obj;
        // Intrinsics.areEqual treats two nulls as equal.
        return Intrinsics.areEqual(this.first, pair.first) && Intrinsics.areEqual(this.second, pair.second);
    }

    @Override
    public int hashCode() {
        A firstValue = this.first;
        // Null components hash to 0; for example, first hash 2 and second hash 5 give 2 * 31 + 5 =
        // 67, so swapped components usually hash differently.
        int hashCode = (firstValue != null ? firstValue.hashCode() : 0) * 31;
        B secondValue = this.second;
        return hashCode + (secondValue != null ? secondValue.hashCode() : 0);
    }
}
