package d.i.i.a;

/**
 * An implementation's i() must return a c_2, which may be the same instance.
 */
public interface c_2 {
    c_2 i();
}
