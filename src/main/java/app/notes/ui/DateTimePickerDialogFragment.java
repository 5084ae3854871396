/*
 * Lets the user pick a reminder date and time in a dialog with Date and Time tabs, then reports
 * the result to the host through DateTimeDialogClickListener. newInstance stores an existing
 * reminder as epoch millis in the arguments. onCreateDialog turns those millis into
 * selectedCalendar and the header, and the show listener copies selectedCalendar into the pickers.
 * onStart replaces the OK handler so that a past time keeps the dialog open. onSaveInstanceState
 * saves the current picker values so that a recreated dialog restores them.
 */
package app.notes.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.reminder.util.ViewUtils;
import app.util.text.StringUtils;

import com.google.android.material.tabs.TabLayout;
import com.peldeto.callnotes.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class DateTimePickerDialogFragment extends DialogFragment {

	/**
	 * Saved state wins over the arguments, and the current time is used when neither supplies a
	 * value.
	 */
	public Calendar selectedCalendar;
	public AlertDialog dialog;
	public DateTimeDialogClickListener listener;
	public TimePicker timePicker;
	public DatePicker datePicker;
	/**
	 * True only when the arguments carried an existing reminder; it decides what the Reset button
	 * reports.
	 */
	public boolean hasExistingReminder;

	public static DateTimePickerDialogFragment newInstance(Calendar selectedCalendar) {
		DateTimePickerDialogFragment fragment = new DateTimePickerDialogFragment();
		// A null calendar leaves the fragment without arguments, and onCreateDialog reads that as
		// having no existing reminder.
		if (selectedCalendar != null) {
			Bundle args = new Bundle();
			args.putLong("reminderDateTime", ViewUtils.calendarToMillis(selectedCalendar));
			fragment.setArguments(args);
		}
		return fragment;
	}

	/**
	 * Sets year, month, day, hour and minute from the pickers on a Calendar that starts at the
	 * current time, so seconds and milliseconds stay as they were at the moment of the call.
	 */
	public final Calendar readPickedDateTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
		calendar.set(Calendar.MONTH, datePicker.getMonth());
		calendar.set(Calendar.YEAR, datePicker.getYear());
		calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
		calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
		return calendar;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// On a mismatch this only logs and leaves listener null. The button handlers call listener
		// without a check, so the host must implement the interface.
		try {
			listener = (DateTimeDialogClickListener) context;
		} catch (ClassCastException e) {
			Log.e("TAG", "onAttach: " + requireContext().toString() +
					" doesn't implement DateTimeDialogClickListener");
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;

		// super.onStart() has just shown the dialog, so its window exists and can be resized here.
		if (getDialog() != null && getDialog().getWindow() != null) {
			Window dialogWindow = getDialog().getWindow();

			int targetWidth;
			// Portrait targets 340dp and landscape 470dp, capped at the screen width. For example,
			// at density 2.0 on a 1080-pixel-wide portrait screen, 340dp is 680 px, and min(1080,
			// 680) keeps 680.
			if(dm.widthPixels < dm.heightPixels) {
				targetWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340,
						requireContext().getResources().getDisplayMetrics());
			}
			else {
				targetWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 470,
						requireContext().getResources().getDisplayMetrics());
			}
			dialogWindow.setLayout(Math.min(screenWidth, targetWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// the positive button is handled here so that a time in the past keeps the dialog open
		Objects.requireNonNull(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A time earlier than now only shows a toast, and the dialog stays open.
						// Otherwise the listener gets a fresh read of the pickers and the dialog
						// is dismissed here, because this handler replaces the builder's
						// auto-dismissing one. The button only exists once the dialog is shown,
						// which is why this runs in onStart.
						if (readPickedDateTime().getTimeInMillis() < System.currentTimeMillis()) {
							Toast.makeText(requireContext(), "Reminder time is in the past", Toast.LENGTH_LONG).show();
						}
						else {
							listener.onDateTimeSet(readPickedDateTime());
							dialog.dismiss();
						}
					}
				});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pickers' values rather than selectedCalendar, so the user's edits survive
		// recreation. The key matches the argument key, but this bundle holds a Calendar, not
		// millis.
		outState.putSerializable("reminderDateTime", readPickedDateTime());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String headerText;
		Bundle args = getArguments();
		if (args != null) {
			// The argument millis become selectedCalendar and the header text, and mark the dialog
			// as editing an existing reminder.
			selectedCalendar = ViewUtils.toCalendar(args.getLong("reminderDateTime"));
			headerText = StringUtils.newBuilder("Reminder set for ").append(ViewUtils.formatDateTime(requireContext(), selectedCalendar)).toString();
			hasExistingReminder = true;
		}
		else {
			headerText = getString(R.string.date_time_picker_header_default);
		}

		// Saved state is read after the arguments, so a restored selection overrides the original
		// reminder while the header and hasExistingReminder still come from the arguments.
		if (savedInstanceState != null) {
			selectedCalendar = (Calendar) savedInstanceState.getSerializable("reminderDateTime");
		}

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());
		alertDialogBuilder.setTitle(headerText);

		LayoutInflater li = LayoutInflater.from(requireContext());
		View v = li.inflate(R.layout.dialog_date_time_picker, null, false);
		datePicker = v.findViewById(R.id.date_picker);
		timePicker = v.findViewById(R.id.time_picker);
		TabLayout tabLayout = v.findViewById(R.id.layout_tab);

		TabLayout.Tab dateTab = tabLayout.newTab();
		dateTab.setText("Date");
		tabLayout.addTab(dateTab);

		TabLayout.Tab timeTab = tabLayout.newTab();
		timeTab.setText("Time");
		tabLayout.addTab(timeTab);

		tabLayout.addOnTabSelectedListener(new DateTimeTabListener(this));

		Objects.requireNonNull(tabLayout.getTabAt(0)).select();
		alertDialogBuilder.setView(v);

		alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// handled in onStart() to prevent the dialog from dismissing on an invalid selection
			}
		});

		alertDialogBuilder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				listener.onDateTimeCancelled();
			}
		});

		alertDialogBuilder.setNeutralButton(R.string.Reset, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// When a reminder already existed, Reset reports null as the new time to signal
				// its removal. With no reminder there is nothing to remove, so Reset is reported
				// as a cancel.
				if (hasExistingReminder) {
					listener.onDateTimeSet(null);
				}
				else {
					listener.onDateTimeCancelled();
				}
			}
		});

		dialog = alertDialogBuilder.create();
		dialog.setCancelable(true);

		// With neither arguments nor saved state, the pickers start at the current date and time.
		if (selectedCalendar == null) {
			selectedCalendar = Calendar.getInstance();
			selectedCalendar.setTime(new Date());
		}

		// Runs on each show. Calendar months are zero-based, as DatePicker expects, so no offset
		// is needed.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Calendar calendar = selectedCalendar;
				datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			}
		});
		return dialog;
	}
}
