/*
 * Writes a new noteColor for one noteID. Parameters are bound before c() is called, and
 * statement.a() then j() run inside the try. The finally block always calls f() and sets a_4 to
 * false, whether or not the update threw.
 */
package app.notes;

import app.model.entity.NoteDaoImpl;

import b.q.m;

public final class NoteColorUpdateTask implements Runnable {
    public final NoteRepository repository;
    public final String noteId;
    public final int color;

    public NoteColorUpdateTask(NoteRepository repository, String noteId, int color) {
        this.repository = repository;
        this.noteId = noteId;
        this.color = color;
    }

    @Override
    public void run() {
        NoteDaoImpl dao = (NoteDaoImpl) repository.noteDao;
        dao.database.b();
        b.s.a.f.f statement = dao.updateColorStatement.a();
        // The int color widens to a long. Position 2 takes the noteID, or NULL when it is null.
        statement.d.bindLong(1, color);
        if (noteId == null) {
            statement.d.bindNull(2);
        } else {
            statement.d.bindString(2, noteId);
        }
        dao.database.c();
        try {
            statement.a();
            dao.database.j();
        } finally {
            dao.database.f();
            // release the shared statement so it can be reused
            m colorStatement = dao.updateColorStatement;
            if (statement == colorStatement.c_4) {
                colorStatement.a_4.set(false);
            }
        }
    }
}
