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

/**
 * Saves the scribble as a JPEG in app storage, inserts a note pointing to it, then returns to the
 * main screen.
 */
public final class SaveScribbleNoteMenuListener implements MenuItem.OnMenuItemClickListener {

	public final AddScribbleNoteActivity activity;


	public SaveScribbleNoteMenuListener(AddScribbleNoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		AddScribbleNoteActivity context = activity;
		// Saving needs a title or a drawing; with neither, no file is written.
		if (TextUtils.isEmpty(context.titleEdit.getText().toString())
				&& !context.scribbleView.didDraw) {
			Toast.makeText(context, "No significant data to save", Toast.LENGTH_SHORT).show();
		}
		else {
			ScribbleView scribbleView = context.scribbleView;
			Bitmap finalBitmap = scribbleView.getBitmapFromView(scribbleView);
			File file = new File(context.getFilesDir() + File.separator +
					new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg");
			try (FileOutputStream outputStream = new FileOutputStream(file)) {
				// Quality 100 keeps the JPEG as close to the drawing as the format allows.
				finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				outputStream.flush();

				// insert new scribble note in database
				String noteTitle = context.titleEdit.getText().toString();
				noteTitle = TextUtils.isEmpty(noteTitle) ? "Untitled" : noteTitle;
				int randomColor = Color.parseColor("#E8D861");
				// nextInt(11) yields a value from 0 to 10 inclusive.
				Note newNote = new Note(new Random().nextInt(11), randomColor, noteTitle, "",
						true, file.getAbsolutePath(), ViewUtils.createDateFormat().format(new Date()),
						context.phoneNumber, context.reminderTime, 0);
				NoteRepository repository = context.viewModel.repository;
				Objects.requireNonNull(repository);
				// The insert runs on the database executor; the rest of this method does not wait
				// for it to finish.
				NoteDatabase.executor.execute(new NoteInsertTask(repository, newNote));
				Toast.makeText(context, "File saved under "
						+ file.getAbsolutePath(), Toast.LENGTH_LONG).show();

				// if activity was started from a notification, post a notification for the recorded note
				if (context.fromNotification) {
					Bundle b = new Bundle();
					b.putParcelable("note", newNote);
					b.putInt("notificationID", context.notificationId);
					Intent intent = new Intent(context, NoteDetailActivity.class);
					intent.putExtra("noteBundle", b);
					intent.putExtra("source", ReminderNotifier.class.getSimpleName());

					// The same ID serves as the PendingIntent request code and the notification
					// ID, so a repeat with that ID replaces the earlier one.
					int randomNumber = b.getInt("notificationID");
					PendingIntent pendingIntent = PendingIntent.getActivity(
							context, randomNumber, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

					androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context, "notes_recorded_notification");
					builder.setSmallIcon(R.drawable.ic_baseline_notes_24);
					builder.setContentText("Note Recorded. Click to view");
					builder.setPriority(2);
					builder.setContentIntent(pendingIntent);
					builder.setAutoCancel(true);
					Notification notification = builder.build();
					NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					// Notification channels exist only from API 26. This one is low importance,
					// with no sound and no badge.
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						CharSequence name = "Note recorded";
						NotificationChannel channel = new NotificationChannel("notes_recorded_notification", name, NotificationManager.IMPORTANCE_LOW);
						channel.setSound(null, null);
						channel.setShowBadge(false);
						manager.createNotificationChannel(channel);
					}
					manager.notify(randomNumber, notification);
				}

				// schedule the reminder for the new note
				if (context.reminderSet) {
					NoteRepository noteRepository = new NoteRepository(context.getApplication());
					ViewUtils.rescheduleReminder(context, newNote, context.reminderTime, noteRepository, false);
				}

				Intent mainIntent = new Intent(context, MainActivity.class);
				context.startActivity(mainIntent);
				// Finishing after starting MainActivity removes this editor from the back stack.
				context.finish();
			} catch (IOException e) {
				Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
		return true;
	}
}
