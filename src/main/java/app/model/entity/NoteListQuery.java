package app.model.entity;

import android.database.Cursor;

import app.reminder.util.ViewUtils;

import b.q.j;

import java.util.concurrent.Callable;

/**
 * Reads every row of its query into an ArrayList of Note. NoteRepository hands it to the LiveData
 * built over the "note" table.
 */
@SuppressWarnings("unchecked")
public class NoteListQuery implements Callable {

    private final NoteDaoImpl dao;
    private final j query;

    public NoteListQuery(NoteDaoImpl dao, j query) {
        this.dao = dao;
        this.query = query;
    }

    /**
     * g() is deferred to finalization because each call() reuses the same query.
     */
    @Override
    public void finalize() {
        query.g();
    }

    @Override
    public java.lang.Object call() {
        final Cursor cursor = b.q.p.b_2.a(dao.database, query, false, null);
        try {
            // Columns are found by name, so the order of columns in the SELECT does not matter.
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
            // getCount() only presizes the list. An empty table gives an empty list, never null.
            final java.util.ArrayList result = new java.util.ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                final app.model.entity.Note _item;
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
                // Any non-zero value counts as true, which matches the 1/0 the insert adapter
                // writes.
                _tmpIsScribbleNote = _tmp != 0;
                final java.lang.String _tmpScribbleFilePath;
                _tmpScribbleFilePath = cursor.getString(_cursorIndexOfScribbleFilePath);
                final java.lang.String _tmpNoteRecordedTime;
                _tmpNoteRecordedTime = cursor.getString(_cursorIndexOfNoteRecordedTime);
                final java.lang.String _tmpPhoneNumber;
                _tmpPhoneNumber = cursor.getString(_cursorIndexOfPhoneNumber);
                final java.util.Calendar _tmpReminderDateTime;
                final java.lang.Long _tmpValue;
                // SQL NULL becomes a null Long rather than 0, so toCalendar can tell "no reminder"
                // apart.
                if (cursor.isNull(_cursorIndexOfReminderDateTime)) {
                    _tmpValue = null;
                } else {
                    _tmpValue = cursor.getLong(_cursorIndexOfReminderDateTime);
                }
                _tmpReminderDateTime = ViewUtils.toCalendar(_tmpValue);
                final int _tmpReminderId;
                _tmpReminderId = cursor.getInt(_cursorIndexOfReminderId);
                _item = new app.model.entity.Note(_tmpNoteColor, _tmpPenColor, _tmpTitle, _tmpNote, _tmpIsScribbleNote, _tmpScribbleFilePath, _tmpNoteRecordedTime, _tmpPhoneNumber, _tmpReminderDateTime, _tmpReminderId);
                final java.lang.String _tmpNoteId;
                _tmpNoteId = cursor.getString(_cursorIndexOfNoteId);
                // noteId is assigned after construction because the constructor takes no id.
                _item.noteId = _tmpNoteId;
                result.add(_item);
            }
            return result;
        } finally {
            // Only the cursor is closed here. The query stays open for the next call.
            cursor.close();
        }
    }
}
