/*
 * Applies a color chosen in the color picker to either the scribble's background or its pen,
 * depending on which menu item opened the picker. The value is stored on the activity and also
 * pushed to the view.
 */
package app.notes.ui;

import android.view.MenuItem;

import com.peldeto.callnotes.ui.AddScribbleNoteActivity;

import java.util.Objects;

public final class ColorPickedListener implements com.skydoves.colorpickerview.listeners.ColorEnvelopeListener {

    public final AddScribbleNoteActivity activity;

    public final MenuItem menuItem;

    public ColorPickedListener(
            AddScribbleNoteActivity activity,
            MenuItem menuItem) {
        this.activity = activity;
        this.menuItem = menuItem;
    }

    @Override
    public void onColorSelected(com.skydoves.colorpickerview.ColorEnvelope colorEnvelope, boolean fromUser) {
        Objects.requireNonNull(activity);
        int color = colorEnvelope.getColor();

        // apply the picked color to the note background or to the pen
        if (menuItem == activity.noteColorItem) {
            activity.noteColor = color;
            activity.scribbleView.setBackgroundColor(color);
        } else {
            activity.penColor = color;
            activity.scribbleView.setPenColor(color);
        }

    }
}
