package app.notes.ui;

import com.peldeto.callnotes.ui.AddTextNoteActivity;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

/**
 * OK of the text note's colour picker: the picked colour becomes the note's colour and the body's
 * background.
 */
public final class ColorOkCallback implements ColorEnvelopeListener {

    public final AddTextNoteActivity activity;

    public ColorOkCallback(AddTextNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorSelected(ColorEnvelope colorEnvelope, boolean fromUser) {
        int color = colorEnvelope.getColor();
        activity.noteColor = color;
        activity.bodyEdit.setBackgroundColor(color);
    }
}
