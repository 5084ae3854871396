/*
 * Saves the scribble editor's drawing as a note: it renders the view to a JPEG in app-private
 * storage, hands a Note that points at that file to the database executor, and returns to the main
 * screen. When the editor was opened from a notification, it also posts a Note Recorded
 * notification that opens the note's detail screen. When a reminder was set, it schedules that
 * reminder for the new note.
 */
package app.notes.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import app.model.entity.Note;
import app.notes.NoteInsertTask;
import app.notes.NoteRepository;
import app.reminder.ReminderNotifier;
import app.reminder.util.ViewUtils;

import com.peldeto.callnotes.R;
import com.peldeto.callnotes.model.data.NoteDatabase;
import com.peldeto.callnotes.ui.AddScribbleNoteActivity;
import com.peldeto.callnotes.ui.MainActivity;
import com.peldeto.callnotes.ui.NoteDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

public final class SaveScribbleNoteMenuListener implements MenuItem.OnMenuItemClickListener {

	public final AddScribbleNoteActivity activity;


	public SaveScribbleNoteMenuListener(AddScribbleNoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// Nothing is saved only when the title is empty and nothing was drawn; either a title or a
		// drawing on its own is enough to save.
		if (TextUtils.isEmpty(activity.titleEdit.getText().toString())
				&& !activity.scribbleView.didDraw) {
			Toast.makeText(activity, "No significant data to save", Toast.LENGTH_SHORT).show();
		}
		else {
			ScribbleView scribbleView = activity.scribbleView;
			Bitmap finalBitmap = scribbleView.getBitmapFromView(scribbleView);
			// The file name is the current date and time to the second plus .jpg, inside
			// getFilesDir().
			File file = new File(activity.getFilesDir() + File.separator +
					new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg");
			try (FileOutputStream outputStream = new FileOutputStream(file)) {
				// 100 is the highest JPEG quality. The note is built only after compress and flush
				// return, so an IOException from opening or writing the file skips the insert.
				finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				outputStream.flush();

				// insert new scribble note in database
				String noteTitle = activity.titleEdit.getText().toString();
				// An empty title becomes Untitled, which happens when the user drew but typed
				// nothing.
				noteTitle = TextUtils.isEmpty(noteTitle) ? "Untitled" : noteTitle;
				int penColor = Color.parseColor("#E8D861");
				// new Random().nextInt(11) yields a value from 0 to 10 inclusive.
				Note newNote = new Note(new Random().nextInt(11), penColor, noteTitle, "",
						true, file.getAbsolutePath(), ViewUtils.createDateFormat().format(new Date()),
						activity.phoneNumber, activity.reminderTime, 0);
				NoteRepository repository = activity.viewModel.repository;
				Objects.requireNonNull(repository);
				// The insert is handed to the database executor as a NoteInsertTask rather than
				// run inline.
				NoteDatabase.executor.execute(new NoteInsertTask(repository, newNote));
				Toast.makeText(activity, "File saved under "
						+ file.getAbsolutePath(), Toast.LENGTH_LONG).show();

				// if activity was started from a notification, post a notification for the recorded note
				if (activity.fromNotification) {
					Bundle noteBundle = new Bundle();
					noteBundle.putParcelable("note", newNote);
					noteBundle.putInt("notificationID", activity.notificationId);
					Intent intent = new Intent(activity, NoteDetailActivity.class);
					intent.putExtra("noteBundle", noteBundle);
					intent.putExtra("source", ReminderNotifier.class.getSimpleName());

					// The request code is the notification ID. FLAG_CANCEL_CURRENT replaces any
					// earlier PendingIntent with that code, so the extras carry this note, and
					// FLAG_IMMUTABLE blocks later changes to the intent.
					int notificationId = noteBundle.getInt("notificationID");
					PendingIntent pendingIntent = PendingIntent.getActivity(
							activity, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

					NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, "notes_recorded_notification");
					builder.setSmallIcon(R.drawable.ic_baseline_notes_24);
					builder.setContentText("Note Recorded. Click to view");
					builder.setPriority(NotificationCompat.PRIORITY_MAX);
					builder.setContentIntent(pendingIntent);
					builder.setAutoCancel(true);
					Notification notification = builder.build();
					NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
					// Channels exist from Android O onward and must be created before notifying
					// there. Creating one again with the same ID does not fail.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						NotificationChannel channel = new NotificationChannel("notes_recorded_notification", "Note recorded", NotificationManager.IMPORTANCE_LOW);
						channel.setSound(null, null);
						channel.setShowBadge(false);
						manager.createNotificationChannel(channel);
					}
					// Posting under the same ID replaces any notification already shown with it.
					manager.notify(notificationId, notification);
				}

				// schedule the reminder for the new note
				if (activity.reminderSet) {
					// Scheduling uses a new repository built from the application rather than the
					// view model's repository.
					NoteRepository noteRepository = new NoteRepository(activity.getApplication());
					ViewUtils.rescheduleReminder(activity, newNote, activity.reminderTime, noteRepository, false);
				}

				// The main screen is started and this editor finished whether or not a
				// notification or reminder was issued.
				Intent mainIntent = new Intent(activity, MainActivity.class);
				activity.startActivity(mainIntent);
				activity.finish();
			} catch (IOException e) {
				// On failure the editor stays open and nothing is cleared, so the user can try
				// again.
				Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
		return true;
	}
}
