/*
 * Watches phone state broadcasts and posts a notification with note actions when a call begins.
 * The previous state is stored under call_state, and a notification appears only on a move out of
 * IDLE into RINGING or OFFHOOK; IDLE resets the stored state. An answered incoming call therefore
 * goes IDLE, RINGING, OFFHOOK and produces one notification. Its actions open MainActivity,
 * AddTextNoteActivity or AddScribbleNoteActivity, each given the source, the notification ID and
 * the phone number.
 */
package com.peldeto.callnotes.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Action;
import androidx.core.app.NotificationCompat.BigTextStyle;
import androidx.core.app.RemoteInput;

import com.peldeto.callnotes.R;
import com.peldeto.callnotes.ui.AddScribbleNoteActivity;
import com.peldeto.callnotes.ui.AddTextNoteActivity;
import com.peldeto.callnotes.ui.MainActivity;

public class PhoneCallReceiver extends BroadcastReceiver {

  /**
   * Reassigned in onReceive and in saveCallState before each use.
   */
  public SharedPreferences sharedPrefs;

  @Override
  public void onReceive(Context context, Intent intent) {
    // Expects the broadcast to carry an action, since getAction() is dereferenced directly.
    if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
      String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
      // Broadcasts without the number extra are ignored entirely, IDLE ones included. The stored
      // state therefore changes only on broadcasts that carry a number.
      if (phoneState != null &&
          intent.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) &&
          intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) != null) {
        sharedPrefs = context.getSharedPreferences(context.getPackageName() + ".CALL_STATE",
            Context.MODE_PRIVATE);
        // With no stored state, IDLE is assumed, so the first call after install shows a
        // notification.
        String prevPhoneState = sharedPrefs.getString("call_state",
            TelephonyManager.EXTRA_STATE_IDLE);

        switch (phoneState) {
          // The labels are the string values of TelephonyManager's EXTRA_STATE_IDLE,
          // EXTRA_STATE_OFFHOOK and EXTRA_STATE_RINGING.
          case "IDLE": {
            saveCallState(context, TelephonyManager.EXTRA_STATE_IDLE);
          }
          break;
          case "OFFHOOK": {
            // Coming from RINGING, answering neither notifies again nor saves OFFHOOK, so the
            // state stays RINGING until IDLE.
            if (prevPhoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
              showCallNotification(intent, context);
              saveCallState(context, TelephonyManager.EXTRA_STATE_OFFHOOK);
            }
          }
          break;
          case "RINGING": {
            if (prevPhoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
              showCallNotification(intent, context);
              saveCallState(context, TelephonyManager.EXTRA_STATE_RINGING);
            }
          }
          break;
          default:
            break;
        }
      }
    }
  }

  public final void showCallNotification(Intent intent, Context context) {
    Context appContext = context.getApplicationContext();
    String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
    // Create Remote Input
    Bundle quickNoteBundle = new Bundle();
    // The free-form reply field is keyed quick_action_key, and setChoices(null) offers no canned
    // replies, so the user types the note.
    RemoteInput remoteInput = new RemoteInput.Builder("quick_action_key").setLabel("QUICK NOTE")
        .setChoices(null).setAllowFreeFormInput(true)
        .setEditChoicesBeforeSending(RemoteInput.EDIT_CHOICES_BEFORE_SENDING_AUTO)
        .addExtras(quickNoteBundle).build();

    // The current time in milliseconds, cut to int. It is the notification ID and the request code
    // of the three action PendingIntents, so calls at different moments each get their own set.
    int notificationId = (int) System.currentTimeMillis();

    Intent quickNote = new Intent(appContext, MainActivity.class);
    quickNote.putExtra("source", "notification");
    quickNote.putExtra("notificationID", notificationId);
    // A null number and an empty number both become an empty string, and each intent repeats the
    // same check.
    quickNote.putExtra("phone_number", phoneNumber != null && !TextUtils.isEmpty(phoneNumber)
        ? phoneNumber : "");
    quickNote.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    // FLAG_MUTABLE lets the text typed into the attached remote input be added to this intent when
    // it is sent. The other PendingIntents stay immutable.
    PendingIntent quickNotePendingIntent =
        PendingIntent.getActivity(appContext, notificationId, quickNote,
            PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

    Action.Builder quickNoteActionBuilder =
        new Action.Builder(
            R.drawable.ic_outline_send_24,
            "QUICK NOTE", quickNotePendingIntent);
    quickNoteActionBuilder.addRemoteInput(remoteInput);
    Action quickNoteAction = quickNoteActionBuilder.build();

    Intent addTextNote = new Intent(appContext, AddTextNoteActivity.class);
    addTextNote.putExtra("source", "notification");
    addTextNote.putExtra("notificationID", notificationId);
    addTextNote.putExtra("phone_number", phoneNumber != null && !TextUtils.isEmpty(phoneNumber)
        ? phoneNumber : "");
    addTextNote.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    // Sharing notificationId as the request code with the quick-note intent does not merge the two
    // PendingIntents, because intent matching includes the target activity, and the activities
    // differ.
    PendingIntent addTextNotePendingIntent =
        PendingIntent.getActivity(appContext, notificationId, addTextNote,
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    Action addTextAction =
        new Action.Builder(
            R.drawable.ic_baseline_note_add_24,
            "TEXT NOTE", addTextNotePendingIntent).build();

    Intent addScribbleNote = new Intent(appContext, AddScribbleNoteActivity.class);
    addScribbleNote.putExtra("source", "notification");
    addScribbleNote.putExtra("notificationID",
        notificationId);
    addScribbleNote.putExtra("phone_number", phoneNumber != null &&
        !TextUtils.isEmpty(phoneNumber) ? phoneNumber : "");
    addScribbleNote.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    PendingIntent addScribbleNotePendingIntent =
        PendingIntent.getActivity(appContext, notificationId, addScribbleNote,
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    Action scribbleAction =
        new Action.Builder(
            R.drawable.ic_baseline_scribble_24,
            "SCRIBBLE NOTE",
            addScribbleNotePendingIntent).build();

    int sdkVersion = Build.VERSION.SDK_INT;
    Intent intentToShowNoteActivity = new Intent(appContext, MainActivity.class);

    intentToShowNoteActivity.putExtra("notificationID",
        notificationId);
    intentToShowNoteActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
        Intent.FLAG_ACTIVITY_CLEAR_TASK);
    // The fixed request code 1 means every call's notification reuses this PendingIntent.
    // FLAG_UPDATE_CURRENT replaces its notificationID extra with the newest one.
    PendingIntent pendingIntent =
        PendingIntent.getActivity(appContext, 1, intentToShowNoteActivity,
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

    String callNotificationMessage = "";
    phoneNumber = phoneNumber != null && !TextUtils.isEmpty(phoneNumber) ? phoneNumber : "";
    // With no number, the title is generic; otherwise the number is shown in the title.
    if ("".equals(phoneNumber)) {
      callNotificationMessage = "Take call notes";
    } else {
      callNotificationMessage =
          new StringBuilder().append("Triggered for call with ").append(phoneNumber).toString();
    }

    NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "phone_notes_notification");
    builder.setPriority(4);
    builder.setContentIntent(pendingIntent);
    builder.setSmallIcon(R.drawable.ic_baseline_notes_24);
    Bitmap largeIcon = BitmapFactory.decodeResource(appContext.getResources(),
        R.drawable.ic_baseline_call_24);
    // Scale the large icon down to the compat notification size on older versions
    if (largeIcon != null && sdkVersion < Build.VERSION_CODES.O_MR1) {
      Resources resources = builder.mContext.getResources();
      int maxWidth = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
      int maxHeight = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);
      if (largeIcon.getWidth() > maxWidth || largeIcon.getHeight() > maxHeight) {
        // Taking the smaller ratio keeps the aspect ratio within both limits. For example, a
        // 200×100 icon with 100×100 limits gives min(0.5, 1.0) = 0.5 and a 100×50 result.
        // Math.max(1, …) avoids dividing by a zero size.
        double scale = Math.min((double) maxWidth / Math.max(1, largeIcon.getWidth()),
            (double) maxHeight / Math.max(1, largeIcon.getHeight()));
        largeIcon = Bitmap.createScaledBitmap(largeIcon, (int) Math.ceil(largeIcon.getWidth() * scale),
            (int) Math.ceil(largeIcon.getHeight() * scale), true);
      }
    }
    builder.setLargeIcon(largeIcon);
    builder.setContentTitle(callNotificationMessage);
    builder.setContentText("Swipe down notification for note actions or click to view previous " +
        "notes");
    BigTextStyle bigTextStyle = new BigTextStyle();
    bigTextStyle.bigText("Swipe down notification for note actions " +
        "or click to view previous notes");
    bigTextStyle.setBigContentTitle(callNotificationMessage);
    builder.setStyle(bigTextStyle);
    builder.addAction(quickNoteAction);
    builder.addAction(addTextAction);
    builder.addAction(scribbleAction);
    // Tapping the notification body dismisses it.
    builder.setAutoCancel(true);

    Notification notification = builder.build();
    NotificationManager notificationManager = (NotificationManager) appContext
        .getSystemService(Context.NOTIFICATION_SERVICE);
    // On Android O and later, the channel must exist before notify or the notification is not
    // shown. Creating it again on each call leaves an existing channel in place.
    if (sdkVersion >= Build.VERSION_CODES.O) {
      NotificationChannel notificationChannel = new NotificationChannel(
          "phone_notes_notification",
          "Call notes",
          NotificationManager.IMPORTANCE_HIGH
      );
      // Passing null for the sound makes the channel silent.
      notificationChannel.setSound(null, null);
      notificationChannel.setShowBadge(true);
      notificationManager.createNotificationChannel(notificationChannel);
    }

    // The ID from the current time means each call posts a new notification rather than replacing
    // the previous one.
    notificationManager.notify(notificationId, notification);
  }

  /**
   * apply() updates the in-memory preferences at once and writes to disk later, so the next
   * broadcast reads the new state immediately.
   */
  public final void saveCallState(Context context, String state) {
    sharedPrefs = context.getSharedPreferences(
        context.getPackageName() + ".CALL_STATE",
        Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPrefs.edit();
    editor.putString("call_state", state);
    editor.apply();
  }
}
