package app.model.entity;

import android.database.Cursor;

import app.reminder.util.ViewUtils;

import b.q.j;

import java.util.concurrent.Callable;

/**
 * Maps the first row of its query to a Note, or returns null when the query yields no rows.
 */
@SuppressWarnings("unchecked")
public class NoteQuery implements Callable{

    private final NoteDaoImpl dao;
    private final j query;

    public NoteQuery(NoteDaoImpl dao, j query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public void finalize() {
        // g() is deferred to finalization because call() may run more than once on the same query.
        query.g();
    }

    @Override
    public java.lang.Object call() {
        final Cursor cursor = b.q.p.b_2.a(dao.database, query, false, null);
        try {
            // Columns are looked up by name, so any SELECT that includes these columns works in
            // any order.
            final int _cursorIndexOfNoteColor = b.p.a.e(cursor, "noteColor");
            final int _cursorIndexOfPenColor = b.p.a.e(cursor, "penColor");
            final int _cursorIndexOfNoteId = b.p.a.e(cursor, "noteID");
            final int _cursorIndexOfTitle = b.p.a.e(cursor, "title");
            final int _cursorIndexOfNote = b.p.a.e(cursor, "note");
            final int _cursorIndexOfIsScribbleNote = b.p.a.e(cursor, "isScribbleNote");
            final int _cursorIndexOfScribbleFilePath = b.p.a.e(cursor, "scribbleFilePath");
            final int _cursorIndexOfNoteRecordedTime = b.p.a.e(cursor, "noteRecordedTime");
            final int _cursorIndexOfPhoneNumber = b.p.a.e(cursor, "phoneNumber");
            final int _cursorIndexOfReminderDateTime = b.p.a.e(cursor, "reminderDateTime");
            final int _cursorIndexOfReminderId = b.p.a.e(cursor, "reminderID");
            final app.model.entity.Note _result;
            // Rows after the first are ignored. An empty result falls through to null below.
            if (cursor.moveToFirst()) {
                final int _tmpNoteColor;
                _tmpNoteColor = cursor.getInt(_cursorIndexOfNoteColor);
                final int _tmpPenColor;
                _tmpPenColor = cursor.getInt(_cursorIndexOfPenColor);
                final java.lang.String _tmpTitle;
                _tmpTitle = cursor.getString(_cursorIndexOfTitle);
                final java.lang.String _tmpNote;
                _tmpNote = cursor.getString(_cursorIndexOfNote);
                final boolean _tmpIsScribbleNote;
                final int _tmp;
                _tmp = cursor.getInt(_cursorIndexOfIsScribbleNote);
                // Non-zero means true, matching the 1/0 the insert adapter stores.
                _tmpIsScribbleNote = _tmp != 0;
                final java.lang.String _tmpScribbleFilePath;
                _tmpScribbleFilePath = cursor.getString(_cursorIndexOfScribbleFilePath);
                final java.lang.String _tmpNoteRecordedTime;
                _tmpNoteRecordedTime = cursor.getString(_cursorIndexOfNoteRecordedTime);
                final java.lang.String _tmpPhoneNumber;
                _tmpPhoneNumber = cursor.getString(_cursorIndexOfPhoneNumber);
                final java.util.Calendar _tmpReminderDateTime;
                final java.lang.Long _tmpValue;
                // NULL stays null instead of becoming 0, so a missing reminder is not read as a
                // zero timestamp.
                if (cursor.isNull(_cursorIndexOfReminderDateTime)) {
                    _tmpValue = null;
                } else {
                    _tmpValue = cursor.getLong(_cursorIndexOfReminderDateTime);
                }
                _tmpReminderDateTime = ViewUtils.toCalendar(_tmpValue);
                final int _tmpReminderId;
                _tmpReminderId = cursor.getInt(_cursorIndexOfReminderId);
                _result = new app.model.entity.Note(_tmpNoteColor, _tmpPenColor, _tmpTitle, _tmpNote, _tmpIsScribbleNote, _tmpScribbleFilePath, _tmpNoteRecordedTime, _tmpPhoneNumber, _tmpReminderDateTime, _tmpReminderId);
                final java.lang.String _tmpNoteId;
                _tmpNoteId = cursor.getString(_cursorIndexOfNoteId);
                // noteId is set after construction because the constructor takes no id.
                _result.noteId = _tmpNoteId;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor closes on every path, including when a column lookup throws.
            cursor.close();
        }
    }
}
