/*
 * Draws a grid of square cells over a zoomable image, with an optional background bitmap under the
 * grid. It can also lay out the text one character per cell, left to right and then down. init
 * supplies every setting at once, and the setters change one setting and request a redraw. draw
 * paints the image through the superclass first. It then concatenates the image matrix, so the
 * bitmap, grid and text sit in image coordinates and follow zoom and pan. getClickTextIndex runs
 * the same layout in reverse, mapping a touch in view coordinates to the index of the cell under
 * it.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.garvorio.base.photobrowser.uk.co.senab.photoview.PhotoView;
import com.garvorio.base.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends PhotoView to get its zoom and pan. Every drawing coordinate kept here (left, top,
 * cellSize) is in the image's unscaled space, not in view pixels.
 */
public class TypefaceView extends PhotoView {

    /**
     * Grid size in cells. draw returns early when either is zero or negative, leaving only the
     * image.
     */
    private int rows;
    private int columns;
    /**
     * Side of one square cell in image coordinates, before the image matrix is applied. It is also
     * the base that the font size is computed from.
     */
    private int cellSize;
    private Typeface typeface;
    private String text;
    private int textColor;
    private int gridColor;
    /**
     * Selects the line pattern in drawGrid. The values 0 to 6 each have a branch; any other value
     * draws no grid lines, but text is still drawn.
     */
    private int gridType;
    /**
     * Font size as a percentage of cellSize; draw converts it to pixels.
     */
    private int fontSizePercent;
    /**
     * Optional image drawn under the grid; a null or recycled bitmap is skipped.
     */
    private Bitmap bgBitmap;
    private boolean drawText;
    private TextPaint textPaint = new TextPaint();
    /**
     * Solid paint for cell borders; the guide paints below are given dashes in draw.
     */
    private Paint linePaint = new Paint();
    private Paint linePaint2 = new Paint();
    /**
     * Paint for the circles of gridType 5. init makes it a stroke, so drawArc outlines the circle
     * instead of filling it.
     */
    private Paint linePaintCircle = new Paint();
    private Paint bgPaint = new Paint();
    /**
     * Offset of the grid's top-left corner from the image origin, in the same units as cellSize.
     */
    private int left;
    private int top;
    /**
     * When true, drawTextToGrid strokes the characters as outlines instead of filling them.
     */
    boolean kongxin;

    public TypefaceView(Context context) {
        super(context, true);
    }

    public TypefaceView(Context context, AttributeSet attr, boolean zoomable) {
        super(context, attr, zoomable);
    }

    public TypefaceView(Context context, AttributeSet attr, int defStyle, boolean zoomable) {
        super(context, attr, defStyle, zoomable);
    }

    public String getText() {
        return text;
    }

    /**
     * Stores every setting at once without requesting a redraw, unlike the setters below.
     * Anti-aliasing and the circle paint's stroke style are set only here. Until init has run,
     * text is null, so draw returns early and only the image shows.
     */
    public void init(Typeface typeface, String text, int rows, int columns, int cellSize, int left, int top, int fontSizePercent, int textColor, int gridColor, int gridType, Bitmap bgBitmap, boolean drawText, boolean kongxin) {
        this.typeface = typeface;
        this.rows = rows;
        this.columns = columns;
        this.text = text;
        this.cellSize = cellSize;
        this.left = left;
        this.top = top;
        this.fontSizePercent = fontSizePercent;
        this.textColor = textColor;
        this.gridColor = gridColor;
        this.gridType = gridType;
        this.bgBitmap = bgBitmap;
        this.drawText = drawText;
        this.kongxin = kongxin;
        linePaint2.setAntiAlias(true);
        linePaint.setAntiAlias(true);
        linePaintCircle.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        linePaintCircle.setStyle(Paint.Style.STROKE);
        Log.e("peace", "TypefaceView init text=" + text);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        Log.e("peace", "TypefaceView setVisibility " + visibility);
    }

