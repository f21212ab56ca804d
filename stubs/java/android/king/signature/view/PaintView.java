// Stand-in for the handwriting-pad library's PaintView: a thin type over the project's FreeWritingPaintView, which is the pad.
package android.king.signature.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tallavia.calligraphy.view.FreeWritingPaintView;

public class PaintView extends FreeWritingPaintView {

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told after each stroke, undo, redo and reset, so that buttons can follow canUndo/canRedo. */
    public interface StepCallback {
        void onOperateStatusChanged();
    }
}
