package app.notes.ui;

import com.peldeto.callnotes.ui.NoteDetailActivity;

import java.util.Calendar;

/**
 * Mirrors the observed reminder into the detail activity; a null value clears the reminder.
 */
public class NoteDetailReminderObserver implements androidx.lifecycle.Observer<Object> {
	public final NoteDetailActivity.NoteObserver holder;

	public NoteDetailReminderObserver(NoteDetailActivity.NoteObserver holder) {
		this.holder = holder;
	}

	@Override
	public void onChanged(Object o) {
		Calendar calendar = (Calendar) o;
		if (calendar == null) {
			holder.noteDetailActivity.hasReminder = false;
			holder.noteDetailActivity.reminderCalendar = null;
		}
		else {
			holder.noteDetailActivity.hasReminder = true;
			holder.noteDetailActivity.reminderCalendar = calendar;
		}
		// Rebuilds the options menu so it reflects the new reminder state.
		holder.noteDetailActivity.invalidateOptionsMenu();
	}
}
