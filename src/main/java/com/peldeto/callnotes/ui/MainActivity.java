/*
 * Runs the main notes screen: it shows notes from a view model in a two-column staggered grid,
 * filters them by a search query, opens a detail screen with shared-element transitions, and turns
 * a notification's inline reply into a saved note. Notes arrive through a LiveData observer
 * attached in onResume. The static notes list, the static searchQuery and filteredNotes are the
 * state that this observer, the search listeners and updateNotesList all read and rewrite.
 * Permissions are requested in sequence: READ_PHONE_STATE with code 100 first, then READ_CALL_LOG
 * with code 200 after that is granted. A persisted counter per permission limits how often a
 * denial is followed up, and the call receiver component is enabled or disabled to match the
 * phone-state permission.
 */
package com.peldeto.callnotes.ui;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.transition.Explode;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import app.notes.NoteInsertTask;
import app.notes.NoteRepository;
import app.model.entity.Note;
import app.reminder.ReminderNotifier;
import app.reminder.SnackbarSlideCallback;
import app.notes.ui.AddScribbleClickListener;
import app.notes.ui.AddTextNoteClickListener;
import app.notes.ui.ConfirmationDialogClickListener;
import app.notes.ui.MainActivityClickListener;
import app.notes.ui.ConfirmationDialogFragment;
import app.notes.ui.ScrollToTopClickListener;
import app.notes.list.NotesAdapter;
import app.notes.core.viewmodel.NoteViewModel;
import app.reminder.util.ViewUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;

import androidx.core.util.Pair;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.peldeto.callnotes.R;
import com.peldeto.callnotes.model.data.NoteDatabase;
import com.peldeto.callnotes.receiver.PhoneCallReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

/**
 * Acts as the confirmation dialog's listener for both permission dialogs, telling them apart by
 * title. It also handles the adapter's note clicks and serves as host for the notes list
 * container.
 */
public class MainActivity extends AppCompatActivity implements ConfirmationDialogClickListener, NotesAdapter.NoteClickListener, MyLinearLayout.ParentHost {

    public MyLinearLayout notesListContainer;
    public NoteViewModel viewModel;
    public NotesAdapter notesAdapter;
    public RecyclerView notesRecyclerView;
    public TextView emptyListText;
    public TextView emptySearchText;
    /**
     * Static, so the list most recently taken from the view model outlives activity recreation
     * within the process; it is the unfiltered source for every search.
     */
    public static List<Note> notes;
    /**
     * Notes matching the current query, or the whole list after the field is cleared;
     * updateNotesList submits this to the adapter, so callers set it first. Null while no search
     * is active.
     */
    public List<Note> filteredNotes;
    /**
     * Static search text: null when no search is active, "" after the field is cleared, otherwise
     * the last submitted or restored query. The observer lowercases it in place when it filters.
     * onPrepareOptionsMenu and the notes observer use it to re-apply a search.
     */
    public static String searchQuery;

    public SearchView searchView;
    public MenuItem searchMenuItem;
    public PhoneCallReceiver phoneCallReceiver;
    public ComponentName receiverComponent = null;
    /**
     * Static mirrors of the per-permission denial counters kept in preferences; each goes up by
     * one when a follow-up dialog or snackbar is shown.
     */
    public static int phoneRequestCount;
    public static int callLogRequestCount;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;

    public FloatingActionButton addTextNoteFab;
    public FloatingActionButton addScribbleNoteFab;
    public ExtendedFloatingActionButton addNoteFab;
    public TextView addTextNoteLabel;
    public TextView addScribbleNoteLabel;
    public ConstraintLayout fabContainer;
    public Snackbar snackbar;

