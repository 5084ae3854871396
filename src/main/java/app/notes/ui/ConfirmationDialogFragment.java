package app.notes.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;

/**
 * Yes/no dialog whose title, message and button texts come from the public fields; fields left
 * unset show as empty strings.
 */
public class ConfirmationDialogFragment extends b.l.b.l {

	public ConfirmationDialogClickListener listener;

	public String title = "";
	public String message = "";
	public String positiveButtonText = "";
	public String negativeButtonText = "";


	@Override
	public void J(Context context) {
		super.J(context);
		try {
			// The host context must implement ConfirmationDialogClickListener; otherwise this
			// throws a ClassCastException.
			listener = (ConfirmationDialogClickListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(k0().toString() + " doesn't implement DialogClickListener");
		}
	}

	@Override
	public Dialog x0(Bundle savedInstanceState) {
		b.b.c.k.a alertDialogBuilder = new b.b.c.k.a(k0());

		// title and message
		AlertController.b_2 params = alertDialogBuilder.a_4;
		params.d = title;
		params.f = message;

		alertDialogBuilder.c(positiveButtonText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Both buttons pass this fragment back, so one host can tell which dialog
				// answered.
				listener.onConfirmPositive(ConfirmationDialogFragment.this);
			}
		});
		alertDialogBuilder.b(negativeButtonText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				listener.onConfirmNegative(ConfirmationDialogFragment.this);
			}
		});
		Dialog alertDialog = alertDialogBuilder.a();
		// Touching outside does not dismiss it, so the user has to choose a button.
		alertDialog.setCanceledOnTouchOutside(false);
		return alertDialog;
	}
}
