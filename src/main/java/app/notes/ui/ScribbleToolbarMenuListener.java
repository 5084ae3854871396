/*
 * Opens the scribble editor's color picker for the clicked toolbar item and consumes the click,
 * just as ScribbleOptionsMenuListener does.
 */
package app.notes.ui;

import android.view.MenuItem;

import com.peldeto.callnotes.ui.AddScribbleNoteActivity;

public final class ScribbleToolbarMenuListener implements MenuItem.OnMenuItemClickListener {

	public final AddScribbleNoteActivity activity;


	public ScribbleToolbarMenuListener(AddScribbleNoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		activity.showColorPicker(menuItem);
		return true;
	}
}
