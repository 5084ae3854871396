/*
 * Reads every row of a note query into a list of Note objects. call() runs the stored query
 * against the DAO's database, looks up each column position by name once, builds one Note per row,
 * and closes the cursor in a finally block even if reading fails. NoteRepository passes an
 * instance holding "SELECT * FROM note" when it creates its notes LiveData.
 */
package app.model.entity;

import android.database.Cursor;

import app.reminder.util.ViewUtils;

import b.q.j;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class NoteListQuery implements Callable {

    private final NoteDaoImpl dao;
    private final j query;

    public NoteListQuery(NoteDaoImpl dao, j query) {
        this.dao = dao;
        this.query = query;
    }

    /**
     * g() is called on the query only when this object is garbage collected; call() itself never
     * calls it, so each call() runs the same query object.
     */
    @Override
    public void finalize() {
        query.g();
    }

    @Override
    public Object call() {
        final Cursor cursor = b.q.p.b_2.a(dao.database, query, false, null);
        try {
            // Positions are looked up by name before the loop, so the per-row reads use plain
            // indexes whatever column order the SELECT returns.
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
            // The list is sized to the row count; an empty result gives an empty list, never null.
            final ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                final Note note;
                final int noteColor = cursor.getInt(noteColorIndex);
                final int penColor = cursor.getInt(penColorIndex);
                final String title = cursor.getString(titleIndex);
                final String text = cursor.getString(noteIndex);
                final boolean isScribbleNote = cursor.getInt(isScribbleNoteIndex) != 0;
                final String scribbleFilePath = cursor.getString(scribbleFilePathIndex);
                final String noteRecordedTime = cursor.getString(noteRecordedTimeIndex);
                final String phoneNumber = cursor.getString(phoneNumberIndex);
                final Long reminderMillis;
                // isNull is checked first so that a stored NULL reaches toCalendar as null rather
                // than as a number.
                if (cursor.isNull(reminderDateTimeIndex)) {
                    reminderMillis = null;
                } else {
                    reminderMillis = cursor.getLong(reminderDateTimeIndex);
                }
                final Calendar reminderDateTime = ViewUtils.toCalendar(reminderMillis);
                final int reminderId = cursor.getInt(reminderIdIndex);
                note = new Note(noteColor, penColor, title, text, isScribbleNote, scribbleFilePath, noteRecordedTime, phoneNumber, reminderDateTime, reminderId);
                // The Note constructor takes no id, so noteID is read and assigned after the Note
                // is built.
                final String noteId = cursor.getString(noteIdIndex);
                note.noteId = noteId;
                result.add(note);
            }
            return result;
        } finally {
            cursor.close();
        }
    }
}
