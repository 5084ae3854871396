/*
 * Sends system-style broadcasts to the app's receivers and checks what they post, store and
 * schedule. A phone-state change produces a call notification with note actions, a reminder alarm
 * posts its note and clears the reminder, and boot reschedules stored reminders. broadcast() sends
 * the intent and then idles the main looper, so onReceive has run when it returns. Work the
 * receivers hand to other threads is awaited with waitFor(), and database access goes through
 * onDb() on NoteDatabase.executor. The receivers share two preference files with the test, one for
 * the last call state and one for reminder ids.
 */
package com.peldeto.callnotes.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import app.model.entity.Note;
import app.notes.NoteInsertTask;
import app.notes.NoteRepository;

import com.peldeto.callnotes.R;
import com.peldeto.callnotes.model.data.NoteDatabase;
import com.peldeto.callnotes.ui.AddScribbleNoteActivity;
import com.peldeto.callnotes.ui.AddTextNoteActivity;
import com.peldeto.callnotes.ui.MainActivity;
import com.peldeto.callnotes.ui.NoteDetailActivity;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

/** Each receiver reached through a broadcast, as the system delivers it. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
  private Application app;
  /**
   * Shadow of the system notification manager; its size() counts notifications currently posted,
   * which is why callStateRules cancels them all before counting again.
   */
  private ShadowNotificationManager notifications;

  @Before
  public void setUp() {
    // The static database instance is cleared so this test's NoteRepository does not reuse one
    // built for an earlier test's application.
    NoteDatabase.instance = null;
    app = RuntimeEnvironment.getApplication();
    notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
  }

  private void broadcast(Intent intent) {
    // Robolectric queues delivery on the main looper; idling it runs onReceive before this method
    // returns.
    app.sendBroadcast(intent);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void phoneState(String state, String number) {
    Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
    // A null argument leaves that extra out, which is how the tests send an intent with no state
    // or with no number.
    if (state != null) {
      intent.putExtra(TelephonyManager.EXTRA_STATE, state);
    }
    if (number != null) {
      intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }
    broadcast(intent);
  }

  private String callState() {
    // Null means no receiver has saved a call state in this test yet.
    return app.getSharedPreferences(app.getPackageName() + ".CALL_STATE", Context.MODE_PRIVATE)
        .getString("call_state", null);
  }

  private SharedPreferences reminderIds() {
    // Holds each reminder id as a string key mapped to the same int; a fired alarm removes its
    // entry, and boot reschedules from the entries left.
    return app.getSharedPreferences(app.getPackageName() + ".REMINDER_IDS", Context.MODE_PRIVATE);
  }

  private static <T> T onDb(Callable<T> work) throws Exception {
    // get() blocks until the task has finished on the database executor, so the caller sees its
    // result, or an ExecutionException if the task threw.
    return NoteDatabase.executor.submit(work).get();
  }

  private static void insert(NoteRepository repository, Note... notes) throws Exception {
    // All the given notes are inserted inside one executor task, one after another, in argument
    // order.
    onDb(() -> {
      for (Note note : notes) {
        new NoteInsertTask(repository, note).run();
      }
      return null;
    });
  }

  private static Note note(String title, String text, Calendar when, int reminderId) {
    // Fixed colours and no scribble; only the title, text, reminder time and reminder id vary
    // between tests.
    return new Note(Color.WHITE, Color.BLACK, title, text, false, null, "1 Jan 2030", "", when, reminderId);
  }

  /** Polls what the receivers' own threads do, a bounded number of times. */
  private static void waitFor(Callable<Boolean> condition) throws Exception {
    // The condition is checked before each sleep; after 1000 sleeps of 10 ms, about ten seconds,
    // the next failed check fails the test with "timed out".
    for (int i = 0; !condition.call(); i++) {
      assertTrue("timed out", i < 1000);
      Thread.sleep(10);
    }
  }

  private static Intent saved(PendingIntent pendingIntent) {
    // The intent wrapped by the PendingIntent, as Robolectric recorded it.
    return shadowOf(pendingIntent).getSavedIntent();
  }

  /** The intent the alarm delivers, with the note packed as the boot receiver packs it. */
  private Intent alarm(Note carried) {
    Bundle bundle = new Bundle();
    bundle.putParcelable("note", carried);
    // An explicit component plus the resource action: the same pair the boot test expects on a
    // rescheduled alarm.
    Intent alarm = new Intent(app, ReminderAlarmReceiver.class);
    alarm.setAction(app.getString(R.string.reminder_receiver_intent_action));
    alarm.putExtra("noteBundle", bundle);
    return alarm;
  }

  @Test
  public void incomingCallPostsNotificationWithNoteActions() {
    // The call receiver posts during the broadcast itself, so the notification can be read right
    // away without waiting.
    phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");

    List<Notification> posted = notifications.getAllNotifications();
    assertEquals(1, posted.size());
    Notification n = posted.get(0);
    assertEquals("Triggered for call with 5551234", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("phone_notes_notification", n.getChannelId());
    // The channel must exist on the manager, not just be named on the notification.
    assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
        .getNotificationChannel("phone_notes_notification"));
    // Three actions in a fixed order: quick note with an inline reply, then text note, then
    // scribble note.
    assertEquals(3, n.actions.length);

    assertEquals("QUICK NOTE", n.actions[0].title.toString());
    android.app.RemoteInput[] inputs = n.actions[0].getRemoteInputs();
    assertEquals(1, inputs.length);
    assertEquals("quick_action_key", inputs[0].getResultKey());
    // The quick note action opens MainActivity, tagged as coming from the notification and
    // carrying the caller's number.
    Intent quickNote = saved(n.actions[0].actionIntent);
    assertEquals(MainActivity.class.getName(), quickNote.getComponent().getClassName());
    assertEquals("notification", quickNote.getStringExtra("source"));
    assertEquals("5551234", quickNote.getStringExtra("phone_number"));
    // the system fills the typed reply into this intent, which an immutable one would drop
    assertTrue(!shadowOf(n.actions[0].actionIntent).isImmutable());

    assertEquals("TEXT NOTE", n.actions[1].title.toString());
    Intent text = saved(n.actions[1].actionIntent);
    assertEquals(AddTextNoteActivity.class.getName(), text.getComponent().getClassName());
    assertEquals("5551234", text.getStringExtra("phone_number"));

    assertEquals("SCRIBBLE NOTE", n.actions[2].title.toString());
    Intent scribble = saved(n.actions[2].actionIntent);
    assertEquals(AddScribbleNoteActivity.class.getName(), scribble.getComponent().getClassName());
    assertEquals("notification", scribble.getStringExtra("source"));
  }

  @Test
  public void callStateRules() {
    // no state, or no number extra: ignored, nothing saved
    phoneState(null, "5551234");
    // A RINGING state with no number extra is ignored in the same way as a missing state.
    phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
    assertEquals(0, notifications.size());
    // Neither ignored intent wrote a call state.
    assertNull(callState());

    // an empty number gives the generic text
    phoneState(TelephonyManager.EXTRA_STATE_RINGING, "");
    assertEquals(1, notifications.size());
    assertEquals("Take call notes",
        notifications.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    // The ringing state is saved, so later changes during the same call can be told apart.
    assertEquals(TelephonyManager.EXTRA_STATE_RINGING, callState());
    ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

    // answering the same call (OFFHOOK before IDLE) posts nothing more
    phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "");
    // The earlier notification was cancelled just above, so zero means OFFHOOK posted nothing, and
    // the saved state stays RINGING rather than being updated.
    assertEquals(0, notifications.size());
    assertEquals(TelephonyManager.EXTRA_STATE_RINGING, callState());

    // IDLE resets, so the next outgoing call (OFFHOOK) posts again
    phoneState(TelephonyManager.EXTRA_STATE_IDLE, "");
    // IDLE posts nothing, but it is saved, which lets the next OFFHOOK count as a new call.
    assertEquals(0, notifications.size());
    assertEquals(TelephonyManager.EXTRA_STATE_IDLE, callState());
    phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "42");
    // An outgoing call puts its number into the title the same way an incoming call does.
    assertEquals(1, notifications.size());
    assertEquals("Triggered for call with 42",
        notifications.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals(TelephonyManager.EXTRA_STATE_OFFHOOK, callState());
  }

  @Test
  public void reminderAlarmPostsNoteAndClearsReminder() throws Exception {
    // A reminder an hour ahead, with id 77 both on the stored row and in the preference map.
    NoteRepository repository = new NoteRepository(app);
    Calendar when = Calendar.getInstance();
    when.add(Calendar.HOUR, 1);
    Note stored = note("Buy milk", "Two litres", when, 77);
    insert(repository, stored);
    reminderIds().edit().putInt("77", 77).commit();

    // the alarm carries the note as it was when the reminder was set; the receiver reloads it
    Note carried = note("old title", "old text", when, 77);
    // The carried note has the stored row's id and reminder id but an older title and text, so the
    // assertions below show which copy was used.
    carried.noteId = stored.noteId;
    broadcast(alarm(carried));

    // The receiver finishes off the main thread, so the test waits for all three effects: one
    // notification, the id gone from the preference map, and no row left under reminder id 77.
    waitFor(() -> notifications.size() == 1 && !reminderIds().contains("77")
        && onDb(() -> repository.getNoteByReminderId(77)) == null);
    Notification n = notifications.getAllNotifications().get(0);
    assertEquals("reminder_notes_notification", n.getChannelId());
    assertEquals("Reminder for note - Buy milk", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    // The note's text fills both the collapsed text and the big-text style, and the notification
    // cancels itself when tapped.
    assertEquals("Two litres", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertEquals("Two litres", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

    // Tapping opens the detail screen for the stored note, tagged as coming from the reminder
    // notifier.
    Intent open = saved(n.contentIntent);
    assertEquals(NoteDetailActivity.class.getName(), open.getComponent().getClassName());
    assertEquals("ReminderNotifier", open.getStringExtra("source"));
    Note opened = open.getBundleExtra("noteBundle").getParcelable("note");
    assertEquals(stored.noteId, opened.noteId);

    // the row keeps the note but no longer its reminder
    Note[] row = new Note[1];
    onDb(() -> {
      // The only row now answers to reminder id 0, so clearing a reminder sets its id to 0 and its
      // time to null.
      row[0] = repository.getNoteByReminderId(0);
      return null;
    });
    assertEquals(stored.noteId, row[0].noteId);
    assertNull(row[0].reminderDateTime);
  }

  @Test
  public void remindersDueTogetherEachPostANotification() throws Exception {
    NoteRepository repository = new NoteRepository(app);
    Calendar when = Calendar.getInstance();
    // Both notes fall due now and are inserted in one task before any alarm is sent.
    Note first = note("First", "one", when, 11);
    Note second = note("Second", "two", when, 12);
    insert(repository, first, second);

    // both alarms reach the receiver before either task has posted
    app.sendBroadcast(alarm(first));
    // Sent back to back with no idle in between, so both onReceive calls run during the single
    // idle below.
    app.sendBroadcast(alarm(second));
    shadowOf(Looper.getMainLooper()).idle();

    // Waits until neither reminder id matches a row, checking both within one database task.
    waitFor(() -> onDb(() -> repository.getNoteByReminderId(11) == null && repository.getNoteByReminderId(12) == null));
    // each task posts before it clears its reminder
    assertEquals(2, notifications.size());
  }

  @Test
  public void bootReschedulesStoredReminders() throws Exception {
    // Robolectric's alarm shadow records each scheduled alarm with its type, trigger time and
    // operation.
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    // no stored reminder ids: nothing to set
    broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    // With no entries in the reminder map, boot schedules nothing.
    assertEquals(0, alarms.getScheduledAlarms().size());

    NoteRepository repository = new NoteRepository(app);
    Calendar when = Calendar.getInstance();
    // Two days ahead, so the reminder is still in the future when boot runs.
    when.add(Calendar.DAY_OF_YEAR, 2);
    Note stored = note("Dentist", "Tuesday", when, 55);
    insert(repository, stored);
    // 99 names a note that is gone: it is skipped
    reminderIds().edit().putInt("55", 55).putInt("99", 99).commit();

    broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    // both lookups are done once the skipped one has logged
    waitFor(() -> !alarms.getScheduledAlarms().isEmpty() && ShadowLog.getLogsForTag(
        NoteReminderBootReceiver.class.getCanonicalName()).stream().anyMatch(log -> log.msg.contains("null")));
    assertEquals(1, alarms.getScheduledAlarms().size());
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
    // The alarm wakes the device at the note's reminder time, the exact millisecond value stored
    // on the note.
    assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
    assertEquals(when.getTimeInMillis(), alarm.getTriggerAtMs());
    // The operation brings the note back to the alarm receiver with its row id and reminder id, in
    // the same bundle shape that alarm() builds.
    Intent fire = saved(alarm.operation);
    assertEquals(ReminderAlarmReceiver.class.getName(), fire.getComponent().getClassName());
    assertEquals(app.getString(R.string.reminder_receiver_intent_action), fire.getAction());
    Note carried = fire.getBundleExtra("noteBundle").getParcelable("note");
    assertEquals(stored.noteId, carried.noteId);
    assertEquals(55, carried.reminderId);
  }
}
