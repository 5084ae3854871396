package d;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable pair of two values, either of which may be null.
 */
public final class b_2<A, B> implements Serializable {
    public final A d_4;
    public final B e;

    public b_2(A first, B second) {
        this.d_4 = first;
        this.e = second;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('(');
        sb.append(this.d_4);
        sb.append(", ");
        sb.append(this.e);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equal only to another b_2 whose two components compare equal in order.
        if (!(obj instanceof b_2)) {
            return false;
        }
        b_2 pair = (b_2) obj;
        return Intrinsics.areEqual(this.d_4, pair.d_4) && Intrinsics.areEqual(this.e, pair.e);
    }

    @Override
    public int hashCode() {
        A firstValue = this.d_4;
        // A null component hashes as 0. For example, components hashing to 2 and 5 give 2 * 31 + 5
        // = 67.
        int hashCode = (firstValue != null ? firstValue.hashCode() : 0) * 31;
        B secondValue = this.e;
        return hashCode + (secondValue != null ? secondValue.hashCode() : 0);
    }
}
