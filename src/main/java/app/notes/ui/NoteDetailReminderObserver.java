/*
 * Mirrors a note's reminder into NoteDetailActivity whenever the observed value changes. A null
 * value means no reminder, and any Calendar becomes the activity's reminder.
 */
package app.notes.ui;

import com.peldeto.callnotes.ui.NoteDetailActivity;

import java.util.Calendar;

public class NoteDetailReminderObserver implements androidx.lifecycle.Observer<Calendar> {
	public final NoteDetailActivity.NoteObserver noteObserver;

	public NoteDetailReminderObserver(NoteDetailActivity.NoteObserver noteObserver) {
		this.noteObserver = noteObserver;
	}

	@Override
	public void onChanged(Calendar calendar) {
		if (calendar == null) {
			noteObserver.noteDetailActivity.hasReminder = false;
			noteObserver.noteDetailActivity.reminderCalendar = null;
		}
		else {
			noteObserver.noteDetailActivity.hasReminder = true;
			noteObserver.noteDetailActivity.reminderCalendar = calendar;
		}
		// Asks the system to rebuild the options menu so that it reflects the new hasReminder
		// value.
		noteObserver.noteDetailActivity.invalidateOptionsMenu();
	}
}
