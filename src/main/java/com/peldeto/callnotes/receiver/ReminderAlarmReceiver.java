/*
 * Handles the reminder alarm broadcast scheduled by NoteReminderBootReceiver. It checks the action
 * string, takes the note out of the noteBundle extra, and prepares a high-priority notification
 * whose tap opens NoteDetailActivity with the same bundle. It then hands the builder, the note
 * array and a NoteRepository to a ReminderTask on a new thread. A broadcast with a different
 * action, or without a note in the bundle, produces nothing.
 */
package com.peldeto.callnotes.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import app.notes.NoteRepository;
import app.model.entity.Note;
import app.reminder.ReminderNotifier;
import app.reminder.ReminderTask;

import com.peldeto.callnotes.R;
import com.peldeto.callnotes.ui.NoteDetailActivity;

public class ReminderAlarmReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = context.getString(R.string.reminder_receiver_intent_action);
    if (action.equals(intent.getAction())) {
      ReminderNotifier reminderNotifier = new ReminderNotifier(context);
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "reminder_notes_notification");
      builder.setPriority(4);
      builder.setSmallIcon(R.drawable.bell_ring);
      // This replaces the priority of 4 set two lines above, so only PRIORITY_HIGH takes effect.
      builder.setPriority(NotificationCompat.PRIORITY_HIGH);
      builder.setAutoCancel(true);
      builder.setDefaults(Notification.DEFAULT_ALL);
      Bundle noteBundle = intent.getParcelableExtra("noteBundle");
      // A one-element array, passed to ReminderTask as the array itself rather than as the note.
      Note[] noteReceived = {null};

      if (noteBundle != null) {
        noteReceived[0] = noteBundle.getParcelable("note");
      }

      if (noteReceived[0] != null) {
        // The activity intent is built from the notifier's context rather than the receiver's.
        Intent intentToOpenNote = new Intent(reminderNotifier.context, NoteDetailActivity.class);
        intentToOpenNote.putExtra("source", ReminderNotifier.class.getSimpleName());
        intentToOpenNote.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentToOpenNote.putExtra("noteBundle", noteBundle);
        // This is a static field, so each alarm handled overwrites it. The sum of the time and the
        // note's hash code is cast to int and also serves as the request code below.
        ReminderNotifier.NOTIFICATION_ID =
            (int) (System.currentTimeMillis() + noteReceived[0].hashCode());
        builder.setContentIntent(PendingIntent.getActivity(reminderNotifier.context,
            ReminderNotifier.NOTIFICATION_ID, intentToOpenNote, PendingIntent.FLAG_IMMUTABLE
                | PendingIntent.FLAG_UPDATE_CURRENT));
        NoteRepository noteRepository = new NoteRepository((Application)
            reminderNotifier.context.getApplicationContext());
        ReminderTask reminderTask =
            new ReminderTask(reminderNotifier, noteReceived, noteRepository, builder);

        // ReminderTask runs on its own thread, so onReceive returns without waiting for it.
        Thread thread = new Thread(reminderTask);
        thread.start();
      }
    }
  }
}
