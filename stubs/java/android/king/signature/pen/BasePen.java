// Stand-in for the handwriting-pad library's BasePen: follows a stroke and draws it into the pad's bitmap as a chain of dots whose width the pen decides.
package android.king.signature.pen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * Each move draws dots close enough to merge, from the last point to the new one, their width
 * passing smoothly from the last width to the one the pen gives for the speed in between.
 */
public abstract class BasePen {
    /** Share of the way from the last width to the new one taken at each point. */
    private static final float SMOOTHING = 0.3f;
    protected Paint paint;
    private float baseWidth;
    private boolean drawing;
    private float lastX;
    private float lastY;
    private float lastWidth;
    private long lastTime;

    /** Takes colour and width from paint; later changes to paint need another call. */
    public void setPaint(Paint paint) {
        this.paint = new Paint(paint);
        this.paint.setStyle(Paint.Style.FILL);
        baseWidth = paint.getStrokeWidth();
    }

    public boolean isNullPaint() {
        return paint == null;
    }

    /** Strokes go into the bitmap as they are made, so nothing of them is left to draw here. */
    public void draw(Canvas canvas) {
    }

    /** Forgets the stroke under way. */
    public void clear() {
        drawing = false;
    }

    public boolean onTouchEvent(MotionEvent event, Canvas canvas) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                lastX = event.getX();
                lastY = event.getY();
                lastTime = event.getEventTime();
                lastWidth = width(baseWidth, 0);
                canvas.drawCircle(lastX, lastY, lastWidth / 2, paint);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!drawing) {
                    return false;
                }
                for (int i = 0; i < event.getHistorySize(); i++) {
                    lineTo(canvas, event.getHistoricalX(i), event.getHistoricalY(i), event.getHistoricalEventTime(i));
                }
                lineTo(canvas, event.getX(), event.getY(), event.getEventTime());
                drawing = event.getActionMasked() == MotionEvent.ACTION_MOVE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                return true;
            default:
                return false;
        }
    }

    private void lineTo(Canvas canvas, float x, float y, long time) {
        float dx = x - lastX;
        float dy = y - lastY;
        float distance = (float) Math.hypot(dx, dy);
        if (distance < 1) {
            return;
        }
        float speed = distance / Math.max(1, time - lastTime);
        float width = lastWidth + (width(baseWidth, speed) - lastWidth) * SMOOTHING;
        int dots = (int) Math.ceil(distance / Math.max(1f, Math.min(lastWidth, width) / 4));
        for (int i = 1; i <= dots; i++) {
            float t = (float) i / dots;
            canvas.drawCircle(lastX + dx * t, lastY + dy * t, (lastWidth + (width - lastWidth) * t) / 2, paint);
        }
        lastX = x;
        lastY = y;
        lastTime = time;
        lastWidth = width;
    }

    /** The stroke width at speed, in pixels per millisecond, for the set width baseWidth. */
    protected abstract float width(float baseWidth, float speed);
}
