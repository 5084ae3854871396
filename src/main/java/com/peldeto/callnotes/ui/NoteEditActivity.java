/*
 * Edits an existing note passed in the launching intent, showing either a drawing surface or a
 * text body depending on the note's isScribbleNote flag, with a title field in both. onCreate
 * keeps the note's starting title and body so that back and up navigation can compare them with
 * the current input. When nothing changed, navigation goes straight to NoteDetailActivity;
 * otherwise a non-cancelable discard dialog asks first. Toolbar menu items are wired to listeners
 * that receive this activity, and pen color changes update the view and queue a database write.
 */
package com.peldeto.callnotes.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.reminder.util.ViewUtils;
import app.notes.NoteColorUpdateTask;
import app.notes.NoteRepository;
import app.model.entity.Note;
import app.notes.ui.ConfirmationDialogClickListener;
import app.notes.ui.ConfirmationDialogFragment;
import app.notes.ui.PenColorMenuListener;
import app.notes.ui.ScribbleView;
import app.notes.ui.UpdateNoteMenuListener;
import app.notes.core.viewmodel.NoteViewModel;

import com.peldeto.callnotes.R;
import com.peldeto.callnotes.model.data.NoteDatabase;

import java.util.Objects;

/**
 * Implements the confirmation dialog callbacks so the discard dialog can report its button choice
 * back here.
 */
