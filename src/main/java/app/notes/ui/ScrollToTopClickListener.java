/*
 * Smoothly scrolls the main screen's note list back to its first position on click, animating
 * through the items rather than jumping.
 */
package app.notes.ui;

import android.view.View;

import com.peldeto.callnotes.ui.MainActivity;

public final class ScrollToTopClickListener implements View.OnClickListener {

    public final MainActivity mainActivity;

    public ScrollToTopClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.notesRecyclerView.smoothScrollToPosition(0);
    }
}
