/*
 * Runs the note data layer against a real database file under Robolectric. Writes go through
 * NoteDatabase.executor tasks and repository calls, and results are read back either on that
 * executor or by observing LiveData until a wanted value appears. setUp clears the
 * NoteDatabase.instance singleton so a database object left by an earlier test is not reused. The
 * tests cover the notes list, the view model's per-note LiveData, upgrading a version-1 file, a
 * mismatched schema failing validation, and starting empty from a newer file.
 */
package app.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.model.entity.Note;
import app.notes.core.viewmodel.NoteViewModel;

import com.peldeto.callnotes.model.data.NoteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NoteDatabase.instance = null;
    }

    /**
     * Runs work on NoteDatabase.executor and blocks for its result; an exception thrown by work
     * comes back wrapped in an ExecutionException, which the schema test relies on.
     */
    private static <T> T onExecutor(Callable<T> work) throws Exception {
        return NoteDatabase.executor.submit(work).get();
    }

    /** Observes the LiveData until an emitted value passes the check, and returns that value. */
    private static <T> T await(LiveData<T> liveData, Predicate<T> check) throws InterruptedException {
        final List<T> emitted = new ArrayList<>();
        Observer<T> observer = emitted::add;
        liveData.observeForever(observer);
        try {
            // bounded by a count, not the wall clock, so a loaded machine only makes it slower
            for (int i = 0; i < 1000; i++) {
                // Idling the main looper runs queued main-thread work, which is where LiveData
                // hands values to observeForever observers.
                shadowOf(Looper.getMainLooper()).idle();
                for (T value : emitted) {
                    if (check.test(value)) {
                        return value;
                    }
                }
                // Values that failed the check are dropped; with 10 ms sleeps, 1000 rounds mean
                // roughly ten seconds of sleeping before the AssertionError.
                emitted.clear();
                Thread.sleep(10);
            }
            throw new AssertionError("no matching value emitted");
        } finally {
            // Removing the observer in finally means neither a returned value nor a failed wait
            // leaves an active observer on the LiveData.
            liveData.removeObserver(observer);
        }
    }

    private static Note find(List<Note> notes, String noteId) {
        for (Note note : notes) {
            if (note.noteId.equals(noteId)) {
                return note;
            }
        }
        return null;
    }

    private static Note newNote(String title) {
        // Colour 2, black pen, a text note with no scribble path, phone 555, no reminder and
        // reminder id 0.
        return new Note(2, Color.BLACK, title, "body", false, "", "01 Jan 2024", "555", null, 0);
    }

    @Test
    public void insertUpdatesAndDeleteReachTheNotesList() throws Exception {
        NoteRepository repository = new NoteRepository(app);
        Note note = newNote("First");
        // The insert runs asynchronously, so the list is awaited until it holds exactly one note.
        NoteDatabase.executor.execute(new NoteInsertTask(repository, note));
        Note stored = find(await(repository.notes, list -> list.size() == 1), note.noteId);
        assertEquals("First", stored.title);
        assertEquals("555", stored.phoneNumber);
        assertNull(stored.reminderDateTime);

        Calendar reminder = Calendar.getInstance();
        reminder.setTimeInMillis(1_900_000_000_000L);
        NoteDatabase.executor.execute(new NoteTitleUpdateTask(repository, note.noteId, "Renamed"));
        NoteDatabase.executor.execute(new NoteTextUpdateTask(repository, note.noteId, "new body"));
        NoteDatabase.executor.execute(new NoteColorUpdateTask(repository, note.noteId, 7));
        NoteDatabase.executor.execute(new ScribbleFileUpdateTask(repository, note.noteId, "/files/s.jpg"));
        repository.updateReminder(note.noteId, reminder, 41);
        // One predicate waits for all five writes, since they may show up in separate emissions.
        Note updated = await(repository.notes, list -> list.size() == 1 && list.get(0).reminderId == 41
                && "Renamed".equals(list.get(0).title) && "new body".equals(list.get(0).note)
                && list.get(0).noteColor == 7 && "/files/s.jpg".equals(list.get(0).scribbleFilePath)).get(0);
        // 1_900_000_000_000 ms must come back unchanged, so the reminder Calendar keeps its
        // millisecond value through storage.
        assertEquals(1_900_000_000_000L, updated.reminderDateTime.getTimeInMillis());

        Note byReminder = onExecutor(() -> repository.getNoteByReminderId(41));
        assertEquals(note.noteId, byReminder.noteId);
        // No note has reminder id 40, so the lookup yields null rather than throwing.
        assertNull(onExecutor(() -> repository.getNoteByReminderId(40)));

        NoteDatabase.executor.execute(new DeleteNoteTask(repository, updated));
        assertTrue(await(repository.notes, List::isEmpty).isEmpty());
    }

    @Test
    public void viewModelNoteAndReminderEmitAfterWrites() throws Exception {
        NoteViewModel viewModel = new NoteViewModel(app);
        Note note = newNote("Watched");
        // Running the insert task inside onExecutor waits for it to finish, so the queries below
        // already see the row.
        onExecutor(() -> {
            new NoteInsertTask(viewModel.repository, note).run();
            return null;
        });
        LiveData<Note> watched = viewModel.getNote(note.noteId);
        LiveData<Calendar> reminder = viewModel.getReminder(note.noteId);
        assertEquals("Watched", await(watched, n -> n != null).title);
        // The note was created with a null reminder, so the first reminder emission is null.
        assertNull(await(reminder, c -> true));
        assertNull(await(viewModel.getNote("missing"), n -> true));

        NoteDatabase.executor.execute(new NoteTitleUpdateTask(viewModel.repository, note.noteId, "Changed"));
        // The same LiveData instance emits again after the title change, without a new getNote
        // call.
        assertEquals("Changed", await(watched, n -> n != null && "Changed".equals(n.title)).title);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(1_800_000_000_000L);
        viewModel.repository.updateReminder(note.noteId, time, 5);
        assertEquals(1_800_000_000_000L, await(reminder, c -> c != null).getTimeInMillis());
    }

    @Test
    public void versionOneDatabaseIsUpgradedWithItsNotes() throws Exception {
        File file = app.getDatabasePath("note_database");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Builds a version-1 file by hand, with no penColor or phoneNumber column and the colour
        // stored as noteColorIndex.
        old.execSQL("CREATE TABLE `note` (`noteColorIndex` INTEGER NOT NULL, `noteID` TEXT NOT NULL,"
                + " `title` TEXT, `note` TEXT, `isScribbleNote` INTEGER NOT NULL, `scribbleFilePath` TEXT,"
                + " `noteRecordedTime` TEXT, `reminderDateTime` INTEGER, `reminderID` INTEGER NOT NULL,"
                + " PRIMARY KEY(`noteID`))");
        old.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        old.execSQL("INSERT INTO room_master_table VALUES(42, 'version-one-hash')");
        old.execSQL("INSERT INTO note VALUES(4, 'old-id', 'Old title', 'old body', 0, '', 'then', 1700000000000, 12)");
        old.setVersion(1);
        old.close();

        NoteRepository repository = new NoteRepository(app);
        Note migrated = onExecutor(() -> repository.getNoteByReminderId(12));
        assertNotNull(migrated);
        assertEquals("old-id", migrated.noteId);
        assertEquals("Old title", migrated.title);
        // The upgrade must carry noteColorIndex 4 into noteColor and fill old rows with Color.RED
        // as penColor and an empty phoneNumber.
        assertEquals(4, migrated.noteColor);
        assertEquals(Color.RED, migrated.penColor);
        assertEquals("", migrated.phoneNumber);
        assertEquals(1700000000000L, migrated.reminderDateTime.getTimeInMillis());
        assertEquals(1, await(repository.notes, list -> !list.isEmpty()).size());
    }

    @Test
    public void schemaThatDoesNotValidateThrowsAndDowngradeStartsEmpty() throws Exception {
        File file = app.getDatabasePath("note_database");
        file.getParentFile().mkdirs();
        SQLiteDatabase wrong = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The file claims version 2 but has only two columns, so using it must fail with an
        // IllegalStateException whose message contains "Expected".
        wrong.execSQL("CREATE TABLE `note` (`noteID` TEXT NOT NULL, `title` TEXT, PRIMARY KEY(`noteID`))");
        wrong.setVersion(2);
        wrong.close();
        NoteRepository invalid = new NoteRepository(app);
        // The failure surfaces on the first query, not in the repository constructor.
        ExecutionException failure = assertThrows(ExecutionException.class,
                () -> onExecutor(() -> invalid.getNoteByReminderId(0)));
        assertTrue(failure.getCause() instanceof IllegalStateException);
        assertTrue(failure.getCause().getMessage().contains("Expected"));

        // A newer file has no migration path down to 2: the builder allows re-creating it.
        app.deleteDatabase("note_database");
        SQLiteDatabase newer = SQLiteDatabase.openOrCreateDatabase(file, null);
        newer.execSQL("CREATE TABLE `note` (`noteID` TEXT NOT NULL, `title` TEXT, PRIMARY KEY(`noteID`))");
        newer.execSQL("INSERT INTO note VALUES('x', 'gone')");
        newer.setVersion(3);
        newer.close();
        // Cleared again so the repository below does not reuse the database object from the failed
        // open.
        NoteDatabase.instance = null;
        NoteRepository recreated = new NoteRepository(app);
        // The row 'x' must not survive; the re-created database starts with no notes.
        assertTrue(await(recreated.notes, list -> list != null).isEmpty());
    }
}
