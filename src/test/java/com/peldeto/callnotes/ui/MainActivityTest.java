package com.peldeto.callnotes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.RemoteInput;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.model.entity.Note;
import app.notes.NoteInsertTask;
import app.notes.NoteRepository;
import app.notes.list.NotesAdapter;

import com.google.android.material.R.id;
import com.peldeto.callnotes.R;
import com.peldeto.callnotes.model.data.NoteDatabase;
import com.peldeto.callnotes.receiver.PhoneCallReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen's jobs, each started from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String CALL_LOG = Manifest.permission.READ_CALL_LOG;
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity a;

    @Before
    public void setUp() {
        NoteDatabase.instance = null;
        MainActivity.notes = null;
        MainActivity.searchQuery = null;
        app = RuntimeEnvironment.getApplication();
    }

    /** Stores a note as the app does, through NoteRepository and NoteInsertTask. */
    private void store(String title, String text, String phone, int color, String scribble) throws Exception {
        Note note = new Note(color, 0, title, text, scribble != null, scribble == null ? "" : scribble,
                "01 Jan 2024, 10:00 AM", phone, null, 0);
        NoteDatabase.executor.submit(new NoteInsertTask(new NoteRepository(app), note)).get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        idle();
    }

    private MainActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return a = controller.get();
    }

    private void launchWithNotes(int count) {
        launch(null);
        waitFor(() -> a.notesAdapter.getItemCount() == count && a.searchView != null);
    }

    private RecyclerView.ViewHolder holder(int position) {
        return a.notesRecyclerView.findViewHolderForAdapterPosition(position);
    }

    private String started() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void notesGridShowsNotesNewestFirstAndTheAddMenu() throws Exception {
        File scribble = new File(app.getFilesDir(), "s.jpg");
        try (FileOutputStream out = new FileOutputStream(scribble)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        store("first", "plain body", null, 0xFFE8D861, null);
        store("drawing", "", "5551234", 0xFF8888FF, scribble.getPath());
        launchWithNotes(2);

        StaggeredGridLayoutManager grid = (StaggeredGridLayoutManager) a.notesRecyclerView.getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        assertEquals(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS, grid.getGapStrategy());
        NotesAdapter.ScribbleViewHolder drawn = (NotesAdapter.ScribbleViewHolder) holder(0);
        assertEquals("drawing", drawn.titleView.getText().toString());
        assertEquals("5551234", drawn.phoneView.getText().toString());
        waitFor(() -> drawn.scribbleView.getDrawable() != null);
        NotesAdapter.NoteViewHolder text = (NotesAdapter.NoteViewHolder) holder(1);
        assertEquals("first", text.titleView.getText().toString());
        assertEquals(0xFFE8D861, text.cardView.getCardBackgroundColor().getDefaultColor());
        assertEquals(View.GONE, text.phoneView.getVisibility());

        // the add button opens the menu, and closes it again
        a.addNoteFab.performClick();
        idle();
        assertTrue(a.addNoteFab.isExtended());
        assertEquals(0.2f, a.notesListContainer.getAlpha(), 0.01f);
        assertEquals(View.VISIBLE, a.addTextNoteFab.getVisibility());
        assertEquals(View.VISIBLE, a.addScribbleNoteLabel.getVisibility());
        a.addNoteFab.performClick();
        idle();
        assertFalse(a.addNoteFab.isExtended());
        assertEquals(View.GONE, a.addTextNoteLabel.getVisibility());
        assertEquals(1f, a.notesListContainer.getAlpha(), 0.01f);

        // a touch on the dimmed list closes it too
        a.addNoteFab.performClick();
        idle();
        a.notesListContainer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle();
        assertFalse(a.addNoteFab.isExtended());
        assertEquals(View.GONE, a.addScribbleNoteLabel.getVisibility());

        a.addNoteFab.performClick();
        a.addTextNoteFab.performClick();
        assertEquals(AddTextNoteActivity.class.getName(), started());
        a.addNoteFab.performClick();
        a.addScribbleNoteFab.performClick();
        assertFalse(a.addNoteFab.isExtended());
        assertEquals(AddScribbleNoteActivity.class.getName(), started());
    }

    @Test
    public void emptyListTextAndToolbarScrollsToTop() throws Exception {
        launch(null);
        waitFor(() -> a.emptyListText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.notesRecyclerView.getVisibility());

        for (int i = 0; i < 20; i++) {
            store("note " + i, "line\nline\nline\nline\nline\nline", null, -1, null);
        }
        launchWithNotes(20);
        a.notesRecyclerView.scrollToPosition(19);
        idle();
        assertTrue(a.notesRecyclerView.computeVerticalScrollOffset() > 0);
        a.findViewById(R.id.main_toolbar).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, a.notesRecyclerView.computeVerticalScrollOffset());
    }

    private void search(String query) {
        a.searchView.setQuery(query, true);
        idle();
    }

    private void launchSearchable() throws Exception {
        store("Call Mom", "about dinner", null, -1, null);
        store("groceries", "buy MILK", "+1555123", -1, null);
        store("other", "nothing", "999", -1, null);
        launchWithNotes(3);
        a.searchMenuItem.expandActionView();
        idle();
    }

    @Test
    public void searchFiltersHighlightsAndSurvivesRecreation() throws Exception {
        launchSearchable();
        search("mOm");
        waitFor(() -> a.notesAdapter.getItemCount() == 1);
        Spanned title = (Spanned) ((NotesAdapter.NoteViewHolder) holder(0)).titleView.getText();
        assertEquals("Call Mom", title.toString());
        BackgroundColorSpan[] spans = title.getSpans(0, 8, BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(5, title.getSpanStart(spans[0]));

        controller.recreate();
        a = controller.get();
        waitFor(() -> a.notesAdapter.getItemCount() == 1 && a.searchView != null);
        assertEquals("mom", a.searchView.getQuery().toString().toLowerCase());
        assertEquals("Call Mom", ((NotesAdapter.NoteViewHolder) holder(0)).titleView.getText().toString());

        a.searchMenuItem.collapseActionView();
        waitFor(() -> a.notesAdapter.getItemCount() == 3);
        assertNull(MainActivity.searchQuery);
    }

    @Test
    public void searchRulesCasePhoneNoResultAndBlank() throws Exception {
        launchSearchable();
        search("DINNER");
        waitFor(() -> a.notesAdapter.getItemCount() == 1);
        assertEquals("Call Mom", a.notesAdapter.getCurrentList().get(0).title);

        search("555");
        waitFor(() -> "+1555123".equals(a.notesAdapter.getCurrentList().get(0).phoneNumber));
        assertEquals(1, a.notesAdapter.getItemCount());

        search("nowhere");
        assertEquals(View.VISIBLE, a.emptySearchText.getVisibility());
        assertEquals(View.GONE, a.notesRecyclerView.getVisibility());

        // a blank query shows every note again
        search("   ");
        waitFor(() -> a.notesAdapter.getItemCount() == 3);
        assertEquals(View.VISIBLE, a.notesRecyclerView.getVisibility());
        assertEquals(1f, a.notesRecyclerView.getAlpha(), 0.01f);
        assertEquals(View.GONE, a.emptySearchText.getVisibility());
    }

    @Test
    public void privacyPageOpensFromTheMainMenu() {
        launchWithNotes(0);
        androidx.appcompat.widget.Toolbar toolbar = a.findViewById(R.id.main_toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.privacy_policy, 0));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyPolicy.class.getName(), intent.getComponent().getClassName());
        PrivacyPolicy page = Robolectric.buildActivity(PrivacyPolicy.class, intent).setup().get();
        assertTrue((page.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    private int receiverState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, PhoneCallReceiver.class));
    }

    private void answer(int code, String permission, int result) {
        a.onRequestPermissionsResult(code, new String[]{permission}, new int[]{result});
        idle();
    }

    /** Clicks a button of the permission dialog with that tag; returns the request made by it. */
    private String[] clickDialog(String tag, int button) {
        Object before = shadowOf(a).getLastRequestedPermission();
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(button).performClick();
        idle();
        return before == shadowOf(a).getLastRequestedPermission() ? null : shadowOf(a).getLastRequestedPermission().requestedPermissions;
    }

    private String snackbarText() {
        return ((TextView) a.snackbar.getView().findViewById(id.snackbar_text)).getText().toString();
    }

    /** The snackbar lifts the add buttons; ALLOW opens the app's settings and puts them back. */
    private void assertRationaleSnackbar(int text) {
        assertEquals(a.getString(text), snackbarText());
        assertTrue(a.fabContainer.getTranslationY() < 0);
        a.snackbar.getView().findViewById(id.snackbar_action).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(0f, a.fabContainer.getTranslationY(), 0.5f);
    }

    @Test
    public void phonePermissionRequestedReceiverFollowsGrantAndCallLogDenialSteps() {
        launchWithNotes(0);
        assertEquals(100, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());

        shadowOf(app).grantPermissions(PHONE);
        answer(100, PHONE, PackageManager.PERMISSION_GRANTED);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
        assertEquals(200, shadowOf(a).getLastRequestedPermission().requestCode);

        // first denial: the explanation dialog, whose OK asks again
        answer(200, CALL_LOG, PackageManager.PERMISSION_DENIED);
        assertEquals(CALL_LOG, clickDialog("Call Log PermissionAlertDialogFragment", android.R.id.button1)[0]);

        // second denial: the rationale snackbar; a third shows nothing new
        answer(200, CALL_LOG, PackageManager.PERMISSION_DENIED);
        assertRationaleSnackbar(R.string.call_log_permission_rationale);
        a.snackbar = null;
        answer(200, CALL_LOG, PackageManager.PERMISSION_DENIED);
        assertNull(a.snackbar);
    }

    @Test
    public void phonePermissionDenialSteps() {
        launchWithNotes(0);
        answer(100, PHONE, PackageManager.PERMISSION_DENIED);
        // Cancel in the explanation dialog: a snackbar whose OK asks again
        assertNull(clickDialog("Phone PermissionAlertDialogFragment", android.R.id.button2));
        assertEquals(a.getString(R.string.phone_state_permission_rationale), snackbarText());
        Object before = shadowOf(a).getLastRequestedPermission();
        a.snackbar.getView().findViewById(id.snackbar_action).performClick();
        assertNotSame(before, shadowOf(a).getLastRequestedPermission());
        assertEquals(PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        idle();

        answer(100, PHONE, PackageManager.PERMISSION_DENIED);
        assertRationaleSnackbar(R.string.phone_state_permission_rationale);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());
    }

    private Intent quickNote(String reply) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("source", "notification")
                .putExtra("phone_number", "5551234").putExtra("notificationID", 7);
        if (reply != null) {
            Bundle results = new Bundle();
            results.putCharSequence("quick_action_key", reply);
            RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("quick_action_key").build()}, intent, results);
        }
        return intent;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void quickNoteFromNotificationReplyIsStoredAndAnnounced() {
        launch(quickNote("call back about the invoice"));
        waitFor(() -> a.notesAdapter.getItemCount() == 1);
        Note stored = a.notesAdapter.getCurrentList().get(0);
        assertEquals("Untitled", stored.title);
        assertEquals("call back about the invoice", stored.note);
        assertEquals("5551234", stored.phoneNumber);

        Notification posted = shadowOf(notifications()).getNotification(7);
        assertEquals("Note Recorded. Click to view", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(NoteDetailActivity.class.getName(), open.getComponent().getClassName());
        Note carried = open.getBundleExtra("noteBundle").getParcelable("note");
        assertEquals(stored.noteId, carried.noteId);
    }

    @Test
    public void quickNoteWithEmptyOrMissingReplyStoresNothing() {
        for (String reply : new String[]{"", null}) {
            launch(quickNote(reply));
            waitFor(() -> a.emptyListText.getVisibility() == View.VISIBLE);
        }
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }
}
