/*
 * Gives screens one NoteRepository, its notes list, and per-note LiveData. getNote and getReminder
 * both cast the repository's noteDao to NoteDaoImpl and bind the note id into a one-parameter SQL
 * statement. Each passes that statement, with a NoteQuery or ReminderTimeQuery and the table name
 * "note", to the database object and returns the LiveData that call yields.
 */
package app.notes.core.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.model.entity.Note;
import app.model.entity.NoteDaoImpl;
import app.model.entity.NoteQuery;
import app.model.entity.ReminderTimeQuery;
import app.notes.NoteRepository;

import b.q.j;

import java.util.Calendar;
import java.util.List;

/**
 * Hands the screens the repository, every note, and one note or its reminder time as LiveData
 * built over the "note" table like the repository's list.
 */
@SuppressWarnings("unchecked")
public class NoteViewModel extends AndroidViewModel {
    public final NoteRepository repository;
    public final LiveData<List<Note>> allNotes;

    public NoteViewModel(Application application) {
        super(application);
        repository = new NoteRepository(application);
        allNotes = repository.notes;
    }

    public LiveData<Note> getNote(String noteId) {
        // The cast assumes noteDao is a NoteDaoImpl; any other implementation fails here with a
        // ClassCastException.
        NoteDaoImpl daoImpl = (NoteDaoImpl) repository.noteDao;
        j query = j.c("SELECT * FROM note WHERE noteID=?", 1);
        query.bindString(1, noteId);
        return daoImpl.database.e.b(new String[]{"note"}, false, new NoteQuery(daoImpl, query));
    }

    public LiveData<Calendar> getReminder(String noteId) {
        NoteDaoImpl daoImpl = (NoteDaoImpl) repository.noteDao;
        j query = j.c("SELECT reminderDateTime FROM note WHERE noteID=?", 1);
        query.bindString(1, noteId);
        return daoImpl.database.e.b(new String[]{"note"}, false, new ReminderTimeQuery(daoImpl, query));
    }
}
