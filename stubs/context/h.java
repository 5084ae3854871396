// Stand-in for the Kotlin stdlib's empty coroutine context (kotlin.coroutines.EmptyCoroutineContext).
package context;

import d.k.a.p;

public final class h implements f {

    public static final h d_4 = new h();

    private h() {
    }

    @Override
    public <R> R fold(R initial, p<? super R, ? super f.a, ? extends R> operation) {
        return initial;
    }

    @Override
    public <E extends f.a> E get(f.b_2<E> key) {
        return null;
    }

    @Override
    public f minusKey(f.b_2<?> key) {
        return this;
    }
}
