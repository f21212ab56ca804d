/*
 * Provides a free-hand writing canvas with a configurable background, grid and pen, plus preview
 * and save-to-album. onCreate loads the shared free-writing setting and the "bgUrls" extra,
 * initView wires the toolbar and creates the paint view in code, and initFromIntent reads the
 * canvas extras. initFromIntent then posts a runnable that, once layout is done, attaches the
 * paint view and calls applyTypefaceSetting. The settings dialog and the pen window both change
 * the same setting object, and changes are persisted through TypefaceSettingManager. The paint
 * view reports each step through onOperateStatusChanged, which keeps the undo, redo and clear
 * buttons in step.
 */
package com.tallavia.calligraphy.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.king.signature.config.PenConfig;
import android.king.signature.util.BitmapUtil;
import android.king.signature.util.DisplayUtil;
import android.king.signature.util.StatusBarCompat;
import android.king.signature.util.SystemUtil;
import android.king.signature.view.CircleView;
import android.king.signature.view.HVScrollView;
import android.king.signature.view.PaintSettingWindow;
import android.king.signature.view.PaintView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.TypefaceSetting;
import com.tallavia.calligraphy.manager.TypefaceSettingManager;
import com.tallavia.calligraphy.dialog.PreviewDialog;
import com.tallavia.calligraphy.dialog.TypefaceSettingDialog;
import com.tallavia.calligraphy.view.FreeWritingPaintView;
import com.garvorio.base.photobrowser.uk.co.senab.photoview.PhotoView;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.ImageHelper;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 自由书写页面
 * 传入的宽高参数在 0-1 之间时按屏幕比例计算画布大小，否则使用原始大小
 * 格式为JPG且背景透明时，保存前把背景色改为白色
 */
public class FreeWritingActivity extends BaseAppCompatActivity implements PaintView.StepCallback, View.OnClickListener {

