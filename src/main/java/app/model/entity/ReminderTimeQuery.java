/*
 * Reads the first column of the first row as a long and converts it with toCalendar. No rows gives
 * null, and a NULL column passes null to toCalendar. The cursor is closed in every case.
 */
package app.model.entity;

import android.database.Cursor;

import app.reminder.util.ViewUtils;

import b.q.j;

import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class ReminderTimeQuery implements Callable {

    private final NoteDaoImpl dao;
    private final j query;

    public ReminderTimeQuery(NoteDaoImpl dao, j query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public void finalize() {
        query.g();
    }

    @Override
    public Object call() {
        // Column 0 is read by position, so the stored query must select the reminder time as its
        // first column.
        final Cursor cursor = b.q.p.b_2.a(dao.database, query, false, null);
        try {
            final Object reminder;
            if (cursor.moveToFirst()) {
                final Long millis;
                if (cursor.isNull(0)) {
                    millis = null;
                } else {
                    millis = cursor.getLong(0);
                }
                reminder = ViewUtils.toCalendar(millis);
            } else {
                reminder = null;
            }
            return reminder;
        } finally {
            cursor.close();
        }
    }
}
