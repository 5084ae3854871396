/*
 * Receives a picked date and time, or a cancel, from the date-time picker dialog.
 */
package app.notes.ui;

import java.util.Calendar;

public interface DateTimeDialogClickListener {
	void onDateTimeSet(Calendar calendar);
	void onDateTimeCancelled();
}
