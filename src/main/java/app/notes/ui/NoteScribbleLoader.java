package app.notes.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.peldeto.callnotes.ui.NoteDetailActivity;

/**
 * Decodes the detail note's scribble image on its own thread and sets it on the UI thread.
 */
public class NoteScribbleLoader implements Runnable {
    public final NoteDetailActivity activity;
    public final ImageView imageView;

    public NoteScribbleLoader(NoteDetailActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        final Bitmap bitmap = BitmapFactory.decodeFile(activity.note.scribbleFilePath);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bitmap);
            }
        });
    }
}
