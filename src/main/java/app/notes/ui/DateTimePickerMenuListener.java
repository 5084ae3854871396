/*
 * Opens the date-time picker from a scribble-editor menu item, seeded with the activity's current
 * reminder time, and keeps the fragment on the activity as dateTimePicker.
 */
package app.notes.ui;

import android.view.MenuItem;

import com.peldeto.callnotes.ui.AddScribbleNoteActivity;

public final class DateTimePickerMenuListener implements MenuItem.OnMenuItemClickListener {

	public final AddScribbleNoteActivity activity;


	public DateTimePickerMenuListener(AddScribbleNoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// A null reminderTime gives a picker with no existing reminder and a default header.
		activity.dateTimePicker = DateTimePickerDialogFragment.newInstance(activity.reminderTime);
		activity.dateTimePicker.show(activity.getSupportFragmentManager(), "DateTimePickerDialog");
		return true;
	}
}
