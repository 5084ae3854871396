/*
 * Forwards a click to MainActivity's call-state permission request, holding the activity only to
 * reach that method.
 */
package app.notes.ui;

import android.view.View;

import com.peldeto.callnotes.ui.MainActivity;

public class MainActivityClickListener implements View.OnClickListener {

	public final MainActivity mainActivity;

	public MainActivityClickListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		mainActivity.requestCallStatePermission();
	}
}
