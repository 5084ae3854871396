/*
 * Deletes one note row by its noteID, on whatever thread runs this task. run() calls the
 * database's b() and c(), binds the id to the delete statement and executes it. j() is called only
 * on success, and f() always runs last.
 */
package app.notes;

import app.model.entity.Note;
import app.model.entity.NoteDaoImpl;

import b.q.m;

public final class DeleteNoteTask implements Runnable {
    public final NoteRepository repository;
    public final Note note;

    public DeleteNoteTask(NoteRepository repository, Note note) {
        this.repository = repository;
        this.note = note;
    }

    @Override
    public void run() {
        NoteDaoImpl dao = (NoteDaoImpl) repository.noteDao;
        dao.database.b();
        dao.database.c();
        try {
            m deleteStatement = dao.deleteAdapter;
            b.s.a.f.f statement = deleteStatement.a();
            try {
                String noteId = note.noteId;
                if (noteId == null) {
                    statement.d.bindNull(1);
                } else {
                    statement.d.bindString(1, noteId);
                }
                statement.a();
            } catch (Throwable t) {
                deleteStatement.d(statement);
                throw t;
            }
            // release the shared statement so it can be reused
            if (statement == deleteStatement.c_4) {
                deleteStatement.a_4.set(false);
            }
            dao.database.j();
        } finally {
            dao.database.f();
        }
    }
}
