/*
 * Acts on the shared element whose transition name equals the activity intent's
 * "phNumber_transition" extra. At transition start that view is clipped to the given Rect, and at
 * the end the clip is cleared. Both callbacks walk the names and sharedElements lists by the same
 * index, so position i in one list must match position i in the other.
 */
package app.notes.ui;

import android.graphics.Rect;
import android.view.View;

import com.peldeto.callnotes.ui.NoteDetailActivity;

import java.util.List;
import java.util.Objects;

/**
 * Clips the phone number view to the list's bounds when the transition starts and removes the clip
 * when it ends.
 */
public class PhoneNumberTransitionCallback extends androidx.core.app.SharedElementCallback {

    public final NoteDetailActivity.NoteObserver noteObserver;
    public final Rect phoneNumberBounds;

    public PhoneNumberTransitionCallback(NoteDetailActivity.NoteObserver noteObserver, Rect phoneNumberBounds) {
        this.noteObserver = noteObserver;
        this.phoneNumberBounds = phoneNumberBounds;
    }

    @Override
    public void onSharedElementEnd(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
        // If the extra is absent, getStringExtra returns null and Objects.equals matches no
        // non-null name, so no view is touched.
        for (int i = 0; i < names.size(); i++) {
            if (Objects.equals(noteObserver.noteDetailActivity.intent.getStringExtra("phNumber_transition"), names.get(i))) {
                sharedElements.get(i).setClipBounds(null);
            }
        }
    }

    @Override
    public void onSharedElementStart(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
        for (int i = 0; i < names.size(); i++) {
            if (Objects.equals(noteObserver.noteDetailActivity.intent.getStringExtra("phNumber_transition"), names.get(i))) {
                sharedElements.get(i).setClipBounds(phoneNumberBounds);
            }
        }
    }
}
