/*
 * Asks the input method service to show the soft keyboard for the view. SHOW_IMPLICIT marks the
 * request as not made directly by the user, so the system may choose not to show it.
 */
package app.reminder;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardShowTask implements Runnable {
    public final View view;

    public KeyboardShowTask(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService
                (Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
