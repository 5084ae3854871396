/*
 * Opens the text-note editor from the main screen after resetting the floating action button
 * state. It uses the same request code 250 as the scribble listener, so both results arrive under
 * one code.
 */
package app.notes.ui;

import android.content.Intent;
import android.view.View;

import com.peldeto.callnotes.ui.AddTextNoteActivity;
import com.peldeto.callnotes.ui.MainActivity;

public final class AddTextNoteClickListener implements View.OnClickListener {

	public final MainActivity mainActivity;

	public AddTextNoteClickListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		mainActivity.resetFabState();
		Intent intent = new Intent(mainActivity, AddTextNoteActivity.class);
		mainActivity.startActivityForResult(intent, 250);
	}
}
