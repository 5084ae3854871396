/*
 * On boot-completed, re-arms note reminders from IDs kept as values in the REMINDER_IDS shared
 * preferences. For each ID, a separate thread looks up the note through NoteRepository. If the
 * note is found, the thread schedules a broadcast to ReminderAlarmReceiver that carries the note
 * and the action string that receiver checks. If it is not found, the thread only logs.
 */
package com.peldeto.callnotes.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import app.notes.NoteRepository;
import app.model.entity.Note;

import com.peldeto.callnotes.R;

import java.util.Map;

public class NoteReminderBootReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

      NoteRepository repository = new NoteRepository((Application) context.getApplicationContext());
      AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName()
          + ".REMINDER_IDS", Context.MODE_PRIVATE);
      Map<String, ?> allIDs = sharedPreferences.getAll();
      // Every stored value must be an Integer, because toArray into an Integer array throws
      // ArrayStoreException on any other type.
      Integer[] reminderIDs = allIDs.values().toArray(new Integer[0]);

      int count = allIDs.entrySet().size();

      if (count > 0) {
        for (int i = 0; i < count; i++) {
          Thread thread;
          int reminderID = reminderIDs[i];
          // A fresh one-element array for each ID lets the anonymous Runnable store the looked-up
          // note without sharing it across threads.
          Note[] note = new Note[1];
          // Lookups run off the main thread, one thread per reminder, with no order between them.
          thread = new Thread(new Runnable() {
            @Override
            public void run() {
              note[0] = repository.getNoteByReminderId(reminderID);
              if (note[0] != null) {
                Intent alarmIntent = new Intent(context, ReminderAlarmReceiver.class);
                alarmIntent.setAction(context.getResources()
                    .getString(R.string.reminder_receiver_intent_action));
                Bundle noteBundle = new Bundle();
                noteBundle.putParcelable("note", note[0]);
                alarmIntent.putExtra("noteBundle", noteBundle);

                // Using reminderID as the request code gives each note its own PendingIntent.
                // FLAG_UPDATE_CURRENT replaces the extras of any existing one with the same ID.
                PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(context, reminderID, alarmIntent, PendingIntent.FLAG_IMMUTABLE
                        | PendingIntent.FLAG_UPDATE_CURRENT);

                // The alarm may fire at any point within 600 000 ms, which is ten minutes, after
                // the note's reminder time.
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP,
                    note[0].reminderDateTime.getTimeInMillis(), 600 * 1000, pendingIntent);
              } else {
                Log.v(NoteReminderBootReceiver.class.getCanonicalName(),
                    "Something went wrong. Note for reminderID is null!! ");
              }
            }
          });

          thread.start();
        }

      } else {
        Log.v(NoteReminderBootReceiver.class.getCanonicalName(), "No alarms to reschedule");
      }
    }
  }
}
