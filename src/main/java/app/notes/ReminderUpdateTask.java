/*
 * Writes a reminder time and a reminder id for one noteID; NoteRepository.updateReminder creates
 * it and runs it on NoteDatabase.executor. The Calendar is turned into a long before binding, and
 * c() comes before statement.a() and j(). The finally block always calls f() and sets a_4 to
 * false, even when the update throws.
 */
package app.notes;

import app.model.entity.NoteDaoImpl;
import app.reminder.util.ViewUtils;

import b.q.m;

import java.util.Calendar;

public final class ReminderUpdateTask implements Runnable {
    public final NoteRepository repository;
    public final String noteId;
    public final Calendar reminderDateTime;
    public final int reminderId;

    public ReminderUpdateTask(NoteRepository repository, String noteId, Calendar reminderDateTime, int reminderId) {
        this.repository = repository;
        this.noteId = noteId;
        this.reminderDateTime = reminderDateTime;
        this.reminderId = reminderId;
    }

    @Override
    public void run() {
        NoteDaoImpl dao = (NoteDaoImpl) repository.noteDao;
        dao.database.b();
        b.s.a.f.f statement = dao.updateReminderStatement.a();
        // A null result binds NULL, so the stored time is set to NULL while the reminder id is
        // still written.
        Long millis = ViewUtils.calendarToMillis(reminderDateTime);
        if (millis == null) {
            statement.d.bindNull(1);
        } else {
            statement.d.bindLong(1, millis);
        }
        // Positions follow "reminderDateTime=?,reminderID=? WHERE noteID =?", so a reminderId of 7
        // binds 7 at position 2.
        statement.d.bindLong(2, reminderId);
        if (noteId == null) {
            statement.d.bindNull(3);
        } else {
            statement.d.bindString(3, noteId);
        }
        dao.database.c();
        try {
            statement.a();
            dao.database.j();
        } finally {
            dao.database.f();
            // release the shared statement so it can be reused
            m reminderStatement = dao.updateReminderStatement;
            if (statement == reminderStatement.c_4) {
                reminderStatement.a_4.set(false);
            }
        }
    }
}
