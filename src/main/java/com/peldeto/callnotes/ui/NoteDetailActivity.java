/*
 * Shows one call note in full and lets the user share, edit or delete it, or set or clear its
 * reminder. onCreate reads the launching intent's "source" extra and takes one of three setup
 * paths: from the main list with shared-element transitions and clip rects, from a reminder
 * notification with the note inside a bundle, or from the edit screen. Each path observes the note
 * and its reminder through the view model. Reminder emissions update hasReminder and
 * reminderCalendar and invalidate the options menu, so onPrepareOptionsMenu redraws the bell icon
 * and rebinds the item listeners. A picked reminder time arrives in onDateTimeSet; if the note
 * already had a reminder, the time waits in pendingReminder until onConfirmPositive, which also
 * finishes note deletion and tells the two dialogs apart by their title.
 */
package com.peldeto.callnotes.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.notes.DeleteNoteTask;
import app.notes.NoteRepository;
import app.model.entity.Note;
import app.reminder.ReminderNotifier;
import app.notes.ui.ConfirmationDialogClickListener;
import app.notes.ui.ConfirmationDialogFragment;
import app.notes.ui.DateTimeDialogClickListener;
import app.notes.ui.DateTimePickerDialogFragment;
import app.notes.ui.NoteDetailReminderObserver;
import app.notes.ui.NoteScribbleLoader;
import app.notes.ui.PhoneNumberTransitionCallback;
import app.notes.ui.ScribbleSharedElementCallback;
import app.notes.ui.ShareScribbleListener;
import app.notes.ui.ShareTextListener;
import app.notes.ui.TextNoteSharedElementCallback;
import app.notes.core.viewmodel.NoteViewModel;
import app.reminder.util.ViewUtils;

