/*
 * Entry point for note data. The constructor makes sure one NoteDatabase exists, takes its DAO,
 * and exposes a notes LiveData backed by a NoteListQuery over the whole note table.
 * getNoteByReminderId queries on the caller's thread, while updateReminder passes the work to
 * NoteDatabase.executor. The task classes cast noteDao to NoteDaoImpl, so noteDao must stay that
 * implementation.
 */
package app.notes;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.model.entity.Note;
import app.model.entity.NoteDao;
import app.model.entity.NoteDaoImpl;
import app.model.entity.NoteListQuery;
import app.reminder.util.ViewUtils;

import b.q.j;

import com.peldeto.callnotes.model.data.NoteDatabase;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class NoteRepository {
    /**
     * Declared as the interface, but every use casts it to NoteDaoImpl.
     */
    public final NoteDao noteDao;
    /**
     * Created by passing "note" as the table name to the database's e.b(), together with the list
     * query.
     */
    public final LiveData<List<Note>> notes;

    public NoteRepository(Application application) {
        // create the database singleton once (double-checked locking)
        if (NoteDatabase.instance == null) {
            synchronized (NoteDatabase.class) {
                if (NoteDatabase.instance == null) {
                    Context applicationContext = application.getApplicationContext();
                    // The database file is named "note_database", and migration1To2 is registered
                    // before b() builds the instance.
                    b.q.h.a builder = new b.q.h.a<>(applicationContext, NoteDatabase.class, "note_database");
                    builder.a(NoteDatabase.migration1To2);
                    builder.g = false;
                    builder.h_2 = true;
                    NoteDatabase.instance = (NoteDatabase) builder.b();
                }
            }
        }
        // By this point instance is set, either by this constructor or by an earlier one.
        noteDao = NoteDatabase.instance.noteDao();
        NoteDaoImpl daoImpl = (NoteDaoImpl) noteDao;
        Objects.requireNonNull(daoImpl);
        // The 0 argument matches a query with no placeholders.
        j query = j.c("SELECT * FROM note", 0);
        notes = daoImpl.database.e.b(new String[]{"note"}, false, new NoteListQuery(daoImpl, query));
    }

    /**
     * Looks up the note whose reminderID matches. It runs on the calling thread and returns the
     * first matching row, or null when nothing matches.
     */
    public Note getNoteByReminderId(int reminderId) {
        NoteDaoImpl daoImpl = (NoteDaoImpl) noteDao;
        Objects.requireNonNull(daoImpl);
        // One placeholder, filled at position 1 with the requested id.
        j query = j.c("SELECT * FROM note WHERE reminderID=?", 1);
        query.d(1, reminderId);
        // b() is called on the database before the cursor opens, the same step the task classes
        // take before running statements.
        daoImpl.database.b();
        Note result = null;
        Cursor cursor = b.q.p.b_2.a(daoImpl.database, query, false, null);
        try {
            int noteColorIndex = b.p.a.e(cursor, "noteColor");
            int penColorIndex = b.p.a.e(cursor, "penColor");
            int noteIdIndex = b.p.a.e(cursor, "noteID");
            int titleIndex = b.p.a.e(cursor, "title");
            int noteIndex = b.p.a.e(cursor, "note");
            int isScribbleNoteIndex = b.p.a.e(cursor, "isScribbleNote");
            int scribbleFilePathIndex = b.p.a.e(cursor, "scribbleFilePath");
            int noteRecordedTimeIndex = b.p.a.e(cursor, "noteRecordedTime");
            int phoneNumberIndex = b.p.a.e(cursor, "phoneNumber");
            int reminderDateTimeIndex = b.p.a.e(cursor, "reminderDateTime");
            int reminderIdIndex = b.p.a.e(cursor, "reminderID");
            if (cursor.moveToFirst()) {
                int noteColor = cursor.getInt(noteColorIndex);
                int penColor = cursor.getInt(penColorIndex);
                String title = cursor.getString(titleIndex);
                String text = cursor.getString(noteIndex);
                boolean isScribbleNote = cursor.getInt(isScribbleNoteIndex) != 0;
                String scribbleFilePath = cursor.getString(scribbleFilePathIndex);
                String noteRecordedTime = cursor.getString(noteRecordedTimeIndex);
                String phoneNumber = cursor.getString(phoneNumberIndex);
                // A NULL reminder time becomes toCalendar(null); otherwise the stored long is
                // boxed and converted.
                Calendar reminderDateTime = ViewUtils.toCalendar(!cursor.isNull(reminderDateTimeIndex) ? Long.valueOf(cursor.getLong(reminderDateTimeIndex)) : null);
                // Named apart from the parameter because it holds the value read from the row.
                int storedReminderId = cursor.getInt(reminderIdIndex);
                result = new Note(noteColor, penColor, title, text, isScribbleNote, scribbleFilePath, noteRecordedTime, phoneNumber, reminderDateTime, storedReminderId);
                result.noteId = cursor.getString(noteIdIndex);
            }
        } finally {
            cursor.close();
            // The callable query classes call g() only at garbage collection, but this method
            // calls it as soon as the cursor is closed.
            query.g();
        }
        return result;
    }

    public void updateReminder(String noteId, Calendar reminderDateTime, int reminderId) {
        // The update runs as a ReminderUpdateTask on NoteDatabase.executor, not inline in this
        // method.
        NoteDatabase.executor.execute(new ReminderUpdateTask(this, noteId, reminderDateTime, reminderId));
    }
}
