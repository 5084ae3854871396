/*
 * Stateless click handler that dismisses the dialog it is attached to, whichever button was
 * pressed; one shared INSTANCE serves every caller.
 */
package app.notes.ui;

import android.content.DialogInterface;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {

	public static final DismissDialogClickListener INSTANCE = new DismissDialogClickListener();


	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
