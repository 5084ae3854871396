package app.reminder.util.shape;

/**
 * Clips a revealed view to a rectangle.
 */
public class ClipRectStrategy implements ClipStrategy {
}
