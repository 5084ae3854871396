/*
 * Opens the scribble-note editor from the main screen's button, after resetting the floating
 * action button state, and waits for its result under request code 250.
 */
package app.notes.ui;

import android.content.Intent;
import android.view.View;

import com.peldeto.callnotes.ui.AddScribbleNoteActivity;
import com.peldeto.callnotes.ui.MainActivity;

public final class AddScribbleClickListener implements View.OnClickListener {

	public final MainActivity mainActivity;


	public AddScribbleClickListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(View view) {
		mainActivity.resetFabState();
		Intent intent = new Intent(mainActivity, AddScribbleNoteActivity.class);
		// The result comes back to MainActivity under request code 250.
		mainActivity.startActivityForResult(intent, 250);
	}
}