public class NoteEditActivity extends AppCompatActivity implements ConfirmationDialogClickListener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * The note as read from the intent; the shown code never changes it, and openNoteDetail passes
     * it on as is.
     */
    public Note note;

    public EditText titleInput;

    public EditText bodyInput;

    public ScribbleView scribbleView;

    public NoteViewModel viewModel;

    public String noteId;

    public String originalTitle;

    public String originalBody;

    /**
     * Set once in onCreate and read by the menu and navigation methods to pick which views exist:
     * scribbleView is set only when true, bodyInput and originalBody only when false.
     */
    public boolean isScribble;

    public String titleTransition;

    public Rect titleClipRect;

    public String timeTransition;

    public Rect timeClipRect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewModelProvider.AndroidViewModelFactory viewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication());
        viewModel = new ViewModelProvider(this, viewModelFactory).get(NoteViewModel.class);

        Intent intent = getIntent();
        note = intent.getParcelableExtra("note");

        // Without a note extra the method stops here, leaving no layout set and the title, body
        // and view fields null.
        if (note == null) {
            return;
        }

        originalTitle = note.title;
        noteId = note.noteId;
        titleTransition = intent.getStringExtra("title_transition");
        titleClipRect = intent.getParcelableExtra("title_clip_rect");
        timeTransition = intent.getStringExtra("time_transition");
        timeClipRect = intent.getParcelableExtra("time_clip_rect");

        Toolbar toolbar;

        if (note.isScribbleNote) {
            isScribble = true;

            setContentView(R.layout.activity_scribble);
            toolbar = findViewById(R.id.scribble_toolbar);

            ViewGroup scribbleContainer = findViewById(R.id.scribble_container);

            scribbleView = new ScribbleView(this);
            scribbleView.setBitmapFromPath(note.scribbleFilePath);

            scribbleContainer.addView(scribbleView);

            // Applies the stored pen color to the new view; through updatePenColor this also
            // queues a write of that same color for noteId, so noteId must already be set above.
            updatePenColor(note.penColor);

        } else {
            isScribble = false;
            setContentView(R.layout.activity_text_input);
            toolbar = findViewById(R.id.text_input_toolbar);

            originalBody = note.note;

            bodyInput = findViewById(R.id.note_body_edittext);
            bodyInput.setText(originalBody);
            // The text area takes the note's stored color as its background.
            bodyInput.setBackgroundColor(note.noteColor);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The title field is looked up after setContentView in both branches, so both layouts must
        // contain note_title_edittext.
        titleInput = findViewById(R.id.note_title_edittext);
        titleInput.setText(originalTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int toolbarMenu;

        if (isScribble) {
            toolbarMenu = R.menu.edit_scribble_menu_;
        } else {
            toolbarMenu = R.menu.edit_menu;
        }
        getMenuInflater().inflate(toolbarMenu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem updateNoteItem = menu.findItem(R.id.update_note);
        // Listeners are attached each time the menu is prepared, so both menu resources must
        // define update_note, while update_pen_color is looked up only for drawings.
        updateNoteItem.setOnMenuItemClickListener(new UpdateNoteMenuListener(this));

        if (isScribble) {
            MenuItem penColorItem = menu.findItem(R.id.update_pen_color);
            penColorItem.setOnMenuItemClickListener(new PenColorMenuListener(this, menu));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never just closes the screen: an unchanged title with
        // nothing drawn goes to the detail screen, and anything else asks to discard.
        if (isScribble) {
            if (originalTitle.equals(titleInput.getText().toString())
                    && !scribbleView.didDraw) {
                openNoteDetail();
            } else {
                showDiscardDialog();
            }
        } else {
            // Text notes count as unchanged only when both title and body still equal their
            // starting strings.
            if (originalTitle.equals(titleInput.getText().toString())
                    && originalBody.equals(bodyInput.getText().toString())) {
                openNoteDetail();
            } else {
                showDiscardDialog();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        if(isScribble) {
            if (originalTitle.equals(titleInput.getText().toString())
                    && !scribbleView.didDraw) {
                openNoteDetail();
            } else {
                showDiscardDialog();
            }
        } else {
            if(originalTitle.equals(titleInput.getText().toString())
                    && originalBody.equals(bodyInput.getText().toString())) {
                openNoteDetail();
            } else {
                showDiscardDialog();
            }
        }
        // Returning true marks up navigation as handled on either path.
        return true;
    }

    public final void openNoteDetail() {
        Intent intent = new Intent(this, NoteDetailActivity.class);

        intent.putExtra("note", note);
        // The source extra is set to the simple class name, "NoteEditActivity".
        intent.putExtra("source", NoteEditActivity.class.getSimpleName());

        startActivity(intent);

        // finish removes this editor, so going back from the detail screen does not return to it.
        finish();
    }

    /**
     * The view's pen changes at once. The database write runs later on NoteDatabase.executor,
     * not on the calling thread.
     */
    public final void updatePenColor(int penColor) {
        scribbleView.setPenColor(penColor);

        NoteRepository repository = viewModel.repository;
        // Throws NullPointerException at once if the view model has no repository, before any task
        // is queued.
        Objects.requireNonNull(repository);
        // The color change is persisted on the database executor.
        NoteDatabase.executor.execute(new NoteColorUpdateTask(repository, noteId, penColor));
    }

    public final void showDiscardDialog() {
        String title = this.getString(R.string.discard_changes_alert_confirm);
        String message = this.getString(R.string.discard_changes_message);
        String positiveText = this.getString(R.string.yes);
        String negativeText = this.getString(R.string.cancel);
        ConfirmationDialogFragment dialogFragment = new ConfirmationDialogFragment();

        dialogFragment.title = title;
        dialogFragment.message = message;
        dialogFragment.positiveText = positiveText;
        dialogFragment.negativeText = negativeText;
        // Not cancelable, so back presses and outside touches do not close the dialog.
        dialogFragment.setCancelable(false);

        dialogFragment.show(getSupportFragmentManager(), "confirmationDialogFragment");
    }

    @Override
    public void onConfirmPositive(DialogFragment dialog) {
        String alertTitle = ViewUtils.getAlertTitle(this, dialog);
        // The dialog is identified by its title text; only the discard dialog leads to the detail
        // screen, leaving the unsaved edits behind.
        if (this.getString(R.string.discard_changes_alert_confirm).equals(alertTitle)) {
            openNoteDetail();
        }
    }

    @Override
    public void onConfirmNegative(DialogFragment dialog) {
        String alertTitle = ViewUtils.getAlertTitle(this, dialog);
        if (this.getString(R.string.discard_changes_alert_confirm).equals(alertTitle)) {
            // Cancel just closes the dialog, keeping the editor and its current input in place.
            dialog.dismiss();
        }
    }
}
