/*
 * Inserts one Note through the DAO's insert adapter. After b() and c(), e() binds all eleven
 * columns and executeInsert runs. j() follows only on success, and f() always runs last.
 */
package app.notes;

import app.model.entity.Note;
import app.model.entity.NoteDaoImpl;

public final class NoteInsertTask implements Runnable {
    public final NoteRepository repository;
    public final Note note;

    public NoteInsertTask(NoteRepository repository, Note note) {
        this.repository = repository;
        this.note = note;
    }

    @Override
    public void run() {
        NoteDaoImpl dao = (NoteDaoImpl) repository.noteDao;
        dao.database.b();
        dao.database.c();
        try {
            b.q.c_2 insertAdapter = dao.insertAdapter;
            b.s.a.f.f statement = insertAdapter.a();
            try {
                insertAdapter.e(statement, note);
                statement.e.executeInsert();
            } catch (Throwable t) {
                insertAdapter.d(statement);
                throw t;
            }
            // release the shared statement so it can be reused
            if (statement == insertAdapter.c_4) {
                insertAdapter.a_4.set(false);
            }
            dao.database.j();
        } finally {
            dao.database.f();
        }
    }
}
