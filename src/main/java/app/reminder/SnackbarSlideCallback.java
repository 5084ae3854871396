/*
 * Slides a view up while a snackbar is on screen and back when it is dismissed, so the snackbar
 * does not cover the view.
 */
package app.reminder;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public class SnackbarSlideCallback extends BaseTransientBottomBar.BaseCallback<Snackbar> {
    public final View view;
    public final Context context;
    public int offset;

    public SnackbarSlideCallback(View view, Context context) {
        this.view = view;
        this.context = context;
    }

    // Moves the view up by the snackbar's height while it is shown.
    @Override
    public void onShown(Snackbar snackbar) {
        // The offset is kept so onDismissed moves back by the same amount. For example, with a
        // 144-pixel snackbar the view rises 194 pixels and later drops 194.
        offset = snackbar.getView().getMeasuredHeight();
        view.animate()
                .translationYBy(-offset - 50)
                .setDuration(200)
                .setStartDelay(0)
                .setInterpolator(AnimationUtils.loadInterpolator(context,
                        android.R.interpolator.fast_out_slow_in));
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        // If onShown never ran, offset is 0 and only the 50-pixel part is moved.
        view.animate()
                .translationYBy(offset + 50)
                .setDuration(200);
    }
}
