package d.i.i.a;

/**
 * An implementation's getCallerFrame() must return a CoroutineStackFrame, which may be the same
 * instance.
 */
public interface CoroutineStackFrame {
    CoroutineStackFrame getCallerFrame();
}
