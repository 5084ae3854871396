/*
 * Lets the user write a text note with a title and body, optionally tied to a phone number when
 * started from a notification. Saving builds a Note and queues its insert on
 * NoteDatabase.executor. When the activity was opened from a notification, saving also posts a
 * "note recorded" notification that opens NoteDetailActivity, and when a reminder was picked it
 * hands the note to ViewUtils.rescheduleReminder; it then starts MainActivity and finishes. The
 * reminder flag and time are written in onSaveInstanceState and read back in onCreate, and back or
 * up ask for confirmation when either text field holds text.
 */
package com.peldeto.callnotes.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.notes.ui.DismissDialogClickListener;
import app.notes.ui.ColorOkCallback;
import app.notes.ui.ConfirmationDialogClickListener;
import app.notes.ui.ConfirmationDialogFragment;
import app.notes.ui.DateTimeDialogClickListener;
import app.notes.ui.DateTimePickerDialogFragment;
import app.reminder.ReminderNotifier;
import app.notes.core.viewmodel.NoteViewModel;
import app.notes.NoteInsertTask;
import app.notes.NoteRepository;
import app.model.entity.Note;
import app.reminder.util.ViewUtils;
import com.skydoves.colorpickerview.ColorPickerDialog;

import com.peldeto.callnotes.R;
import com.peldeto.callnotes.model.data.NoteDatabase;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.Random;

public class AddTextNoteActivity extends AppCompatActivity implements ConfirmationDialogClickListener, DateTimeDialogClickListener {
    public static final int DEFAULT_STATE = 0;

    public int noteColor;
    /**
     * Defaults to 1 when the extra is missing; on save it serves as both the PendingIntent request
     * code and the posted notification's id.
     */
    public int notificationId;
    /**
     * Null unless the activity was started from a notification; passed into the Note as it is.
     */
    public String phoneNumber;

    public MenuItem saveItem;
    public MenuItem noteColorItem;
    public MenuItem reminderItem;

    public Calendar reminderTime;
    public boolean reminderSet;
    /**
     * Replaced by a new fragment each time the bell item is tapped.
     */
    public DateTimePickerDialogFragment dateTimePicker;

    public NoteViewModel viewModel;

    public boolean fromNotification;

    public EditText titleEdit;
    public EditText bodyEdit;

