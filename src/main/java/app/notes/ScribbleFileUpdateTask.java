/*
 * Stores a new scribbleFilePath for one noteID. Path and id are bound before c(), and
 * statement.a() and j() run in the try. A failure calls f(), passes the statement to d() and
 * rethrows. Only success reaches the final f() and the a_4 reset.
 */
package app.notes;

import app.model.entity.NoteDaoImpl;

import b.q.m;

public final class ScribbleFileUpdateTask implements Runnable {
    public final NoteRepository repository;
    public final String noteId;
    public final String scribbleFilePath;

    public ScribbleFileUpdateTask(NoteRepository repository, String noteId, String scribbleFilePath) {
        this.repository = repository;
        this.noteId = noteId;
        this.scribbleFilePath = scribbleFilePath;
    }

    @Override
    public void run() {
        NoteDaoImpl dao = (NoteDaoImpl) repository.noteDao;
        dao.database.b();
        b.s.a.f.f statement = dao.updateScribbleFileStatement.a();
        // A null path binds SQL NULL, so this task can also set the column to NULL.
        if (scribbleFilePath == null) {
            statement.d.bindNull(1);
        } else {
            statement.d.bindString(1, scribbleFilePath);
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
            dao.updateScribbleFileStatement.d(statement);
            throw t;
        }
        // f() is called on both paths: once in the catch and once here.
        dao.database.f();
        // release the shared statement so it can be reused
        m scribbleStatement = dao.updateScribbleFileStatement;
        if (statement == scribbleStatement.c_4) {
            scribbleStatement.a_4.set(false);
        }
    }
}
