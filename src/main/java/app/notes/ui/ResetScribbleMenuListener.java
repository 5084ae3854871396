/*
 * Asks the user to confirm resetting the scribble by showing a ConfirmationDialogFragment whose
 * texts come from string resources.
 */
package app.notes.ui;

import android.view.MenuItem;

import com.peldeto.callnotes.R;
import com.peldeto.callnotes.ui.AddScribbleNoteActivity;

public final class ResetScribbleMenuListener implements MenuItem.OnMenuItemClickListener {

	public final AddScribbleNoteActivity activity;

	public ResetScribbleMenuListener(AddScribbleNoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		String title = activity.getString(R.string.scribble_reset_confirm);
		String message = activity.getString(R.string.scribble_reset_message);
		String positiveText = activity.getString(R.string.yes);
		String negativeText = activity.getString(R.string.cancel);
		// The texts are assigned to the fragment's fields before show(). The answer reaches the
		// activity through ConfirmationDialogClickListener, which the fragment requires of its
		// host.
		ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
		dialog.title = title;
		dialog.message = message;
		dialog.positiveText = positiveText;
		dialog.negativeText = negativeText;
		// Not cancelable, so the user has to answer with one of the two buttons.
		dialog.setCancelable(false);
		dialog.show(activity.getSupportFragmentManager(), "ConfirmationDialogFragment");
		return true;
	}
}
