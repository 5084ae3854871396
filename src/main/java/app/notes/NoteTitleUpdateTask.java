/*
 * Sets the title of one noteID. Title and id are bound first, then c(), statement.a() and j() run.
 * On failure f() runs, d() receives the statement and the exception is rethrown.
 */
package app.notes;

import app.model.entity.NoteDaoImpl;

import b.q.m;

public final class NoteTitleUpdateTask implements Runnable {
    public final NoteRepository repository;
    public final String noteId;
    public final String title;

    public NoteTitleUpdateTask(NoteRepository repository, String noteId, String title) {
        this.repository = repository;
        this.noteId = noteId;
        this.title = title;
    }

    @Override
    public void run() {
        NoteDaoImpl dao = (NoteDaoImpl) repository.noteDao;
        dao.database.b();
        b.s.a.f.f statement = dao.updateTitleStatement.a();
        // A null title binds SQL NULL at position 1, and the noteID goes to position 2, matching
        // "title=? WHERE noteID =?".
        if (title == null) {
            statement.d.bindNull(1);
        } else {
            statement.d.bindString(1, title);
        }
        if (noteId == null) {
            statement.d.bindNull(2);
        } else {
            statement.d.bindString(2, noteId);
        }
        dao.database.c();
        try {
            statement.a();
            dao.database.j();
        } catch (Throwable t) {
            dao.database.f();
            dao.updateTitleStatement.d(statement);
            throw t;
        }
        // Only the success path reaches this second f() call and the a_4 reset.
        dao.database.f();
        // release the shared statement so it can be reused
        m titleStatement = dao.updateTitleStatement;
        if (statement == titleStatement.c_4) {
            titleStatement.a_4.set(false);
        }
    }
}
