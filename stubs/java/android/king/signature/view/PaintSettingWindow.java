// Stand-in for the handwriting-pad library's PaintSettingWindow: a popup offering pen colours and pen sizes.
package android.king.signature.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.king.signature.util.DisplayUtil;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of colours over a row of sizes, each a CircleView; the current ones are selected. A tap
 * selects and tells the listener at once; a tap outside closes the window.
 */
public class PaintSettingWindow extends PopupWindow {
    /** Pen widths in dp, by size level. */
    public static final int[] PEN_SIZES = {2, 4, 6, 9, 12, 16};
    private static final int[] COLORS = {Color.BLACK, Color.parseColor("#595959"), Color.parseColor("#C0392B"),
            Color.parseColor("#0C53AB"), Color.parseColor("#2E7D32"), Color.parseColor("#8B572A")};

    private final List<CircleView> colorViews = new ArrayList<>();
    private final List<CircleView> sizeViews = new ArrayList<>();
    private OnSettingListener settingListener;

    public PaintSettingWindow(Context context, int color, int sizeLevel) {
        super(context);
        int padding = DisplayUtil.dip2px(context, 8);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(padding);
        background.setStroke(DisplayUtil.dip2px(context, 1), Color.LTGRAY);
        content.setBackground(background);
        LinearLayout colorRow = addRow(content);
        LinearLayout sizeRow = addRow(content);
        for (final int value : COLORS) {
            CircleView view = addCircle(colorRow, colorViews, value, PEN_SIZES.length - 1, value == color);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(colorViews, v);
                    for (CircleView sizeView : sizeViews) {
                        sizeView.setPaintColor(value);
                    }
                    if (settingListener != null) {
                        settingListener.onColorSetting(value);
                    }
                }
            });
        }
        for (int i = 0; i < PEN_SIZES.length; i++) {
            final int level = i;
            CircleView view = addCircle(sizeRow, sizeViews, color, level, level == sizeLevel);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(sizeViews, v);
                    if (settingListener != null) {
                        settingListener.onSizeSetting(level);
                    }
                }
            });
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setSettingListener(OnSettingListener settingListener) {
        this.settingListener = settingListener;
    }

    /** The window pops up with the dialog animation; the caller places it. */
    public void popAtTopRight() {
        setAnimationStyle(android.R.style.Animation_Dialog);
    }

    private static LinearLayout addRow(LinearLayout content) {
        LinearLayout row = new LinearLayout(content.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(row);
        return row;
    }

    private static CircleView addCircle(LinearLayout row, List<CircleView> views, int color, int level, boolean selected) {
        Context context = row.getContext();
        int size = DisplayUtil.dip2px(context, 36);
        int margin = DisplayUtil.dip2px(context, 4);
        CircleView view = new CircleView(context);
        view.setPaintColor(color);
        view.setRadiusLevel(level);
        view.setSelected(selected);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        row.addView(view, params);
        views.add(view);
        return view;
    }

    private static void select(List<CircleView> views, View chosen) {
        for (CircleView view : views) {
            view.setSelected(view == chosen);
        }
    }

    public interface OnSettingListener {
        void onColorSetting(int color);

        void onSizeSetting(int size);
    }
}
