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
		MainActivity context = mainActivity;
		context.resetFabState();
		Intent intent = new Intent(context, AddTextNoteActivity.class);
		// Request code 250 is shared with the scribble button, so results from both editors arrive
		// under the same code.
		context.startActivityForResult(intent, 250);
	}
}