import com.peldeto.callnotes.R;
import com.peldeto.callnotes.model.data.NoteDatabase;
import com.peldeto.callnotes.receiver.ReminderAlarmReceiver;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class NoteDetailActivity extends AppCompatActivity implements
        DateTimeDialogClickListener,
        ConfirmationDialogClickListener {

    /**
     * Set to true once the delete task is queued, so the note observer's later null emission does
     * not show the "does not exist" toast and finish a second time.
     */
    public boolean noteDeleted;

    /**
     * The note on screen, first read from the intent and then replaced by observed database
     * copies; the menu handlers, the reminder code and deletion all read it, and
     * onPrepareOptionsMenu dereferences it.
     */
    public Note note;

    /**
     * Activity-scoped view model that supplies LiveData of the note and its reminder by note id;
     * its repository is also called directly to clear reminders and delete the note.
     */
    public NoteViewModel viewModel;

    /**
     * Becomes false when the scribble file is missing on disk, which makes onPrepareOptionsMenu
     * disable and hide the share item.
     */
    public boolean scribbleAvailable = true;

    /**
     * Transition names taken from the main-list intent and forwarded to the edit screen when Edit
     * is pressed.
     */
    public String titleTransition, timeTransition;

    /**
     * Clip rects of the title and time views in the list row; the enter callbacks apply them when
     * the transition starts and clear them when it ends.
     */
    public Rect titleClipRect, timeClipRect;

    /**
     * The launching intent, kept so transition callbacks and onBackPressed can reread its extras
     * later.
     */
    public Intent intent;

    /**
     * Cached in onCreateOptionsMenu and null until the menu is first created.
     */
    public MenuItem shareItem, deleteItem, reminderItem, editItem;

    /**
     * Whether the reminder LiveData last emitted a non-null time; it selects the bell_on or
     * bell_off icon.
     */
    public boolean hasReminder;

    /**
     * Current reminder time, or null, passed to the date-time picker so it opens on the existing
     * reminder.
     */
    public Calendar reminderCalendar;

    public static final int FLAG_NONE = 0;

    //Reminder time waiting for the user's confirmation.
    public Calendar pendingReminder;

    /**
     * Whether the note had a reminderDateTime when the new time was picked; scheduleReminder
     * passes it to ViewUtils.rescheduleReminder.
     */
    public boolean hadReminder;

    /** The edit-screen branch's note observer; the callbacks it creates reach this activity through it. */
    public abstract class NoteObserver implements Observer<Note> {
        /**
         * Lets code inside an anonymous subclass, where this is the observer, reach the enclosing
         * activity; the callbacks in the edit-screen branch get the observer and use this field.
         */
        public final NoteDetailActivity noteDetailActivity = NoteDetailActivity.this;
    }

    /**
     * Builds the toolbar and view model, then fills the views according to which screen launched
     * the activity; if the intent is null or the source matches none of the three names, no note
     * is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);

        ViewGroup root = findViewById(R.id.note_detail_root);
        TextView titleView = findViewById(R.id.note_detail_title);
        TextView timeView = findViewById(R.id.note_detail_time);
        ScrollView scrollView = findViewById(R.id.scrollView);
        TextView contentView = findViewById(R.id.note_detail_content);
        TextView phoneNumberView = findViewById(R.id.phone_number_detail);
        final ImageView scribbleImageView = findViewById(R.id.note_detail_scribble);

        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar just above supplies the action bar, so requireNonNull does not throw
        // here; it enables the Up arrow handled in onSupportNavigateUp.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // The AndroidViewModelFactory builds the view model with the Application, and the provider
        // returns the same instance across configuration changes of this activity.
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(NoteViewModel.class);

        intent = getIntent();
        if (intent != null) {
            // Compared against the simple class names of the launchers, for example "MainActivity"
            // for the list screen.
            String source = intent.getStringExtra("source");
            if (MainActivity.class.getSimpleName().equals(source)) {
                //Set shared elements transition
                Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.item_transform2);
                // Must be set before the window starts its enter animation so the list row's views
                // morph into this screen.
                getWindow().setSharedElementEnterTransition(transition);

                note = intent.getParcelableExtra("note");

                if(note != null) {

                    // In this branch the observer only swaps the note field; the views below are
                    // filled once from the intent's copy. A null emission means the row is gone,
                    // and the screen closes unless this activity deleted it itself.
                    viewModel.getNote(note.noteId).observe(this, new Observer<Note>() {
                        @Override
                        public void onChanged(Note updatedNote) {
                            if(updatedNote == null) {
                                if(!noteDeleted) {
                                    Toast.makeText(NoteDetailActivity.this,"This note does not exist",Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            } else if(!note.equals(updatedNote))
                            note = updatedNote;
                        }
                    });

                    // Keeps the reminder fields in step with the database and invalidates the menu
                    // so the bell icon follows, for example after the reminder is cleared.
                    viewModel.getReminder(note.noteId).observe(this,new Observer<Calendar>() {
                        @Override
                        public void onChanged(Calendar updatedReminder) {
                            if(updatedReminder == null) {
                                hasReminder = false;
                                reminderCalendar = null;
                            } else {
                                hasReminder = true;
                                reminderCalendar = updatedReminder;
                            }
                            invalidateOptionsMenu();
                        }
                    });

                    // Scribble notes keep the layout's own background; only text notes take the
                    // stored note colour.
                    if(!note.isScribbleNote) root.setBackgroundColor(note.noteColor);

                    //Set title for note
                    titleView.setText(note.title);

                    //Set time for note
                    timeView.setText(note.noteRecordedTime);

                    //Get title shared transition name and set it on view
                    titleTransition = intent.getStringExtra("title_transition");
                    // The name has to equal the one the list row used, or the framework will not
                    // pair the two views for the shared-element animation.
                    titleView.setTransitionName(titleTransition);

                    //setting shared element transition name for time
                    timeTransition = intent.getStringExtra("time_transition");
                    timeView.setTransitionName(timeTransition);

                    //Getting clip rects
                    titleClipRect = getIntent().getParcelableExtra("title_clip_rect");
                    // These rects may be null if the extras are absent, and setClipBounds(null)
                    // then applies no clip.
                    timeClipRect = getIntent().getParcelableExtra("time_clip_rect");

                    // Scribble notes show the image and hide the text scroll view; text notes do
                    // the opposite.
                    if (note.isScribbleNote) {
                        //Hide scrollview and show image instead, load image onto it
                        // in a separate thread
                        File scribble = new File(note.scribbleFilePath);
                        // A missing file leaves the image empty and refreshes the menu so share is
                        // turned off.
                        if (!scribble.exists()) {
                            scribbleAvailable = false;
                            invalidateOptionsMenu();
                        } else {
                            // The loader runs on a new thread so reading the image does not block
                            // the UI thread.
                            Thread thread = new Thread(new NoteScribbleLoader(this, scribbleImageView));
                            thread.start();
                        }
                        scrollView.setVisibility(View.GONE);

                        //Set transition for scribble
                        scribbleImageView.setTransitionName(intent.getStringExtra("scribble_transition"));

                        //Getting clip rect
                        final Rect scribbleClipRect = getIntent().getParcelableExtra("scribble_clip_rect");

                        //Prepare shared element callback for animating-in this as the return view
                        setEnterSharedElementCallback(new SharedElementCallback() {
                            // After the enter or return animation ends, clips are removed so the
                            // full views are visible.
                            @Override
                            public void onSharedElementEnd(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
                                // names and sharedElements are parallel lists, so index i of one
                                // matches index i of the other.
                                for (int i = 0; i < names.size(); i++) {
                                    if (Objects.equals(intent.getStringExtra("scribble_transition"), names.get(i))) {
                                        sharedElements.get(i).setClipBounds(null);
                                    }
                                    if (Objects.equals(intent.getStringExtra("title_transition"), names.get(i))) {
                                        sharedElements.get(i).setClipBounds(null);
                                    }
                                    if (Objects.equals(intent.getStringExtra("time_transition"), names.get(i))) {
                                        sharedElements.get(i).setClipBounds(null);
                                    }
                                }
                            }

                            @Override
                            public void onSharedElementStart(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
                                for (int i = 0; i < names.size(); i++) {
                                    if (Objects.equals(intent.getStringExtra("scribble_transition"), names.get(i))) {
                                        sharedElements.get(i).setClipBounds(scribbleClipRect);
                                    }
                                    if (Objects.equals(intent.getStringExtra("title_transition"), names.get(i))) {
                                        sharedElements.get(i).setClipBounds(titleClipRect);
                                    }
                                    if (Objects.equals(intent.getStringExtra("time_transition"), names.get(i))) {
                                        sharedElements.get(i).setClipBounds(timeClipRect);
                                    }
                                }
                            }
                        });
                    } else {
                        // Refreshes the menu so onPrepareOptionsMenu binds the text-share listener
                        // for this text note.
                        invalidateOptionsMenu();

                        //Hide the scribble image view.
                        scribbleImageView.setVisibility(View.GONE);

                        //Setting shared element transition name for content
                        contentView.setTransitionName(intent.getStringExtra("text_body_transition"));

                        //Set content
                        contentView.setText(note.note);

                        // Read once here and captured by the callback below for the start of the
                        // transition.
                        Rect textBodyClip = getIntent().getParcelableExtra("text_body_clip_rect");

                        //Prepare shared element callback for animating-in this as the return view.
                        setEnterSharedElementCallback(new SharedElementCallback() {
                            @Override
                            public void onSharedElementEnd(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
                                for (int i = 0; i < names.size(); i++) {
                                    if (Objects.equals(intent.getStringExtra("text_body_transition"), names.get(i))) {
                                        sharedElements.get(i).setClipBounds(null);
                                    }
                                    if (Objects.equals(intent.getStringExtra("title_transition"), names.get(i))) {
                                        sharedElements.get(i).setClipBounds(null);
                                    }
                                    if (Objects.equals(intent.getStringExtra("time_transition"), names.get(i))) {
                                        sharedElements.get(i).setClipBounds(null);
                                    }
                                }
                            }

                            @Override
                            public void onSharedElementStart(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
                                for (int i = 0; i < names.size(); i++) {
                                    if (Objects.equals(intent.getStringExtra("text_body_transition"), names.get(i))) {
                                        sharedElements.get(i).setClipBounds(textBodyClip);
                                    }
                                    if (Objects.equals(intent.getStringExtra("title_transition"), names.get(i))) {
                                        sharedElements.get(i).setClipBounds(titleClipRect);
                                    }
                                    if (Objects.equals(intent.getStringExtra("time_transition"), names.get(i))) {
                                        sharedElements.get(i).setClipBounds(timeClipRect);
                                    }
                                }
                            }
                        });
                    }

                    //Set phone number view
                    if(note.phoneNumber != null && !TextUtils.isEmpty(note.phoneNumber)) {
                        // The phone line gets its own transition name and is shown only when the
                        // note holds a non-empty number.
                        phoneNumberView.setTransitionName(intent.getStringExtra("phNumber_transition"));
                        phoneNumberView.setVisibility(View.VISIBLE);
                        phoneNumberView.setText(String.format("Phone number: %s", note.phoneNumber));

                        //Getting clip rect
                        final Rect phNumberClip = getIntent().getParcelableExtra("phNumber_clip_rect");

                        //Prepare shared element callback for animating-in this as the return view
                        setEnterSharedElementCallback(new SharedElementCallback() {
                            @Override
                            public void onSharedElementEnd(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
                                for (int i = 0; i < names.size(); i++) {
                                    if (Objects.equals(intent.getStringExtra("phNumber_transition"), names.get(i))) {
                                        sharedElements.get(i).setClipBounds(null);
                                    }
                                }
                            }

                            @Override
                            public void onSharedElementStart(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
                                for (int i = 0; i < names.size(); i++) {
                                    if (Objects.equals(intent.getStringExtra("phNumber_transition"), names.get(i))) {
                                        sharedElements.get(i).setClipBounds(phNumberClip);
                                    }
                                }
                            }
                        });
                    } else {
                        // Notes without a phone number hide the line entirely.
                        phoneNumberView.setVisibility(View.GONE);
                    }
                }
            } else if (ReminderNotifier.class.getSimpleName().equals(source)) {
                // A notification passes the note inside a bundle under "noteBundle", not as a
                // direct extra as the list screen does.
                Bundle bundle = intent.getBundleExtra("noteBundle");
                if (bundle != null) {
                    note = bundle.getParcelable("note");
                    if(note != null) {

                        // Unlike the list branch, this observer refills every view on each
                        // emission, since nothing was drawn from the intent first.
                        viewModel.getNote(note.noteId).observe(this, new Observer<Note>() {
                            @Override
                            public void onChanged(Note updatedNote) {
                                if(updatedNote == null) {
                                    if(!noteDeleted) {
                                        Toast.makeText(NoteDetailActivity.this, "This note does not exist", Toast.LENGTH_LONG).show();
                                        finish();
                                    }
                                }
                                else {
                                    // Reference comparison: any emitted instance that is not the
                                    // current object replaces it.
                                    if (updatedNote != note) note = updatedNote;
                                    if (!note.isScribbleNote) root.setBackgroundColor(note.noteColor);
                                    titleView.setText(note.title);
                                    timeView.setText(note.noteRecordedTime);
                                    if (note.isScribbleNote) {
                                        String path = note.scribbleFilePath;
                                        File scribble = new File(path);
                                        if (!scribble.exists()) {
                                            scribbleAvailable = false;
                                            invalidateOptionsMenu();
                                        } else {
                                            NoteScribbleLoader loader = new NoteScribbleLoader(NoteDetailActivity.this, scribbleImageView);
                                            Thread thread = new Thread(loader);
                                            thread.start();
                                        }
                                    } else {
                                        contentView.setText(note.note);
                                    }
                                }
                            }
                        });

                        // Same reminder tracking as the list branch: fields follow the database
                        // and the menu is invalidated.
                        viewModel.getReminder(note.noteId).observe(this,new Observer<Calendar>() {
                            @Override
                            public void onChanged(Calendar updatedReminder) {
                                if(updatedReminder == null) {
                                    hasReminder = false;
                                    reminderCalendar = null;
                                } else {
                                    hasReminder = true;
                                    reminderCalendar = updatedReminder;
                                }
                                invalidateOptionsMenu();
                            }
                        });

                        // Only the text is set here; this branch sets no transition name for the
                        // phone line.
                        if (note.phoneNumber != null && !TextUtils.isEmpty(note.phoneNumber))
                            phoneNumberView.setText(String.format("Phone number: %s", note.phoneNumber));
                    }
                }
            } else if(NoteEditActivity.class.getSimpleName().equals(source)) {
                // The edit screen passes the note directly; the views are filled only once the
                // database copy arrives in the observer.
                note = intent.getParcelableExtra("note");
                invalidateOptionsMenu();
                // Uses NoteObserver so the callbacks created inside, which receive this observer,
                // can reach the activity through its noteDetailActivity field.
                viewModel.getNote(note.noteId).observe(this, new NoteObserver() {
                    @Override
                    public void onChanged(Note updatedNote) {
                        if(updatedNote != null) {
                            note = updatedNote;

                            // The reminder observer is registered from inside the note callback
                            // and receives the observer so it can reach the activity.
                            viewModel.getReminder(note.noteId).observe(NoteDetailActivity.this,new NoteDetailReminderObserver(this));

                            if (!note.isScribbleNote) root.setBackgroundColor(note.noteColor);
                            titleView.setText(note.title);
                            timeView.setText(note.noteRecordedTime);

                            titleView.setTransitionName(intent.getStringExtra("title_transition"));
                            timeView.setTransitionName(intent.getStringExtra("time_transition"));

                            // Local copies of the clip rects, handed to the shared-element
                            // callback classes below instead of being stored in the fields.
                            final Rect titleClip = getIntent().getParcelableExtra("title_clip_rect");
                            final Rect timeClip = getIntent().getParcelableExtra("time_clip_rect");

                            if (note.isScribbleNote) {
                                String path = note.scribbleFilePath;
                                File scribble = new File(path);
                                if (!scribble.exists()) {
                                    scribbleAvailable = false;
                                    invalidateOptionsMenu();
                                } else {
                                    NoteScribbleLoader loader = new NoteScribbleLoader(noteDetailActivity, scribbleImageView);
                                    Thread thread = new Thread(loader);
                                    thread.start();
                                }
                                scrollView.setVisibility(View.GONE);
                                scribbleImageView.setTransitionName(intent.getStringExtra("scribble_transition"));

                                //Getting clip rect
                                final Rect scribbleClipRect = getIntent().getParcelableExtra("scribble_clip_rect");

                                //Prepare shared element callback for animating-in this as the return view
                                setEnterSharedElementCallback(new ScribbleSharedElementCallback(this, scribbleClipRect, titleClip, timeClip));
                            } else {
                                invalidateOptionsMenu();
                                scribbleImageView.setVisibility(View.GONE);
                                //Setting shared element transition name for content
                                contentView.setTransitionName(intent.getStringExtra("text_body_transition"));
                                //Set content
                                contentView.setText(note.note);

                                Rect textBodyClip = getIntent().getParcelableExtra("text_body_clip_rect");

                                //Prepare shared element callback for animating-in this as the return view.
                                setEnterSharedElementCallback(new TextNoteSharedElementCallback(this, textBodyClip, titleClip, timeClip));
                            }

                            //Set phone number view
                            if (note.phoneNumber != null && !TextUtils.isEmpty(note.phoneNumber)) {
                                phoneNumberView.setTransitionName(intent.getStringExtra("phNumber_transition"));
                                phoneNumberView.setVisibility(View.VISIBLE);
                                phoneNumberView.setText(String.format("Phone number: %s", note.phoneNumber));

                                //Getting clip rect
                                final Rect phNumberClipRect = getIntent().getParcelableExtra("phNumber_clip_rect");

                                //Prepare shared element callback for animating-in this as the return view
                                setEnterSharedElementCallback(new PhoneNumberTransitionCallback(this, phNumberClipRect));
                            } else {
                                phoneNumberView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_menu,menu);
        shareItem = menu.findItem(R.id.note_share);
        reminderItem = menu.findItem(R.id.detail_reminder);
        deleteItem = menu.findItem(R.id.detail_delete);
        editItem = menu.findItem(R.id.note_edit);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(hasReminder)
            reminderItem.setIcon(ContextCompat.getDrawable(this,R.drawable.bell_on));
        else
            reminderItem.setIcon(ContextCompat.getDrawable(this,R.drawable.bell_off));
        // Text notes share text; scribble notes share the image when the file exists, and
        // otherwise the share item is disabled and hidden.
        if(!note.isScribbleNote){
            shareItem.setOnMenuItemClickListener(new ShareTextListener(this));
        } else if(!scribbleAvailable) {
            shareItem.setEnabled(false);
            shareItem.setVisible(false);
        } else {
            shareItem.setOnMenuItemClickListener(new ShareScribbleListener(this));
        }
        editItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Forwards the note and the title and time transition data to the edit screen,
                // then finishes, so this screen is not left below it.
                Intent editIntent = new Intent(NoteDetailActivity.this,NoteEditActivity.class);
                editIntent.putExtra("note",note);
                editIntent.putExtra("title_transition",titleTransition);
                editIntent.putExtra("title_clip_rect",titleClipRect);
                editIntent.putExtra("time_transition",timeTransition);
                editIntent.putExtra("time_clip_rect",timeClipRect);
                //no transition for this
                startActivity(editIntent);
                finish();
                return true;
            }
        });
        reminderItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                //Pass the current reminder, if any, to the picker.
                DateTimePickerDialogFragment
                        .newInstance(reminderCalendar)
                        .show(getSupportFragmentManager(),"DateTimePickerDialog");
                return true;
            }
        });
        deleteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String title = getString(R.string.note_delete_confirm);
                String message = getString(R.string.note_delete_message);
                String positiveText = getString(R.string.yes);
                String negativeText = getString(R.string.cancel);
                // The title set here is what onConfirmPositive later compares to recognise the
                // delete dialog.
                ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
                dialog.title = title;
                dialog.message = message;
                dialog.positiveText = positiveText;
                dialog.negativeText = negativeText;
                dialog.setCancelable(true);
                dialog.show(getSupportFragmentManager(),"ConfirmationDialogFragment");
                return true;
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reschedules the note's reminder through ViewUtils, which returns whether an earlier reminder
     * was cancelled, then reports the new time in a toast.
     */
    public final void scheduleReminder(Calendar reminderCalendar) {
        NoteRepository repository = new NoteRepository(getApplication());

        boolean reminderCancelled = ViewUtils.rescheduleReminder(this,note,reminderCalendar,repository,hadReminder);

        // The time is formatted with date, year and time in the device locale, so the message
        // reads like "Reminder has been set for" followed by the date and time.
        String scheduleMessage = new StringBuilder("Reminder has been set for ").
                append(DateUtils.formatDateTime(this, reminderCalendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE)).toString();

        // The extra clause about cancellation is added only when rescheduleReminder returns true.
        Toast.makeText(this, reminderCancelled ? scheduleMessage + " and previously set reminder cancelled" : scheduleMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The authority is the package name plus ".FileProvider" and must equal the provider authority
     * declared in the manifest; FileProvider throws IllegalArgumentException for a path outside
     * its configured roots.
     */
    public final Uri getFileUri(String path) {
        File scribble = new File(path);
        return FileProvider.getUriForFile(this,
                getPackageName() + ".FileProvider", scribble);
    }

    @Override
    public void onBackPressed() {
        //When starting from a reminder notification,
        // return back to the main activity.
        if(ReminderNotifier.class.getSimpleName().equals(intent.getStringExtra("source"))){
            startActivity(new Intent(this,MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDateTimeSet(Calendar reminderCalendar) {
        if(reminderCalendar == null){
            //Means delete action has been initiated, no confirmation needed, just do it
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent reminderIntent = new Intent(this, ReminderAlarmReceiver.class);
            reminderIntent.setAction(getResources().getString(R.string.reminder_receiver_intent_action));
            // Cancelling only works if this PendingIntent matches the scheduled one: same receiver
            // class, same action and same request code note.reminderId; PendingIntent matching
            // ignores extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, note.reminderId, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            if (alarmManager != null) {
                ViewUtils.removeReminderId(this,note.reminderId);
                alarmManager.cancel(pendingIntent);
                //Clear the reminder in the database
                viewModel.repository.updateReminder(note.noteId,null,0);
                Toast.makeText(this, "Reminder deleted", Toast.LENGTH_LONG).show();
            }
        } else {
            // Example: a pick of 10:00 when it is already 10:05 only shows the past-time toast and
            // stores nothing.
            if (reminderCalendar.getTimeInMillis() < System.currentTimeMillis()) {
                Toast.makeText(this, "Reminder time is in the past", Toast.LENGTH_LONG).show();
            } else {
                // Stored before the dialog because the answer arrives later in onConfirmPositive,
                // which schedules this saved time.
                pendingReminder = reminderCalendar;
                // Any existing reminder triggers the confirmation; with none, the time is
                // scheduled immediately.
                hadReminder = note.reminderDateTime != null;
                if(hadReminder) {
                    //Confirmation dialog
                    String title = getString(R.string.reminder_delete_confirm);
                    String message = getString(R.string.reminder_delete_message);
                    String positiveText = getString(R.string.yes);
                    String negativeText = getString(R.string.cancel);
                    ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
                    dialog.title = title;
                    dialog.message = message;
                    dialog.positiveText = positiveText;
                    dialog.negativeText = negativeText;
                    dialog.setCancelable(true);
                    // Uses the same tag as the delete dialog; onConfirmPositive tells them apart
                    // by title.
                    dialog.show(getSupportFragmentManager(),"ConfirmationDialogFragment");
                }
                else
                    scheduleReminder(reminderCalendar);
            }
        }
        // Refreshes the menu right away so the bell icon reflects the action.
        invalidateOptionsMenu();
    }

    @Override
    public void onDateTimeCancelled() {

    }

    @Override
    public void onConfirmPositive(DialogFragment dialogFragment) {
        String title = ViewUtils.getAlertTitle(this,dialogFragment);

        if(title.equals(getString(R.string.note_delete_confirm))) {
            // For scribble notes the image file is removed from disk before the database work.
            if (note.isScribbleNote) {
                //Remove the scribble image if it's there
                File scribble = new File(note.scribbleFilePath);
                scribble.delete();
            }

            //Remove reminder for note before
            //removing note entry from db.
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent reminderIntent = new Intent(this, ReminderAlarmReceiver.class);
            reminderIntent.setAction(getResources().getString(R.string.reminder_receiver_intent_action));
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, note.reminderId, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            if (alarmManager != null) {
                try {
                    alarmManager.cancel(pendingIntent);
                    //Clear the reminder in the database
                    viewModel.repository.updateReminder(note.noteId,null,0);
                    //Delete the note on the database executor
                    NoteRepository repository = viewModel.repository;
                    // The deletion runs on the database executor, off the UI thread.
                    NoteDatabase.executor.execute(new DeleteNoteTask(repository, note));
                    // Set after the task is queued so the observer's coming null emission is
                    // treated as this deletion.
                    noteDeleted = true;
                } catch (Exception e) {
                    Log.e("Delete note", "Cancel reminder and delete note: ", e.getCause());
                }
            }

            // The toast and the return to MainActivity happen whether or not the alarm service was
            // available.
            Toast.makeText(this, "Note deleted", Toast.LENGTH_LONG).show();

            Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
            finish();
        }
        // A separate check rather than else-if; the two titles differ, so at most one branch acts.
        if(title.equals(getString(R.string.reminder_delete_confirm))) {
            scheduleReminder(pendingReminder);
        }
    }

    @Override
    public void onConfirmNegative(DialogFragment dialogFragment) {
        // Cancelling leaves pendingReminder as it is; the next pick in onDateTimeSet overwrites
        // it.
        dialogFragment.dismiss();
    }
}
