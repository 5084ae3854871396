/*
 * Collects touch input into a single Path and redraws it with one Paint over an optional
 * background bitmap. Every stroke lives in that one Path and is drawn with the same Paint, so
 * setPenColor recolours the whole drawing, including strokes already made. didDraw records that a
 * move happened, and getBitmapFromView renders any view into a new bitmap for saving.
 */
package app.notes.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drawing surface of the scribble screens: finger strokes go into one path drawn with the pen
 * colour, over an optional picture loaded from a file.
 */
public class ScribbleView extends View {

    public final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    /**
     * Set to true by a finger move; a touch with no ACTION_MOVE leaves it unchanged.
     */
    public boolean didDraw;

    public ScribbleView(Context context) {
        super(context);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 8 density-independent pixels; for example, 16 px on a screen of density 2.0.
        paint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
    }

    public void setDidDraw(boolean didDraw) {
        this.didDraw = didDraw;
    }

    public void setPenColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setBitmapFromPath(String filePath) {
        // Replaces any previous background; the path is kept.
        bitmap = BitmapFactory.decodeFile(filePath);
        invalidate();
    }

    /** Draws the view on white, so the JPEG (which has no alpha) does not come out black. */
    public Bitmap getBitmapFromView(View view) {
        Bitmap result = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            // The bitmap is drawn first, at the top-left corner, so the strokes appear above it.
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                didDraw = true;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
