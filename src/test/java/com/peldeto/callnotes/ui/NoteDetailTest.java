/*
 * Robolectric tests that open NoteDetailActivity on a note stored through NoteRepository, the way
 * the grid or a reminder notification opens it, and check its content, delete, share and reminder
 * flows. A reminder is scheduled with ViewUtils.rescheduleReminder and then observed in three
 * places: the shadow AlarmManager, the repository's lookup by reminder id, and a SharedPreferences
 * file keyed by reminder id. Static singletons are reset before each test. Helpers either block on
 * the database executor or poll the main looper until a condition holds, because the activity
 * loads and saves in the background.
 */
package com.peldeto.callnotes.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.model.entity.Note;
import app.notes.NoteInsertTask;
import app.notes.NoteRepository;
import app.notes.ui.DateTimePickerDialogFragment;
import app.reminder.ReminderNotifier;
import app.reminder.util.ViewUtils;

import com.peldeto.callnotes.R;
import com.peldeto.callnotes.model.data.NoteDatabase;
import com.peldeto.callnotes.receiver.ReminderAlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NoteDetailTest {
    private Application app;
    private NoteRepository repo;
    /**
     * Records every alarm the app sets or cancels.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        // the view-model factory singleton would keep an earlier test's app
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // A null target sets the static field, forcing a new factory for this test's Application.
        factory.set(null, null);
        NoteDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        // Created only after the reset and the application lookup above.
        repo = new NoteRepository(app);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private static <T> T db(Callable<T> c) throws Exception {
        // Blocks until the callable has run on the app's database executor and returns its result;
        // anything it throws comes back wrapped in ExecutionException.
        return NoteDatabase.executor.submit(c).get();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Unlike MainActivityTest's waitFor, this only runs tasks already due and does not advance
        // the looper clock. It gives up after 1000 rounds, about ten seconds, and the final
        // assertion then fails.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private Note store(Note note) throws Exception {
        // The insert task is run directly inside the callable. The same Note object is returned
        // and later read for its noteId.
        db(() -> { new NoteInsertTask(repo, note).run(); return null; });
        return note;
    }

    private Note textNote(String phone) throws Exception {
        // The date is a fixed string that the detail screen shows exactly as stored.
        return store(new Note(Color.WHITE, Color.RED, "Groceries", "milk and eggs", false, null, "01 Jan 2024", phone, null, 0));
    }

    private Note scribbleNote(String path) throws Exception {
        return store(new Note(Color.WHITE, Color.RED, "Sketch", "", true, path, "02 Jan 2024", "", null, 0));
    }

    private String imageFile() throws Exception {
        File file = new File(app.getFilesDir(), "sketch.jpg");
        // try-with-resources closes the stream, so the JPEG is complete on disk before a path is
        // returned.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Gives the note a scheduled reminder the way the app schedules one; returns its id. */
    private int remind(Note note, int daysAhead) throws Exception {
        Calendar at = Calendar.getInstance();
        // Now plus the given number of days; for example, 1 means this time tomorrow.
        at.add(Calendar.DAY_OF_MONTH, daysAhead);
        ViewUtils.rescheduleReminder(app, note, at, repo, false);
        // The reminder id is read from the note after the call, which has set it.
        int id = note.reminderId;
        // The database write is asynchronous, so the helper waits until the row can be found by
        // that id.
        await(() -> byReminder(id) != null);
        return id;
    }

    private Note byReminder(int id) {
        try {
            return db(() -> repo.getNoteByReminderId(id));
        } catch (Exception e) {
            // Checked exceptions are rewrapped so the lookup can be used inside BooleanSupplier
            // lambdas.
            throw new RuntimeException(e);
        }
    }

    private boolean idStored(int id) {
        // The key is the reminder id written as a string, in a preferences file named after the
        // package.
        return app.getSharedPreferences(app.getPackageName() + ".REMINDER_IDS", Context.MODE_PRIVATE).contains("" + id);
    }

    private NoteDetailActivity open(Note note) throws Exception {
        Intent intent = new Intent(app, NoteDetailActivity.class);
        // Marks the launch as coming from the grid.
        intent.putExtra("source", MainActivity.class.getSimpleName());
        intent.putExtra("note", note);
        NoteDetailActivity activity = Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
        // shareItem is set only once the options menu is built.
        await(() -> activity.shareItem != null);
        return activity;
    }

    private static void clickMenu(NoteDetailActivity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.detail_toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog(NoteDetailActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (AlertDialog) fragment.getDialog();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DateTimePickerDialogFragment picker(NoteDetailActivity activity, int yearOffset) {
        clickMenu(activity, R.id.detail_reminder);
        DateTimePickerDialogFragment picker = (DateTimePickerDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("DateTimePickerDialog");
        Calendar day = Calendar.getInstance();
        // Keeps today's month and day and moves the year by the offset; 1 gives the same date next
        // year, 0 gives today.
        picker.datePicker.updateDate(day.get(Calendar.YEAR) + yearOffset, day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        return picker;
    }

    @Test
    public void openedFromGridShowsNoteWithPhoneNumberAndBell() throws Exception {
        Note note = textNote("5550101");
        remind(note, 1);
        NoteDetailActivity activity = open(note);

        assertEquals("Groceries", ((TextView) activity.findViewById(R.id.note_detail_title)).getText().toString());
        assertEquals("01 Jan 2024", ((TextView) activity.findViewById(R.id.note_detail_time)).getText().toString());
        assertEquals("milk and eggs", ((TextView) activity.findViewById(R.id.note_detail_content)).getText().toString());
        // The phone number is shown behind a label prefix.
        assertEquals("Phone number: 5550101", ((TextView) activity.findViewById(R.id.phone_number_detail)).getText().toString());
        // The reminder state is loaded in the background, so the test waits for it before checking
        // the bell icon.
        await(() -> activity.hasReminder);
        assertEquals(R.drawable.bell_on, shadowOf(activity.reminderItem.getIcon()).getCreatedFromResId());
        assertTrue(activity.shareItem.isVisible());
    }

    @Test
    public void scribbleImageLoadsAndMissingFileOnlyWithdrawsSharing() throws Exception {
        NoteDetailActivity shown = open(scribbleNote(imageFile()));
        ImageView image = shown.findViewById(R.id.note_detail_scribble);
        await(() -> image.getDrawable() != null);
        assertTrue(shown.shareItem.isVisible());

        NoteDetailActivity missing = open(scribbleNote(new File(app.getFilesDir(), "gone.jpg").getPath()));
        // A missing drawing does not close the screen.
        assertFalse(missing.isFinishing());
        assertFalse(missing.scribbleAvailable);
        assertFalse(missing.shareItem.isVisible());
        assertNull(((ImageView) missing.findViewById(R.id.note_detail_scribble)).getDrawable());
    }

    /** Opens the note as the notification does: a stale copy with the same noteId, in a bundle. */
    private NoteDetailActivity openFromNotification(Note stored) {
        Note stale = new Note(Color.WHITE, Color.RED, "Old title", "old body", false, null, "", "", null, 0);
        stale.noteId = stored.noteId;
        Bundle bundle = new Bundle();
        bundle.putParcelable("note", stale);
        Intent intent = new Intent(app, NoteDetailActivity.class);
        // Marks the launch as coming from the reminder notification, with the note wrapped in a
        // bundle rather than passed as a plain extra.
        intent.putExtra("source", ReminderNotifier.class.getSimpleName());
        intent.putExtra("noteBundle", bundle);
        return Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
    }

    @Test
    public void openedFromNotificationFillsFromDatabaseAndBackGoesToMain() throws Exception {
        NoteDetailActivity activity = openFromNotification(textNote(""));

        TextView title = activity.findViewById(R.id.note_detail_title);
        // The stale "Old title" is replaced by the stored title, so the screen reloads the note by
        // its noteId.
        await(() -> "Groceries".equals(title.getText().toString()));
        assertEquals("milk and eggs", ((TextView) activity.findViewById(R.id.note_detail_content)).getText().toString());

        activity.onBackPressed();
        // Opened from a notification, back launches the main screen and then finishes.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // a scribble note's drawing takes the whole height below the phone line
        NoteDetailActivity scribble = openFromNotification(scribbleNote(imageFile()));
        ImageView image = scribble.findViewById(R.id.note_detail_scribble);
        await(() -> image.getDrawable() != null);
        int belowPhone = scribble.findViewById(R.id.note_detail_root).getHeight()
                - scribble.findViewById(R.id.phone_number_detail).getBottom();
        assertTrue(belowPhone > 0);
        // The image's height equals the root's height minus the bottom of the phone line.
        assertEquals(belowPhone, image.getHeight());
    }

    @Test
    public void deleteAsksThenCancelsAlarmAndRemovesFileAndRow() throws Exception {
        String path = imageFile();
        Note note = scribbleNote(path);
        int id = remind(note, 1);
        // One alarm exists before the delete.
        assertEquals(1, alarms.getScheduledAlarms().size());
        NoteDetailActivity activity = open(note);

        clickMenu(activity, R.id.detail_delete);
        AlertDialog confirm = dialog(activity, "ConfirmationDialogFragment");
        assertTrue(confirm.isShowing());
        // The drawing file still exists before the deletion is confirmed.
        assertTrue(new File(path).exists());
        press(confirm, DialogInterface.BUTTON_POSITIVE);

        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(new File(path).exists());
        // The lookups go through the database, so the removal is awaited.
        await(() -> byReminder(id) == null && byReminder(0) == null);
        assertEquals("Note deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickerSetsFutureReminder() throws Exception {
        Note note = textNote("");
        NoteDetailActivity activity = open(note);
        // A date one year ahead, so the reminder is in the future.
        DateTimePickerDialogFragment picker = picker(activity, 1);
        press(picker.dialog, DialogInterface.BUTTON_POSITIVE);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm may fire within a ten-minute window, 600,000 ms.
        assertEquals(10 * 60 * 1000, alarm.getWindowLengthMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ReminderAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // The action comes from a string resource, so the receiver can match it.
        assertEquals(app.getString(R.string.reminder_receiver_intent_action), fired.getAction());
        Note carried = fired.getBundleExtra("noteBundle").getParcelable("note");
        assertEquals(note.noteId, carried.noteId);

        int id = carried.reminderId;
        assertTrue(idStored(id));
        await(() -> byReminder(id) != null);
        // The stored reminder time equals the alarm's trigger time exactly, in milliseconds.
        assertEquals(alarm.getTriggerAtMs(), byReminder(id).reminderDateTime.getTimeInMillis());
        await(() -> activity.hasReminder);
        assertEquals(R.drawable.bell_on, shadowOf(activity.reminderItem.getIcon()).getCreatedFromResId());
    }

    @Test
    public void pastTimeIsRefused() throws Exception {
        // the picker's own refusal is EditorsTest's; this is the detail screen's check
        NoteDetailActivity activity = open(textNote(""));
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -1);
        // Called directly with a time one minute ago, bypassing the picker.
        activity.onDateTimeSet(past);
        assertEquals("Reminder time is in the past", ShadowToast.getTextOfLatestToast());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // A past time is refused before any replace confirmation is shown.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ConfirmationDialogFragment"));
    }

    @Test
    public void replacingAReminderAsksFirst() throws Exception {
        Note note = textNote("");
        int oldId = remind(note, 1);
        NoteDetailActivity activity = open(note);
        // The stored reminder must have loaded, or setting a new time would not be treated as a
        // replacement.
        await(() -> activity.note.reminderDateTime != null);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 3);

        activity.onDateTimeSet(later);
        shadowOf(Looper.getMainLooper()).idle();
        press(dialog(activity, "ConfirmationDialogFragment"), DialogInterface.BUTTON_NEGATIVE);
        // The negative button keeps the old alarm and its stored id.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(idStored(oldId));

        activity.onDateTimeSet(later);
        shadowOf(Looper.getMainLooper()).idle();
        press(dialog(activity, "ConfirmationDialogFragment"), DialogInterface.BUTTON_POSITIVE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // One alarm remains, now at the new time.
        assertEquals(later.getTimeInMillis(), scheduled.get(0).getTriggerAtMs());
        assertFalse(idStored(oldId));
        // The old id is removed from the preferences file and the new id is added.
        assertTrue(idStored(activity.note.reminderId));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("and previously set reminder cancelled"));
    }

    @Test
    public void resetRemovesReminder() throws Exception {
        Note note = textNote("");
        int id = remind(note, 1);
        NoteDetailActivity activity = open(note);
        await(() -> activity.hasReminder);

        DateTimePickerDialogFragment picker = picker(activity, 0);
        // The neutral button resets, removing the existing reminder.
        press(picker.dialog, DialogInterface.BUTTON_NEUTRAL);

        assertEquals("Reminder deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(idStored(id));
        await(() -> !activity.hasReminder);
        assertNull(byReminder(id));
        // The bell icon switches off once the reminder is gone.
        assertEquals(R.drawable.bell_off, shadowOf(activity.reminderItem.getIcon()).getCreatedFromResId());
    }

    @Test
    public void shareSendsTextOrImageThroughChooser() throws Exception {
        NoteDetailActivity text = open(textNote(""));
        clickMenu(text, R.id.note_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent as an extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Groceries"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("milk and eggs"));

        NoteDetailActivity scribble = open(scribbleNote(imageFile()));
        clickMenu(scribble, R.id.note_share);
        send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The drawing is shared as a content URI through the package's FileProvider, with a read
        // grant so the receiving app can open it.
        assertEquals(app.getPackageName() + ".FileProvider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("sketch.jpg"));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
