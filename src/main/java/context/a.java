package context;

import d.k.a.p;

public abstract class a implements f.a {
    private final f.b_2<?> key;

    public a(f.b_2<?> key) {
        d.k.b.f.e(key, "key");
        this.key = key;
    }

    @Override
    public <R> R fold(R initial, p<? super R, ? super f.a, ? extends R> operation) {
        return f.a.a_2.a(this, initial, operation);
    }

    @Override
    public <E extends f.a> E get(f.b_2<E> key) {
        return f.a.a_2.b(this, key);
    }

    @Override
    public f.b_2<?> getKey() {
        return this.key;
    }

    @Override
    public f minusKey(f.b_2<?> key) {
        return f.a.a_2.c(this, key);
    }

    public f plus(f context) {
        d.k.b.f.e(context, "context");
        d.k.b.f.e(context, "context");
        // Adding h.d_4 returns this unchanged. Otherwise each element of context is folded into
        // this one, one by one, with g.d_4.
        return context == h.d_4 ? this : context.fold(this, g.d_4);
    }
}
