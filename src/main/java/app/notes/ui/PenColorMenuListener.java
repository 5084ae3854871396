/*
 * Handles the pen-colour menu item: each click builds and shows a new colour picker dialog titled
 * "Pen color", with OK and Cancel labels taken from string resources. Cancel uses the shared
 * DismissDialogClickListener instance, so nothing changes unless OK is pressed.
 */
package app.notes.ui;

import android.view.Menu;
import android.view.MenuItem;

import com.peldeto.callnotes.R;
import com.peldeto.callnotes.ui.NoteEditActivity;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

/**
 * Opens the colour picker for the pen of the edited scribble; OK hands the colour to
 * NoteEditActivity.updatePenColor.
 */
public final class PenColorMenuListener implements MenuItem.OnMenuItemClickListener {

    public final NoteEditActivity activity;

    public PenColorMenuListener(NoteEditActivity activity, Menu menu) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(activity);
        builder.setTitle("Pen color");
        if (builder.getColorPickerView() != null) {
            builder.getColorPickerView().setPreferenceName("ColorPickerDialog");
        }
        builder.setPositiveButton(activity.getString(R.string.OK), new ColorEnvelopeListener() {
            @Override
            public void onColorSelected(ColorEnvelope colorEnvelope, boolean fromUser) {
                // Runs only on OK, with the picker's current colour as an ARGB int.
                activity.updatePenColor(colorEnvelope.getColor());
            }
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), DismissDialogClickListener.INSTANCE);
        builder.show();
        // Returning true marks the click as consumed, so no further menu handling runs.
        return true;
    }
}
