package app.reminder;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.notes.NoteRepository;
import app.model.entity.Note;

import app.reminder.util.ViewUtils;

/**
 * Posts the reminder notification for notes[0], then clears that note's stored reminder.
 */
public class ReminderTask implements Runnable {
    public final ReminderNotifier notifier;
    public final NotificationCompat.Builder builder;
    public final NoteRepository repository;
    public final Note[] notes;
    // The receiver sets NOTIFICATION_ID just before it builds this task, so each task keeps its own.
    public final int notificationId = ReminderNotifier.NOTIFICATION_ID;


    public ReminderTask(ReminderNotifier reminderNotifier, Note[] notesArray,
                        NoteRepository noteRepository, NotificationCompat.Builder notificationBuilder) {
        notifier = reminderNotifier;
        notes = notesArray;
        repository = noteRepository;
        builder = notificationBuilder;
    }

    @Override
    public void run() {
        // Reloads the note by reminder id so the notification shows current text. The reloaded note also
        // replaces the array slot, so the caller sees it too.
        notes[0] = repository.getNoteByReminderId(notes[0].reminderId);
        String title = notes[0].title;
        builder.setContentTitle("Reminder for note - " + title);
        // Text notes show their content expanded with BigTextStyle. Image notes show the decoded
        // file with BigPictureStyle.
        if (!notes[0].isScribbleNote) {
            String content = notes[0].note;
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(content);
            builder.setContentText(content);
            builder.setStyle(bigTextStyle);

        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(notes[0].scribbleFilePath);
            NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
            bigPicStyle.bigPicture(bitmap);
            builder.setStyle(bigPicStyle);

        }
        Notification notification = builder.build();
        Note note = notes[0];
        // The notification manager is looked up once and kept on the notifier.
        if (notifier.manager == null) {
            notifier.manager = (NotificationManager) notifier.context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Channels exist only from Android O on. Creating an existing channel again does not reset
        // it, so this runs on every reminder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("reminder_notes_notification",
                    "Note reminder", NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.enableVibration(true);
            notifier.manager.createNotificationChannel(channel);
        }
        notifier.manager.notify(notificationId, notification);
        // The stored reminder is cleared by noteId, and the reminder id leaves REMINDER_IDS.
        new NoteRepository((Application) notifier.context.getApplicationContext())
                .updateReminder(note.noteId, null, 0);
        ViewUtils.removeReminderId(notifier.context, note.reminderId);
    }
}
