// Stand-in for the handwriting-pad library's CircleView: a dot in the pen's colour, as large as its size level.
package android.king.signature.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.king.signature.config.PenConfig;
import android.util.AttributeSet;
import android.view.View;

/**
 * Level i of PaintSettingWindow.PEN_SIZES fills (i + 1) / PEN_SIZES.length of the ring; the ring
 * turns to the theme colour while the view is selected.
 */
public class CircleView extends View {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radiusLevel;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.BLACK);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setPaintColor(int color) {
        dotPaint.setColor(color);
        invalidate();
    }

    public void setRadiusLevel(int level) {
        radiusLevel = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        ringPaint.setColor(isSelected() ? PenConfig.THEME_COLOR : Color.LTGRAY);
        canvas.drawCircle(cx, cy, outer, ringPaint);
        float share = (radiusLevel + 1f) / PaintSettingWindow.PEN_SIZES.length;
        canvas.drawCircle(cx, cy, (outer - ringPaint.getStrokeWidth()) * Math.min(1f, share), dotPaint);
    }
}
