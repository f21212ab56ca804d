// Stand-in for the handwriting-pad library's Eraser: clears the pad's bitmap along the finger's path.
package android.king.signature.pen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

public class Eraser {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;

    /** size is the eraser's diameter in pixels. */
    public Eraser(int size) {
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(size);
    }

    public void handleEraserEvent(MotionEvent event, Canvas canvas) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                canvas.drawPoint(event.getX(), event.getY(), paint);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    eraseTo(canvas, event.getHistoricalX(i), event.getHistoricalY(i));
                }
                eraseTo(canvas, event.getX(), event.getY());
                return;
            default:
                return;
        }
        lastX = event.getX();
        lastY = event.getY();
    }

    private void eraseTo(Canvas canvas, float x, float y) {
        canvas.drawLine(lastX, lastY, x, y, paint);
        lastX = x;
        lastY = y;
    }
}
