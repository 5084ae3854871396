/*
 * Loads at most one Note from a stored query. call() runs the query against the DAO's database,
 * looks up column positions by name, and maps only the first row. Any further rows are ignored,
 * and an empty result returns null. The cursor is closed in a finally block on every path.
 */
package app.model.entity;

import android.database.Cursor;

import app.reminder.util.ViewUtils;

import b.q.j;

import java.util.Calendar;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class NoteQuery implements Callable{

    private final NoteDaoImpl dao;
    private final j query;

    public NoteQuery(NoteDaoImpl dao, j query) {
        this.dao = dao;
        this.query = query;
    }

    /**
     * g() runs only at garbage collection, so repeated call() invocations share one query object.
     */
    @Override
    public void finalize() {
        query.g();
    }

    @Override
    public Object call() {
        final Cursor cursor = b.q.p.b_2.a(dao.database, query, false, null);
        try {
            final int noteColorIndex = b.p.a.e(cursor, "noteColor");
            final int penColorIndex = b.p.a.e(cursor, "penColor");
            final int noteIdIndex = b.p.a.e(cursor, "noteID");
            final int titleIndex = b.p.a.e(cursor, "title");
            final int noteIndex = b.p.a.e(cursor, "note");
            final int isScribbleNoteIndex = b.p.a.e(cursor, "isScribbleNote");
            final int scribbleFilePathIndex = b.p.a.e(cursor, "scribbleFilePath");
            final int noteRecordedTimeIndex = b.p.a.e(cursor, "noteRecordedTime");
            final int phoneNumberIndex = b.p.a.e(cursor, "phoneNumber");
            final int reminderDateTimeIndex = b.p.a.e(cursor, "reminderDateTime");
            final int reminderIdIndex = b.p.a.e(cursor, "reminderID");
            final Note note;
            // moveToFirst returns false on an empty cursor, which is the path that returns null.
            if (cursor.moveToFirst()) {
                final int noteColor = cursor.getInt(noteColorIndex);
                final int penColor = cursor.getInt(penColorIndex);
                final String title = cursor.getString(titleIndex);
                final String text = cursor.getString(noteIndex);
                // Any non-zero stored value reads as true, which matches the 1 or 0 that the
                // insert adapter writes.
                final boolean isScribbleNote = cursor.getInt(isScribbleNoteIndex) != 0;
                final String scribbleFilePath = cursor.getString(scribbleFilePathIndex);
                final String noteRecordedTime = cursor.getString(noteRecordedTimeIndex);
                final String phoneNumber = cursor.getString(phoneNumberIndex);
                final Long reminderMillis;
                // isNull is checked first so that a stored NULL reaches toCalendar as null, not as
                // a number.
                if (cursor.isNull(reminderDateTimeIndex)) {
                    reminderMillis = null;
                } else {
                    reminderMillis = cursor.getLong(reminderDateTimeIndex);
                }
                final Calendar reminderDateTime = ViewUtils.toCalendar(reminderMillis);
                final int reminderId = cursor.getInt(reminderIdIndex);
                note = new Note(noteColor, penColor, title, text, isScribbleNote, scribbleFilePath, noteRecordedTime, phoneNumber, reminderDateTime, reminderId);
                // noteID is not a constructor argument, so it is set on the built Note afterwards.
                final String noteId = cursor.getString(noteIdIndex);
                note.noteId = noteId;
            } else {
                note = null;
            }
            return note;
        } finally {
            cursor.close();
        }
    }
}
