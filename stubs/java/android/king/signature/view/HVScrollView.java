// Stand-in for the handwriting-pad library's HVScrollView: a container whose one child may outgrow it both ways, dragged to scroll.
package android.king.signature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The child keeps its own width and height: a fixed size, the room given (match_parent), or what
 * it wants whatever the room (wrap_content).
 * A drag that no child keeps for itself scrolls the child within its bounds.
 */
public class HVScrollView extends FrameLayout {
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    public HVScrollView(Context context) {
        this(context, null);
    }

    public HVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        child.measure(childSpec(params.width, widthSpec), childSpec(params.height, heightSpec));
    }

    private static int childSpec(int size, int parentSpec) {
        if (size == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentSpec), MeasureSpec.EXACTLY);
        }
        return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentSpec), MeasureSpec.UNSPECIFIED);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollWithin(lastX - event.getX(), lastY - event.getY());
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return true;
        }
    }

    private void scrollWithin(float dx, float dy) {
        if (getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        int maxX = Math.max(0, child.getWidth() - getWidth());
        int maxY = Math.max(0, child.getHeight() - getHeight());
        scrollTo(Math.max(0, Math.min(maxX, Math.round(getScrollX() + dx))),
                Math.max(0, Math.min(maxY, Math.round(getScrollY() + dy))));
    }
}
