/*
 * Lets the user draw a freehand note with a title. onCreate sets up the toolbar and view model,
 * adds a ScribbleView to the container, and reads a phone number and notification id when the
 * intent's "source" extra is "notification". Menu items are looked up in onCreateOptionsMenu and
 * get their click listeners in onPrepareOptionsMenu, which runs again after each
 * invalidateOptionsMenu, so the bell icon follows reminderSet. Up and back ask for confirmation
 * when the title has text or something was drawn. The confirmation callbacks pick their action by
 * comparing the dialog's title text, and onDateTimeSet records or clears the reminder.
 */
package com.peldeto.callnotes.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import app.notes.ui.ColorPickedListener;
import app.notes.ui.ConfirmationDialogClickListener;
import app.notes.ui.ConfirmationDialogFragment;
import app.notes.ui.DateTimeDialogClickListener;
import app.notes.ui.DateTimePickerDialogFragment;
import app.notes.ui.DateTimePickerMenuListener;
import app.notes.ui.DismissDialogClickListener;
import app.notes.ui.ResetScribbleMenuListener;
import app.notes.ui.SaveScribbleNoteMenuListener;
import app.notes.ui.ScribbleOptionsMenuListener;
import app.notes.ui.ScribbleToolbarMenuListener;
import app.notes.ui.ScribbleView;
import app.notes.core.viewmodel.NoteViewModel;
import app.reminder.util.ViewUtils;
import com.skydoves.colorpickerview.ColorPickerDialog;

import com.peldeto.callnotes.R;

import java.util.Calendar;
import java.util.Objects;

public class AddScribbleNoteActivity extends AppCompatActivity implements ConfirmationDialogClickListener, DateTimeDialogClickListener {
    public static final int DEFAULT_STATE = 0;

    /**
     * Stays null unless the activity was started with "source" set to "notification".
     */
    public String phoneNumber;
    public int penColor;

    public MenuItem saveItem;
    public MenuItem noteColorItem;
    public MenuItem penColorItem;
    public MenuItem resetItem;
    public MenuItem reminderItem;

    /**
     * Changed together with reminderSet in onDateTimeSet: a time and true, or null and false.
     */
    public Calendar reminderTime;
    public boolean reminderSet;
    /**
     * onDateTimeCancelled dismisses this field, so it must hold the shown picker before a cancel
     * is reported.
     */
    public DateTimePickerDialogFragment dateTimePicker;

    public NoteViewModel viewModel;

    /**
     * Falls back to 1 when the notification intent carries no "notificationID" extra.
     */
    public int notificationId;

    public int noteColor;
    public boolean fromNotification;

    public EditText titleEdit;
    public ViewGroup container;
    public ScribbleView scribbleView;

