/*
 * Shows a two-button alert whose texts come from public fields set before show(), and reports the
 * user's choice to the hosting activity. The host is found in onAttach by casting the context, so
 * only a host that implements ConfirmationDialogClickListener can show it.
 */
package app.notes.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ConfirmationDialogFragment extends DialogFragment {

	public ConfirmationDialogClickListener listener;

	/**
	 * These default to empty strings, so a field left unset gives an empty title, message or label
	 * rather than null.
	 */
	public String title = "";
	public String message = "";
	public String positiveText = "";
	public String negativeText = "";


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Fails fast with a ClassCastException naming the context when the host lacks the
		// interface, before any button can be pressed.
		try {
			listener = (ConfirmationDialogClickListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(requireContext().toString() + " doesn't implement DialogClickListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());

		// title and message
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);

		alertDialogBuilder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				listener.onConfirmPositive(ConfirmationDialogFragment.this);
			}
		});
		alertDialogBuilder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				listener.onConfirmNegative(ConfirmationDialogFragment.this);
			}
		});
		Dialog alertDialog = alertDialogBuilder.create();
		// Taps outside the dialog do not close it, so the buttons, or back when the fragment is
		// cancelable, are the remaining ways out.
		alertDialog.setCanceledOnTouchOutside(false);
		return alertDialog;
	}
}
