/*
 * Robolectric tests that drive MainActivity end to end. Notes are written to NoteDatabase through
 * NoteRepository and NoteInsertTask on the database executor, then the activity is built, and the
 * main looper is stepped until the adapter reaches the expected state. Before each test, setUp
 * clears the static singletons and MainActivity's static fields so state from one test cannot leak
 * into the next. Helpers pair a click with looper idling, poll with a timeout, replay permission
 * results the way the framework delivers them, and build notification intents that carry an inline
 * RemoteInput reply. The tests cover the grid, the add menu, search, the permission steps and
 * quick notes.
 */
package com.peldeto.callnotes.ui;

import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.RemoteInput;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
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
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/** The main screen's jobs, each started from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private Application app;
  /**
   * Kept so that a test can recreate the activity; after a recreate, `activity` must be read from
   * it again.
   */
  private ActivityController<MainActivity> controller;
  private MainActivity activity;

  @Before
  public void setUp() throws Exception {
    // the view-model factory singleton would keep the first test's app
    Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
    factory.setAccessible(true);
    // The null target sets a static field, so the next factory lookup builds a new factory for the
    // current Application.
    factory.set(null, null);
    NoteDatabase.instance = null;
    // MainActivity keeps its list and search query in static fields, which would otherwise carry a
    // previous test's filter into this test.
    MainActivity.notes = null;
    MainActivity.searchQuery = null;
    app = RuntimeEnvironment.getApplication();
  }

  /** Stores a note as the app does, through NoteRepository and NoteInsertTask. */
  private void store(String title, String text, String phone, int color, String scribble) throws Exception {
    // The scribble flag is true exactly when a path is given, and a missing path is stored as an
    // empty string rather than null.
    Note note = new Note(color, 0, title, text, scribble != null, scribble == null ? "" : scribble,
        "now", phone, null, 0);
    // Blocking on get() makes sure the row exists before the activity is launched; any failure
    // inside the task is rethrown as an ExecutionException and fails the test.
    NoteDatabase.executor.submit(new NoteInsertTask(new NoteRepository(app), note)).get();
  }

  private static void clickIdle(View view) {
    view.performClick();
    idle();
  }

  private static void idle() {
    // Advances the paused main looper's clock by one second, so queued tasks and animations due in
    // that window run, such as the add menu's expand and collapse.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Each round sleeps 10 ms of real time so background threads can progress, then advances the
    // looper 20 ms so the results they post are delivered. Round 1000 fails, so the timeout is
    // roughly ten seconds.
    for (int i = 0; !condition.getAsBoolean(); i++) {
      assertTrue("timed out", i < 1000);
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
    // One more second settles animations started by the change that was awaited.
    idle();
  }

  private void launch(Intent intent) {
    // setup() takes the activity through create, start and resume. A null intent gives the default
    // launch intent.
    controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    activity = controller.get();
  }

  private void launchWithNotes(int count) throws Exception {
    launch(null);
    // The search view exists only after the options menu is built, so waiting for it also waits
    // for the menu.
    waitFor(() -> count() == count && activity.searchView != null);
  }

  private int count() {
    return activity.notesAdapter.getItemCount();
  }

  private RecyclerView.ViewHolder holder(int position) {
    // Returns null for a position that has not been laid out.
    return activity.notesRecyclerView.findViewHolderForAdapterPosition(position);
  }

  private String started() {
    // Each call removes the intent from the queue, so successive calls see successive launches.
    return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
  }

  @Test
  public void notesGridShowsNotesNewestFirstAndTheAddMenu() throws Exception {
    File scribble = new File(app.getFilesDir(), "s.jpg");
    Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(scribble));
    store("first", "plain body", null, 0xFFE8D861, null);
    // Stored second, so it is the newer note and is expected at position 0.
    store("drawing", "", "5551234", 0xFF8888FF, scribble.getPath());
    launchWithNotes(2);

    // Two columns.
    assertEquals(2, ((StaggeredGridLayoutManager) activity.notesRecyclerView.getLayoutManager()).getSpanCount());
    NotesAdapter.ScribbleViewHolder drawn = (NotesAdapter.ScribbleViewHolder) holder(0);
    assertEquals("drawing", drawn.titleView.getText().toString());
    assertEquals("5551234", drawn.phoneView.getText().toString());
    // The drawing is loaded asynchronously, so the test polls for it instead of asserting at once.
    waitFor(() -> drawn.scribbleView.getDrawable() != null);
    NotesAdapter.NoteViewHolder text = (NotesAdapter.NoteViewHolder) holder(1);
    assertEquals("first", text.titleView.getText().toString());
    assertEquals(0xFFE8D861, text.cardView.getCardBackgroundColor().getDefaultColor());
    // A note without a phone number hides its phone line.
    assertEquals(View.GONE, text.phoneView.getVisibility());

    // a tap opens the detail, the title clipped to its visible part for the transition
    clickIdle(text.itemView);
    Intent detail = shadowOf(app).getNextStartedActivity();
    assertEquals("first", detail.<Note>getParcelableExtra("note").title);
    // A non-empty rect shows the title's visible part was measured before the detail screen was
    // launched.
    assertFalse(detail.<android.graphics.Rect>getParcelableExtra("title_clip_rect").isEmpty());

    // the add button opens the menu, and closes it again
    clickIdle(activity.addNoteFab);
    assertTrue(activity.addNoteFab.isExtended());
    // While the menu is open, the list is dimmed to 20 % opacity.
    assertEquals(0.2f, activity.notesListContainer.getAlpha(), 0.01f);
    assertEquals(View.VISIBLE, activity.addScribbleNoteLabel.getVisibility());
    clickIdle(activity.addNoteFab);
    assertFalse(activity.addNoteFab.isExtended());
    assertEquals(View.GONE, activity.addTextNoteLabel.getVisibility());
    assertEquals(1f, activity.notesListContainer.getAlpha(), 0.01f);

    // a touch on the dimmed list closes it too
    clickIdle(activity.addNoteFab);
    // Arguments are down time 0, event time 0, a single ACTION_DOWN at (5, 5) and no meta state;
    // the down alone closes the menu.
    activity.notesListContainer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    idle();
    assertFalse(activity.addNoteFab.isExtended());

    // There is no idle between these two clicks, so a sub-button reacts immediately after the menu
    // opens, before its animation runs.
    activity.addNoteFab.performClick();
    activity.addTextNoteFab.performClick();
    assertEquals(AddTextNoteActivity.class.getName(), started());
    activity.addNoteFab.performClick();
    activity.addScribbleNoteFab.performClick();
    assertEquals(AddScribbleNoteActivity.class.getName(), started());
  }

  @Test
  public void emptyListTextAndToolbarScrollsToTop() throws Exception {
    launch(null);
    // With an empty database, the list is hidden and the empty text is shown.
    waitFor(() -> activity.notesRecyclerView.getVisibility() == View.GONE && activity.emptyListText.getVisibility() == View.VISIBLE);

    for (int i = 0; i < 20; i++) {
      // Six-line bodies make each card tall, so 20 notes overflow the screen and there is room to
      // scroll.
      store("note " + i, "a\nb\nc\nd\ne\nf", null, Color.WHITE, null);
    }
    // Launches a second activity that now finds the 20 stored notes; controller and activity are
    // replaced.
    launchWithNotes(20);
    activity.notesRecyclerView.scrollToPosition(19);
    idle();
    // Confirms the list really moved, so the zero checked below proves the toolbar tap scrolled it
    // back.
    assertTrue(activity.notesRecyclerView.computeVerticalScrollOffset() > 0);
    activity.findViewById(R.id.main_toolbar).performClick();
    idle();
    // Two idle rounds give the scroll two seconds of looper time to reach the top.
    idle();
    assertEquals(0, activity.notesRecyclerView.computeVerticalScrollOffset());
  }

  private void search(String query) {
    // Passing true submits the query instead of only typing it.
    activity.searchView.setQuery(query, true);
    idle();
  }

  private void launchSearchable() throws Exception {
    // Three notes, so that a query can match by title, by body text or by phone number.
    store("Call Mom", "about dinner", null, Color.WHITE, null);
    store("groceries", "buy MILK", "+1555123", Color.WHITE, null);
    store("other", "nothing", "999", Color.WHITE, null);
    launchWithNotes(3);
    activity.searchMenuItem.expandActionView();
    idle();
  }

  @Test
  public void searchFiltersHighlightsAndSurvivesRecreation() throws Exception {
    launchSearchable();
    // Mixed case matches "Call Mom", so matching ignores case.
    search("mOm");
    waitFor(() -> count() == 1);
    Spanned title = (Spanned) ((NotesAdapter.NoteViewHolder) holder(0)).titleView.getText();
    assertEquals("Call Mom", title.toString());
    BackgroundColorSpan[] spans = title.getSpans(0, 8, BackgroundColorSpan.class);
    // The highlight starts at index 5, where "Mom" begins in "Call Mom" after the five characters
    // "Call ".
    assertEquals(5, title.getSpanStart(spans[0]));

    // Destroys and rebuilds the activity as a configuration change would; get() then returns the
    // new instance.
    controller.recreate();
    activity = controller.get();
    waitFor(() -> count() == 1 && activity.searchView != null);
    // The restored query is compared without regard to case.
    assertTrue("mom".equalsIgnoreCase(activity.searchView.getQuery().toString()));
    assertEquals("Call Mom", ((NotesAdapter.NoteViewHolder) holder(0)).titleView.getText().toString());
  }

  @Test
  public void searchRulesCasePhoneNoResultAndBlank() throws Exception {
    launchSearchable();
    // Matches the body "about dinner", not a title.
    search("DINNER");
    waitFor(() -> count() == 1);
    assertEquals("Call Mom", activity.notesAdapter.getCurrentList().get(0).title);

    search("555");
    // The count stays 1 between the previous search and this one, so the test waits on the phone
    // number to know the new filter has been applied.
    waitFor(() -> "+1555123".equals(activity.notesAdapter.getCurrentList().get(0).phoneNumber));
    assertEquals(1, count());

    search("nowhere");
    // No waitFor is needed here; the no-result state is already shown after one idle.
    assertEquals(View.VISIBLE, activity.emptySearchText.getVisibility());
    assertEquals(View.GONE, activity.notesRecyclerView.getVisibility());

    // a blank query, or closing the search, shows every note again
    search("   ");
    assertListShown(3);
    search("nowhere");
    activity.searchMenuItem.collapseActionView();
    assertListShown(3);
  }

  /**
   * The list's opacity is also checked, so it must be fully faded back in, not just made visible.
   */
  private void assertListShown(int count) throws Exception {
    waitFor(() -> count() == count);
    assertEquals(View.VISIBLE, activity.notesRecyclerView.getVisibility());
    assertEquals(1f, activity.notesRecyclerView.getAlpha(), 0.01f);
    assertEquals(View.GONE, activity.emptySearchText.getVisibility());
  }

  @Test
  public void privacyPageOpensFromTheMainMenu() throws Exception {
    // Zero notes; this also waits until the menu exists.
    launchWithNotes(0);
    androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.main_toolbar);
    // performIdentifierAction returns true only when the item is handled.
    assertTrue(toolbar.getMenu().performIdentifierAction(R.id.privacy_policy, 0));
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(PrivacyPolicy.class.getName(), intent.getComponent().getClassName());
    // Builds the privacy page from the captured intent, because the first activity's start is only
    // recorded, not performed.
    PrivacyPolicy page = Robolectric.buildActivity(PrivacyPolicy.class, intent).setup().get();
    assertTrue((page.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
  }

  private int receiverState() {
    return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, PhoneCallReceiver.class));
  }

  /** The system's answer to a permission request, delivered as Android delivers it. */
  private void answer(int code, String permission, int result) {
    // Sends the result through the activity's result dispatch under the permission-request key, so
    // the activity's permission callback runs. The names and results arrays are aligned index by
    // index.
    shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", code, Activity.RESULT_OK,
        new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    idle();
  }

  /** Clicks the view; returns the permission it requests, or null. */
  private String click(View view) {
    Object before = shadowOf(activity).getLastRequestedPermission();
    view.performClick();
    idle();
    // The shadow's last request is compared by reference, so a new object means the click made a
    // request; its first permission name is returned.
    return before == shadowOf(activity).getLastRequestedPermission() ? null : shadowOf(activity).getLastRequestedPermission().requestedPermissions[0];
  }

  private View dialogButton(String tag, int button) {
    return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(button);
  }

  private String snackbarText() {
    // The snackbar's text view id comes from the Material library's resources, not the app's.
    return ((TextView) activity.snackbar.getView().findViewById(id.snackbar_text)).getText().toString();
  }

  /** The snackbar lifts the add buttons; ALLOW opens the app's settings and puts them back. */
  private void assertRationaleSnackbar(int text) {
    assertEquals(activity.getString(text), snackbarText());
    // A negative translation means the add buttons have been moved up above the snackbar.
    assertTrue(activity.fabContainer.getTranslationY() < 0);
    clickIdle(activity.snackbar.getView().findViewById(id.snackbar_action));
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    // Within half a pixel of zero, i.e. back in place.
    assertEquals(0f, activity.fabContainer.getTranslationY(), 0.5f);
  }

  @Test
  public void phonePermissionAtStartReceiverAndCallLogDenialSteps() throws Exception {
    launchWithNotes(0);
    // Request code 100 asks for the phone-state permission at launch.
    assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
    // The call receiver stays disabled until that permission is granted.
    assertEquals(COMPONENT_ENABLED_STATE_DISABLED, receiverState());

    // The permission is granted before the answer arrives, so a permission check made in the
    // callback agrees with the result.
    shadowOf(app).grantPermissions(READ_PHONE_STATE);
    answer(100, READ_PHONE_STATE, PERMISSION_GRANTED);
    assertEquals(COMPONENT_ENABLED_STATE_ENABLED, receiverState());
    // Once phone state is granted, the call log is requested next under code 200.
    assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);

    // first denial: the explanation dialog, whose OK asks again
    answer(200, READ_CALL_LOG, PERMISSION_DENIED);
    // button1 is the dialog's positive button.
    assertEquals(READ_CALL_LOG, click(dialogButton("Call Log PermissionAlertDialogFragment", android.R.id.button1)));

    // second denial: the rationale snackbar; a third shows nothing new
    answer(200, READ_CALL_LOG, PERMISSION_DENIED);
    assertRationaleSnackbar(R.string.call_log_permission_rationale);
    // Clearing the field lets the next assertion tell whether a new snackbar was shown.
    activity.snackbar = null;
    answer(200, READ_CALL_LOG, PERMISSION_DENIED);
    assertNull(activity.snackbar);
  }

  @Test
  public void phonePermissionDenialSteps() throws Exception {
    launchWithNotes(0);
    answer(100, READ_PHONE_STATE, PERMISSION_DENIED);
    // Cancel in the explanation dialog: a snackbar whose OK asks again
    assertNull(click(dialogButton("Phone PermissionAlertDialogFragment", android.R.id.button2)));
    assertEquals(activity.getString(R.string.phone_state_permission_rationale), snackbarText());
    assertEquals(READ_PHONE_STATE, click(activity.snackbar.getView().findViewById(id.snackbar_action)));

    answer(100, READ_PHONE_STATE, PERMISSION_DENIED);
    assertRationaleSnackbar(R.string.phone_state_permission_rationale);
  }

  private Intent quickNote(String reply) {
    Intent intent = new Intent(app, MainActivity.class).putExtra("source", "notification")
        .putExtra("phone_number", "5551234").putExtra("notificationID", 7);
    if (reply != null) {
      Bundle results = new Bundle();
      results.putCharSequence("quick_action_key", reply);
      // Attaches the reply under the same key the activity reads, as a notification's inline reply
      // delivers it. With a null reply, no results are added at all.
      RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("quick_action_key").build()}, intent, results);
    }
    return intent;
  }

  private ShadowNotificationManager notifications() {
    return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
  }

  @Test
  public void quickNoteFromNotificationReplyIsStoredAndAnnounced() throws Exception {
    launch(quickNote("call back"));
    waitFor(() -> count() == 1);
    Note stored = activity.notesAdapter.getCurrentList().get(0);
    // A quick note is stored with the default title.
    assertEquals("Untitled", stored.title);
    assertEquals("call back", stored.note);
    assertEquals("5551234", stored.phoneNumber);

    // The confirmation is posted under the incoming notificationID, 7, so it replaces that
    // notification.
    Notification posted = notifications().getNotification(7);
    assertEquals("Note Recorded. Click to view", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    Intent open = shadowOf(posted.contentIntent).getSavedIntent();
    assertEquals(NoteDetailActivity.class.getName(), open.getComponent().getClassName());
    Note carried = open.getBundleExtra("noteBundle").getParcelable("note");
    // The carried note has the id the database assigned, so tapping the notification opens the
    // stored row.
    assertEquals(stored.noteId, carried.noteId);
  }

  @Test
  public void quickNoteWithEmptyOrMissingReplyStoresNothing() throws Exception {
    // Covers both an empty reply and no reply; each pass launches a fresh activity.
    for (String reply : new String[]{"", null}) {
      launch(quickNote(reply));
      waitFor(() -> activity.emptyListText.getVisibility() == View.VISIBLE);
    }
    // Nothing was stored, so nothing was announced.
    assertEquals(0, notifications().getAllNotifications().size());
  }
}