    /**
     * Returns the cell index under a touch, or -1 outside the grid. The touch is made relative to
     * the displayed image's top-left corner. left, top and cellSize are scaled by the ratio of
     * displayed width to view width to match the current zoom. Example: scale 2, left 50 and
     * cellSize 100 give an offset of 100 and a cell of 200. A touch 310 px right of rect.left
     * gives ceil(210 / 200) = 2, so column 2. With 4 columns and row 3, the index is (3 - 1) * 4 +
     * 2 - 1 = 9.
     */
    public int getClickTextIndex(final float clickX, final float clickY) {
        RectF rect = getDisplayRect();
        float scale = rect.width() / getWidth();

        float offSetX = left * scale;
        float offSetY = top * scale;
        float cellSizeScale = cellSize * scale;

        float x = clickX - rect.left;
        float y = clickY - rect.top;
        Log.e("peace", "click real x=" + x + "realY=" + y);

        // ceil makes columns and rows 1-based. A point exactly on the grid's left edge gives 0 and
        // is rejected. A point exactly on an inner line belongs to the cell before it, e.g. 200 /
        // 200 = 1.
        int clickColumn = (int) Math.ceil((x - offSetX) / cellSizeScale);
        int clickRow = (int) Math.ceil((y - offSetY) / cellSizeScale);

        // Also rejects touches left of or above the grid, where the ceil is 0 or negative. A zero
        // cellSize makes the quotient infinite or NaN, and the int casts of those also fall
        // outside 1..columns.
        if (clickColumn < 1 || clickRow < 1 || clickColumn > columns || clickRow > rows) {
            return -1;
        }

        // Counts cells, not characters, so the index can be past the end of text when the grid is
        // not full.
        return (clickRow - 1) * columns + clickColumn - 1;
    }


    /**
     * Requests no redraw, so the new bitmap shows on the next draw.
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
    }

    /**
     * postInvalidate may be called off the UI thread; it schedules the redraw that picks up the
     * new value, as in the setters below.
     */
    public void setRows(int rows) {
        this.rows = rows;
        postInvalidate();
    }

    public void setColumns(int columns) {
        this.columns = columns;
        postInvalidate();
    }

    public void setRowsAndColumns(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        postInvalidate();
    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        postInvalidate();
    }