    /**
     * Holds the clip bounds shared views had before a detail transition, so onResume can put them
     * back.
     */
    public final ClipBoundsTracker clipTracker = new ClipBoundsTracker();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int sdkVersion = Build.VERSION.SDK_INT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Activity-private preferences; the editor is kept for writing the denial counters after
        // permission results.
        preferences = getPreferences(MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // Counters start from preferences; when the activity is recreated, saved state overrides
        // them below. A missing key yields 0.
        phoneRequestCount = preferences.getInt(this.getString(R.string.phoneRequestCounter), 0);
        callLogRequestCount = preferences.getInt(this.getString(R.string.callLogRequestCounter), 0);

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        notesRecyclerView = findViewById(R.id.notes_recyclerview);
        fabContainer = findViewById(R.id.fab_container);
        emptyListText = findViewById(R.id.empty_list_text);
        emptySearchText = findViewById(R.id.empty_search_list);
        addTextNoteLabel = findViewById(R.id.add_textnote_tv);
        addScribbleNoteLabel = findViewById(R.id.add_scribblenote_tv);
        addNoteFab = findViewById(R.id.add_note_extended_fab);
        addTextNoteFab = findViewById(R.id.add_textnote_fab);
        addScribbleNoteFab = findViewById(R.id.add_scribblenote_fab);
        notesListContainer = findViewById(R.id.notes_list_container);

        // Puts the add menu in its collapsed state before anything else, so the mini buttons and
        // labels start hidden.
        resetFabState();

        // These values come from onSaveInstanceState; the query and filtered list are present only
        // if the search view existed when state was saved.
        if (savedInstanceState != null) {
            callLogRequestCount = savedInstanceState.getInt(this.getString(R.string.callLogRequestCounter));
            phoneRequestCount = savedInstanceState.getInt(this.getString(R.string.phoneRequestCounter));
            searchQuery = savedInstanceState.getString("note_search");
            filteredNotes = savedInstanceState.getParcelableArrayList("notes");
        }

        // The factory builds the AndroidViewModel with the application, and the provider returns
        // the same instance across configuration changes.
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(NoteViewModel.class);
        // The static list survives activity recreation, so it is only seeded from the view model
        // when still null. getValue() is null while no notes were loaded yet, which leaves the
        // list null.
        if (notes == null) {
            // read the current value of the notes without observing them
            notes = viewModel.allNotes.getValue();
        }

        notesAdapter = new NotesAdapter(this);
        // Two columns, with items flowing vertically.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Throws only when called during a layout or scroll pass; a freshly built manager passes.
        gridLayoutManager.assertNotInLayoutOrScroll(null);
        // apply the gap strategy only if it changed
        if (StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS != gridLayoutManager.getGapStrategy()) {
            gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            gridLayoutManager.requestLayout();
        }
        notesRecyclerView.setLayoutManager(gridLayoutManager);
        notesRecyclerView.setAdapter(notesAdapter);

        // Toggles the add menu. An extended button collapses it through resetFabState. Otherwise
        // it shows a close icon, sets the list container to intercept with this activity as host,
        // dims the list to 20% opacity and reveals both mini buttons with their labels.
        View.OnClickListener addNoteFabClick = (view) -> {
            if (addNoteFab.isExtended()) {
                resetFabState();
            } else {
                addNoteFab.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_baseline_close_24));
                notesListContainer.intercepting = true;
                notesListContainer.host = this;
                notesListContainer.animate().alpha(0.2f).setDuration(300);
                addNoteFab.extend();
                addTextNoteFab.show();
                addScribbleNoteFab.show();
                addTextNoteLabel.setVisibility(View.VISIBLE);
                addScribbleNoteLabel.setVisibility(View.VISIBLE);
            }
        };

        addNoteFab.setOnClickListener(addNoteFabClick);

        addTextNoteFab.setOnClickListener(new AddTextNoteClickListener(this));

        addScribbleNoteFab.setOnClickListener(new AddScribbleClickListener(this));

        toolbar.setOnClickListener(new ScrollToTopClickListener(this));

        // Handles a launch from the app's notification. When the inline reply under
        // quick_action_key holds text, it is saved as a new note tied to phone_number, and a
        // follow-up notification links to that note. The notificationID extra defaults to 1.
        Intent intent = getIntent();
        if (intent.hasExtra("source") && "notification".equals(intent.getStringExtra("source"))) {
            String number = intent.getStringExtra("phone_number");
            int notificationId = intent.getIntExtra("notificationID", 1);
            Bundle remoteInputResult = RemoteInput.getResultsFromIntent(intent);
            CharSequence quickActionText = null;
            if (remoteInputResult != null) {
                quickActionText = remoteInputResult.getCharSequence("quick_action_key");
            }
            // A missing or empty reply creates nothing and posts nothing.
            if (quickActionText != null && !quickActionText.toString().isEmpty()) {
                // The first argument is a random value from 0 to 10. The body is the reply text,
                // the date is now in ViewUtils' format, and the phone number is the intent extra,
                // which may be null.
                Note quickNote = new Note(
                        new Random().nextInt(11),
                        Color.parseColor("#E8D861"),
                        "Untitled",
                        quickActionText.toString(),
                        false,
                        "",
                        ViewUtils.createDateFormat().format(new Date()),
                        number,
                        null, 0
                );

                // requireNonNull fails here on the main thread rather than inside the background
                // task; the insert itself runs on the database executor, off the main thread.
                NoteRepository repository = viewModel.repository;
                Objects.requireNonNull(repository);
                NoteDatabase.executor.execute(new NoteInsertTask(repository, quickNote));

                // The note travels inside a bundle together with the notification id, and the
                // source extra marks the launch as coming from ReminderNotifier.
                Bundle noteBundle = new Bundle();
                noteBundle.putParcelable("note", quickNote);
                noteBundle.putInt("notificationID", notificationId);
                Intent openNoteDetail = new Intent(this, NoteDetailActivity.class);
                openNoteDetail.putExtra("noteBundle", noteBundle);
                openNoteDetail.putExtra("source", ReminderNotifier.class.getSimpleName());

                // The request code equals the notification id, and FLAG_CANCEL_CURRENT drops any
                // earlier pending intent with that code, so the tap carries this note's extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, noteBundle.getInt("notificationID"),
                        openNoteDetail, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder notesNotificationBuilder = new NotificationCompat.Builder(this, "notes_recorded_notification");
                notesNotificationBuilder.setSmallIcon(R.drawable.ic_baseline_notes_24);
                notesNotificationBuilder.setContentText("Note Recorded. Click to view");
                notesNotificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                notesNotificationBuilder.setContentIntent(pendingIntent);
                notesNotificationBuilder.setAutoCancel(true);

                Notification notesNotification = notesNotificationBuilder.build();

                NotificationManager notificationManager = (NotificationManager)
                        getSystemService(NOTIFICATION_SERVICE);

                // Channels exist only from API 26; creating a channel whose id already exists
                // leaves it as it is. Low importance with no sound keeps the confirmation quiet.
                if (sdkVersion >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("notes_recorded_notification",
                            "Note recorded", NotificationManager.IMPORTANCE_LOW);
                    channel.setSound(null, null);
                    channel.setShowBadge(false);
                    notificationManager.createNotificationChannel(channel);
                }

                // Posting under the same id replaces any notification this app already shows under
                // that id.
                notificationManager.notify(notificationId, notesNotification);
            }
        }


        // Names the receiver component in this package; its enabled setting, changed below,
        // persists across launches and process restarts.
        receiverComponent = new ComponentName(this, PhoneCallReceiver.class);
        if (phoneCallReceiver == null) {
            phoneCallReceiver = new PhoneCallReceiver();
        }
        // When granted, the receiver is enabled. Below API 23 nothing more happens, since
        // permissions are not asked at run time. Otherwise the receiver stays disabled until a
        // grant, and either a rationale snackbar with ALLOW or a direct request follows; the
        // result arrives in onRequestPermissionsResult with code 100.
        boolean callStatePermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
        if (callStatePermissionGranted) {
            enableCallReceiver();
        } else if (sdkVersion >= Build.VERSION_CODES.M) {
            boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
            if (showRationale) {
                disableCallReceiver();
                String explanation = getString(R.string.phone_state_permission_rationale);
                snackbar = Snackbar.make(findViewById(android.R.id.content), explanation, BaseTransientBottomBar.LENGTH_INDEFINITE);
                snackbar.setAction("ALLOW", new MainActivityClickListener(this));
                showSnackbar(snackbar, fabContainer);
            } else {
                disableCallReceiver();
                requestCallStatePermission();
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(this.getString(R.string.callLogRequestCounter), callLogRequestCount);
        outState.putInt(this.getString(R.string.phoneRequestCounter), phoneRequestCount);
        if (searchView != null) {
            outState.putString("note_search", searchView.getQuery().toString());
            outState.putParcelableArrayList("notes", (ArrayList<? extends Parcelable>) filteredNotes);
        }
    }

    public final void disableCallReceiver() {
        // Any state but disabled is disabled here, and enableCallReceiver enables any state but
        // enabled, so the manifest's default never outlasts the permission.
        // DONT_KILL_APP keeps the process alive across the change.
        if (getPackageManager().getComponentEnabledSetting(receiverComponent) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            getPackageManager().setComponentEnabledSetting(receiverComponent,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Counterpart of disableCallReceiver, called when READ_PHONE_STATE is already granted at
     * startup or is granted in answer to request code 100.
     */
    public final void enableCallReceiver() {
        if (getPackageManager().getComponentEnabledSetting(receiverComponent) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            getPackageManager().setComponentEnabledSetting(receiverComponent,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        // The search item, search view and their listeners are bound later, in
        // onPrepareOptionsMenu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens search by hand: an explode plus fade over the toolbar for the medium animation
        // time, then the action view expands. searchMenuItem is set by onPrepareOptionsMenu, which
        // runs before the menu is shown.
        if (item.getItemId() == R.id.search_toolbar) {
            TransitionSet set = new TransitionSet();
            Transition explode = new Explode();
            Interpolator interpolator = AnimationUtils.loadInterpolator(this, android.R.interpolator.accelerate_decelerate);
            explode.setInterpolator(interpolator);
            explode.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            set.addTransition(explode);
            set.addTransition(new Fade());
            TransitionManager.beginDelayedTransition(findViewById(R.id.main_toolbar), set);
            searchMenuItem.expandActionView();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the item and search view are looked up again and
        // every listener is attached again.
        searchMenuItem = menu.findItem(R.id.search_toolbar);
        final MenuItem policy = menu.findItem(R.id.privacy_policy);
        SearchManager searchManager = (SearchManager) getApplicationContext().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchMenuItem.getActionView();
        if (null != searchView) {
            // Hooks the view to this activity's searchable configuration through SearchManager.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setQueryHint(getString(R.string.search_notes));
            searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Entering search hides the add button and flags the adapter as searching.
                    addNoteFab.animate()
                            .setDuration(300)
                            .alpha(0f);
                    addNoteFab.setVisibility(View.GONE);
                    notesAdapter.searching = true;
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Leaving search undoes it all: the same toolbar transition as opening, the
                    // add button comes back, the no-results text hides, and both search fields are
                    // cleared before the full list is resubmitted.
                    TransitionSet set = new TransitionSet();
                    Transition explode = new Explode();
                    Interpolator interpolator = AnimationUtils.loadInterpolator(MainActivity.this, android.R.interpolator.accelerate_decelerate);
                    explode.setInterpolator(interpolator);
                    explode.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
                    set.addTransition(explode);
                    set.addTransition(new Fade());
                    TransitionManager.beginDelayedTransition(findViewById(R.id.main_toolbar), set);

                    addNoteFab.setVisibility(View.VISIBLE);
                    addNoteFab.animate()
                            .setDuration(300)
                            .alpha(1f);
                    notesRecyclerView.setVisibility(View.VISIBLE);
                    emptySearchText.setVisibility(View.GONE);

                    notesAdapter.searching = false;
                    searchQuery = null;
                    filteredNotes = null;
                    // The callback runs after the adapter commits the new list, so the scroll
                    // targets the full list's first item.
                    notesAdapter.submitList(notes, new Runnable() {
                        @Override
                        public void run() {
                            // scroll to top after updating list
                            notesRecyclerView.smoothScrollToPosition(0);
                        }
                    });
                    return true;  // Return true to collapse action view
                }
            });
            // Restores a search after recreation when the static query holds non-blank text. On
            // the first preparation no query listener is attached yet, so submitting with setQuery
            // does not filter again; the list shown comes from the restored filteredNotes.
            if (searchQuery != null && !searchQuery.trim().isEmpty()) {
                searchMenuItem.expandActionView();
                searchView.setQuery(searchQuery, true);
                searchView.clearFocus();

                // Without an item animator the restored results appear without animating in;
                // updateNotesList sets a DefaultItemAnimator again later.
                notesRecyclerView.setItemAnimator(null);
                // A missing or empty restored result list shows the no-results text in place of
                // the grid.
                if (filteredNotes != null && !filteredNotes.isEmpty()) {
                    notesAdapter.submitList(filteredNotes);
                } else {
                    notesRecyclerView.setVisibility(View.GONE);
                    emptySearchText.setVisibility(View.VISIBLE);
                }
            }
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Typed text filters only on submit; a change acts only when the field becomes
                    // blank. Then the list resets to all notes, and searchQuery becomes "", which
                    // the notes observer treats as a search matching every note, since every
                    // string contains "".
                    if (newText.trim().isEmpty()) {
                        notesAdapter.searchQuery = newText;
                        searchQuery = "";
                        filteredNotes = notes;
                        MainActivity.updateNotesList(MainActivity.this, false, newText);
                        notesRecyclerView.smoothScrollToPosition(0);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Clears any previous query on the adapter; a blank submit then leaves it at
                    // "" and changes nothing else.
                    if (notesAdapter.searchQuery != null) {
                        notesAdapter.searchQuery = "";
                    }
                    // Case-insensitive substring match on title and body; the phone number is
                    // compared as is with the lowercased query. Example: submitting "Bob" searches
                    // for "bob" and keeps a note titled "Call Bob". searchQuery keeps the original
                    // casing, and updateNotesList shows the no-results text only if nothing
                    // matched.
                    if (!query.trim().isEmpty()) {
                        notesAdapter.searchQuery = query;
                        notesRecyclerView.smoothScrollToPosition(0);
                        searchQuery = query;
                        filteredNotes = new ArrayList<>();
                        query = query.toLowerCase();
                        // With no notes loaded yet, the filter and view update are skipped; the
                        // observer applies searchQuery once notes arrive.
                        if (notes != null) {
                            for (Note note : notes) {
                                if (note.title.toLowerCase().contains(query)
                                        || note.note.toLowerCase().contains(query)
                                        || (note.phoneNumber != null && note.phoneNumber.contains(query))) {
                                    filteredNotes.add(note);
                                }
                            }
                            boolean emptySearch = filteredNotes.isEmpty();
                            MainActivity.updateNotesList(MainActivity.this, emptySearch, query);
                        }
                    }
                    return true;
                }
            });

            // Opens the privacy policy screen; returning true marks the click as handled.
            policy.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    Intent intent = new Intent(MainActivity.this, PrivacyPolicy.class);
                    startActivity(intent);
                    return true;
                }
            });
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Static helper shared by the query listener and the notes observer. It swaps the grid and the
     * no-results text with short fades, then submits filteredNotes. Visibility changes at once;
     * only the alpha animates. Callers must set filteredNotes first.
     */
    public static void updateNotesList(MainActivity activity, boolean emptySearch, String query) {
        if (emptySearch) {
            activity.notesRecyclerView.animate()
                    .setDuration(400)
                    .alpha(0f);
            activity.notesRecyclerView.setVisibility(View.GONE);
            activity.emptySearchText.animate()
                    .setDuration(400)
                    .alpha(1f);
            activity.emptySearchText.setVisibility(View.VISIBLE);
        } else {
            // The restore path in onPrepareOptionsMenu removes the animator, so a default one is
            // set again here.
            activity.notesRecyclerView.setItemAnimator(new DefaultItemAnimator());
            activity.notesRecyclerView.setVisibility(View.VISIBLE);
            activity.notesRecyclerView.animate()
                    .setDuration(200)
                    .alpha(1f);
            activity.emptySearchText.setVisibility(View.GONE);
            activity.emptySearchText.animate()
                    .setDuration(200)
                    .alpha(0f);
        }
        // The query is set after the list is submitted, and notifyDataSetChanged then rebinds
        // every item so each one sees the new query, including notes present in both the old and
        // the new list.
        NotesAdapter adapter = activity.notesAdapter;
        adapter.submitList(activity.filteredNotes, null);
        adapter.searchQuery = query;
        // refresh all items
        adapter.notifyDataSetChanged();
    }

    /**
     * The slide callback tied to the container is added before the snackbar is shown, so it
     * is attached from the first show.
     */
    public final void showSnackbar(Snackbar snackbar, View container) {
        snackbar.addCallback(new SnackbarSlideCallback(container, this));
        snackbar.show();
    }

    @Override
    public void onConfirmPositive(DialogFragment dialogFragment) {
        // Both permission dialogs report here, told apart by their title. OK on the phone dialog
        // requests READ_PHONE_STATE again with code 100; OK on the call log dialog requests
        // READ_CALL_LOG with code 200. Other titles do nothing.
        String dialogTitle = ViewUtils.getAlertTitle(this, dialogFragment);
        String phoneTitle = getString(R.string.phone_permission_request_title);
        String callLogTitle = getString(R.string.call_log_permission_request_title);
        if (phoneTitle.equals(dialogTitle)) {
            requestCallStatePermission();
        } else if (callLogTitle.equals(dialogTitle)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CALL_LOG},
                    200);
        }
    }

    @Override
    public void onConfirmNegative(DialogFragment dialogFragment) {
        // Cancel on either dialog leaves an indefinite snackbar with the matching rationale, whose
        // OK repeats the same request, so the user is asked once more.
        String dialogTitle = ViewUtils.getAlertTitle(this, dialogFragment);

        String phoneTitle = getString(R.string.phone_permission_request_title);
        String callLogTitle = getString(R.string.call_log_permission_request_title);

        if (phoneTitle.equals(dialogTitle)) {
            String explanation = getString(R.string.phone_state_permission_rationale);
            snackbar = Snackbar.make(findViewById(android.R.id.content), explanation, BaseTransientBottomBar.LENGTH_INDEFINITE);
            snackbar.setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestCallStatePermission();
                }
            });
        } else if (callLogTitle.equals(dialogTitle)) {
            String explanation = getString(R.string.call_log_permission_rationale);
            snackbar = Snackbar.make(findViewById(android.R.id.content), explanation, BaseTransientBottomBar.LENGTH_INDEFINITE);
            snackbar.setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{Manifest.permission.READ_CALL_LOG},
                            200);
                }
            });
        }
        showSnackbar(snackbar, fabContainer);
    }

    /**
     * Launches the detail screen with shared-element transitions for the card's title, time and
     * body (text or scribble image), plus the phone number when there is one. Each shared view's
     * clip bounds are first recorded in clipTracker and then set to the part now visible on
     * screen. That rectangle and the transition name go into the intent under per-view keys, so
     * the detail screen can start from the same clipped shape; onResume restores the recorded
     * bounds.
     */
    public void openNoteDetail(int position, View sharedElement) {
        // The position indexes the adapter's current list, which is the filtered list while
        // searching.
        Note note = notesAdapter.getCurrentList().get(position);
        Intent detailIntent = new Intent(this, NoteDetailActivity.class);
        detailIntent.putExtra("note", note);
        detailIntent.putExtra("source", MainActivity.class.getSimpleName());

        TextView titleView;
        TextView timeView;
        Pair<View, String> contentPair;

        if (note.isScribbleNote) {
            titleView = sharedElement.findViewById(R.id.scribble_note_title);
            timeView = sharedElement.findViewById(R.id.scribble_note_time);
            ImageView scribbleView = sharedElement.findViewById(R.id.scribble);
            // Recorded before setClipBounds below; recording afterwards would save the clipped
            // rectangle, and onResume could not undo the clip.
            clipTracker.addViews(titleView, timeView, scribbleView);
            String bitmapTransitionName = scribbleView.getTransitionName();

            contentPair = new Pair<>(scribbleView, bitmapTransitionName);

            Rect scribbleClipBounds = new Rect();
            // getLocalVisibleRect fills the rect with the visible part in the view's own
            // coordinates, so a card partly scrolled off screen gets a rect smaller than its full
            // size.
            scribbleView.getLocalVisibleRect(scribbleClipBounds);
            scribbleView.setClipBounds(scribbleClipBounds);
            detailIntent.putExtra("scribble_transition", scribbleView.getTransitionName());
            detailIntent.putExtra("scribble_clip_rect", scribbleClipBounds);

        } else {
            titleView = sharedElement.findViewById(R.id.note_title);
            timeView = sharedElement.findViewById(R.id.note_time);
            TextView contentView = sharedElement.findViewById(R.id.note_content);
            clipTracker.addViews(titleView, timeView, contentView);
            String contentTransitionName = contentView.getTransitionName();

            contentPair = new Pair<>(contentView, contentTransitionName);

            Rect contentClipBounds = new Rect();
            contentView.getLocalVisibleRect(contentClipBounds);
            contentView.setClipBounds(contentClipBounds);
            detailIntent.putExtra("text_body_transition", contentView.getTransitionName());
            detailIntent.putExtra("text_body_clip_rect", contentClipBounds);

        }

        // Title and time are shared by both kinds of note and are clipped the same way.
        String titleTransitionName = titleView.getTransitionName();
        Pair<View, String> titlePair = new Pair<>(titleView, titleTransitionName);

        String timeTransitionName = timeView.getTransitionName();
        Pair<View, String> timePair = new Pair<>(timeView, timeTransitionName);

        Rect titleClipBounds = new Rect();
        titleView.getLocalVisibleRect(titleClipBounds);
        titleView.setClipBounds(titleClipBounds);

        Rect timeClipBounds = new Rect();
        timeView.getLocalVisibleRect(timeClipBounds);
        timeView.setClipBounds(timeClipBounds);

        detailIntent.putExtra("title_transition", titleView.getTransitionName());
        detailIntent.putExtra("title_clip_rect", titleClipBounds);

        detailIntent.putExtra("time_transition", timeView.getTransitionName());
        detailIntent.putExtra("time_clip_rect", timeClipBounds);

        ActivityOptionsCompat transitionOptions;
        Pair<View, String> phonePair;

        // A note without a phone number shares only three elements; its phone view is neither
        // tracked nor clipped.
        if (note.phoneNumber != null) {
            TextView phoneNumberView = sharedElement.findViewById(R.id.note_phone_number);
            clipTracker.addViews(phoneNumberView);
            Rect phoneNumberClipBounds = new Rect();
            phoneNumberView.getLocalVisibleRect(phoneNumberClipBounds);
            phoneNumberView.setClipBounds(phoneNumberClipBounds);
            detailIntent.putExtra("phNumber_transition", phoneNumberView.getTransitionName());
            detailIntent.putExtra("phNumber_clip_rect", phoneNumberClipBounds);

            String phoneTransitionName = phoneNumberView.getTransitionName();
            phonePair = new Pair<>(phoneNumberView, phoneTransitionName);

            transitionOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this, titlePair, timePair, contentPair, phonePair);

        } else {
            transitionOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this, titlePair, timePair, contentPair);
        }

        startActivity(detailIntent, transitionOptions.toBundle());
    }

    // remembers the original clip bounds of views so they can be restored when returning
    public static final class ClipBoundsTracker {
        /**
         * Each view is held weakly, so tracking it does not keep it from being garbage collected.
         * The Rect is what getClipBounds returned when the view was recorded, null for a view that
         * had no clip; setting null back in onResume removes the clip.
         */
        public final Set<Pair<WeakReference<View>, Rect>> trackedViews = new HashSet<>();

        /**
         * Call before changing a view's clip bounds, so the bounds saved are the ones to restore.
         */
        public void addViews(View... views) {
            for (View view : views) {
                trackedViews.add(new Pair<>(new WeakReference<>(view), view.getClipBounds()));
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the detail screen, each view that is still reachable gets its recorded bounds
        // back, undoing the clip set in openNoteDetail. Entries whose view was collected are
        // skipped.
        for (Pair<WeakReference<View>, Rect> viewRectPair : clipTracker.trackedViews) {
            WeakReference<View> weakRef = viewRectPair.first;
            if (weakRef != null) {
                View view = weakRef.get();
                if (view != null) {
                    view.setClipBounds(viewRectPair.second);
                }
            }
        }

        // Observes with this activity as lifecycle owner, so delivery stops when it is destroyed.
        // LiveData delivers its current value right after observing starts, when it has one.
        viewModel.allNotes.observe(this, new Observer<List<Note>>() {
            @Override
            public void onChanged(List<Note> loadedNotes) {
                // A new list instance is reversed in place before it becomes the shared notes
                // list. If the same instance arrives again, or was already seeded in onCreate, it
                // is taken as is and not reversed a second time.
                if (notes != loadedNotes) {
                    Collections.reverse(loadedNotes);
                    notes = loadedNotes;
                }

                emptyListText.setVisibility(View.GONE);
                notesRecyclerView.setVisibility(View.VISIBLE);

                // With a null query, or a non-empty one that is only whitespace, the full list is
                // shown. Any other query is re-applied against the new notes, including the ""
                // left after clearing the field; "" keeps every note, so filteredNotes then equals
                // the whole list. The query is lowercased in place before matching.
                if (searchQuery == null || (searchQuery.length() > 0 && searchQuery.trim().isEmpty())) {
                    notesAdapter.submitList(notes);
                } else if (notes != null && !notes.isEmpty()) {
                    filteredNotes = new ArrayList<>();
                    searchQuery = searchQuery.toLowerCase();
                    for (Note note : notes) {
                        if (note.title.toLowerCase().contains(searchQuery)
                                || note.note.toLowerCase().contains(searchQuery)
                                || (note.phoneNumber != null && note.phoneNumber.contains(searchQuery))) {
                            filteredNotes.add(note);
                        }
                    }
                    boolean emptySearch = filteredNotes.isEmpty();
                    MainActivity.updateNotesList(MainActivity.this, emptySearch, searchQuery);
                }
                // Overrides the visibility set above: with no notes, the grid hides and the
                // empty-list text shows.
                if (loadedNotes == null || loadedNotes.isEmpty()) {
                    notesRecyclerView.setVisibility(View.GONE);
                    emptyListText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Phone-state result, code 100. A grant enables the receiver and moves on to the call log
        // request. A denial is followed up according to the stored counter, as described below.
        if (requestCode == 100) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                enableCallReceiver();
                // READ_CALL_LOG is asked next: the receiver needs it to read the caller's number.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG}, 200);
            } else {
                // The stored counter picks the follow-up: 0 shows a dialog that cannot be
                // dismissed by cancelling, 1 shows a snackbar leading to app settings, and 2 or
                // more does nothing further. Each follow-up raises the counter by one and writes
                // it with apply().
                int phoneRequestCounter = preferences.getInt(this.getString(R.string.phoneRequestCounter), 0);
                if (phoneRequestCounter < 1) {
                    String title = getResources().getString(R.string.phone_permission_request_title);
                    String message = getResources().getString(R.string.phone_permission_dialog_message);
                    String positiveText = getResources().getString(R.string.OK);
                    String negativeText = getResources().getString(R.string.cancel);
                    ConfirmationDialogFragment dialogFragment = new ConfirmationDialogFragment();
                    dialogFragment.title = title;
                    dialogFragment.message = message;
                    dialogFragment.positiveText = positiveText;
                    dialogFragment.negativeText = negativeText;
                    dialogFragment.setCancelable(false);
                    // The dialog's answer arrives in onConfirmPositive or onConfirmNegative,
                    // matched by this title.
                    dialogFragment.show(getSupportFragmentManager(), "Phone PermissionAlertDialogFragment");
                    phoneRequestCount += 1;
                    preferencesEditor.putInt(this.getString(R.string.phoneRequestCounter), phoneRequestCount);
                    preferencesEditor.apply();
                } else if (phoneRequestCounter < 2) {
                    String explanation = getString(R.string.phone_state_permission_rationale);
                    snackbar = Snackbar.make(findViewById(android.R.id.content), explanation, BaseTransientBottomBar.LENGTH_INDEFINITE);
                    snackbar.setAction("ALLOW", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ViewUtils.openAppSettings(MainActivity.this);
                        }
                    });
                    showSnackbar(snackbar, fabContainer);
                    phoneRequestCount += 1;
                    preferencesEditor.putInt(this.getString(R.string.phoneRequestCounter), phoneRequestCount);
                    preferencesEditor.apply();
                }
            }
        }
        // Call-log result, code 200. A grant needs nothing more here; a denial follows the same
        // counter steps as the phone-state case, using the call log strings and counter.
        if (requestCode == 200) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                int callLogRequestCounter = preferences.getInt(this.getString(R.string.callLogRequestCounter), 0);
                if (callLogRequestCounter < 1) {
                    String title = getResources().getString(R.string.call_log_permission_request_title);
                    String message = getResources().getString(R.string.call_log_permission_dialog_message);
                    String positiveText = getResources().getString(R.string.OK);
                    String negativeText = getResources().getString(R.string.cancel);
                    ConfirmationDialogFragment dialogFragment = new ConfirmationDialogFragment();
                    dialogFragment.title = title;
                    dialogFragment.message = message;
                    dialogFragment.positiveText = positiveText;
                    dialogFragment.negativeText = negativeText;
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(getSupportFragmentManager(), "Call Log PermissionAlertDialogFragment");
                    callLogRequestCount += 1;
                    preferencesEditor.putInt(this.getString(R.string.callLogRequestCounter), callLogRequestCount);
                    preferencesEditor.apply();
                } else if (callLogRequestCounter < 2) {
                    String explanation = getString(R.string.call_log_permission_rationale);
                    snackbar = Snackbar.make(findViewById(android.R.id.content), explanation, BaseTransientBottomBar.LENGTH_INDEFINITE);
                    snackbar.setAction("ALLOW", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ViewUtils.openAppSettings(MainActivity.this);
                        }
                    });
                    showSnackbar(snackbar, fabContainer);
                    callLogRequestCount += 1;
                    preferencesEditor.putInt(this.getString(R.string.callLogRequestCounter), callLogRequestCount);
                    preferencesEditor.apply();
                }
            }
        }
    }

    /**
     * The result arrives in onRequestPermissionsResult with request code 100.
     */
    public final void requestCallStatePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                100);
    }

    /**
     * Collapsed add menu: plus icon, the container no longer intercepting, full opacity, the
     * button shrunk, and the mini buttons and labels hidden. Used at startup and when the extended
     * button is tapped again.
     */
    public final void resetFabState() {
        addNoteFab.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_baseline_add_24));
        notesListContainer.intercepting = false;
        notesListContainer.host = this;
        notesListContainer.animate()
                .alpha(1f)
                .setDuration(300);
        addNoteFab.shrink();
        addTextNoteFab.hide();
        addScribbleNoteFab.hide();
        addTextNoteLabel.setVisibility(View.GONE);
        addScribbleNoteLabel.setVisibility(View.GONE);
    }


}