    @Override
    public boolean onSupportNavigateUp() {
        // Nothing would be lost only when the title is empty and no stroke has been drawn; either
        // one alone is enough to ask.
        boolean isNoInputGiven = TextUtils.isEmpty(titleEdit.getText().toString()) &&
                !scribbleView.didDraw;
        if (isNoInputGiven) {
            return super.onSupportNavigateUp();
        }
        else {
            ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
            // onConfirmPositive matches on this exact title string to tell a discard from a reset,
            // so the two dialogs must keep different titles.
            dialog.title = getString(R.string.discard_alert_confirm);
            dialog.message = getString(R.string.discard_message);
            dialog.positiveText = getString(R.string.yes);
            dialog.negativeText = getString(R.string.cancel);
            // Not cancelable, so the dialog closes only through one of its two buttons and a
            // callback always runs.
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "confirmationDialogFragment");
            // Reports the up action as handled; leaving happens later, from onConfirmPositive.
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scribble);
        Toolbar toolbar = findViewById(R.id.scribble_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        TextView phoneNumberTextView = findViewById(R.id.scribble_phone_number);
        container = findViewById(R.id.scribble_container);
        // The view model is scoped to this activity, so a recreated activity gets the same
        // instance back.
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(NoteViewModel.class);
        titleEdit = findViewById(R.id.note_title_edittext);
        // The drawing view is built in code rather than in the layout, and the container is its
        // only parent; onConfirmPositive relies on that when it removes and re-adds it.
        scribbleView = new ScribbleView(this);
        container.addView(scribbleView);
        ViewUtils.requestFocusWhenAttached(titleEdit);

        Intent intent = getIntent();
        // Calling equals on the constant keeps this false rather than throwing when the extra is
        // absent.
        if(intent.hasExtra("source") && "notification".equals(intent.getStringExtra("source"))){
            fromNotification = true;
            phoneNumber = intent.getStringExtra("phone_number");
            notificationId = intent.getIntExtra("notificationID", 1);
            if(phoneNumber != null && !TextUtils.isEmpty(phoneNumber)) {
                // Joins the label and the number with one space, e.g. label "For" and number
                // "12345" give "For 12345".
                phoneNumberTextView.setText(String.format("%s %s", getString(R.string.created_for_number), phoneNumber));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.scribble_menu, menu);
        // Kept in fields because onPrepareOptionsMenu, which runs after this method, uses them
        // without looking them up again.
        penColorItem = menu.findItem(R.id.choose_pen_color);
        noteColorItem = menu.findItem(R.id.choose_note_color);
        resetItem = menu.findItem(R.id.reset_scribble);
        reminderItem = menu.findItem(R.id.scribble_reminder);
        return true;
    }

    @Override
    public void onConfirmPositive(DialogFragment dialogFragment) {
        String title = ViewUtils.getAlertTitle(this, dialogFragment);
        if (getString(R.string.scribble_reset_confirm).equals(title)){
            // Re-attach the view after clearing so the canvas is redrawn empty
            container.removeView(scribbleView);
            scribbleView.path.reset();
            container.addView(scribbleView);
            // Clearing the flag lets back and up leave without a prompt again once the title is
            // also empty.
            scribbleView.setDidDraw(false);
        }else if (getString(R.string.discard_alert_confirm).equals(title)){
            // If no enabled callbacks are registered, the dispatcher falls back to the default
            // back handling, which finishes the activity instead of re-entering the overridden
            // onBackPressed.
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onConfirmNegative(DialogFragment dialogFragment) {
        String title = ViewUtils.getAlertTitle(this, dialogFragment);
        if (getString(R.string.scribble_reset_confirm).equals(title)){
            // Only the reset dialog is dismissed here; cancelling a discard needs no action in
            // this method.
            dialogFragment.dismiss();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // onDateTimeSet calls invalidateOptionsMenu, so this branch reruns after each reminder
        // change.
        if(reminderSet) {
            reminderItem.setIcon(ContextCompat.getDrawable(this, R.drawable.bell_on));
        }else{
            reminderItem.setIcon(ContextCompat.getDrawable(this, R.drawable.bell_off));
        }

        // Unlike the other items, the save item is looked up again each time the menu is prepared.
        saveItem = menu.findItem(R.id.save_scribble);
        saveItem.setOnMenuItemClickListener(new SaveScribbleNoteMenuListener(this));

        noteColorItem.setOnMenuItemClickListener(new ScribbleToolbarMenuListener(this));

        penColorItem.setOnMenuItemClickListener(new ScribbleOptionsMenuListener(this));

        resetItem.setOnMenuItemClickListener(new ResetScribbleMenuListener(this));

        reminderItem.setOnMenuItemClickListener(new DateTimePickerMenuListener(this));

        return super.onPrepareOptionsMenu(menu);
    }

    public final void showColorPicker(final MenuItem callingItem){
        ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(this);
        builder.setTitle("Note color");
        if(builder.getColorPickerView() != null){
            // The preference name keys the picker's stored state, so the picker can show the last
            // chosen colour again.
            builder.getColorPickerView().setPreferenceName("ColorPickerDialog");
        }
        // The item that opened the picker goes to ColorPickedListener together with this activity.
        builder.setPositiveButton(getString(R.string.OK), new ColorPickedListener(this, callingItem));
        builder.setNegativeButton(getString(R.string.cancel), DismissDialogClickListener.INSTANCE);
        builder.show();
    }

    @Override
    public void onDateTimeSet(Calendar dateTime) {
        // A null time means the user removed the reminder, not that the picker failed.
        if(dateTime != null) {
            reminderSet = true;
            reminderTime = dateTime;
            // The three flags show date, time and year together in the device's locale format.
            Toast.makeText(this, "Reminder will be set for " + DateUtils.formatDateTime(this, dateTime.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR), Toast.LENGTH_LONG).show();
        }else{
            reminderSet = false;
            reminderTime = null;
            Toast.makeText(this, "Reminder cancelled", Toast.LENGTH_LONG).show();
        }
        // Forces onPrepareOptionsMenu to run again, which swaps the bell icon.
        invalidateOptionsMenu();
    }

    @Override
    public void onDateTimeCancelled() {
        dateTimePicker.dismiss();
    }

    @Override
    public void onBackPressed(){
        // Uses the same emptiness test as onSupportNavigateUp(); keep the two in step.
        boolean isNoInputGiven = TextUtils.isEmpty(titleEdit.getText().toString()) &&
                !scribbleView.didDraw;
        if(isNoInputGiven){
            // Same dispatcher fallback as in onConfirmPositive, so this call finishes the activity
            // without recursing into this method.
            getOnBackPressedDispatcher().onBackPressed();
        }else {
            // Uses the same title as the up dialog, so "yes" reaches the discard branch of
            // onConfirmPositive.
            ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
            dialog.title = getString(R.string.discard_alert_confirm);
            dialog.message = getString(R.string.discard_message);
            dialog.positiveText = getString(R.string.yes);
            dialog.negativeText = getString(R.string.cancel);
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "confirmationDialogFragment");
        }
    }

}
