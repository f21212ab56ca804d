/*
 * A handwriting surface that draws a practice grid under a transparent ARGB_4444 bitmap holding
 * the user's strokes. init creates the bitmap, pen, paint and step history, and can seed the
 * bitmap from an image file; it must run before touch or drawing. Touch events go to either the
 * pen or the eraser, which draw into mCanvas, the Canvas over mBitmap. Each stroke that moved
 * records a snapshot in StepOperator, and undo and redo restore snapshots into the same bitmap.
 * onDraw paints the grid set up by initGrid, then the bitmap, then the pen's unfinished stroke,
 * and a PaintView.StepCallback is told when undo or redo availability may have changed.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.king.signature.pen.BasePen;
import android.king.signature.pen.Eraser;
import android.king.signature.pen.SteelPen;
import android.king.signature.util.BitmapUtil;
import android.king.signature.util.DisplayUtil;
import android.king.signature.util.StepOperator;
import android.king.signature.view.PaintSettingWindow;
import android.king.signature.view.PaintView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tallavia.calligraphy.R;

public class FreeWritingPaintView extends View
{
    /**
     * Values accepted by setPenType; any other value turns eraser mode off and keeps the current
     * pen.
     */
    public static final int TYPE_PEN = 0;
    public static final int TYPE_ERASER = 1;
    /**
     * Off-screen strokes image: every pen, eraser, undo and redo write lands here through mCanvas,
     * and release recycles and nulls it.
     */
    private Bitmap mBitmap;
    private Paint mPaint;
    /**
     * Bound to mBitmap; initCanvas must rebuild it whenever mBitmap is replaced, or strokes would
     * go to the old bitmap.
     */
    private Canvas mCanvas;
    /**
     * Logical surface size, set by init and updated by resize; onMeasureR falls back to it when
     * mBitmap is null.
     */
    private int mWidth;
    private int mHeight;
    private PaintView.StepCallback mCallback;
    /**
     * Step history of bitmap snapshots, recreated by init and set to null by release.
     */
    private StepOperator mStepOperation;
    private BasePen mStokeBrushPen; // 画笔样式
    private Eraser eraser; // 橡皮擦
    private boolean isFingerEnable = true; // 是否可以用手指绘制
    /**
     * While true, touch is routed to the eraser and onDraw skips the pen's live stroke.
     */
    private boolean isEraser = false;
    private boolean hasDraw = false; // 是否已经画过
    private boolean isDrawing = false; // 是否开始画了，开始之后才保存一条记录
    private boolean mCanUndo; // 是否可以撤销
    private boolean mCanRedo; // 是否可以恢复
    private int strokeWidth; // 画笔大小；

    /**
     * Tool type of the pointer in the latest touch event, compared with TOOL_TYPE_STYLUS when
     * finger input is disabled.
     */
    private int toolType = 0; // 触摸工具类型

    private int rows;     // 行数
    private int columns; // 列数
    private int cellSize;// 单元格的大小
    private int left;     // 单元格距离左边的距离
    private int top;      // 单元格距离上边的距离
    private int fontSizePercent; // 汉字大小百分比
    private int textColor;      // 汉字颜色
    private int gridColor;      // 格子颜色
    private int gridType;       // 格子的类型
    private boolean drawText; // 是否绘制范字
    boolean kongxin ; // 是否空心字
    private Paint linePaint = new Paint();// 格子实线
    private Paint linePaint2 = new Paint();// 格子虚线
    private Paint linePaintCircle = new Paint();// 格子虚线圆

    public FreeWritingPaintView(Context context)
    {
        this(context, null);
    }

    public FreeWritingPaintView(Context context, AttributeSet atts)
    {
        this(context, atts, 0);
    }

    public FreeWritingPaintView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds the surface at width x height: old history is reset, then a new pen and paint are
     * made. The history is recreated before the optional image is loaded, so resize can record
     * that image as the first step; with an empty path the blank bitmap is recorded instead,
     * giving undo a base step. penSize is an index into PaintSettingWindow.PEN_SIZES.
     */
    public void init(int width, int height, String path, int color, int penSize)
    {
        if (mStepOperation != null)
        {
            mStepOperation.reset();
        }
        mWidth = width;
        mHeight = height;
        // The new bitmap starts fully transparent, which lets the grid drawn before it in onDraw
        // show through.
        mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_4444);
        // The pen must exist before initPaint, which attaches mPaint to it.
        mStokeBrushPen = new SteelPen();
        initPaint(color, penSize);
        initCanvas();

        mStepOperation = new StepOperator();
        // Here mWidth already equals width, so resize keeps the height: for a 1080x1920 mBitmap
        // and w = 1080, newHeight = 1920 * 1080 / 1080 = 1920. A file that fails to decode yields
        // null, which restoreLastBitmap ignores, so a blank bitmap is still recorded as a step.
        if (!TextUtils.isEmpty(path))
        {
            // 是之前的图片，保存之前的痕迹
            resize(BitmapFactory.decodeFile(path), mWidth, mHeight);
        } else
        {
            // 是清空之后的画板
            mStepOperation.addBitmap(mBitmap); // 保存下空白图片
        }
        // The eraser size comes from the sign_eraser_size dimension resource, already in pixels.
        eraser = new Eraser(
                getResources().getDimensionPixelSize(R.dimen.sign_eraser_size));
    }

    /**
     * 初始化画笔信息
     */
    private void initPaint(int color, int penSize)
    {
        // penSize selects a dp value from PEN_SIZES, converted to pixels for this display; an
        // index outside that array throws.
        strokeWidth = DisplayUtil.dip2px(getContext(), PaintSettingWindow.PEN_SIZES[penSize]);
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStrokeWidth(strokeWidth);
        // STROKE style draws lines rather than filled shapes; this same paint is shared with the
        // pen and also used to draw mBitmap in onDraw.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAlpha(255);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeMiter(1);
        mStokeBrushPen.setPaint(mPaint);
    }

    /**
     * Binds a new Canvas to the current mBitmap; drawing TRANSPARENT with the default SRC_OVER
     * mode leaves existing pixels unchanged.
     */
    private void initCanvas()
    {
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The grid goes first so the strokes bitmap covers it; drawGrid also resets the canvas
        // matrix, and that reset stays in effect for the bitmap and pen drawing that follow.
        drawGrid(canvas, rows, columns, left, top, cellSize);
        if (mBitmap != null)
        {
            // Drawn at the view origin, so the padding counted in onMeasureR does not offset the
            // strokes.
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        }
        if (!isEraser)
        {
            // Shows the stroke still under the pointer; in eraser mode nothing extra is drawn,
            // since the eraser writes straight into mCanvas.
            mStokeBrushPen.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // 每次事件都请求 parent 不拦截触摸事件
        this.getParent().requestDisallowInterceptTouchEvent(true);
        // The parent is asked not to intercept before dispatch, so a scrolling parent cannot take
        // over the gesture partway through a stroke.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Read for the pointer at this event's action index.
        toolType = event.getToolType(event.getActionIndex());
        // Returning false on ACTION_DOWN means the view gets no further events of that gesture, so
        // a rejected finger never reaches the pen.
        if (!isFingerEnable && toolType != MotionEvent.TOOL_TYPE_STYLUS)
        {
            // 不允许使用手指绘画，手指触碰则返回 false
            return false;
        }
        if (isEraser)
        {
            // Both tools draw into mCanvas, so each event changes mBitmap at once; the switch
            // below only tracks history and status flags.
            eraser.handleEraserEvent(event, mCanvas); // 堆积在画板上的点
        } else
        {
            mStokeBrushPen.onTouchEvent(event, mCanvas); // 还在绘画的点
        }
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // A gesture starts as not drawing and only ACTION_MOVE marks it as a stroke, so a
                // tap without movement records no step.
                isDrawing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                hasDraw = true;
                mCanUndo = true; // 只要开始画了，就可以撤销了
                isDrawing = true;
                break;
            case MotionEvent.ACTION_UP:
                // A snapshot is taken only at ACTION_UP after movement, giving one history step
                // per stroke.
                if (mStepOperation != null && isDrawing)
                {
                    mStepOperation.addBitmap(mBitmap);
                }
                // Undo and redo availability is recomputed from the position in the history,
                // replacing the mCanUndo value set on ACTION_MOVE.
                mCanUndo = !mStepOperation.currentIsFirst();
                mCanRedo = !mStepOperation.currentIsLast();
                if (mCallback != null)
                {
                    mCallback.onOperateStatusChanged();
                }
                isDrawing = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isDrawing = false;
                break;
            default:
                break;
        }
        // Redraw on every event so the pen's live stroke follows the pointer.
        invalidate();
        // Consuming the event keeps the later MOVE and UP events of the gesture coming here.
        return true;
    }

    /**
     * True once any stroke has moved since init or reset; reset and undoing back to the first step
     * both make it empty again.
     */
    public boolean isEmpty()
    {
        return !hasDraw;
    }

    /**
     * Moves one step back and restores that snapshot into mBitmap, doing nothing while mCanUndo is
     * false. Reaching the first step also clears hasDraw, which makes buildAreaBitmap return null.
     */
    public void undo()
    {
        if (mStepOperation == null || !mCanUndo)
            return;
        if (!mStepOperation.currentIsFirst())
        {
            mCanUndo = true;
            mStepOperation.undo(mBitmap);
            hasDraw = true;
            this.invalidate();
            if (mStepOperation.currentIsFirst())
            {
                mCanUndo = false;
                hasDraw = false;
            }
        } else
        {
            mCanUndo = false;
            hasDraw = false;
        }

        // Redo is only switched on here, never off; redo clears it itself when it reaches the last
        // step.
        if (!mStepOperation.currentIsLast())
        {
            mCanRedo = true;
        }
        if (mCallback != null)
        {
            mCallback.onOperateStatusChanged();
        }
    }

    /**
     * Mirror of undo: restores the next snapshot into mBitmap, sets hasDraw, and turns redo off on
     * reaching the last step.
     */
    public void redo()
    {
        if (mStepOperation == null || !mCanRedo)
            return;
        if (!mStepOperation.currentIsLast())
        {
            mCanRedo = true;
            mStepOperation.redo(mBitmap);
            hasDraw = true;
            this.invalidate();
            if (mStepOperation.currentIsLast())
            {
                mCanRedo = false;
            }
        } else
        {
            mCanRedo = false;
        }
        // Any position other than the first can be undone again.
        if (!mStepOperation.currentIsFirst())
        {
            mCanUndo = true;
        }
        if (mCallback != null)
        {
            mCallback.onOperateStatusChanged();
        }
    }

    /**
     * Clears the bitmap to transparent, resets the history and records the blank bitmap as its
     * base step, leaving undo and redo both off.
     */
    public void reset()
    {
        mBitmap.eraseColor(Color.TRANSPARENT);
        hasDraw = false;
        mStokeBrushPen.clear();
        if (mStepOperation != null)
        {
            mStepOperation.reset();
            mStepOperation.addBitmap(mBitmap); // 清空之后保存下空白图片
        }
        mCanRedo = false;
        mCanUndo = false;
        if (mCallback != null)
            mCallback.onOperateStatusChanged();
        invalidate();
    }

    /**
     * Frees the strokes bitmap and the history snapshots; init must be called again before the
     * surface is used.
     */
    public void release()
    {
        destroyDrawingCache();
        if (mBitmap != null)
        {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mStepOperation != null)
        {
            mStepOperation.freeBitmaps();
            mStepOperation = null;
        }
    }

    public void setStepCallback(PaintView.StepCallback call)
    {
        mCallback = call;
    }

    /**
     * TYPE_PEN builds a new SteelPen, dropping the previous pen object; TYPE_ERASER keeps the
     * current pen. A pen without a paint receives the shared mPaint.
     */
    public void setPenType(int type)
    {
        isEraser = false;
        switch (type)
        {
            case TYPE_PEN:
                mStokeBrushPen = new SteelPen();
                break;

            case TYPE_ERASER:
                isEraser = true;
                break;
            default:
                break;
        }
        if (mStokeBrushPen.isNullPaint())
        {
            mStokeBrushPen.setPaint(mPaint);
        }
        invalidate();
    }

    /**
     * width is in dp, unlike init's penSize index, and it changes the shared mPaint in place, so
     * it also applies to a pen created by a later setPenType.
     */
    public void setPaintWidth(int width)
    {
        if (mPaint != null)
        {
            width = DisplayUtil.dip2px(getContext(), width);
            mPaint.setStrokeWidth(width);
            mStokeBrushPen.setPaint(mPaint);
            invalidate();
        }
    }

    /**
     * 设置画笔颜色
     *
     * @param color view色值
     */
    public void setPaintColor(int color)
    {
        // Because mPaint also draws mBitmap in onDraw, a colour whose alpha is below 255 makes the
        // whole strokes bitmap draw translucent as well.
        if (mPaint != null)
        {
            mPaint.setColor(color);
            mStokeBrushPen.setPaint(mPaint);
            invalidate();
        }
    }

    /**
     * Returns null when nothing is drawn. Without trimming the result is mBitmap itself, so later
     * strokes, reset or release affect it; with trimming the result comes from
     * BitmapUtil.clearBlank.
     */
    public Bitmap buildAreaBitmap(boolean needClearFixedSignBorderLine)
    {
        if (!hasDraw)
            return null;
        Bitmap bitmap = mBitmap;
        if (needClearFixedSignBorderLine)
            bitmap = BitmapUtil.clearBlank(mBitmap, 50, 0);// 清除可去除的空白
        destroyDrawingCache();
        return bitmap;
    }

    public boolean isFingerEnable()
    {
        return isFingerEnable;
    }

    /**
     * 设置是否可以使用手指
     *
     * @param enable
     */
    public void setFingerEnable(boolean enable)
    {
        isFingerEnable = enable;
    }

    public boolean isEraser()
    {
        return isEraser;
    }

    public boolean canUndo()
    {
        return mCanUndo;
    }

    public boolean canRedo()
    {
        return mCanRedo;
    }

    public Bitmap getBitmap()
    {
        return mBitmap;
    }

    /**
     * 重新设置bitmap大小
     *
     * @param newBitmap 预设的bitmap
     * @param w         新建立的张图片的宽度
     * @param h         新建立的张图片的高度
     */
    public void resize(Bitmap newBitmap, int w, int h)
    {
        // Replaces mBitmap with a w-wide bitmap, copies newBitmap into it and records the result
        // as a step; does nothing before init has made mBitmap. When w is at least the current
        // width the height follows the current bitmap's proportions: a 540x960 bitmap with w =
        // 1080 gets 960 * 1080 / 540 = 1920, while a narrower w keeps h as given.
        if (mBitmap != null)
        {
            int newWidth = w;
            int newHeight = h;
            if (w >= mWidth)// 宽度变大
            {
                newHeight = mBitmap.getHeight() * w / mBitmap.getWidth();
            }
            mWidth = newWidth;
            mHeight = newHeight;
            // initCanvas must follow this assignment so mCanvas draws into the new bitmap.
            mBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_4444);
            restoreLastBitmap(newBitmap, mBitmap);
            initCanvas();
            if (mStepOperation != null)
            {
                mStepOperation.addBitmap(mBitmap); // 变换尺寸之后重新保持
            }
            this.invalidate();
        }
    }

    /** 将旧图缩放后复制到新图中 **/
    private void restoreLastBitmap(Bitmap oldBitmap, Bitmap newBitmap)
    {
        try
        {
            // A null or recycled source leaves newBitmap blank.
            if (oldBitmap == null || oldBitmap.isRecycled())
                return;
            // The source is scaled to the target width first; if either side still exceeds the
            // target it is scaled again to both target sides, because setPixels throws when the
            // copied region runs past newBitmap.
            oldBitmap = BitmapUtil.zoomImg(oldBitmap, newBitmap.getWidth());
            if (oldBitmap.getWidth() > newBitmap.getWidth()
                    || oldBitmap.getHeight() > newBitmap.getHeight())
            {
                oldBitmap = BitmapUtil.zoomImage(oldBitmap, newBitmap.getWidth(), newBitmap.getHeight());
            }
            // Pixels are copied into the top-left corner and any uncovered area stays transparent;
            // an OutOfMemoryError here is caught and newBitmap keeps what it had.
            int[] oldPixels = new int[oldBitmap.getWidth() * oldBitmap.getHeight()];
            oldBitmap.getPixels(oldPixels, 0, oldBitmap.getWidth(), 0, 0,
                    oldBitmap.getWidth(), oldBitmap.getHeight());
            newBitmap.setPixels(oldPixels, 0, oldBitmap.getWidth(), 0, 0,
                    oldBitmap.getWidth(), oldBitmap.getHeight());
        } catch (OutOfMemoryError e)
        {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Each side is measured on its own: type 0 for width, 1 for height.
        setMeasuredDimension(onMeasureR(0, widthMeasureSpec),
                onMeasureR(1, heightMeasureSpec));
    }

    /**
     * For AT_MOST and UNSPECIFIED the result is the bitmap side plus padding, without applying the
     * parent's limit: a 1080-wide bitmap with 16 px padding each side measures 1112. EXACTLY uses
     * the given size, and a type other than 0 or 1 yields 0.
     */
    public int onMeasureR(int type, int measureSpec)
    {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result = 0;
        float width = mWidth; // 控件宽度，如果没有位图，就默认为控件宽度
        float height = mHeight;// 控件高度，如果没有位图，就默认为控件高度
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED)
        {
            if (type == 0)
            {// 宽度测量
                width = mBitmap != null ? mBitmap.getWidth() : width;
                result = (int) (getPaddingLeft() + width + getPaddingRight());
            } else if (type == 1)
            {// 高度测量
                height = mBitmap != null ? mBitmap.getHeight() : height;
                result = (int) (getPaddingTop() + height + getPaddingBottom());
            }
        } else if (mode == MeasureSpec.EXACTLY)
        {
            result = size;
        }
        return result;
    }

    /**
     * Returns the same live bitmap as getBitmap, not a snapshot.
     */
    public Bitmap getLastBitmap()
    {
        return mBitmap;
    }

    /**
     *  初始化田字格
     * @param rows
     * @param columns
     * @param cellSize
     * @param left
     * @param top
     * @param gridColor
     * @param gridType
     */
    public void initGrid(int rows,int columns ,int cellSize,int left,int top,int gridColor,int gridType){
        // Stores the grid geometry in pixels, which onDraw passes to drawGrid; nothing is
        // invalidated here, so the grid appears on the next redraw.
        this.rows = rows;
        this.columns = columns;
        this.cellSize = cellSize;
        // 单元格距离左边的距离
        this.left = left;
        // 单元格距离上边的距离
        this.top = top;
        // 汉字大小百分比
        this.fontSizePercent = fontSizePercent;
        // 汉字颜色
        this.textColor = textColor;
        // 格子颜色
        this.gridColor = gridColor;
        // 格子的类型
        this.gridType = gridType;
        // 是否绘制范字
        this.drawText = drawText;
        this.kongxin = kongxin;
        // linePaint draws solid 2 px cell borders; linePaint2 and linePaintCircle draw 10 px
        // dashes with 10 px gaps for guide lines and circles, and all three take gridColor.
        linePaint2.setAntiAlias(true);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2);
        linePaintCircle.setAntiAlias(true);
        linePaintCircle.setStyle(Paint.Style.STROKE);
        linePaint2.setPathEffect(new DashPathEffect(new float[]{10, 10},0));// 设置虚线
        linePaintCircle.setPathEffect(new DashPathEffect(new float[]{10, 10},0));// 设置虚线
        linePaint.setColor(gridColor);
        linePaint2.setColor(gridColor);
        linePaintCircle.setColor(gridColor);
    }

    /**
     * 写汉字界面的格子
     *
     * @param canvas
     */
    public void drawGrid(Canvas canvas, int rows, int columns, int left, int top, int cellSize)
    {
        // Resetting to identity draws the grid in view coordinates whatever transform the canvas
        // arrived with.
        canvas.setMatrix(new Matrix()); // 重置画布矩阵
        // Example: cellSize 100, rows 2, columns 3, left 20, top 30 gives a 300x200 grid, with
        // borders at y = 30, 130, 230 and x = 20, 120, 220, 320, one more line than cells in each
        // direction.
        final int width = cellSize * columns;
        final int height = cellSize * rows;

        // gridType 0 to 6 selects the pattern; any other value draws no grid.
        if (gridType == 0)
        {// 只画横线
            for (int i = 0; i <= rows; ++i)
            {
                float startY = top + i * cellSize;
                canvas.drawLine(left, startY, left + width, startY, linePaint);
            }
        } else if (gridType == 1)
        {// 方格
            for (int i = 0; i <= rows; ++i)
            {
                float startY = top + i * cellSize;
                canvas.drawLine(left, startY, left + width, startY, linePaint);
            }
            for (int j = 0; j <= columns; ++j)
            {
                float startX = left + j * cellSize;
                canvas.drawLine(startX, top, startX, top + height, linePaint);
            }
        } else if (gridType == 2)
        {// 田字格
            for (int i = 0; i <= rows; ++i)
            {
                float startY = top + i * cellSize;
                canvas.drawLine(left, startY, left + width, startY, linePaint);
            }
            for (int j = 0; j <= columns; ++j)
            {
                float startX = left + j * cellSize;
                canvas.drawLine(startX, top, startX, top + height, linePaint);
            }

            for (int i = 0; i < rows; ++i)
            {
                // cellSize / 2 is integer division, so an odd cellSize such as 101 puts the dashed
                // midline at offset 50, half a pixel above the centre.
                float middleY = top + i * cellSize + cellSize / 2;
                canvas.drawLine(left, middleY, left + width, middleY, linePaint2);
            }
            for (int i = 0; i < columns; ++i)
            {
                float middleX = left + i * cellSize + cellSize / 2;
                canvas.drawLine(middleX, top, middleX, top + height, linePaint2);
            }
        } else if (gridType == 3)
        {// 米字格
            for (int i = 0; i <= rows; ++i)
            {
                float startY = top + i * cellSize;
                canvas.drawLine(left, startY, left + width, startY, linePaint);
            }
            for (int i = 0; i <= columns; ++i)
            {
                float startX = left + i * cellSize;
                canvas.drawLine(startX, top, startX, top + height, linePaint);
            }

            for (int i = 0; i < rows; ++i)
            {
                float middleY = top + i * cellSize + cellSize / 2;
                canvas.drawLine(left, middleY, left + width, middleY, linePaint2);
            }
            for (int i = 0; i < columns; ++i)
            {
                float middleX = left + i * cellSize + cellSize / 2;
                canvas.drawLine(middleX, top, middleX, top + height, linePaint2);
            }

            for (int i = 0; i < rows; ++i)
            {
                for (int j = 0; j < columns; ++j)
                {
                    // Two dashed diagonals per cell are added on top of the tian pattern's lines.
                    canvas.drawLine(left + j * cellSize, top + i * cellSize,
                            left + (j + 1) * cellSize, top + (i + 1) * cellSize, linePaint2);
                    canvas.drawLine(left + j * cellSize, top + (i + 1) * cellSize,
                            left + (j + 1) * cellSize, top + i * cellSize, linePaint2);
                }
            }
        } else if (gridType == 4)
        {// 米字格加内框
            for (int i = 0; i <= rows; ++i)
            {
                float startY = top + i * cellSize;
                canvas.drawLine(left, startY, left + width, startY, linePaint);
            }
            for (int i = 0; i <= columns; ++i)
            {
                float startX = left + i * cellSize;
                canvas.drawLine(startX, top, startX, top + height, linePaint);
            }

            for (int i = 0; i < rows; ++i)
            {
                float middleY = top + i * cellSize + cellSize / 2;
                canvas.drawLine(left, middleY, left + width, middleY, linePaint2);
            }
            for (int i = 0; i < columns; ++i)
            {
                float middleX = left + i * cellSize + cellSize / 2;
                canvas.drawLine(middleX, top, middleX, top + height, linePaint2);
            }

            for (int i = 0; i < rows; ++i)
            {
                for (int j = 0; j < columns; ++j)
                {
                    canvas.drawLine(left + j * cellSize, top + i * cellSize,
                            left + (j + 1) * cellSize, top + (i + 1) * cellSize, linePaint2);
                    canvas.drawLine(left + j * cellSize, top + (i + 1) * cellSize,
                            left + (j + 1) * cellSize, top + i * cellSize, linePaint2);

                    // The inner box spans 20% to 80% of the cell on both axes; with cellSize 100,
                    // cell (0,0) gets a box from (left+20, top+20) to (left+80, top+80).
                    canvas.drawLine(left + (j * 1.0f + 0.2f) * cellSize, top + (i * 1.0f + 0.2f) * cellSize,
                            left + (j * 1.0f + 0.8f) * cellSize, top + (i * 1.0f + 0.2f) * cellSize, linePaint2);
                    canvas.drawLine(left + (j * 1.0f + 0.2f) * cellSize, top + (i * 1.0f + 0.8f) * cellSize,
                            left + (j * 1.0f + 0.8f) * cellSize, top + (i * 1.0f + 0.8f) * cellSize, linePaint2);
                    canvas.drawLine(left + (j * 1.0f + 0.2f) * cellSize, top + (i * 1.0f + 0.2f) * cellSize,
                            left + (j * 1.0f + 0.2f) * cellSize, top + (i * 1.0f + 0.8f) * cellSize, linePaint2);
                    canvas.drawLine(left + (j * 1.0f + 0.8f) * cellSize, top + (i * 1.0f + 0.2f) * cellSize,
                            left + (j * 1.0f + 0.8f) * cellSize, top + (i * 1.0f + 0.8f) * cellSize, linePaint2);
                }
            }
        } else if (gridType == 5)
        {// 米字格加圆
            for (int i = 0; i <= rows; ++i)
            {
                float startY = top + i * cellSize;
                canvas.drawLine(left, startY, left + width, startY, linePaint);
            }
            for (int i = 0; i <= columns; ++i)
            {
                float startX = left + i * cellSize;
                canvas.drawLine(startX, top, startX, top + height, linePaint);
            }

            for (int i = 0; i < rows; ++i)
            {
                float middleY = top + i * cellSize + cellSize / 2;
                canvas.drawLine(left, middleY, left + width, middleY, linePaint2);
            }
            for (int i = 0; i < columns; ++i)
            {
                float middleX = left + i * cellSize + cellSize / 2;
                canvas.drawLine(middleX, top, middleX, top + height, linePaint2);
            }

            for (int i = 0; i < rows; ++i)
            {
                for (int j = 0; j < columns; ++j)
                {
                    canvas.drawLine(left + j * cellSize, top + i * cellSize,
                            left + (j + 1) * cellSize, top + (i + 1) * cellSize, linePaint2);
                    canvas.drawLine(left + j * cellSize, top + (i + 1) * cellSize,
                            left + (j + 1) * cellSize, top + i * cellSize, linePaint2);

                    // A full 0 to 360 degree arc in a square inset 10% from each cell edge, giving
                    // a dashed circle of diameter 0.8 * cellSize.
                    canvas.drawArc((new RectF(left + (j * 1.0f + 0.1f) * cellSize, top + (i * 1.0f + 0.1f) * cellSize,
                                    left + (j * 1.0f + 0.9f) * cellSize, top + (i * 1.0f + 0.9f) * cellSize)),
                            0, 360, false, linePaintCircle);
                }
            }
        } else if (gridType == 6)
        {// 田字格加内框
            for (int i = 0; i <= rows; ++i)
            {
                float startY = top + i * cellSize;
                canvas.drawLine(left, startY, left + width, startY, linePaint);
            }
            for (int i = 0; i <= columns; ++i)
            {
                float startX = left + i * cellSize;
                canvas.drawLine(startX, top, startX, top + height, linePaint);
            }

            for (int i = 0; i < rows; ++i)
            {
                float middleY = top + i * cellSize + cellSize / 2;
                canvas.drawLine(left, middleY, left + width, middleY, linePaint2);
            }
            for (int i = 0; i < columns; ++i)
            {
                float middleX = left + i * cellSize + cellSize / 2;
                canvas.drawLine(middleX, top, middleX, top + height, linePaint2);
            }

            for (int i = 0; i < rows; ++i)
            {
                for (int j = 0; j < columns; ++j)
                {
                    // This inner box is narrower than type 4's: 25% to 75% across and 10% to 90%
                    // down, so 50 by 80 px for cellSize 100.
                    canvas.drawLine(left + (j * 1.0f + 0.25f) * cellSize, top + (i * 1.0f + 0.1f) * cellSize,
                            left + (j * 1.0f + 0.75f) * cellSize, top + (i * 1.0f + 0.1f) * cellSize, linePaint2);
                    canvas.drawLine(left + (j * 1.0f + 0.25f) * cellSize, top + (i * 1.0f + 0.9f) * cellSize,
                            left + (j * 1.0f + 0.75f) * cellSize, top + (i * 1.0f + 0.9f) * cellSize, linePaint2);
                    canvas.drawLine(left + (j * 1.0f + 0.25f) * cellSize, top + (i * 1.0f + 0.1f) * cellSize,
                            left + (j * 1.0f + 0.25f) * cellSize, top + (i * 1.0f + 0.9f) * cellSize, linePaint2);
                    canvas.drawLine(left + (j * 1.0f + 0.75f) * cellSize, top + (i * 1.0f + 0.1f) * cellSize,
                            left + (j * 1.0f + 0.75f) * cellSize, top + (i * 1.0f + 0.9f) * cellSize, linePaint2);
                }
            }
        }
    }
}
