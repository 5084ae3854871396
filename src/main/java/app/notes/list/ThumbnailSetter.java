/*
 * Runs on the UI thread and puts the bitmap from ThumbnailLoader into the holder's scribble view;
 * a null bitmap clears the image.
 */
package app.notes.list;

import android.graphics.Bitmap;

public class ThumbnailSetter implements Runnable {
    public final Bitmap bitmap;
    public final ThumbnailLoader loader;

    public ThumbnailSetter(ThumbnailLoader loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        loader.holder.scribbleView.setImageBitmap(bitmap);
    }
}
