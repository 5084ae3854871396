/*
 * Gathers static helpers that Android UI code calls directly. Reminder scheduling registers an
 * AlarmManager broadcast to ReminderAlarmReceiver, updates the repository and the passed Note, and
 * records the new id in a private SharedPreferences file named after the package plus
 * ".REMINDER_IDS". removeReminderId deletes from that same file with the same decimal-string key,
 * so the two must stay in step. Theme lookups all go through resolveThemeAttr, and the int,
 * boolean and required variants differ only in what they return when the attribute is unset or of
 * the wrong type. The rest covers Material shape elevation, circular reveal animation, color and
 * tint resolution from styled attributes, and date formatting.
 */
package app.reminder.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;

import app.reminder.util.shape.ClipPathStrategy;
import app.reminder.util.shape.ClipRectStrategy;
import app.reminder.util.shape.ClipStrategy;
import app.notes.NoteRepository;
import app.model.entity.Note;
import app.reminder.KeyboardShowTask;
import app.reminder.FocusKeyboardListener;

import com.peldeto.callnotes.R;
import com.peldeto.callnotes.receiver.ReminderAlarmReceiver;
import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class ViewUtils {

    /**
     * Removes existing reminder (if requested) and creates new reminder.
     * @return true if removal was requested and the note had a reminder (or false otherwise)
     */
    public static boolean rescheduleReminder(Context context, Note note, Calendar calendar, NoteRepository repository, boolean removeExisting) {
        // Becomes true whenever removal was requested and the note had a reminder time, even if
        // the alarm service was unavailable and nothing was cancelled.
        boolean removedExisting = false;

        // removing existing reminder for the note
        if (removeExisting && note.reminderDateTime != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, ReminderAlarmReceiver.class);
            intent.setAction(context.getResources().getString(R.string.reminder_receiver_intent_action));
            // Rebuilt with the same component, action and request code (the stored reminderId) as
            // when the reminder was scheduled, so it matches the registered PendingIntent. Extras
            // take no part in that match, so the note bundle isn't needed here.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, note.reminderId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (alarmManager != null) {
                // The stored id is dropped from preferences before the alarm is cancelled, and the
                // note's fields are cleared only on this path.
                removeReminderId(context, note.reminderId);
                alarmManager.cancel(pendingIntent);
                note.reminderId = 0;
                note.reminderDateTime = null;
            }
            removedExisting = true;
        }

        // adding new reminder
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReminderAlarmReceiver.class);
        intent.setAction(context.getResources().getString(R.string.reminder_receiver_intent_action));
        Bundle noteBundle = new Bundle();

        // The cast applies only to the current time, keeping its low 32 bits, before
        // note.hashCode() is added with int wrap-around, so the id can be negative. For example,
        // truncated time 1000 plus hash 25 gives 1025. The same number becomes the repository
        // value, the preferences key and the PendingIntent request code.
        int reminderId = (int) System.currentTimeMillis() + note.hashCode();
        // The repository is written before the alarm is registered, and the in-memory note is then
        // updated to match.
        repository.updateReminder(note.noteId, calendar, reminderId);
        note.reminderDateTime = calendar;
        note.reminderId = reminderId;
        // The receiver must read the note back under "note" inside the "noteBundle" extra;
        // putParcelable requires Note to be Parcelable.
        noteBundle.putParcelable("note", note);
        intent.putExtra("noteBundle", noteBundle);

        // The key is the id's decimal text and the value the id itself, so id -42 is stored under
        // "-42". apply() writes asynchronously.
        context.getSharedPreferences(context.getPackageName() + ".REMINDER_IDS", Context.MODE_PRIVATE)
                .edit()
                .putInt("" + reminderId, reminderId)
                .apply();

        // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with the same
        // request code, which is how an updated note reaches the receiver.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reminderId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The window is 10 * 60 * 1000 = 600000 ms, so the wall-clock alarm may fire anywhere in
        // the ten minutes after the chosen time. RTC_WAKEUP wakes the device.
        alarmManager.setWindow(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 10 * 60 * 1000, pendingIntent);
        return removedExisting;
    }

    /**
     * Sets the elevation on the view's {@link MaterialShapeDrawable} background, if it has one.
     */
    public static void setDrawableElevation(View view, float elevation) {
        // A null background or any other drawable type fails the instanceof check and leaves the
        // view unchanged.
        Drawable background = view.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            MaterialShapeDrawable shapeDrawable = (MaterialShapeDrawable) background;
            // The setter is skipped when the value already matches.
            if (shapeDrawable.getElevation() != elevation) {
                shapeDrawable.setElevation(elevation);
            }
        }
    }

    /**
     * Accumulates the parents' elevation and updates the parent elevation stored on the drawable
     * when its elevation overlay is enabled.
     */
    public static void updateParentOffset(final View view, MaterialShapeDrawable shapeDrawable) {
        // When the overlay is off, the stored parent elevation is left as it was.
        if (shapeDrawable.isElevationOverlayEnabled()) {
            float parentTranslationZ = 0;
            ViewParent parent = view.getParent();
            // Sums elevation up the chain until a parent that isn't a View is reached, the top of
            // the view hierarchy. Parents at 2 and 4 px give 6.
            while (parent instanceof View) {
                parentTranslationZ += ViewCompat.getElevation((View) parent);
                parent = parent.getParent();
            }
            // Only a changed total is written back.
            if (shapeDrawable.getParentAbsoluteElevation() != parentTranslationZ) {
                shapeDrawable.setParentAbsoluteElevation(parentTranslationZ);
            }
        }
    }

    public static Calendar toCalendar(Long time) {
        // A null time yields null rather than the current time, even though a Calendar was already
        // created.
        Calendar calendar = Calendar.getInstance();
        if (time == null) {
            return null;
        }
        // Any non-null millisecond value is accepted, with the default time zone and locale of
        // Calendar.getInstance().
        calendar.setTimeInMillis(time);
        return calendar;
    }

    public static PorterDuffColorFilter createTintFilter(final Drawable drawable, final ColorStateList tint, final PorterDuff.Mode tintMode) {
        // Null here means no filter; a tint without a mode, or the reverse, gives nothing.
        if (tint == null || tintMode == null) {
            return null;
        }
        // Picks the tint color for the drawable's current state, falling back to fully
        // transparent.
        return new PorterDuffColorFilter(tint.getColorForState(drawable.getState(), Color.TRANSPARENT), tintMode);
    }

    /**
     * endRadius is also the radius of the target RevealInfo. The view must already hold
     * a RevealInfo, whose radius starts the reveal, or IllegalStateException is thrown.
     */
    public static Animator createRevealAnimator(CircularRevealWidget revealView, float x, float y, float endRadius) {
        // Create the animator that will reveal the view.
        ObjectAnimator revealInfoAnimator = ObjectAnimator.ofObject(
                revealView,
                CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
                CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL,
                new CircularRevealWidget.RevealInfo(x, y, endRadius));

        // get the current radius of the clipping circle
        CircularRevealWidget.RevealInfo revealInfo = revealView.getRevealInfo();
        // The check runs after the ObjectAnimator is built, so a missing RevealInfo throws before
        // anything is returned.
        if (revealInfo == null) {
            throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
        }
        // The reveal grows or shrinks from the current radius, so calling again mid-reveal
        // continues from where it stands.
        float startRadius = revealInfo.radius;

        // create the circular reveal from the current radius to the target radius
        Animator circularReveal =
                ViewAnimationUtils.createCircularReveal((View) revealView, (int) x, (int) y, startRadius, endRadius);

        // play both animators together
        AnimatorSet set = new AnimatorSet();
        // The property animator and the framework clip run in step. The set is returned unstarted
        // for the caller to start.
        set.playTogether(revealInfoAnimator, circularReveal);
        return set;
    }

    public static ClipStrategy createRevealStrategy(final int revealMode) {
        // Mode 1 selects path clipping; 0 and every other value fall back to rectangle clipping.
        switch (revealMode) {
            case 0:
                return new ClipRectStrategy();
            case 1:
                return new ClipPathStrategy();
            default:
                return new ClipRectStrategy();
        }

    }

    /**
     * Calculates the distance between points (x1,y1) and (x2,y2)
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        // Math.hypot avoids overflow in the squared terms; (0,0) to (3,4) gives 5.
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static float dpToPx(Context context, int dp) {
        // Scales by display density, so 16 dp at density 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void requestFocusWhenAttached(View view) {
        // Focus is requested first. The keyboard is shown at once only if the window is focused
        // and the view actually took focus; otherwise a listener waits for window focus.
        view.requestFocus();
        if (view.hasWindowFocus()) {
            if (view.isFocused()) {
                // Posted so the keyboard task runs after the current layout and focus work
                // finishes.
                view.post(new KeyboardShowTask(view));
            }
        } else {
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();

            viewTreeObserver.addOnWindowFocusChangeListener(new FocusKeyboardListener(view));
        }
    }

    public static Long calendarToMillis(Calendar calendar) {
        // Inverse of toCalendar: null passes through, otherwise epoch milliseconds.
        return calendar == null ? null : calendar.getTime().getTime();
    }

    public static int getThemeIntOr(final Context context, final int resId, final int fallbackValue) {
        TypedValue out = resolveThemeAttr(context, resId);
        // Returns the raw data word of the resolved value whatever its type.
        return out != null ? out.data : fallbackValue;
    }

    public static int getViewThemeAttr(View view, int resId) {
        // The view's canonical class name becomes the subject of the error message if the
        // attribute is unset.
        return getRequiredThemeAttr(view.getContext(), resId, view.getClass().getCanonicalName());
    }

    public static ColorStateList getColorStateList(Context context, TypedArray a, int index) {
        // A reference is loaded through AppCompatResources. A literal color has resource id 0 and
        // falls through to the TypedArray's own lookup, which also serves when the reference can't
        // be loaded.
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        return a.getColorStateList(index);
    }

    public static ColorStateList getTintColorStateList(Context context, TintTypedArray a, int index) {
        // Same order as getColorStateList, but presence and resource id are read from the wrapped
        // TypedArray.
        if (a.getWrappedTypeArray().hasValue(index)) {
            int resourceId = a.getWrappedTypeArray().getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        return a.getColorStateList(index);
    }


    public static String getAlertTitle(Context context, DialogFragment dialogFragment) {
        // The id is looked up by name in the app's own package at runtime. Zero means no such id,
        // and an empty string is returned.
        int alertTitleId = context.getResources().getIdentifier("alertTitle", "id", context.getPackageName());
        if (alertTitleId > 0) {
            // requireDialog throws IllegalStateException if the fragment has no dialog yet.
            TextView dialogTitle = dialogFragment.requireDialog().findViewById(alertTitleId);
            if (dialogTitle != null) {
                return dialogTitle.getText().toString();
            }
        }
        return "";
    }

    public static Drawable getDrawableResource(Context context, TypedArray a, int index) {
        // Same reference-first order as getColorStateList, applied to drawables.
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value = AppCompatResources.getDrawable(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return a.getDrawable(index);
    }

    /**
     * Creates a date format for the default locale.
     */
    public static SimpleDateFormat createDateFormat() {
        // A new instance per call means callers never share one; SimpleDateFormat isn't
        // thread-safe. The hours are on a 12-hour clock with an AM/PM marker.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());
    }

    public static String formatDateTime(final Context context, final Calendar date) {
        // Locale-aware formatting showing date, year and time, unlike the fixed pattern of
        // createDateFormat.
        return DateUtils.formatDateTime(context, date.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    public static boolean isRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
    }

    public static int compositeColor(final int firstColor, final int secondColor, float factor) {
        // The second color's alpha is scaled by factor and the result drawn over the first. Alpha
        // 200 with factor 0.5 becomes 100, and factor 0 leaves the first color.
        final int transparentColor = ColorUtils.setAlphaComponent(secondColor, Math.round(Color.alpha(secondColor) * factor));
        return ColorUtils.compositeColors(transparentColor, firstColor);
    }

    public static float interpolate(final float start, final float end, final float value) {
        // Linear interpolation: value 0 gives start, 1 gives end, and 0.25 between 10 and 20 gives
        // 12.5. Values outside 0 to 1 extrapolate.
        return start * (1.f - value) + end * value;
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        // FLAG_ACTIVITY_NEW_TASK lets a context that isn't an Activity start the settings screen;
        // setFlags replaces any flags set before.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static PorterDuff.Mode parseTintMode(final int value, final PorterDuff.Mode fallbackMode) {
        // Only the six listed codes map to a mode; any other value, such as 7, returns the
        // fallback.
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return fallbackMode;
        }
    }

    public static void playAllAnimators(AnimatorSet set, List<Animator> animators) {
        int size = animators.size();
        long animationEndTime = 0;
        // The set's end time is the latest child's start delay plus duration. Children at (100
        // delay, 200 duration) and (0, 250) give 300.
        for (int i = 0; i < size; i++) {
            Animator animator = animators.get(i);
            long endTime = animator.getStartDelay() + animator.getDuration();
            animationEndTime = Math.max(animationEndTime, endTime);
        }
        // A zero-to-zero animator lasting that long is placed first so the set spans the longest
        // child. An empty list gives a duration of 0.
        Animator dummyAnimator = ValueAnimator.ofInt(0, 0);
        dummyAnimator.setDuration(animationEndTime);
        // Inserts into the caller's list, which must therefore be mutable.
        animators.add(0, dummyAnimator);
        set.playTogether(animators);
    }

    /**
     * Removes the stored reminder identifier.
     *
     * @param reminderId - existing reminder ID
     */
    public static void removeReminderId(Context context, int reminderId) {
        // Uses the same file name and decimal-string key as rescheduleReminder; a missing key is
        // simply not there to remove.
        context.getSharedPreferences(context.getPackageName() + ".REMINDER_IDS", Context.MODE_PRIVATE)
                .edit()
                .remove("" + reminderId)
                .apply();
    }

    public static TypedValue resolveThemeAttr(Context context, int resId) {
        TypedValue out = new TypedValue();
        // resolveRefs true follows references to the final value; an attribute the theme lacks
        // gives null.
        boolean resolved = context.getTheme().resolveAttribute(resId, out, true);
        if (resolved) {
            return out;
        }
        return null;
    }

    public static boolean getThemeBoolean(Context context, int resId, boolean defaultValue) {
        TypedValue out = resolveThemeAttr(context, resId);
        // Only a boolean-typed value counts, and any non-zero data is true. An int-typed value
        // returns the default.
        return out != null && out.type == TypedValue.TYPE_INT_BOOLEAN ? out.data != 0 : defaultValue;
    }

    /**
     * componentName is only the subject opening the message; an unset attribute throws
     * IllegalArgumentException.
     */
    public static int getRequiredThemeAttr(Context context, int resId, String componentName) {
        TypedValue value = resolveThemeAttr(context, resId);
        // Unset attributes throw rather than return a default.
        if (value == null) {
            throw new IllegalArgumentException(
                    String.format(
                            "%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                            componentName, context.getResources().getResourceName(resId)));
        }
        // Returns the raw data word, as getThemeIntOr does.
        return value.data;
    }

}
