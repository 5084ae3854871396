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
		AddScribbleNoteActivity context = activity;
		// A null reminderTime opens the picker without an existing reminder. The fragment is kept
		// on the activity.
		context.dateTimePicker = DateTimePickerDialogFragment.newInstance(context.reminderTime);
		context.dateTimePicker.show(context.getSupportFragmentManager(), "DateTimePickerDialog");
		return true;
	}
}
