/*
 * Decodes a scribble note's image file off the main thread, then posts a ThumbnailSetter through
 * runOnUiThread so the view is touched only on the UI thread; the context must be an
 * AppCompatActivity.
 */
package app.notes.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.app.AppCompatActivity;

import app.model.entity.Note;

public class ThumbnailLoader implements Runnable {
    public final Note note;
    public final Context context;
    public final NotesAdapter.ScribbleViewHolder holder;

    public ThumbnailLoader(NotesAdapter notesAdapter, Note note, Context context,
                           NotesAdapter.ScribbleViewHolder viewHolder) {
        this.note = note;
        this.context = context;
        holder = viewHolder;
    }

    @Override
    public void run() {
        // decodeFile returns null when the file is missing or cannot be decoded, and that null is
        // passed on.
        Bitmap bitmap = BitmapFactory.decodeFile(note.scribbleFilePath);
        ((AppCompatActivity) context).runOnUiThread
                (new ThumbnailSetter(this, bitmap));
    }
}
