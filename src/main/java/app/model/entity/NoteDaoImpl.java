/*
 * Builds, around one shared database object, an insert adapter, a delete adapter and five update
 * statements for the note table. Each anonymous subclass supplies its SQL through c(), and only
 * the insert adapter also binds values, in e(). The task classes in app.notes take a statement
 * from one of these fields, bind any parameters, run it, then set its a_4 flag to false.
 */
package app.model.entity;

import app.reminder.util.ViewUtils;

import b.q.b_2;
import b.q.c_2;
import b.q.h;
import b.q.m;
import b.s.a.f.f;

@SuppressWarnings("unchecked")
public final class NoteDaoImpl implements NoteDao {
    /**
     * The query classes and tasks also use this field directly, to open cursors and run
     * statements.
     */
    public final h database;

    public final c_2<Note> insertAdapter;

    public final b_2<Note> deleteAdapter;

    public final m updateReminderStatement;

    public final m updateTitleStatement;

    public final m updateTextStatement;

    public final m updateScribbleFileStatement;

    public final m updateColorStatement;

    public NoteDaoImpl(h database) {
        this.database = database;
        // e() binds a Note's fields to positions 1 to 11 in the order of the column list in c().
        // Changing one list without the other shifts every later value into the wrong column.
        this.insertAdapter = new c_2(database) {
            @Override
            public String c() {
                // OR ABORT makes a constraint conflict fail this statement instead of replacing
                // the existing row.
                return "INSERT OR ABORT INTO `note` (`noteColor`,`penColor`,`noteID`,`title`,`note`,`isScribbleNote`,`scribbleFilePath`,`noteRecordedTime`,`phoneNumber`,`reminderDateTime`,`reminderID`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void e(f statement, Object item) {
                Note entity = (Note) item;
                statement.d.bindLong(1, entity.noteColor);
                statement.d.bindLong(2, entity.penColor);
                // Nullable strings bind SQL NULL. The int fields and the boolean always bind a
                // number.
                if (entity.noteId == null) {
                    statement.d.bindNull(3);
                } else {
                    statement.d.bindString(3, entity.noteId);
                }
                if (entity.title == null) {
                    statement.d.bindNull(4);
                } else {
                    statement.d.bindString(4, entity.title);
                }
                if (entity.note == null) {
                    statement.d.bindNull(5);
                } else {
                    statement.d.bindString(5, entity.note);
                }
                // The boolean is stored as an integer, 1 for true and 0 for false; the readers
                // treat any non-zero value as true.
                statement.d.bindLong(6, entity.isScribbleNote ? 1 : 0);
                if (entity.scribbleFilePath == null) {
                    statement.d.bindNull(7);
                } else {
                    statement.d.bindString(7, entity.scribbleFilePath);
                }
                if (entity.noteRecordedTime == null) {
                    statement.d.bindNull(8);
                } else {
                    statement.d.bindString(8, entity.noteRecordedTime);
                }
                if (entity.phoneNumber == null) {
                    statement.d.bindNull(9);
                } else {
                    statement.d.bindString(9, entity.phoneNumber);
                }
                // The Calendar is stored as a long, and when the conversion yields null the column
                // gets NULL.
                final Long reminderMillis = ViewUtils.calendarToMillis(entity.reminderDateTime);
                if (reminderMillis == null) {
                    statement.d.bindNull(10);
                } else {
                    statement.d.bindLong(10, reminderMillis);
                }
                statement.d.bindLong(11, entity.reminderId);
            }
        };
        // This adapter supplies only the SQL; DeleteNoteTask binds the noteID at position 1
        // itself.
        this.deleteAdapter = new b_2<Note>(database) {
            @Override
            public String c() {
                return "DELETE FROM `note` WHERE `noteID` = ?";
            }
        };
        // Three parameters, bound by ReminderUpdateTask: the reminder time as a long or NULL, the
        // reminder id, then the noteID.
        this.updateReminderStatement = new m(database) {
            @Override
            public String c() {
                return "UPDATE note SET reminderDateTime=?,reminderID=? WHERE noteID =?";
            }
        };
        // Each of the remaining updates takes the new value at position 1 and the noteID at
        // position 2.
        this.updateTitleStatement = new m(database) {
            @Override
            public String c() {
                return "UPDATE note SET title=? WHERE noteID =?";
            }
        };
        this.updateTextStatement = new m(database) {
            @Override
            public String c() {
                return "UPDATE note SET note=? WHERE noteID =?";
            }
        };
        this.updateScribbleFileStatement = new m(database) {
            @Override
            public String c() {
                return "UPDATE note SET scribbleFilePath=? WHERE noteID =?";
            }
        };
        this.updateColorStatement = new m(database) {
            @Override
            public String c() {
                return "UPDATE note SET noteColor=? WHERE noteID=?";
            }
        };
    }
}
