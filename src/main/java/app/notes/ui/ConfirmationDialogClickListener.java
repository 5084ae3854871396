package app.notes.ui;

/**
 * Host callbacks; the fragment is passed so a host with several dialogs can tell them apart.
 */
public interface ConfirmationDialogClickListener {
	void onConfirmPositive(b.l.b.l dialogFragment);
	void onConfirmNegative(b.l.b.l dialogFragment);
}
