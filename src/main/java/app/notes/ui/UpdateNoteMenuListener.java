/*
 * Saves the edit screen's changes through NoteDatabase.executor tasks, then opens the detail
 * screen. A scribble note is rendered on white and written to a new timestamped JPEG in the app's
 * files directory, and that path is queued as the scribble file. A text note queues its body
 * instead. If the JPEG write throws, a toast appears and the screen stays open.
 */
package app.notes.ui;

import android.graphics.Bitmap;
import android.view.MenuItem;
import android.widget.Toast;

import app.notes.NoteRepository;
import app.notes.NoteTextUpdateTask;
import app.notes.NoteTitleUpdateTask;
import app.notes.ScribbleFileUpdateTask;

import com.peldeto.callnotes.model.data.NoteDatabase;
import com.peldeto.callnotes.ui.NoteEditActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves the edited title and body, or the edited drawing as a new JPEG, then returns to the detail
 * screen.
 */
public final class UpdateNoteMenuListener implements MenuItem.OnMenuItemClickListener {

    public final NoteEditActivity activity;

    public UpdateNoteMenuListener(NoteEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        NoteRepository repository = activity.viewModel.repository;
        // Queued before the branch, so the title is saved even when the image write below fails.
        NoteDatabase.executor.execute(new NoteTitleUpdateTask(repository, activity.noteId,
                activity.titleInput.getText().toString()));
        if (activity.isScribble) {
            ScribbleView scribbleView = activity.scribbleView;
            Bitmap finalBitmap = scribbleView.getBitmapFromView(scribbleView);
            File file = new File(activity.getFilesDir() + File.separator +
                    new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg");
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                // The path is queued only after compress and flush return without an exception, so
                // the row never points at a file whose write threw.
                NoteDatabase.executor.execute(new ScribbleFileUpdateTask(repository, activity.noteId,
                        file.getAbsolutePath()));
            } catch (IOException e) {
                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                return true;
            }
        } else {
            NoteDatabase.executor.execute(new NoteTextUpdateTask(repository, activity.noteId,
                    activity.bodyInput.getText().toString()));
        }
        activity.openNoteDetail();
        return true;
    }
}
