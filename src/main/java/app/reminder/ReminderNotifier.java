/*
 * Holds the context and a NotificationManager that ReminderTask fills once; the static
 * NOTIFICATION_ID is read as each task is built.
 */
package app.reminder;

import android.app.NotificationManager;
import android.content.Context;

public class ReminderNotifier {
    public final Context context;
    public NotificationManager manager;
    public static int NOTIFICATION_ID;

    public ReminderNotifier(Context context) {
        this.context = context;
    }
}
