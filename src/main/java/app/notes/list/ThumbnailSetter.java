package app.notes.list;

import android.graphics.Bitmap;

/**
 * Runs on the UI thread. A null bitmap clears the image view.
 */
public class ThumbnailSetter implements Runnable {
    public final Bitmap b;
    public final ThumbnailLoader loader;

    public ThumbnailSetter(ThumbnailLoader loader, Bitmap bitmap) {
        this.loader = loader;
        b = bitmap;
    }

    @Override
    public void run() {
        loader.holder.scribbleView.setImageBitmap(b);
    }
}
