/*
 * Sets the note text column for one noteID. Both values are bound before c(), and statement.a()
 * and j() run in the try. On failure the task calls f(), hands the statement to d() and rethrows.
 */
package app.notes;

import app.model.entity.NoteDaoImpl;

import b.q.m;

public final class NoteTextUpdateTask implements Runnable {
    public final NoteRepository repository;
    public final String noteId;
    public final String text;

    public NoteTextUpdateTask(NoteRepository repository, String noteId, String text) {
        this.repository = repository;
        this.noteId = noteId;
        this.text = text;
    }

    @Override
    public void run() {
        NoteDaoImpl dao = (NoteDaoImpl) repository.noteDao;
        dao.database.b();
        b.s.a.f.f statement = dao.updateTextStatement.a();
        // A null text stores SQL NULL rather than an empty string.
        if (text == null) {
            statement.d.bindNull(1);
        } else {
            statement.d.bindString(1, text);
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
            dao.updateTextStatement.d(statement);
            throw t;
        }
        // Only the success path reaches this line, so when the update throws, this f() call and
        // the a_4 reset below are skipped.
        dao.database.f();
        // release the shared statement so it can be reused
        m textStatement = dao.updateTextStatement;
        if (statement == textStatement.c_4) {
            textStatement.a_4.set(false);
        }
    }
}
