package app.reminder.util.shape;

/**
 * Clips a revealed view to a path.
 */
public class ClipPathStrategy implements ClipStrategy {
}
