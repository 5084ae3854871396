/*
 * Forwards a menu click to the scribble editor's color picker, passing the clicked item along;
 * ColorPickedListener compares such an item to choose between background and pen.
 */
package app.notes.ui;

import android.view.MenuItem;

import com.peldeto.callnotes.ui.AddScribbleNoteActivity;

public final class ScribbleOptionsMenuListener implements MenuItem.OnMenuItemClickListener {

    public final AddScribbleNoteActivity activity;

    public ScribbleOptionsMenuListener(AddScribbleNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        activity.showColorPicker(menuItem);
        return true;
    }
}
