/*
 * Runs the app once under Robolectric as system properties direct: it optionally stores a note,
 * then either sends a broadcast to the app's own package or starts an activity and saves its
 * window as a PNG, and finally prints every notification the shadow notification manager holds.
 * The note insert is awaited before anything is launched. Each path calls waitForBackground, so
 * work posted back to the main looper runs before results are read.
 */
package launch;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.core.app.NotificationCompat;

import app.model.entity.Note;
import app.notes.NoteInsertTask;
import app.notes.NoteRepository;
import app.reminder.util.ViewUtils;

import com.peldeto.callnotes.model.data.NoteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric (see README): -Dnote=TITLE stores a text note first,
 * -Dstart=ACTIVITY (default ui.MainActivity) or -Dbroadcast=ACTION, -Dextras=k=v,k=v; the screen
 * goes to target/screen.png and posted notifications are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String title = System.getProperty("note", "");
        if (!title.isEmpty()) {
            String time = ViewUtils.createDateFormat().format(new Date());
            // get() blocks until the insert has run on the database executor, so the note exists
            // before any activity or receiver starts.
            NoteDatabase.executor.submit(new NoteInsertTask(new NoteRepository(app), new Note(Color.WHITE,
                    Color.BLACK, title, System.getProperty("body", ""), false, null, time, "", null, 0))).get();
        }
        String pkg = app.getPackageName();
        String action = System.getProperty("broadcast", "");
        Intent intent = new Intent(action.isEmpty() ? null : action);
        // Each piece is split at its first '=': "id=7=x" gives key "id" and value "7=x". Pieces
        // without '=' are skipped, such as the lone empty piece of an unset property.
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        if (!action.isEmpty()) {
            intent.setPackage(pkg);
            app.sendBroadcast(intent);
            waitForBackground();
        } else {
            String name = System.getProperty("start", "ui.MainActivity");
            // ".Edit" becomes pkg + ".Edit" and "ui.MainActivity" becomes pkg +
            // ".ui.MainActivity"; other names must be fully qualified. A class that is not an
            // Activity fails in asSubclass.
            Class<? extends Activity> type = Class.forName(name.startsWith(".") || name.startsWith("ui.")
                    ? pkg + "." + name.replaceFirst("^\\.", "") : name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
            waitForBackground();
            View root = activity.getWindow().getDecorView();
            // createBitmap rejects a zero width or height, so the decor view must have been laid
            // out by this point.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png.getAbsolutePath());
        }
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getCharSequence(NotificationCompat.EXTRA_TITLE)
                    + " - " + n.extras.getCharSequence(NotificationCompat.EXTRA_TEXT));
        }
    }

    /** Lets the database executor and the main looper finish what the start set going. */
    private static void waitForBackground() throws InterruptedException {
        // A fixed wait of 20 × 100 ms, about two seconds, that drains the main looper each round;
        // nothing checks that the work actually finished.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
