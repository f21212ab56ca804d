// Stand-in for Android-PickerView's WheelView: a wheel that shows its adapter's items, is dragged to an item and reports it.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

public class WheelView extends View {
    /** Divider type: lines across the whole wheel, or as wide as the selected text. */
    public enum DividerType {
        FILL, WRAP
    }

    /** Rows shown; the middle one is the selected item. */
    private static final int VISIBLE_ROWS = 7;

    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOut = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint();
    private ArrayWheelAdapter adapter;
    private OnItemSelectedListener listener;
    private int currentItem;
    /** How far the current drag has moved the wheel, in pixels; positive shows later items. */
    private float dragOffset;
    private float lastY;
    private String label;
    private boolean centerLabel = true;
    private boolean cyclic;
    private float lineSpacingMultiplier = 1.6F;
    private DividerType dividerType = DividerType.FILL;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintOut.setTextAlign(Paint.Align.CENTER);
        setTextSize(18);
        setTextColorCenter(0xFF2A2A2A);
        setTextColorOut(0xFFA8A8A8);
        setDividerColor(0xFFD5D5D5);
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    /** Shows the item at index; only the user's drag reports a selection. */
    public void setCurrentItem(int index) {
        currentItem = index;
        dragOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Options wheels and date wheels draw alike here. */
    public void setIsOptions(boolean isOptions) {
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** With true the label follows the selected item only, else every item. */
    public void isCenterLabel(Boolean centerLabel) {
        this.centerLabel = centerLabel;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setTypeface(Typeface font) {
        paintCenter.setTypeface(font);
        paintOut.setTypeface(font);
        requestLayout();
        invalidate();
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        requestLayout();
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        paintDivider.setColor(dividerColor);
        invalidate();
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
        invalidate();
    }

    public void setTextColorCenter(int textColorCenter) {
        paintCenter.setColor(textColorCenter);
        invalidate();
    }

    public void setTextColorOut(int textColorOut) {
        paintOut.setColor(textColorOut);
        invalidate();
    }

    /** The size in sp. */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        paintCenter.setTextSize(px);
        paintOut.setTextSize(px);
        requestLayout();
        invalidate();
    }

    private float itemHeight() {
        return paintCenter.getFontSpacing() * lineSpacingMultiplier;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** The item shown at row index, or null outside a wheel that does not wrap. */
    private String textAt(int index, boolean selected) {
        int count = count();
        if (cyclic && count > 0) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return null;
        }
        String text = String.valueOf(adapter.getItem(index));
        return label != null && (selected || !centerLabel) ? text + label : text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) Math.ceil(itemHeight() * VISIBLE_ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2F;
        float centerX = getWidth() / 2F;
        int shift = Math.round(dragOffset / itemHeight);
        for (int row = -VISIBLE_ROWS / 2 - 1; row <= VISIBLE_ROWS / 2 + 1; row++) {
            float y = centerY + (row + shift) * itemHeight - dragOffset;
            String text = textAt(currentItem + shift + row, row == 0);
            if (text != null) {
                Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? paintCenter : paintOut;
                canvas.drawText(text, centerX, y - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
        float left = 0;
        float right = getWidth();
        String selected = textAt(currentItem + shift, true);
        if (dividerType == DividerType.WRAP && selected != null) {
            float half = paintCenter.measureText(selected) / 2 + paintCenter.getTextSize() / 2;
            left = Math.max(0, centerX - half);
            right = Math.min(getWidth(), centerX + half);
        }
        canvas.drawLine(left, centerY - itemHeight / 2, right, centerY - itemHeight / 2, paintDivider);
        canvas.drawLine(left, centerY + itemHeight / 2, right, centerY + itemHeight / 2, paintDivider);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = count();
        if (count == 0) {
            return false;
        }
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += lastY - event.getY();
                lastY = event.getY();
                if (!cyclic) {
                    dragOffset = Math.max(-currentItem * itemHeight,
                            Math.min((count - 1 - currentItem) * itemHeight, dragOffset));
                }
                invalidate();
                break;
            // A release snaps straight to the nearest item, and a fling does not carry the wheel
            // any further. The library's WheelView instead keeps scrolling with inertia after a
            // fling and then eases onto an item.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The wheel comes to rest on the nearest item.
                int selected = currentItem + Math.round(dragOffset / itemHeight);
                selected = cyclic ? ((selected % count) + count) % count : Math.max(0, Math.min(count - 1, selected));
                boolean changed = selected != currentItem;
                setCurrentItem(selected);
                if (changed && listener != null) {
                    listener.onItemSelected(selected);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
