package app.reminder.util.shape;

/**
 * How a revealed view is clipped; {@link app.reminder.util.ViewUtils#createRevealStrategy(int)}
 * picks one.
 */
public interface ClipStrategy {
}
