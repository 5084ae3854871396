/*
 * Switches the date-time dialog between its date and time pickers as its tabs change.
 */
package app.notes.ui;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

public class DateTimeTabListener implements TabLayout.OnTabSelectedListener {
	public final DateTimePickerDialogFragment fragment;

	public DateTimeTabListener(DateTimePickerDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		int pos = tab.getPosition();
		// Position 0 shows the date picker and any other position shows the time picker. INVISIBLE
		// rather than GONE keeps the hidden picker's space, so the dialog does not resize between
		// tabs.
		if (pos == 0) {
			fragment.datePicker.setVisibility(View.VISIBLE);
			fragment.timePicker.setVisibility(View.INVISIBLE);
		} else {
			fragment.datePicker.setVisibility(View.INVISIBLE);
			fragment.timePicker.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}
}
