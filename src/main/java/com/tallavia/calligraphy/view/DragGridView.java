/*
 * Reordering runs entirely inside dispatchTouchEvent, which sees every event before the grid and
 * its items. A down records the start cell and arms the startDrag runnable. A move then either
 * cancels that runnable or, once dragging, hands the cell under the finger to moveTo, and a lift
 * or cancel ends the drag. dragPosition and dragging are the state these steps share, and
 * setDraggedAlpha marks whichever child shows dragPosition. With no listener set, moves report
 * nothing, yet dragPosition still advances.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * A GridView whose items are reordered by dragging: a long press picks an item up, and each time
 * the finger enters another cell the item moves there. The move is reported as swaps of
 * neighbouring positions, so a listener that swaps its data keeps the data in grid order.
 */
public class DragGridView extends GridView {

    /**
     * Receives one call per neighbouring swap; from and to always differ by exactly one.
     */
    public interface OnChanageListener {
        void onChange(int from, int to);
    }

    private OnChanageListener onChangeListener;
    /**
     * Adapter position of the held item, following it as it moves; INVALID_POSITION when the down
     * landed on no item.
     */
    private int dragPosition = INVALID_POSITION;
    /**
     * True only after the long-press delay passed without the finger leaving the slop box.
     */
    private boolean dragging;
    private float downX;
    private float downY;
    private final int touchSlop;

    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            // A down outside every item leaves nothing to pick up.
            if (dragPosition == INVALID_POSITION) {
                return;
            }
            dragging = true;
            // Stops an enclosing scroll container from taking the gesture away once the drag has
            // begun.
            getParent().requestDisallowInterceptTouchEvent(true);
            setDraggedAlpha(0.5f);
        }
    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnChangeListener(OnChanageListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * Watches every event before the items see it, because the items handle their own clicks.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Taken at the down, so the item picked up is the one first touched, not the one
                // under the finger when the delay ends.
                dragPosition = pointToPosition((int) downX, (int) downY);
                dragging = false;
                postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveTo(pointToPosition((int) ev.getX(), (int) ev.getY()));
                    // Consumed here, so the grid itself never scrolls during a drag.
                    return true;
                }
                // Moving past the slop before the timeout turns the press into an ordinary scroll:
                // the pending drag is dropped and the event passes on.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    removeCallbacks(startDrag);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removed first so a lift before the timeout can never start a drag afterwards.
                removeCallbacks(startDrag);
                if (dragging) {
                    setDraggedAlpha(1f);
                    dragging = false;
                    dragPosition = INVALID_POSITION;
                    // The items get a cancel instead of the lift, so the drop is not a click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Walks one cell at a time toward position: from 2 to 5 it reports (2,3), (3,4), (4,5) and
     * leaves dragPosition at 5; from 5 to 3 it reports (5,4), (4,3).
     */
    private void moveTo(int position) {
        // A gap between cells or the current cell changes nothing.
        if (position == INVALID_POSITION || position == dragPosition) {
            return;
        }
        // The child showing the old position is restored first, since after the swaps it shows
        // another item.
        setDraggedAlpha(1f);
        int step = position > dragPosition ? 1 : -1;
        while (dragPosition != position) {
            if (onChangeListener != null) {
                onChangeListener.onChange(dragPosition, dragPosition + step);
            }
            dragPosition += step;
        }
        // The adapter redraws on its own change, so the dragged item is marked after layout.
        post(new Runnable() {
            @Override
            public void run() {
                setDraggedAlpha(0.5f);
            }
        });
    }

    private void setDraggedAlpha(float alpha) {
        // The child index is relative to the first visible position; an off-screen or invalid
        // position gives an out-of-range index, for which getChildAt returns null.
        View child = getChildAt(dragPosition - getFirstVisiblePosition());
        if (child != null) {
            child.setAlpha(alpha);
        }
    }
}