    {
        // A random note colour for each instance, passed as the first Note argument until the
        // colour picker replaces it. It is not written in onSaveInstanceState, so a recreated
        // activity draws a new value.
        noteColor = new Random().nextInt();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Both fields must be empty to leave without a prompt; text in either one triggers the
        // dialog.
        if(TextUtils.isEmpty(titleEdit.getText().toString()) && TextUtils.isEmpty(bodyEdit.getText().toString())){
            return super.onSupportNavigateUp();
        }else{
            ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
            dialog.title = getString(R.string.discard_alert_confirm);
            dialog.message = getString(R.string.discard_message);
            dialog.positiveText = getString(R.string.yes);
            dialog.negativeText = getString(R.string.cancel);
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "confirmationDialogFragment");
            // Reports up as handled; the activity leaves only after the user confirms.
            return true;
        }
    }

    @Override
    public void onConfirmPositive(DialogFragment dialogFragment) {
        // This activity shows only the discard dialog, so any positive answer means leave.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onDateTimeSet(Calendar dateTime) {
        // Null means the reminder was removed, so the flag and time are cleared together.
        if(dateTime != null) {
            reminderSet = true;
            reminderTime = dateTime;
            Toast.makeText(this, "Reminder will be set for " + DateUtils.formatDateTime(this, dateTime.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR), Toast.LENGTH_LONG).show();
        }else{
            reminderSet = false;
            reminderTime = null;
            Toast.makeText(this, "Reminder cancelled", Toast.LENGTH_LONG).show();
        }
        // Reruns onPrepareOptionsMenu so the bell icon matches reminderSet.
        invalidateOptionsMenu();
    }

    @Override
    public void onDateTimeCancelled() {

    }

    @Override
    public void onConfirmNegative(DialogFragment dialogFragment) {

    }

    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(titleEdit.getText().toString()) &&
                TextUtils.isEmpty(bodyEdit.getText().toString())) {
            // With no enabled callbacks registered, the dispatcher falls back to the default back
            // handling, which finishes the activity without calling this override again.
            getOnBackPressedDispatcher().onBackPressed();
        }else{
            ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
            dialog.title = getString(R.string.discard_alert_confirm);
            dialog.message = getString(R.string.discard_message);
            dialog.positiveText = getString(R.string.yes);
            dialog.negativeText = getString(R.string.cancel);
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "confirmationDialogFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_input);
        Toolbar toolbar = findViewById(R.id.text_input_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);

        bodyEdit = findViewById(R.id.note_body_edittext);
        titleEdit = findViewById(R.id.note_title_edittext);
        TextView phoneNumberTextView = findViewById(R.id.phone_number);

        // Restores the reminder chosen before recreation; getSerializable returns null when the
        // key is missing, leaving reminderTime null.
        if(savedInstanceState != null) {
            reminderSet = savedInstanceState.getBoolean("shouldSetReminder");
            reminderTime = (Calendar) savedInstanceState.getSerializable("reminderDateTime");
        }

        Intent intent = getIntent();
        // Calling equals on the constant keeps this false instead of throwing when "source" is
        // absent.
        if(intent.hasExtra("source") && "notification".equals(intent.getStringExtra("source"))){
            fromNotification = true;
            phoneNumber = intent.getStringExtra("phone_number");
            notificationId = intent.getIntExtra("notificationID", 1);
            if(phoneNumber != null && !TextUtils.isEmpty(phoneNumber)) {
                // The label is made visible only when a non-empty number arrived with the intent.
                phoneNumberTextView.setVisibility(View.VISIBLE);
                phoneNumberTextView.setText(String.format("%s %s", getString(R.string.created_for_number), phoneNumber));
            }
        }

        // The view model is scoped to this activity; its repository is used for the insert on
        // save.
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(NoteViewModel.class);
        ViewUtils.requestFocusWhenAttached(titleEdit);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.text_menu, menu);
        // Kept in fields for onPrepareOptionsMenu, which always runs after this method.
        noteColorItem = menu.findItem(R.id.choose_note_color);
        saveItem = menu.findItem(R.id.save_text);
        reminderItem = menu.findItem(R.id.text_reminder);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Reruns after each invalidateOptionsMenu, so the icon follows the latest reminder choice.
        if(reminderSet) {
            reminderItem.setIcon(ContextCompat.getDrawable(this, R.drawable.bell_on));
        }else{
            reminderItem.setIcon(ContextCompat.getDrawable(this, R.drawable.bell_off));
        }
        // A new listener is attached each time the menu is prepared; it reads the fields at click
        // time, not at attach time.
        saveItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With both fields empty, nothing is saved and the activity stays open.
                if(TextUtils.isEmpty(titleEdit.getText().toString()) && TextUtils.isEmpty(bodyEdit.getText().toString())) {
                    Toast.makeText(AddTextNoteActivity.this, "No data to save", Toast.LENGTH_SHORT).show();
                }else {
                    String title = titleEdit.getText().toString();
                    if (TextUtils.isEmpty(title)) {
                        // A note with only a body is saved with the title "Untitled".
                        title = "Untitled";
                    }
                    // The creation date is formatted now with ViewUtils.createDateFormat, and
                    // reminderTime may be null when no reminder was chosen.
                    Note note = new Note(noteColor, 0, title,
                            bodyEdit.getText().toString(), false, "",
                            ViewUtils.createDateFormat().format(new Date()),
                            phoneNumber, reminderTime, 0);
                    NoteRepository noteRepository = viewModel.repository;
                    // The insert runs on the executor, and the steps below do not wait for it, so
                    // they work with the in-memory note as built here.
                    NoteDatabase.executor.execute(new NoteInsertTask(noteRepository, note));

                    Toast.makeText(AddTextNoteActivity.this, "Note added", Toast.LENGTH_SHORT).show();

                    if (fromNotification) {

                        // Packs the note and its notification id under "noteBundle", and marks the
                        // source with the ReminderNotifier class name for the detail screen.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("note", note);
                        bundle.putInt("notificationID", notificationId);

                        Intent intent = new Intent(AddTextNoteActivity.this, NoteDetailActivity.class);
                        intent.putExtra("noteBundle", bundle);
                        intent.putExtra("source", ReminderNotifier.class.getSimpleName());

                        // Reads back the value just stored, which equals the field notificationId.
                        int notificationId = bundle.getInt("notificationID");

                        // FLAG_CANCEL_CURRENT drops an earlier matching PendingIntent so the new
                        // extras are used; FLAG_IMMUTABLE is required from Android 12 on.
                        PendingIntent pendingIntent = PendingIntent.getActivity(AddTextNoteActivity.this,
                                notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

                        String channelId = "notes_recorded_notification";

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(AddTextNoteActivity.this, channelId);
                        builder.setSmallIcon(R.drawable.ic_baseline_notes_24);
                        builder.setContentText("Note Recorded. Click to view");
                        // From Android O on, the channel's IMPORTANCE_LOW governs how the
                        // notification appears; this priority applies only to older versions.
                        builder.setPriority(NotificationCompat.PRIORITY_MAX);
                        builder.setContentIntent(pendingIntent);
                        // The notification is removed when the user taps it.
                        builder.setAutoCancel(true);

                        Notification notification = builder.build();
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        // Channels exist only from API 26; creating one again with the same id
                        // keeps the user's settings for it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel channel = new NotificationChannel(channelId, "Note recorded",
                                    NotificationManager.IMPORTANCE_LOW);
                            // The channel plays no sound and shows no launcher badge.
                            channel.setSound(null, null);
                            channel.setShowBadge(false);
                            notificationManager.createNotificationChannel(channel);
                        }

                        // Posting under an id already shown by this app replaces that
                        // notification.
                        notificationManager.notify(notificationId, notification);
                    }

                    if (reminderSet) {
                        NoteRepository repository = new NoteRepository(getApplication());
                        // Scheduling the reminder is left to ViewUtils.rescheduleReminder, with
                        // the unsaved note object and the chosen time.
                        ViewUtils.rescheduleReminder(AddTextNoteActivity.this, note, reminderTime, repository, false);
                    }
                    // Opens the main list, then finish removes this editor from the back stack.
                    Intent intent = new Intent(AddTextNoteActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                // Always consumes the click, whether or not anything was saved.
                return true;
            }
        });

        noteColorItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(AddTextNoteActivity.this);
                builder.setTitle("Note color");
                if(builder.getColorPickerView() != null){
                    // The preference name keys the picker's stored state, so the picker can show
                    // the last chosen colour again.
                    builder.getColorPickerView().setPreferenceName("ColorPickerDialog");
                }
                // ColorOkCallback gets this activity so that it can act on the chosen colour.
                builder.setPositiveButton(getString(R.string.OK), new ColorOkCallback(AddTextNoteActivity.this));
                builder.setNegativeButton(getString(R.string.cancel), DismissDialogClickListener.INSTANCE);
                builder.show();
                return true;
            }
        });

        reminderItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Seeds the picker with the current choice, which is null when no reminder is set.
                dateTimePicker = DateTimePickerDialogFragment.newInstance(reminderTime);
                dateTimePicker.show(getSupportFragmentManager(), "DateTimePickerDialog");
                return true;
            }
        });

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Calling super first keeps the framework's view state, such as text in EditTexts that
        // have ids.
        super.onSaveInstanceState(outState);
        outState.putBoolean("shouldSetReminder", reminderSet);
        // Calendar is Serializable, so the chosen time, or null, is read back in onCreate.
        outState.putSerializable("reminderDateTime", reminderTime);
    }

}
