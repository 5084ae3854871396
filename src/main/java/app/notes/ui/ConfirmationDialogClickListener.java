/*
 * Callback contract for a confirmation dialog's two buttons; each call receives the dialog
 * fragment that was clicked.
 */
package app.notes.ui;

import androidx.fragment.app.DialogFragment;

public interface ConfirmationDialogClickListener {
	void onConfirmPositive(DialogFragment dialogFragment);
	void onConfirmNegative(DialogFragment dialogFragment);
}
