/*
 * Clips a text note's shared elements while the transition into NoteDetailActivity runs. The body,
 * title and time views are each clipped to their own bounds at the start, and their clipping is
 * cleared at the end. Views are picked by comparing each transition name with the text body, title
 * and time names stored as extras on the activity's intent.
 */
package app.notes.ui;

import android.graphics.Rect;
import android.view.View;

import com.peldeto.callnotes.ui.NoteDetailActivity;

import java.util.List;
import java.util.Objects;

public class TextNoteSharedElementCallback extends androidx.core.app.SharedElementCallback {

	public final Rect textBodyBounds;
	public final Rect titleBounds;
	public final Rect timeBounds;
	public final NoteDetailActivity.NoteObserver noteObserver;

	public TextNoteSharedElementCallback(NoteDetailActivity.NoteObserver noteObserver, Rect textBodyBounds, Rect titleBounds, Rect timeBounds) {
		this.noteObserver = noteObserver;
		this.textBodyBounds = textBodyBounds;
		this.titleBounds = titleBounds;
		this.timeBounds = timeBounds;
	}

	@Override
	public void onSharedElementEnd(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
		// Index i pairs each name with its view in the parallel lists. Every view whose name
		// matches an extra gets null clip bounds, so its full area shows once the transition ends.
		for (int i = 0; i < names.size(); i++) {
			if (Objects.equals(noteObserver.noteDetailActivity.intent.getStringExtra("text_body_transition"), names.get(i))) {
				View v = sharedElements.get(i);
				v.setClipBounds(null);
			}
			if (Objects.equals(noteObserver.noteDetailActivity.intent.getStringExtra("title_transition"), names.get(i))) {
				View v = sharedElements.get(i);
				v.setClipBounds(null);
			}
			if (Objects.equals(noteObserver.noteDetailActivity.intent.getStringExtra("time_transition"), names.get(i))) {
				View v = sharedElements.get(i);
				v.setClipBounds(null);
			}
		}
	}

	@Override
	public void onSharedElementStart(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
		// For example, when the text body extra equals the first name, sharedElements.get(0) is
		// clipped to textBodyBounds. The checks are independent, and an absent extra reads as
		// null, which matches no non-null name.
		for (int i = 0; i < names.size(); i++) {
			if (Objects.equals(noteObserver.noteDetailActivity.intent.getStringExtra("text_body_transition"), names.get(i))) {
				View v = sharedElements.get(i);
				v.setClipBounds(textBodyBounds);
			}
			if (Objects.equals(noteObserver.noteDetailActivity.intent.getStringExtra("title_transition"), names.get(i))) {
				View v = sharedElements.get(i);
				v.setClipBounds(titleBounds);
			}
			if (Objects.equals(noteObserver.noteDetailActivity.intent.getStringExtra("time_transition"), names.get(i))) {
				View v = sharedElements.get(i);
				v.setClipBounds(timeBounds);
			}
		}
	}
}
