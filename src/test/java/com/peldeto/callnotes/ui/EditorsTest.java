/*
 * Drives the note editors under Robolectric with native graphics, so saved scribble images hold
 * real pixels. Activities are built and set up, then used through toolbar menus, dialogs, touch
 * strokes and back navigation. Writes go to NoteDatabase.executor, so notes() first calls idle(),
 * which waits for the executor to finish its tasks and then runs the main looper, before reading
 * every row. menu(), click() and dialog() each call ui() so that one step's effects are visible to
 * the next. Results are checked in stored rows, scheduled alarms, notifications, toasts and files.
 */
package com.peldeto.callnotes.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.model.entity.Note;
import app.model.entity.NoteDaoImpl;
import app.model.entity.NoteListQuery;
import app.notes.NoteInsertTask;
import app.notes.NoteRepository;
import app.notes.ui.ScribbleView;

import com.peldeto.callnotes.R;
import com.peldeto.callnotes.model.data.NoteDatabase;
import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorsTest {
    private Application app;
    private NoteRepository repo;

    @Before
    public void setUp() throws Exception {
        // the view-model factory singleton would keep an earlier test's app
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        // The database singleton is cleared as well, so the repository below opens a database for
        // this test's application.
        NoteDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        repo = new NoteRepository(app);
    }

    @SuppressWarnings("unchecked")
    private List<Note> notes() throws Exception {
        idle();
        // The read runs on the executor thread after idle() has let pending writes finish, and
        // selects every column of every note.
        return (List<Note>) NoteDatabase.executor.submit(new NoteListQuery((NoteDaoImpl) repo.noteDao,
                b.q.j.c("SELECT * FROM note", 0))).get();
    }

    /** Waits for every task of the write executor, then runs the UI thread. */
    private static void idle() throws InterruptedException {
        // The cast assumes the executor is a ThreadPoolExecutor, whose task counts are the only
        // completion signal used here.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) NoteDatabase.executor;
        // Polls until the completed count catches up with the scheduled count, at most 1000 times
        // 10 ms; if it never does, the loop stops without failing and ui() still runs.
        for (int i = 0; i < 1000 && pool.getCompletedTaskCount() < pool.getTaskCount(); i++) {
            Thread.sleep(10);
        }
        ui();
    }

    private static void menu(Activity activity, int itemId) {
        // The text toolbar is tried first, then the scribble toolbar, so one helper serves every
        // editor.
        Toolbar toolbar = activity.findViewById(R.id.text_input_toolbar);
        if (toolbar == null) toolbar = activity.findViewById(R.id.scribble_toolbar);
        // performIdentifierAction returns false when no menu item has that id, which fails the
        // test instead of silently doing nothing.
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
        ui();
    }

    private static AlertDialog dialog(androidx.fragment.app.FragmentActivity activity, String tag) {
        // Idling first lets the fragment transaction that shows the dialog commit, so the tag
        // lookup finds it; tags are case-sensitive, and the reset dialog and the discard dialog
        // use different capitalisation.
        ui();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return (AlertDialog) fragment.getDialog();
    }

    private static void ui() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(AlertDialog dialog, int which) {
        // getButton picks the positive, negative or neutral button for the DialogInterface
        // constant passed in.
        dialog.getButton(which).performClick();
        ui();
    }

    /** Opens a colour picker through the menu, gives its view the colour, and presses OK. */
    private static void pickColour(Activity activity, int itemId, int colour) {
        menu(activity, itemId);
        // The colour picker is found as the most recently shown dialog, not as a tagged fragment.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView view = picker.findViewById(com.skydoves.colorpickerview.R.id.colorPickerView);
        // A no-op listener is attached, then the colour is set and reported with fromUser true, as
        // a user's choice would be.
        view.setColorListener((com.skydoves.colorpickerview.listeners.ColorListener) (c, fromUser) -> { });
        view.setPureColor(colour);
        view.fireColorListener(colour, true);
        click(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private static void stroke(View view) {
        // One straight stroke from (10, 10) to (60, 80) over 20 ms; its midpoint, (35, 45), is
        // where the scribble test reads a pixel.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 80, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 80, 0));
    }

    private static Calendar inDays(int days) {
        Calendar c = Calendar.getInstance();
        // A negative count gives a day in the past.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    private static AlertDialog pickDate(AddTextNoteActivity activity, Calendar date) {
        // Only the picker's date is set here, from the year, month and day of the given calendar.
        activity.dateTimePicker.datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));
        AlertDialog picker = (AlertDialog) activity.dateTimePicker.getDialog();
        // The picker is returned so the caller can check whether pressing OK left it showing.
        click(picker, DialogInterface.BUTTON_POSITIVE);
        return picker;
    }

    @Test
    public void textNoteIsSavedWithColourAndReminder() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views and menus exist.
        AddTextNoteActivity activity = Robolectric.buildActivity(AddTextNoteActivity.class).setup().get();
        activity.bodyEdit.setText("milk, eggs");
        pickColour(activity, R.id.choose_note_color, Color.CYAN);
        // The chosen note colour is applied to the body's background straight away, before
        // anything is saved.
        assertEquals(Color.CYAN, ((ColorDrawable) activity.bodyEdit.getBackground()).getColor());

        menu(activity, R.id.text_reminder);
        // Two days ahead, so the picker accepts the time and marks a reminder as set.
        pickDate(activity, inDays(2));
        assertTrue(activity.reminderSet);
        menu(activity, R.id.save_text);

        List<Note> stored = notes();
        assertEquals(1, stored.size());
        Note note = stored.get(0);
        // The title was left blank, and it is stored as Untitled.
        assertEquals("Untitled", note.title);
        assertEquals("milk, eggs", note.note);
        assertEquals(Color.CYAN, note.noteColor);
        assertNotNull(note.reminderDateTime);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Saving with a reminder schedules exactly one alarm, and the editor then starts
        // MainActivity.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reminderPickerRefusesPastTimeAndResetClearsIt() {
        AddTextNoteActivity activity = Robolectric.buildActivity(AddTextNoteActivity.class).setup().get();
        menu(activity, R.id.text_reminder);
        // A day in the past leaves the picker open with a toast, and no reminder is set.
        assertTrue(pickDate(activity, inDays(-1)).isShowing());
        assertEquals("Reminder time is in the past", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.reminderSet);

        // A day ahead closes the picker and sets the reminder.
        assertFalse(pickDate(activity, inDays(1)).isShowing());
        assertTrue(activity.reminderSet);

        // a picker opened on an existing reminder: Reset clears it
        menu(activity, R.id.text_reminder);
        click((AlertDialog) activity.dateTimePicker.getDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(activity.reminderSet);
        assertNull(activity.reminderTime);
    }

    @Test
    public void scribbleNoteIsDrawnAndSavedAsJpeg() throws Exception {
        AddScribbleNoteActivity activity = Robolectric.buildActivity(AddScribbleNoteActivity.class).setup().get();
        ScribbleView view = activity.scribbleView;
        // Setup lays the view out, so it has a size to draw on and to save.
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        pickColour(activity, R.id.choose_pen_color, Color.BLUE);
        // The picked colour becomes the pen colour for the next stroke.
        assertEquals(Color.BLUE, activity.penColor);
        stroke(view);
        assertTrue(view.didDraw);
        menu(activity, R.id.save_scribble);

        Note note = notes().get(0);
        assertTrue(note.isScribbleNote);
        assertEquals("Untitled", note.title);
        File file = new File(note.scribbleFilePath);
        // The image file is written directly into the app's files directory.
        assertEquals(app.getFilesDir(), file.getParentFile());
        byte[] jpeg = java.nio.file.Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // the blank part of the drawing is white, not black
        assertTrue(Color.red(saved.getPixel(saved.getWidth() - 5, saved.getHeight() - 5)) > 240);
        // (35, 45) is the stroke's midpoint, so it lies on the blue line; JPEG is lossy, hence the
        // ranges instead of exact values.
        int onStroke = saved.getPixel(35, 45);
        assertTrue(Color.blue(onStroke) > 200 && Color.red(onStroke) < 60);
        // Saving the drawing finishes the editor.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyNotesAreNotSaved() throws Exception {
        AddTextNoteActivity text = Robolectric.buildActivity(AddTextNoteActivity.class).setup().get();
        menu(text, R.id.save_text);
        // An empty text note is refused with a toast, and the editor stays open.
        assertEquals("No data to save", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());

        AddScribbleNoteActivity scribble = Robolectric.buildActivity(AddScribbleNoteActivity.class).setup().get();
        menu(scribble, R.id.save_scribble);
        // The scribble editor has its own message for a canvas with no strokes.
        assertEquals("No significant data to save", ShadowToast.getTextOfLatestToast());
        assertFalse(scribble.isFinishing());
        // Neither refused save wrote a row.
        assertEquals(0, notes().size());
    }

    @Test
    public void resetAsksThenClearsTheStrokes() {
        AddScribbleNoteActivity activity = Robolectric.buildActivity(AddScribbleNoteActivity.class).setup().get();
        stroke(activity.scribbleView);
        menu(activity, R.id.reset_scribble);
        // The reset confirmation is shown as a dialog fragment under this tag.
        AlertDialog confirm = dialog(activity, "ConfirmationDialogFragment");
        assertTrue(confirm.isShowing());
        click(confirm, DialogInterface.BUTTON_POSITIVE);
        // Confirming clears both the drawn flag and the path, and the editor stays open.
        assertFalse(activity.scribbleView.didDraw);
        assertTrue(activity.scribbleView.path.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backAsksBeforeDiscardingAndLeavesWhenEmpty() {
        AddTextNoteActivity empty = Robolectric.buildActivity(AddTextNoteActivity.class).setup().get();
        // An editor with nothing entered finishes at once, without asking.
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        AddTextNoteActivity text = Robolectric.buildActivity(AddTextNoteActivity.class).setup().get();
        text.titleEdit.setText("Call back");
        // Up navigation asks the same discard question that Back asks.
        text.onSupportNavigateUp();
        // Negative keeps the editor open; positive, below, discards the note and finishes the
        // editor.
        click(dialog(text, "confirmationDialogFragment"), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(text.isFinishing());
        text.onBackPressed();
        click(dialog(text, "confirmationDialogFragment"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(text.isFinishing());

        AddScribbleNoteActivity scribble = Robolectric.buildActivity(AddScribbleNoteActivity.class).setup().get();
        // A stroke alone counts as content, so Back asks before discarding the drawing.
        stroke(scribble.scribbleView);
        scribble.onBackPressed();
        click(dialog(scribble, "confirmationDialogFragment"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(scribble.isFinishing());
    }

    @Test
    public void editorsFromCallNotificationKeepTheNumberAndPostNoteRecorded() throws Exception {
        // Opened as if from the call notification: the source tag, the caller's number and the id
        // of the notification to replace.
        Intent intent = new Intent(app, AddTextNoteActivity.class).putExtra("source", "notification")
                .putExtra("phone_number", "5551234").putExtra("notificationID", 42);
        AddTextNoteActivity text = Robolectric.buildActivity(AddTextNoteActivity.class, intent).setup().get();
        TextView label = text.findViewById(R.id.phone_number);
        assertEquals(View.VISIBLE, label.getVisibility());
        // The number shows in a visible label, at the end of its text.
        assertTrue(label.getText().toString().endsWith("5551234"));
        text.titleEdit.setText("Caller");
        menu(text, R.id.save_text);
        // The saved row keeps the caller's number.
        assertEquals("5551234", notes().get(0).phoneNumber);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification under id 42 now carries the recorded message, and tapping it opens the
        // saved note's details.
        Notification posted = shadowOf(manager).getNotification(42);
        assertEquals("Note Recorded. Click to view", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(NoteDetailActivity.class.getName(), open.getComponent().getClassName());
        Note carried = open.getBundleExtra("noteBundle").getParcelable("note");
        assertEquals(notes().get(0).noteId, carried.noteId);

        // The same intent is reused for the scribble editor, with id 43 so its notification can be
        // told apart from the first.
        intent.setClass(app, AddScribbleNoteActivity.class).putExtra("notificationID", 43);
        AddScribbleNoteActivity scribble = Robolectric.buildActivity(AddScribbleNoteActivity.class, intent).setup().get();
        assertTrue(((TextView) scribble.findViewById(R.id.scribble_phone_number)).getText().toString().endsWith("5551234"));
        scribble.titleEdit.setText("Sketch");
        menu(scribble, R.id.save_scribble);
        // A second row was written, and a notification was posted under id 43.
        assertEquals(2, notes().size());
        assertNotNull(shadowOf(manager).getNotification(43));
    }

    @Test
    public void noteEditSavesTextOrDrawingAndReturnsToDetail() throws Exception {
        Note text = new Note(Color.YELLOW, Color.RED, "Old", "old body", false, "", "now", null, null, 0);
        // get() waits for the insert, so the note is in the database before the editor opens on
        // it.
        NoteDatabase.executor.submit(new NoteInsertTask(repo, text)).get();
        Intent intent = new Intent(app, NoteEditActivity.class).putExtra("note", text);
        NoteEditActivity unchanged = Robolectric.buildActivity(NoteEditActivity.class, intent).setup().get();
        assertEquals("old body", unchanged.bodyInput.getText().toString());
        // With nothing changed, Back goes straight to the detail screen without asking.
        unchanged.onBackPressed();
        assertEquals(NoteDetailActivity.class.getName(),
                shadowOf(unchanged).getNextStartedActivity().getComponent().getClassName());

        NoteEditActivity edit = Robolectric.buildActivity(NoteEditActivity.class, intent).setup().get();
        edit.titleInput.setText("New");
        edit.bodyInput.setText("new body");
        edit.onBackPressed();
        // Back after edits asks first; declining keeps the editor open with the new text, which
        // update_note then saves.
        click(dialog(edit, "confirmationDialogFragment"), DialogInterface.BUTTON_NEGATIVE);
        menu(edit, R.id.update_note);
        Note saved = notes().get(0);
        assertEquals("New", saved.title);
        assertEquals("new body", saved.note);
        Intent next = shadowOf(edit).getNextStartedActivity();
        // The detail screen is built from the intent the editor started, so it shows what the
        // editor passed on.
        NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, next).setup().get();
        // the detail fills from its LiveData, whose query runs on another thread
        TextView title = detail.findViewById(R.id.note_detail_title);
        // A bounded poll: each round sleeps 10 ms and runs the main looper, for at most 1000
        // rounds.
        for (int i = 0; i < 1000 && !"New".equals(title.getText().toString()); i++) {
            Thread.sleep(10);
            ui();
        }
        assertEquals("New", title.getText().toString());

        // A scribble note, opened this time in the same edit screen, which then offers a pen
        // colour and a drawing view.
        Note scribble = new Note(Color.WHITE, Color.RED, "Sketch", "", true, "", "now", null, null, 0);
        NoteDatabase.executor.submit(new NoteInsertTask(repo, scribble)).get();
        NoteEditActivity draw = Robolectric.buildActivity(NoteEditActivity.class,
                new Intent(app, NoteEditActivity.class).putExtra("note", scribble)).setup().get();
        // Pending executor work and main-thread work finish before the menu is used.
        idle();
        pickColour(draw, R.id.update_pen_color, Color.GREEN);
        stroke(draw.scribbleView);
        menu(draw, R.id.update_note);
        Note drawn = notes().get(1);
        // For a scribble, the picked pen colour is stored as the note colour, and an image file is
        // written.
        assertEquals(Color.GREEN, drawn.noteColor);
        assertTrue(new File(drawn.scribbleFilePath).isFile());
        // Updating a drawing finishes the editor.
        assertTrue(draw.isFinishing());
    }
}
