/*
 * Sends one text made of the title, a blank line and the body, with the title also as the subject,
 * through a chooser titled "Share note".
 */
package app.notes.ui;

import android.content.Intent;
import android.view.MenuItem;

import com.peldeto.callnotes.ui.NoteDetailActivity;

/**
 * Shares a text note's title and body through the system chooser.
 */
public class ShareTextListener implements MenuItem.OnMenuItemClickListener {
    public final NoteDetailActivity activity;

    public ShareTextListener(NoteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, activity.note.title);
        // For example, title "Call back" and body "at 5" give "Call back", an empty line, then "at
        // 5".
        share.putExtra(Intent.EXTRA_TEXT, activity.note.title + "\n\n" + activity.note.note);
        activity.startActivity(Intent.createChooser(share, "Share note"));
        return true;
    }
}