    /**
     * Only logs after the superclass draws. The grid and text are added in draw, once super.draw
     * has finished the whole view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e("peace", "TypefaceView onDraw =" + text);
    }

    /**
     * Paints the image through super.draw, then the grid on top of it. The order inside matters:
     * background bitmap, then grid, then text, so each layer covers the ones before it.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Log.e("peace", "TypefaceView draw=" + text);
        // With no cells or no text (null included) there is nothing to lay out, so only the image
        // is drawn.
        if (rows <= 0 || columns <= 0 || TextUtils.isEmpty(text)) {
            Log.e("peace", "TypefaceView not draw return" + text);
            return;
        }

        // 文本

        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);

        try {
            textPaint.setTypeface(typeface);
        }catch (Exception e){ }
        // 网格线
        linePaint2.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));  //第一个数字是长度，第二个是间距
        linePaintCircle.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));  //第一个数字是长度，第二个是间距

        linePaint.setColor(gridColor);
        linePaint2.setColor(gridColor);
        linePaintCircle.setColor(gridColor);
        // From here on the canvas is in image coordinates: left, top and cellSize are scaled by
        // the current zoom and shifted by the pan. This is the same mapping that getClickTextIndex
        // reverses.
        canvas.concat(getImageMatrix());

        // 文本背景图片
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            // Drawn at the image origin, under the grid. A recycled bitmap is skipped, since
            // drawing one throws.
            canvas.drawBitmap(bgBitmap, 0, 0, new Paint());
        }
        drawGrid(canvas, rows, columns, this.left, this.top, cellSize);
        // 画文字
        if (drawText) {
            // Font size is cellSize × fontSizePercent / 100, computed as a double so that 80 / 100
            // does not become 0 in integer arithmetic. For example, cellSize 120 at 80 percent
            // gives 96.
            drawTextToGrid(canvas, columns, this.left, this.top, cellSize, text, (int) (cellSize * (fontSizePercent / (double) 100)), kongxin);
        }

    }

    /**
     * Places each char of text centred in its own cell, left to right and then down. rows is not
     * passed in, so characters past rows × columns continue on rows below the grid. Splitting is
     * by char, so a character outside the Basic Multilingual Plane falls into two cells. Newline
     * and tab characters are logged and take a cell like any other.
     */
    public void drawTextToGrid(Canvas canvas, int columns, int left, int top, int cellSize, String text, int fontSize, boolean fieTi) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            final String s = String.valueOf(text.charAt(i));
            if ("\n".equals(s)) {
                Log.e("peace", "--------------->\n");
            }
            if ("\t".equals(s)) {
                Log.e("peace", "------------cccccccc--->\t");
            }
            list.add(s);
        }
        textPaint.setTextSize(fontSize);
        // The style is reset on every call because textPaint is shared across draws. Outlines are
        // stroked at the width CommonUtil.dip2px gives for 1.
        if (fieTi) {
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(CommonUtil.dip2px(getContext(), 1));
        } else
            textPaint.setStyle(Paint.Style.FILL);

        // Baseline shift that centres the glyph box vertically. Font-metrics top is negative and
        // descent is positive, so top -100 and descent 25 give (100 - 25) / 2 = 37 by integer
        // division. Drawing at the cell centre plus 37 places the glyph's middle at that centre.
        int offset = (int) (-textPaint.getFontMetrics().top - textPaint.getFontMetrics().descent) / 2;
        for (int i = 0; i < list.size(); i++) {
            String s = list.get(i);
            // Cell i sits at column i % columns and row i / columns. With 4 columns, cellSize 100
            // and left 20, i = 5 gives column 1 and x = 100 + 20 + 50 = 170, which CENTER
            // alignment makes the glyph's horizontal middle.
            int positionX = (i % columns) * cellSize + left + cellSize / 2;
            int positionY = (i / columns) * cellSize + top + cellSize / 2 + offset;
            canvas.drawText(s, positionX, positionY, textPaint);
        }
    }


    /**
     * 画字帖的网格
     *
     * @param canvas
     * @param rows
     * @param columns
     * @param cellSize 单个网格的大小
     */
    public void drawGrid(Canvas canvas, int rows, int columns, int left, int top, int cellSize) {

        // Borders use the solid linePaint and guides use the dashed linePaint2 or linePaintCircle.
        // Every pattern from 1 upward draws all horizontal and vertical borders. Patterns 2 to 6
        // add a dashed cross through each cell's middle, and 3 to 6 each add their own figure per
        // cell. w and h are the grid's full width and height, so each border is a single line
        // across every cell.
        int w = columns * cellSize;
        int h = rows * cellSize;

        // Type 0 draws horizontal lines only, rows + 1 of them, with no vertical borders.
        if (gridType == 0) {
            //横线格
            for (int i = 0; i <= rows; i++) { //分割单元格， 需要边框，左右 分割出（xx)个单元格， 所以需要（xx+1)个边界
                float startX = left;
                float startY = top + i * cellSize;
                float stopX = left + w;
                float stopY = (startY);

                canvas.drawLine(startX, startY, stopX, stopY, linePaint);
            }

        } else if (gridType == 1) {
            //方格
            for (int i = 0; i <= rows; i++) { //分割单元格， 需要边框，左右 分割出（xx)个单元格， 所以需要（xx+1)个边界
                float startX = left;
                float startY = top + i * cellSize;
                float stopX = left + w;
                float stopY = (startY);

                canvas.drawLine(startX, startY, stopX, stopY, linePaint);
            }
            // Vertical borders, columns + 1 of them; together with the horizontal lines this is
            // all of type 1.
            for (int i = 0; i <= columns; i++) { //分割单元格， 需要边框，左右 分割出（xx)个单元格， 所以需要（xx+1)个边界
                float startX = left + i * cellSize;
                float startY = top;
                float stopX = (startX);
                float stopY = top + h;
                canvas.drawLine(startX, startY, stopX, stopY, linePaint);
            }

        } else if (gridType == 2) {
            //十字格
            //1、田字格
            for (int i = 0; i <= rows; i++) { //分割单元格， 需要边框，左右 分割出（xx)个单元格， 所以需要（xx+1)个边界
                float startX = left;
                float startY = top + i * cellSize;
                float stopX = left + w;
                float stopY = (startY);

                canvas.drawLine(startX, startY, stopX, stopY, linePaint);
            }
            for (int i = 0; i <= columns; i++) { //分割单元格， 需要边框，左右 分割出（xx)个单元格， 所以需要（xx+1)个边界
                float startX = left + i * cellSize;
                float startY = top;
                float stopX = (startX);
                float stopY = top + h;

                canvas.drawLine(startX, startY, stopX, stopY, linePaint);
            }

            //2、十字格
            for (int i = 0; i < rows; i++) { //中心横线
                // Dashed centre line of each row, at cellSize / 2 by integer division. cellSize 25
                // puts it at 12, half a pixel above the true middle.
                float startX = left;
                float startY = top + i * cellSize + cellSize / 2;
                float stopX = left + w;
                float stopY = (startY);

                canvas.drawLine(startX, startY, stopX, stopY, linePaint2);
            }

            // Dashed centre line of each column, with the same half-cell offset; with the row
            // lines it forms a cross in every cell.
            for (int i = 0; i < columns; i++) { //中心竖线
                float startX = left + i * cellSize + cellSize / 2;
                float startY = top;
                float stopX = (startX);
                float stopY = top + h;

                canvas.drawLine(startX, startY, stopX, stopY, linePaint2);
            }

        } else if (gridType == 3) {
            //米字格
            //田字格
            for (int i = 0; i <= rows; i++) { //分割单元格， 需要边框，左右 分割出（xx)个单元格， 所以需要（xx+1)个边界
                float startX = left;
                float startY = top + i * cellSize;
                float stopX = left + w;
                float stopY = (startY);

                canvas.drawLine(startX, startY, stopX, stopY, linePaint);
            }
            for (int i = 0; i <= columns; i++) { //分割单元格， 需要边框，左右 分割出（xx)个单元格， 所以需要（xx+1)个边界
                float startX = left + i * cellSize;
                float startY = top;
                float stopX = (startX);
                float stopY = top + h;

                canvas.drawLine(startX, startY, stopX, stopY, linePaint);
            }
            //十字格
            for (int i = 0; i < rows; i++) { //中心横线
                float startX = left;
                float startY = top + i * cellSize + cellSize / 2;
                float stopX = left + w;
                float stopY = (startY);

                canvas.drawLine(startX, startY, stopX, stopY, linePaint2);
            }

            for (int i = 0; i < columns; i++) { //中心竖线
                float startX = left + i * cellSize + cellSize / 2;
                float startY = top;
                float stopX = (startX);
                float stopY = top + h;

                canvas.drawLine(startX, startY, stopX, stopY, linePaint2);
            }
            //对脚斜线
            for (int i = 0; i < rows; i++) {
                // Both diagonals of every cell: the first from top-left to bottom-right, the
                // second from bottom-left to top-right.
                for (int j = 0; j < columns; j++) {
                    float startX = left + j * cellSize;
                    float startY = top + i * cellSize;
                    float stopX = (left + (j + 1) * cellSize);
                    float stopY = top + (i + 1) * cellSize;
                    canvas.drawLine(startX, startY, stopX, stopY, linePaint2);
                    canvas.drawLine(startX, stopY, stopX, startY, linePaint2);
                }
            }
        } else if (gridType == 4) {
            //综合格
            //田字格
            for (int i = 0; i <= rows; i++) { //分割单元格， 需要边框，左右 分割出（xx)个单元格， 所以需要（xx+1)个边界
                float startX = left;
                float startY = top + i * cellSize;
                float stopX = left + w;
                float stopY = (startY);

                canvas.drawLine(startX, startY, stopX, stopY, linePaint);
            }
            for (int i = 0; i <= columns; i++) { //分割单元格， 需要边框，左右 分割出（xx)个单元格， 所以需要（xx+1)个边界
                float startX = left + i * cellSize;
                float startY = top;
                float stopX = (startX);
                float stopY = top + h;

                canvas.drawLine(startX, startY, stopX, stopY, linePaint);
            }
            //十字格
            for (int i = 0; i < rows; i++) { //中心横线
                float startX = left;
                float startY = top + i * cellSize + cellSize / 2;
                float stopX = left + w;
                float stopY = (startY);

                canvas.drawLine(startX, startY, stopX, stopY, linePaint2);
            }

            for (int i = 0; i < columns; i++) { //中心竖线
                float startX = left + i * cellSize + cellSize / 2;
                float startY = top;
                float stopX = (startX);
                float stopY = top + h;

                canvas.drawLine(startX, startY, stopX, stopY, linePaint2);
            }
            //对角斜线
            for (int i = 0; i < rows; i++) {
                // For each cell, the two diagonals plus a dashed square from 0.2 to 0.8 of the
                // cell on both axes. With cellSize 100 its sides are 60 long and 20 in from each
                // border.
                for (int j = 0; j < columns; j++) {
                    //对角斜线
                    {
                        float startX = left + j * cellSize;
                        float startY = top + i * cellSize;
                        float stopX = (left + (j + 1) * cellSize);
                        float stopY = top + (i + 1) * cellSize;
                        canvas.drawLine(startX, startY, stopX, stopY, linePaint2);
                        canvas.drawLine(startX, stopY, stopX, startY, linePaint2);
                    }
                    {
                        //一个大一个小的口
                        float startX = left + (j + 0.2f) * cellSize;
                        float startY = top + (i + 0.2f) * cellSize;
                        float stopX = (left + (j + 0.8f) * cellSize);
                        float stopY = top + (i + 0.8f) * cellSize;

                        // Top, bottom, left and right sides of the inner square, in that order.
                        canvas.drawLine(startX, startY, stopX, startY, linePaint2);
                        canvas.drawLine(startX, stopY, stopX, stopY, linePaint2);
                        canvas.drawLine(startX, startY, startX, stopY, linePaint2);
                        canvas.drawLine(stopX, startY, stopX, stopY, linePaint2);
                    }
                }
            }
        } else if (gridType == 5) {
            //对角斜线加圆
            //田字格
            for (int i = 0; i <= rows; i++) { //分割单元格， 需要边框，左右 分割出（xx)个单元格， 所以需要（xx+1)个边界
                float startX = left;
                float startY = top + i * cellSize;
                float stopX = left + w;
                float stopY = (startY);

                canvas.drawLine(startX, startY, stopX, stopY, linePaint);
            }
            for (int i = 0; i <= columns; i++) { //分割单元格， 需要边框，左右 分割出（xx)个单元格， 所以需要（xx+1)个边界
                float startX = left + i * cellSize;
                float startY = top;
                float stopX = (startX);
                float stopY = top + h;

                canvas.drawLine(startX, startY, stopX, stopY, linePaint);
            }
            //十字格
            for (int i = 0; i < rows; i++) { //中心横线
                float startX = left;
                float startY = top + i * cellSize + cellSize / 2;
                float stopX = left + w;
                float stopY = (startY);

                canvas.drawLine(startX, startY, stopX, stopY, linePaint2);
            }

            for (int i = 0; i < columns; i++) { //中心竖线
                float startX = left + i * cellSize + cellSize / 2;
                float startY = top;
                float stopX = (startX);
                float stopY = top + h;

                canvas.drawLine(startX, startY, stopX, stopY, linePaint2);
            }
            //每一个格子的对角线和圆
            for (int i = 0; i < rows; i++) {
                // For each cell, the two diagonals plus a dashed circle.
                for (int j = 0; j < columns; j++) {
                    {
                        //对角斜线
                        float startX = left + j * cellSize;
                        float startY = top + i * cellSize;
                        float stopX = (left + (j + 1) * cellSize);
                        float stopY = top + (i + 1) * cellSize;
                        canvas.drawLine(startX, startY, stopX, stopY, linePaint2);
                        canvas.drawLine(startX, stopY, stopX, startY, linePaint2);
                    }

                    {
                        //画空心圆
                        RectF rectF = new RectF((j + 0.1f) * cellSize + left, top + (i + 0.1f) * cellSize,
                                left + (j + 0.9f) * cellSize, top + (i + 0.9f) * cellSize);
                        // The bounds run from 0.1 to 0.9 of the cell on both axes, a square, so
                        // the arc is a circle of diameter 0.8 × cellSize that touches no border. A
                        // sweep of 360 with useCenter false draws the full outline without radii.
                        canvas.drawArc(rectF, 0, 360, false, linePaintCircle);
                    }
                }
            }
        } else if (gridType == 6) {
            //口字格
            //田字格
            for (int i = 0; i <= rows; i++) { //分割单元格， 需要边框，左右 分割出（xx)个单元格， 所以需要（xx+1)个边界
                float startX = left;
                float startY = top + i * cellSize;
                float stopX = left + w;
                float stopY = (startY);

                canvas.drawLine(startX, startY, stopX, stopY, linePaint);
            }
            for (int i = 0; i <= columns; i++) { //分割单元格， 需要边框，左右 分割出（xx)个单元格， 所以需要（xx+1)个边界
                float startX = left + i * cellSize;
                float startY = top;
                float stopX = (startX);
                float stopY = top + h;

                canvas.drawLine(startX, startY, stopX, stopY, linePaint);
            }
            //十字格
            for (int i = 0; i < rows; i++) { //中心横线
                float startX = left;
                float startY = top + i * cellSize + cellSize / 2;
                float stopX = left + w;
                float stopY = (startY);

                canvas.drawLine(startX, startY, stopX, stopY, linePaint2);
            }

            for (int i = 0; i < columns; i++) { //中心竖线
                float startX = left + i * cellSize + cellSize / 2;
                float startY = top;
                float stopX = (startX);
                float stopY = top + h;

                canvas.drawLine(startX, startY, stopX, stopY, linePaint2);
            }

            //中心的口
            for (int i = 0; i < rows; i++) {
                // For each cell, a dashed rectangle and no diagonals: 0.25 to 0.75 of the cell
                // across and 0.1 to 0.9 down. With cellSize 100 it is 50 wide and 80 tall, centred
                // on the cross.
                for (int j = 0; j < columns; j++) {
                    // 口字
                    {
                        float startX = left + (j + 0.25f) * cellSize;
                        float startY = top + (i + 0.1f) * cellSize;
                        float stopX = (left + (j + 0.75f) * cellSize);
                        float stopY = top + (i + 0.9f) * cellSize;

                        canvas.drawLine(startX, startY, stopX, startY, linePaint2);
                        canvas.drawLine(startX, stopY, stopX, stopY, linePaint2);
                        canvas.drawLine(startX, startY, startX, stopY, linePaint2);
                        canvas.drawLine(stopX, startY, stopX, stopY, linePaint2);
                    }

                }
            }
        }
    }
}
