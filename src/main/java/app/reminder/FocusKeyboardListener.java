/*
 * Shows the soft keyboard for a view once its window gains focus, if the view is still focused, by
 * posting KeyboardShowTask to the view. The listener removes itself after the first focus change,
 * shown or not, so it acts only once per registration.
 */
package app.reminder;

import android.view.View;
import android.view.ViewTreeObserver;

public class FocusKeyboardListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final View view;

    public FocusKeyboardListener(View view) {
        this.view = view;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && view.isFocused()) {
            view.post(new KeyboardShowTask(view));
        }
        view.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
    }
}
