/*
 * Clips a scribble note's shared elements during the activity transition into NoteDetailActivity.
 * At the start, each matching view is clipped to the bounds given at construction, and at the end
 * the clipping is removed. A view matches when its transition name equals one of the scribble,
 * title or time names carried as extras on the activity's intent.
 */
package app.notes.ui;

import android.graphics.Rect;
import android.view.View;

import com.peldeto.callnotes.ui.NoteDetailActivity;

import java.util.List;
import java.util.Objects;

public class ScribbleSharedElementCallback extends androidx.core.app.SharedElementCallback {

	public final Rect scribbleBounds;
	public final Rect titleBounds;
	public final Rect timeBounds;
	public final NoteDetailActivity.NoteObserver noteObserver;

	public ScribbleSharedElementCallback(NoteDetailActivity.NoteObserver noteObserver, Rect scribbleBounds, Rect titleBounds, Rect timeBounds) {
		this.noteObserver = noteObserver;
		this.scribbleBounds = scribbleBounds;
		this.titleBounds = titleBounds;
		this.timeBounds = timeBounds;
	}

	@Override
	public void onSharedElementEnd(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
		// names and sharedElements are parallel lists, so index i pairs a name with its view. The
		// three checks are independent, and a missing extra reads as null, which matches no
		// non-null name.
		for (int i = 0; i < names.size(); i++) {
			if (Objects.equals(noteObserver.noteDetailActivity.intent.getStringExtra("scribble_transition"), names.get(i))) {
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
		// For example, if the intent's title extra equals the second name, sharedElements.get(1)
		// is clipped to titleBounds; the end callback later passes null so the whole view shows.
		for (int i = 0; i < names.size(); i++) {
			if (Objects.equals(noteObserver.noteDetailActivity.intent.getStringExtra("scribble_transition"), names.get(i))) {
				View v = sharedElements.get(i);
				v.setClipBounds(scribbleBounds);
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
