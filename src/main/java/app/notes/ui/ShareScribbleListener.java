/*
 * Builds an ACTION_SEND intent of type image/jpeg. Its subject is the note title, and its stream
 * is the URI that the activity's getFileUri returns for the scribble path.
 */
package app.notes.ui;

import android.content.Intent;
import android.view.MenuItem;

import com.peldeto.callnotes.ui.NoteDetailActivity;

/**
 * Shares a scribble note's image, through the app's FileProvider, with the system chooser.
 */
public class ShareScribbleListener implements MenuItem.OnMenuItemClickListener {
    public final NoteDetailActivity activity;

    public ShareScribbleListener(NoteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_SUBJECT, activity.note.title);
        share.putExtra(Intent.EXTRA_STREAM, activity.getFileUri(activity.note.scribbleFilePath));
        // Without this flag the receiving app could not open the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, "Share scribble"));
        return true;
    }
}