    /**
     * Message codes for mHandler. save_success returns savedPath as the activity result and
     * finishes; save_fail_error hides the progress dialog and shows a failure toast.
     */
    private final static int save_success = 0x01;
    private final static int save_fail_error = 0x02;
    // 原始画布尺寸
    private float               canvasWidth;
    private float               canvasHeight;
    /**
     * Set when either size extra lies outside (0,1] or when a background image's own size is used;
     * while true, onConfigurationChanged does not resize the canvas.
     */
    private boolean             useRawSize = false;
    // 需要缩放时，缩放比例
    private float               widthRatio = 1.0f;
    private float               heightRatio = 1.0f;
    private HVScrollView        scrollView;
    private FreeWritingPaintView paintView;
    /**
     * Its measured size is the base for the panel size in applyTypefaceSetting. It is assigned in
     * initFromIntent, so applyTypefaceSetting must not run before that assignment and before
     * layout.
     */
    View scrollViewPanel;
    RelativeLayout              paintPanel;
    private ImageView           handBtn;
    private ImageView           undoBtn;
    private ImageView           redoBtn;
    private ImageView           penBtn;
    private ImageView           clearBtn;
    private CircleView          settingBtn;
    private PaintSettingWindow  paintSettingWindow;
    private String              format;
    private String              savedPath;
    private ProgressDialog      progressDialog;
    private boolean             cropEnabled;
    private int                 bgColor;
    private TextView            titleTv;
    /**
     * 当前模式 (是否拖动)
     */
    private boolean             isDrag;
    private boolean             isEraser;
    private View                backBtn;
    private View                previewLayout;
    private View                previewCloseBtn;
    private PhotoView           preViewPhotoView;
    private Bitmap                previewBitmap;
    private View                downloadBtn;
    private View                previewBtn;
    private View                settingView;
    private ArrayList<String> bgUrls = new ArrayList<>();
    /**
     * One settings object shared by the settings dialog, the pen window and applyTypefaceSetting;
     * saveSetting persists its current state.
     */
    private TypefaceSetting setting;
    /**
     * The URL and path last applied, so applyTypefaceSetting reloads a background image only when
     * one of them changes.
     */
    private String lastBgImageUrl;
    private String lastBgImagePath;
    /**
     * Bitmap behind the paint view's current image background; it is recycled before being
     * replaced.
     */
    private Bitmap bgBitmap;
    /**
     * Starts at 0 so the first apply with a nonzero scale sizes the panel and initializes the
     * paint view.
     */
    private float lastViewScale = 0;
    /**
     * Every change in the settings dialog reapplies the whole setting, not just the changed field.
     */
    TypefaceSettingDialog.OnSettingChangeListener onSettingChangeListener = new TypefaceSettingDialog.OnSettingChangeListener() {
        @Override
        public void onTypefaceSettingChange() {
            applyTypefaceSetting();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before initView, which reads the pen color and size level from it.
        setting = TypefaceSettingManager.getInstance(this).getFreeWritingSetting();
        // Replaces the empty list with the extra, which is null when the intent has none; it is
        // only handed on to TypefaceSettingDialog.
        bgUrls = getIntent().getStringArrayListExtra("bgUrls");
        setContentView(getLayoutId());
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar), 44);
        initView();
        initFromIntent();
    }

    protected void initView() {
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);

        downloadBtn = findViewById(R.id.downloadView);
        downloadBtn.setOnClickListener(this);
        settingView = findViewById(R.id.settingView);
        settingView.setOnClickListener(this);
        previewBtn = findViewById(R.id.preView);
        previewBtn.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.titleTv);
        scrollView = (HVScrollView) findViewById(R.id.scrollView);
        previewLayout = findViewById(R.id.preViewLayout);
        previewCloseBtn = findViewById(R.id.preViewCloseBtn);
        previewCloseBtn.setOnClickListener(this);
        preViewPhotoView = (PhotoView) findViewById(R.id.preViewPhotoView);
        // Created in code and not attached yet; the runnable posted in initFromIntent adds it to
        // paintPanel.
        paintView = new FreeWritingPaintView(this);
        handBtn = (ImageView) findViewById(R.id.btn_hand);
        undoBtn = (ImageView) findViewById(R.id.btn_undo);
        redoBtn = (ImageView) findViewById(R.id.btn_redo);
        penBtn = (ImageView) findViewById(R.id.btn_pen);
        clearBtn = (ImageView) findViewById(R.id.btn_clear);
        settingBtn = (CircleView) findViewById(R.id.btn_setting);
        undoBtn.setOnClickListener(this);
        redoBtn.setOnClickListener(this);
        penBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        handBtn.setOnClickListener(this);
        // Starts in pen mode, with undo and redo disabled until onOperateStatusChanged reports
        // steps.
        penBtn.setSelected(true);
        undoBtn.setEnabled(false);
        redoBtn.setEnabled(false);
        clearBtn.setEnabled(!paintView.isEmpty());
        paintView.setStepCallback(this);
        settingBtn.setPaintColor(setting.getPenColor());
        settingBtn.setRadiusLevel(setting.getPenSizeLevel());
        BitmapUtil.setImage(clearBtn, R.drawable.sign_ic_clear, PenConfig.THEME_COLOR);
        BitmapUtil.setImage(penBtn, R.drawable.sign_ic_pen, PenConfig.THEME_COLOR);
        // Icons get the theme tint when their action is available and light gray otherwise;
        // onOperateStatusChanged applies the same rule.
        BitmapUtil.setImage(redoBtn, R.drawable.sign_ic_redo, paintView.canRedo() ? PenConfig.THEME_COLOR : Color.LTGRAY);
        BitmapUtil.setImage(undoBtn, R.drawable.sign_ic_undo, paintView.canUndo() ? PenConfig.THEME_COLOR : Color.LTGRAY);
        BitmapUtil.setImage(clearBtn, R.drawable.sign_ic_clear, !paintView.isEmpty() ? PenConfig.THEME_COLOR : Color.LTGRAY);
        BitmapUtil.setImage(handBtn, R.drawable.sign_ic_hand, PenConfig.THEME_COLOR);

        paintPanel = (RelativeLayout) findViewById(R.id.paintPanel);
    }

    /**
     * Persists the setting, then applies in order: the background (local file, remote image or
     * plain color), the panel size and paint view init when the scale changed, the pen color and
     * width, and the grid. It reads scrollViewPanel's measured size, so it needs a finished
     * layout.
     */
    private void applyTypefaceSetting() {
        TypefaceSettingManager.getInstance(this).saveSetting(TypefaceSettingDialog.TYPE_WRITING_FREE);
        // A new local path is decoded synchronously. The old bitmap is detached from the view
        // before it is recycled, so the view never draws a recycled bitmap.
        if (!TextUtils.isEmpty(setting.getBgImagePath()) && !setting.getBgImagePath().equals(lastBgImagePath)) {
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                paintView.setBackground(null);
                bgBitmap.recycle();
            }
            bgBitmap = BitmapFactory.decodeFile(setting.getBgImagePath());
            paintView.setBackground(new BitmapDrawable(bgBitmap));
        }
        // A new remote key is loaded asynchronously from the base URL plus the key plus
        // "-complete2000.jpg". The background is set only in onLoadingComplete; a failed or
        // cancelled load sets nothing.
        if (!TextUtils.isEmpty(setting.getBgImageUrl()) && !setting.getBgImageUrl().equals(lastBgImageUrl)) {
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                paintView.setBackground(null);
                bgBitmap.recycle();
            }
            ImageHelper.getInstance(this).getLoader().loadImage(ConstantManager.getInstance().getQiniuFileBaseUrl()
                            + setting.getBgImageUrl() + "-complete2000.jpg",
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            bgBitmap = bitmap;
                            paintView.setBackground(new BitmapDrawable(bgBitmap));
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
        }
        // A plain background is used only when there is no URL and the path is null. A bgColor of
        // -2 selects the freewriting_bg drawable; any other value is set as a solid color.
        if (TextUtils.isEmpty(setting.getBgImageUrl()) && setting.getBgImagePath() == null) {
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap.recycle();
            }
            bgBitmap = null;
            if (setting.getBgColor() != -2) {
                paintView.setBackground(null);
                paintView.setBackgroundResource(0);
                paintView.setBackgroundColor(setting.getBgColor());
            } else {
                paintView.setBackgroundResource(R.drawable.freewriting_bg);
            }
        }
        lastBgImageUrl = setting.getBgImageUrl();
        lastBgImagePath = setting.getBgImagePath();

        // Both sides are scaled by the same factor. For example, a measured 1080x1600 with a
        // factor of 2.0 gives a 2160x3200 panel.
        int panelWidth = (int) (scrollViewPanel.getMeasuredWidth() * setting.getViewWidthTimesScreen());
        int panelHeight = (int) (scrollViewPanel.getMeasuredHeight() * setting.getViewWidthTimesScreen());
        // The panel is resized and the paint view re-initialized only when the factor changes, so
        // other setting changes do not re-run init.
        if (lastViewScale != setting.getViewWidthTimesScreen()) {
            lastViewScale = setting.getViewWidthTimesScreen();
            ViewGroup.LayoutParams params = paintPanel.getLayoutParams();
            params.width = panelWidth;
            params.height = panelHeight;
            paintPanel.setLayoutParams(params);
            // MATCH_PARENT both ways, so paintView fills the resized panel.
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            paintView.setLayoutParams(params2);
            paintView.init(panelWidth,
                    panelHeight,
                    null,
                    setting.getPenColor(),
                    setting.getPenSizeLevel());
        }
        paintView.setPaintColor(setting.getPenColor());
        // The pen size level is an index into PEN_SIZES and must be within its bounds.
        paintView.setPaintWidth(PaintSettingWindow.PEN_SIZES[setting.getPenSizeLevel()]);
        int col = setting.getColumns();
        int row = setting.getRows();
        // The cell side is the width minus padding on both sides, divided by a nonzero column
        // count, using integer division. For example, width 1000, padding 20dp at density 2 (80px)
        // and 8 columns give (1000-80)/8 = 115. With fixed rows the cell shrinks to the
        // height-based size if that is smaller. With auto rows, as many whole cells as fit are
        // used: (1600-80)/115 = 13.
        int cellLength = (int) (1.0 * ((panelWidth - CommonUtil.dip2px(this, setting.getPadding() * 2)) / col));
        if (!setting.isAutoRows()) {
            int cellLength1 = (int) (1.0 * ((panelHeight - CommonUtil.dip2px(this, setting.getPadding() * 2)) / setting.getRows()));
            if (cellLength > cellLength1) {
                cellLength = cellLength1;
            }
        } else {
            row = (panelHeight - CommonUtil.dip2px(this, setting.getPadding() * 2)) / cellLength;
        }
        // Centers the grid in the panel: 1000 - 115*8 = 80 leaves offsetX = 40.
        int offsetX = (panelWidth - cellLength * col) / 2;
        int offsetY = (panelHeight - cellLength * row) / 2;
        paintView.initGrid(row, col, cellLength, offsetX, offsetY,
                setting.getGridColor(), setting.getGridType());
        // A nonzero "background" extra overrides the setting's background on every apply.
        if (bgColor != 0) {
            paintView.setBackgroundColor(bgColor);
        }
        paintView.postInvalidate();
    }


    /**
     * Screen width times widthRatio. If the device is in landscape but the metrics still report
     * width < height, the larger height is used instead. For example, metrics of 1080x1920 in
     * landscape with a ratio of 0.5 give 960.
     */
    private int getCanvasWidthLimit() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape && displayMetrics.widthPixels < displayMetrics.heightPixels) { // 横屏
            return (int) (displayMetrics.heightPixels * widthRatio);
        } else {
            return (int) (displayMetrics.widthPixels * widthRatio);
        }
    }

    /**
     * Subtracts the toolbar, action bar and status bar heights before applying heightRatio, and
     * uses the same landscape swap as the width limit.
     */
    private int getCanvasHeightLimit() {
        int topHeight = getResources().getDimensionPixelSize(R.dimen.sign_grid_toolbar_height)
                + getResources().getDimensionPixelSize(R.dimen.sign_actionbar_height);
        topHeight += StatusBarCompat.getStatusBarHeight(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape && displayMetrics.widthPixels < displayMetrics.heightPixels) { // 横屏
            return (int) ((displayMetrics.widthPixels - topHeight) * heightRatio);
        } else {
            return (int) ((displayMetrics.heightPixels - topHeight) * heightRatio);
        }
    }

    /**
     * Protected so a subclass can supply its own layout; that layout must contain every id looked
     * up in initView and initFromIntent.
     */
    protected int getLayoutId() {
        return R.layout.activity_free_paint;
    }

    /**
     * Default extras: width and height of 1 mean the full available size, and a background of 0
     * means no color override.
     */
    protected void initFromIntent() {
        cropEnabled = getIntent().getBooleanExtra("crop", false);
        format = getIntent().getStringExtra("format");
        bgColor = getIntent().getIntExtra("background", 0);
        String filePath = getIntent().getStringExtra("image");
        float width = getIntent().getFloatExtra("width", 1);
        float height = getIntent().getFloatExtra("height", 1);
        // Values in (0,1] are ratios; anything else, including 0 or a negative number, is taken as
        // a raw pixel size. For example, 0.8 on a 1080-wide screen gives 864, while 1200 gives
        // 1200.
        if (width > 0 && width <= 1) {
            widthRatio = width;
            canvasWidth = getCanvasWidthLimit();
        } else { // 使用原始大小
            useRawSize = true;
            canvasWidth = width;
        }
        if (height > 0 && height <= 1) {
            heightRatio = height;
            canvasHeight = getCanvasHeightLimit();
        } else { // 使用原始大小
            useRawSize = true;
            canvasHeight = height;
        }
        // The size limits are checked before any background image; returning right after finish()
        // keeps the paint view from being attached.
        if (canvasWidth > 3000) {
            Toast.makeText(getApplicationContext(), "画板宽度已超过3000", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (canvasHeight > 3000) {
            Toast.makeText(getApplicationContext(), "画板高度已超过3000", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // A background image is considered only when both sides are ratios. Its own size then
        // replaces them, scaled to fit within 3000x3000 when larger. An image that cannot be
        // decoded is ignored.
        if (!useRawSize) {
            Bitmap bitmap = TextUtils.isEmpty(filePath) ? null : BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                canvasWidth = bitmap.getWidth();
                canvasHeight = bitmap.getHeight();
                useRawSize = true;
                if (canvasWidth > 3000 || canvasHeight > 3000) { // 缩放画布
                    Bitmap zoomBitmap = BitmapUtil.zoomImg(bitmap, 3000, 3000);
                    canvasWidth = zoomBitmap.getWidth();
                    canvasHeight = zoomBitmap.getHeight();
                }
            }
        }
        scrollViewPanel = findViewById(R.id.scrollViewPanel);
        // post defers the work until the panel has been laid out, so applyTypefaceSetting can read
        // a measured size.
        scrollViewPanel.post(new Runnable() {
            @Override
            public void run() {
                paintPanel.addView(paintView);
                applyTypefaceSetting();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (paintSettingWindow != null) {
            paintSettingWindow.dismiss();
        }
        // Only ratio-based canvases are resized, to limits recomputed for the new orientation;
        // raw-size or image-sized canvases keep their size.
        int canvasWidthL = getCanvasWidthLimit();
        int canvasHeightL = getCanvasHeightLimit();
        if (paintView != null && !useRawSize) {
            paintView.resize(paintView.getLastBitmap(), canvasWidthL, canvasHeightL);
        }
    }

    private void updateTitleByMode() {
        // Drag mode takes priority over eraser mode when the title is chosen.
        if (isDrag) {
            titleTv.setText("请拖动画布");
            titleTv.setTextColor(Color.MAGENTA);
        } else if (isEraser) {
            titleTv.setText("请擦除内容");
            titleTv.setTextColor(Color.YELLOW);
        } else {
            titleTv.setText("请写字");
            titleTv.setTextColor(Color.GREEN);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting:
                showPaintSettingWindow();
                break;
            case R.id.btn_hand:
                // Disabling finger input means drag mode: the hand icon switches to the drag icon
                // and isDrag follows.
                paintView.setFingerEnable(!paintView.isFingerEnable());
                if (paintView.isFingerEnable()) {
                    isDrag = false;
                    BitmapUtil.setImage(handBtn, R.drawable.sign_ic_hand, PenConfig.THEME_COLOR);
                } else {
                    BitmapUtil.setImage(handBtn, R.drawable.sign_ic_drag, PenConfig.THEME_COLOR);
                    isDrag = true;
                }
                updateTitleByMode();
                break;
            case R.id.btn_clear:
                paintView.reset();
                break;
            case R.id.btn_undo:
                paintView.undo();
                break;
            case R.id.btn_redo:
                paintView.redo();
                break;
            case R.id.btn_pen:
                // The toggle reads the paint view's own eraser state rather than the isEraser
                // field, and then sets the field to match.
                if (!paintView.isEraser()) {
                    isEraser = true;
                    // TYPE_ERASER is paired with eraser mode and TYPE_PEN with the pen, matching
                    // isEraser.
                    paintView.setPenType(FreeWritingPaintView.TYPE_ERASER);
                    BitmapUtil.setImage(penBtn, R.drawable.sign_ic_eraser, PenConfig.THEME_COLOR);
                } else {
                    isEraser = false;
                    paintView.setPenType(FreeWritingPaintView.TYPE_PEN);
                    BitmapUtil.setImage(penBtn, R.drawable.sign_ic_pen, PenConfig.THEME_COLOR);
                }
                updateTitleByMode();
                break;
            case R.id.tv_ok:
                save();
                break;
            case R.id.tv_cancel:
                // Cancelling with content asks for confirmation; an empty canvas finishes at once
                // with RESULT_CANCELED.
                if (!paintView.isEmpty()) {
                    showUnsavedDialog();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            case R.id.backImage:
                finish();
                break;
            case R.id.downloadView:
                save();
                break;
            case R.id.settingView:
                // The dialog receives the paint view's current size and bgUrls; its changes come
                // back through onSettingChangeListener.
                new TypefaceSettingDialog(this, TypefaceSettingDialog.TYPE_WRITING_FREE, onSettingChangeListener, paintView.getWidth(), paintView.getHeight(),
                        bgUrls, 10, 8, 3.0f).show();
                break;
            case R.id.preView:
                // Renders the laid-out paint view, including its background and grid, into a new
                // ARGB_8888 bitmap. createBitmap throws if the view's width or height is zero.
                Bitmap bitmap = Bitmap.createBitmap(paintView.getWidth(), paintView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                paintView.draw(canvas);
                previewBitmap = bitmap;
                new PreviewDialog(this, previewBitmap).show();
                break;
            case R.id.preViewCloseBtn:
                previewLayout.setVisibility(View.GONE);
                preViewPhotoView.setImageBitmap(null);
                // Recycled only if not already recycled, so a second close does not recycle twice.
                if (previewBitmap != null && !previewBitmap.isRecycled()) {
                    previewBitmap.recycle();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (paintView != null) {
            // Releases the paint view and drops pending handler messages, so none is handled after
            // the activity is destroyed.
            paintView.release();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 设置画笔参数
     */
    private void showPaintSettingWindow() {
        // Starts from the shared setting. Each color or size change goes to the paint view, the
        // settings button and the setting, and is persisted immediately.
        paintSettingWindow = new PaintSettingWindow(this, setting.getPenColor(), setting.getPenSizeLevel());
        paintSettingWindow.setSettingListener(new PaintSettingWindow.OnSettingListener() {
            @Override
            public void onColorSetting(int color) {
                paintView.setPaintColor(color);
                settingBtn.setPaintColor(color);
                setting.setPenColor(color);
                TypefaceSettingManager.getInstance(FreeWritingActivity.this).saveSetting(TypefaceSettingDialog.TYPE_WRITING_FREE);
            }

            @Override
            public void onSizeSetting(int size) {
                settingBtn.setRadiusLevel(size);
                paintView.setPaintWidth(PaintSettingWindow.PEN_SIZES[size]);
                setting.setPenSizeLevel(size);
                TypefaceSettingManager.getInstance(FreeWritingActivity.this).saveSetting(TypefaceSettingDialog.TYPE_WRITING_FREE);
            }
        });

        View contentView = paintSettingWindow.getContentView();
        // The content is measured first so its height is known for the offset. The window is then
        // shown 250px left of the settings button and raised by twice 45dp plus its own height.
        contentView.measure(SystemUtil.makeDropDownMeasureSpec(paintSettingWindow.getWidth()),
                SystemUtil.makeDropDownMeasureSpec(paintSettingWindow.getHeight()));

        int offset = DisplayUtil.dip2px(this, 45);
        paintSettingWindow.popAtTopRight();
        paintSettingWindow.showAsDropDown(settingBtn, -250, -offset * 2 - contentView.getMeasuredHeight());
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在保存,请稍候...");
        progressDialog.setCancelable(false);
    }

    private void save() {
        // Requires a non-empty canvas and write-storage permission; rendering and file writing
        // then run on a new thread.
        if (paintView.isEmpty()) {
            Toast.makeText(getApplicationContext(), "没有写入任何文字", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "没有读写存储的权限", Toast.LENGTH_SHORT).show();
            return;
        }
        if (progressDialog == null)
            initProgressDialog();
        new Thread(this::saveImageToAlbum).start();
    }

    /**
     * 生成保存bitmap到文件
     */
    private void saveImageToAlbum() {
        // Runs on the worker thread. It draws the paint view into a bitmap and saves it under a
        // random UUID name with a .jpg suffix. The success toast is posted with runOnUiThread,
        // because a toast must be shown from the UI thread. Any exception ends the save without a
        // message.
        try {
            if ("JPG".equals(format) && bgColor == Color.TRANSPARENT){
                bgColor = Color.WHITE;
            }
            View canvasView = paintView;
            Bitmap finalBitmap = Bitmap.createBitmap(canvasView.getWidth(), canvasView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finalBitmap);
            canvasView.draw(canvas);
            CommonUtil.saveBitmap(this, finalBitmap, UUID.randomUUID().toString() + ".jpg");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FreeWritingActivity.this, "您写的字已存入相册", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {

        }

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case save_success:
                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("path", savedPath);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case save_fail_error:
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onOperateStatusChanged() {
        undoBtn.setEnabled(paintView.canUndo());
        redoBtn.setEnabled(paintView.canRedo());
        clearBtn.setEnabled(!paintView.isEmpty());
        BitmapUtil.setImage(redoBtn, R.drawable.sign_ic_redo, paintView.canRedo() ? PenConfig.THEME_COLOR : Color.LTGRAY);
        BitmapUtil.setImage(undoBtn, R.drawable.sign_ic_undo, paintView.canUndo() ? PenConfig.THEME_COLOR : Color.LTGRAY);
        BitmapUtil.setImage(clearBtn, R.drawable.sign_ic_clear, !paintView.isEmpty() ? PenConfig.THEME_COLOR : Color.LTGRAY);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showUnsavedDialog() {
        // "取消" only closes the dialog; "确定" goes to onExitConfirmed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("当前文字未保存，是否退出？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (di, i) -> onExitConfirmed(di, i));
        builder.show();
    }

    private void onExitConfirmed(DialogInterface dialogInterface, int which) {
        // The dialog arguments are not used; confirming always ends the activity with
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        finish();
    }
}
