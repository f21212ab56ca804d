/*
 * Bottom-sheet dialog that edits one TypefaceSetting object in place. The constructor fetches the
 * setting chosen by type from TypefaceSettingManager, and reset() builds every control from the
 * setting's current values. Seek bars, check boxes, color swatches, grid-type buttons, background
 * thumbnails and a gallery crop picker each write straight into that shared setting. Each then
 * calls the OnSettingChangeListener, which is how the caller learns the setting changed. Listeners
 * are attached only after the controls are filled, so building the view does not echo values back
 * into the setting.
 */
package com.tallavia.calligraphy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.TypefaceSetting;
import com.tallavia.calligraphy.manager.TypefaceSettingManager;
import com.garvorio.base.imageselector.GlideEngine;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click, check and seek listeners itself, so each callback tells its source apart
 * by comparing the view against the bound fields.
 */
public class TypefaceSettingDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Selects which stored setting the constructor loads and which control rows reset() hides; any
     * other value leaves setting unassigned.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_WRITING_SINGLE = 1;
    public static final int TYPE_WRITING_FREE = 2;

    /**
     * Supplies the window manager for sizing and hosts the gallery picker.
     */
    private Activity activity;
    /**
     * May be null; every notify site checks it first.
     */
    OnSettingChangeListener onSettingChangeListener;
    /**
     * Size of the drawing view, used here only as the crop aspect ratio for a picked background
     * image.
     */
    private int viewHeight;
    private int viewWidth;
    /**
     * Background thumbnail URLs, laid out three per row by loadBgImages.
     */
    List<String> bgUrlList;
    /**
     * Edited in place by every control; the dialog keeps no separate copy of its values.
     */
    TypefaceSetting setting;
    private int type;
    /**
     * Upper bounds for the 0 to 100 seek bars; each bar spans 1 up to its bound.
     */
    private int maxColumns;
    private int maxRows;
    private float maxCanvasTimesScreen;
    /**
     * Palettes refilled by initColors on each reset(); swatch clicks use the color captured in
     * their closure, not these lists.
     */
    private List<Integer> textColors = new ArrayList<>();
    private List<Integer> gridColors = new ArrayList<>();
    private List<Integer> bgColors = new ArrayList<>();

    @BindView(R.id.textColorLayout)
    LinearLayout textColorLayout;
    @BindView(R.id.gridColorLayout)
    LinearLayout gridColorLayout;
    @BindView(R.id.bgColorLayout)
    LinearLayout bgColorLayout;
    @BindView(R.id.bgLayout)
    LinearLayout bgLayout;
    @BindView(R.id.cancelBtn)
    View cancelBtn;
    @BindView(R.id.resetBtn)
    View resetBtn;
    @BindView(R.id.selectImageBtn)
    View selectImageBtn;
    @BindView(R.id.columsTv)
    TextView columsTv;
    @BindView(R.id.rowsTv)
    TextView rowsTv;
    @BindView(R.id.seekBarColums)
    SeekBar seekBarColums;
    @BindView(R.id.seekBarRows)
    SeekBar seekBarRows;
    @BindView(R.id.seekBarFontSize)
    SeekBar seekBarFontSize;
    @BindView(R.id.seekBarPaddingSize)
    SeekBar seekBarPaddingSize;
    @BindView(R.id.seekBarCanvasSize)
    SeekBar seekBarCanvasSize;
    @BindView(R.id.checkBox)
    CheckBox checkBox;
    @BindView(R.id.checkBoxBiaodian)
    CheckBox checkBoxBiaodian;
    @BindView(R.id.checkBoxHuanHang)
    CheckBox checkBoxHuanHang;
    @BindView(R.id.checkBoxKongGe)
    CheckBox checkBoxKongGe;

    /**
     * Called after every change with no argument, so the receiver must read the new values from
     * the setting object itself.
     */
    public interface OnSettingChangeListener {
        void onTypefaceSettingChange();
    }

    /**
     * Keeps the bounds and callback, loads the setting for type, then builds the view at once, so
     * the dialog is ready before it is shown.
     */
    public TypefaceSettingDialog(Activity activity, int type, OnSettingChangeListener onSettingChangeListener, int viewWidth, int viewHeight, List<String> bgUrlList, int maxRows, int maxColumns, float maxCanvasTimesScreen) {
        super(activity, R.style.BottomDialog);
        this.onSettingChangeListener = onSettingChangeListener;
        this.activity = activity;
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;
        this.bgUrlList = bgUrlList;
        this.type = type;
        this.maxColumns = maxColumns;
        this.maxRows = maxRows;
        this.maxCanvasTimesScreen = maxCanvasTimesScreen;

        if (type == TYPE_DEFAULT) {
            setting = TypefaceSettingManager.getInstance(getContext()).getZitieSetting();
        } else if (type == TYPE_WRITING_SINGLE) {
            setting = TypefaceSettingManager.getInstance(getContext()).getWritingSetting();
        } else if (type == TYPE_WRITING_FREE) {
            setting = TypefaceSettingManager.getInstance(getContext()).getFreeWritingSetting();
        }

        reset();
    }

    /**
     * Builds the whole UI from the setting. The reset button calls it again, and setContentView
     * then discards the old views, so ButterKnife rebinds the fields to the new ones and the
     * palettes and thumbnails are not added twice.
     */
    public void reset() {
        setContentView(R.layout.dialog_typeface_setting);
        ButterKnife.bind(this);
        fullScreen();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        cancelBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        // Maps columns 1..maxColumns onto 0..100: with maxColumns 9 and 5 columns, 4/8*100 gives
        // 50. The 1.0 factor forces double division; with maxColumns 1 the result is NaN, which
        // the int cast turns into 0.
        seekBarColums.setProgress((int) (1.0 * (setting.getColumns() - 1) / (maxColumns - 1) * 100));
        seekBarFontSize.setProgress(setting.getFontSizePercent());
        seekBarPaddingSize.setProgress(setting.getPadding());
        // Same mapping for the canvas width multiple, in float: with maxCanvasTimesScreen 3 and a
        // value of 2, (2-1)/(3-1)*100 gives 50.
        seekBarCanvasSize.setProgress((int) ((setting.getViewWidthTimesScreen() - 1) / (maxCanvasTimesScreen - 1) * 100));

        if (setting.isAutoRows()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        checkBoxBiaodian.setChecked(setting.isShowPunctuation());
        checkBoxHuanHang.setChecked(setting.isShowNewLine());
        checkBoxKongGe.setChecked(setting.isShowEmpty());

        seekBarRows.setProgress((int) (1.0 * (setting.getRows() - 1) / (maxRows - 1) * 100));
        seekBarColums.setOnSeekBarChangeListener(this);
        seekBarCanvasSize.setOnSeekBarChangeListener(this);
        seekBarRows.setOnSeekBarChangeListener(this);
        seekBarPaddingSize.setOnSeekBarChangeListener(this);

        // setMin exists only from API 26, so on older versions the font-size bar can go down to 0.
        // It runs before the listener is attached, so any clamping of the progress does not reach
        // the setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBarFontSize.setMin(20);
        }

        seekBarFontSize.setOnSeekBarChangeListener(this);
        checkBox.setOnCheckedChangeListener(this);
        checkBoxBiaodian.setOnCheckedChangeListener(this);
        checkBoxHuanHang.setOnCheckedChangeListener(this);
        checkBoxKongGe.setOnCheckedChangeListener(this);
        selectImageBtn.setOnClickListener(this);
        initColors(textColorLayout, textColors);
        initColors(gridColorLayout, gridColors);
        initColors(bgColorLayout, bgColors);

        // Reads bgUrlList, which must be non-null; an empty list adds no rows.
        loadBgImages();

        // Single-character writing hides the punctuation, column, row and padding rows by hiding
        // each control's parent container.
        if (type == TYPE_WRITING_SINGLE) {
            ((View) checkBoxBiaodian.getParent()).setVisibility(View.GONE);
            ((View) columsTv.getParent()).setVisibility(View.GONE);
            ((View) rowsTv.getParent()).setVisibility(View.GONE);
            ((View) seekBarPaddingSize.getParent()).setVisibility(View.GONE);
        }

        // Free writing hides punctuation, font size and the text palette, and shows the
        // canvas-size block, which sits two levels above its seek bar.
        if (type == TYPE_WRITING_FREE) {
            ((View) checkBoxBiaodian.getParent()).setVisibility(View.GONE);
            ((View) seekBarFontSize.getParent()).setVisibility(View.GONE);
            ((View) seekBarCanvasSize.getParent().getParent()).setVisibility(View.VISIBLE);
            findViewById(R.id.textColorPanel).setVisibility(View.GONE);
        }

        // Fills the column and row labels only; nothing has changed yet, so the listener is not
        // called.
        onSettingChanged();
    }

    /**
     * Refreshes only the two labels; with auto rows on, the row label carries no number.
     */
    public void onSettingChanged(){
        columsTv.setText("列数：" + setting.getColumns());
        if (setting.isAutoRows()) {
            rowsTv.setText("行数：");
        }else {
            rowsTv.setText("行数：" + setting.getRows());
        }
    }

    /**
     * Inflates one three-icon row per group of three URLs. For example, 7 URLs give rows at i = 0,
     * 3 and 6, and the last row fills only icon1, leaving icon2 and icon3 with no image or click
     * handler.
     */
    private void loadBgImages() {
        for (int i = 0; i < bgUrlList.size(); i = i + 3) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.typeface_bg_list_item, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bgLayout.addView(view, lp);
            ImageView icon1 = view.findViewById(R.id.icon1);
            ImageView icon2 = view.findViewById(R.id.icon2);
            ImageView icon3 = view.findViewById(R.id.icon3);
            final String url1 = bgUrlList.get(i);
            // Loads each thumbnail with the fixed image style name; a tap stores that URL as the
            // background image and notifies the listener.
            ImageHelper.getInstance(getContext()).disPlayQiniuImageWithImageStyle(url1, icon1, "complete300.jpg");
            icon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setting.setBgImageUrl(url1);
                    if (onSettingChangeListener != null) {
                        onSettingChangeListener.onTypefaceSettingChange();
                    }
                }
            });
            // These bounds checks guard the second and third icons when the list length is not a
            // multiple of three.
            if (bgUrlList.size() > i + 1) {

                final String url2 = bgUrlList.get(i + 1);
                ImageHelper.getInstance(getContext()).disPlayQiniuImageWithImageStyle(url2, icon2, "complete300.jpg");
                icon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setting.setBgImageUrl(url2);
                        if (onSettingChangeListener != null) {
                            onSettingChangeListener.onTypefaceSettingChange();
                        }
                    }
                });
            }
            if (bgUrlList.size() > i + 2) {
                final String url3 = bgUrlList.get(i + 2);
                ImageHelper.getInstance(getContext()).disPlayQiniuImageWithImageStyle(url3, icon3, "complete300.jpg");
                icon3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setting.setBgImageUrl(url3);
                        if (onSettingChangeListener != null) {
                            onSettingChangeListener.onTypefaceSettingChange();
                        }
                    }
                });
            }
        }
    }


    /**
     * Fills colors with a fixed list of 56 entries and adds one 36 dp square swatch per entry to
     * layout; #FF9900 is listed twice, so it gets two swatches.
     */
    private void initColors(LinearLayout layout, List<Integer> colors) {
        // reset() runs again after the reset button, so start from an empty palette
        colors.clear();
        colors.add(Color.BLACK);
        colors.add(Color.WHITE);
        colors.add(Color.RED);
        colors.add(Color.MAGENTA);
        colors.add(Color.parseColor("#FF9900"));
        colors.add(Color.YELLOW);
        colors.add(Color.GREEN);
        colors.add(Color.BLUE);
        colors.add(Color.CYAN);
        colors.add(Color.parseColor("#eeeeee"));
        colors.add(Color.parseColor("#cccccc"));
        colors.add(Color.parseColor("#aaaaaa"));
        colors.add(Color.parseColor("#999999"));
        colors.add(Color.parseColor("#777777"));
        colors.add(Color.parseColor("#555555"));
        colors.add(Color.parseColor("#333333"));
        colors.add(Color.parseColor("#663300"));
        colors.add(Color.parseColor("#CC0033"));
        colors.add(Color.parseColor("#FF0033"));
        colors.add(Color.parseColor("#990033"));
        colors.add(Color.parseColor("#FF6666"));
        colors.add(Color.parseColor("#FFCCCC"));
        colors.add(Color.parseColor("#663366"));
        colors.add(Color.parseColor("#330033"));
        colors.add(Color.parseColor("#CC99CC"));
        colors.add(Color.parseColor("#FF33CC"));
        colors.add(Color.parseColor("#9966CC"));
        colors.add(Color.parseColor("#CCCCFF"));
        colors.add(Color.parseColor("#006699"));
        colors.add(Color.parseColor("#003366"));
        colors.add(Color.parseColor("#336699"));
        colors.add(Color.parseColor("#3399CC"));
        colors.add(Color.parseColor("#6699CC"));
        colors.add(Color.parseColor("#99CCFF"));
        colors.add(Color.parseColor("#996600"));
        colors.add(Color.parseColor("#FF9900"));
        colors.add(Color.parseColor("#FF6600"));
        colors.add(Color.parseColor("#FFCC00"));
        colors.add(Color.parseColor("#FFCC99"));
        colors.add(Color.parseColor("#003300"));
        colors.add(Color.parseColor("#006633"));
        colors.add(Color.parseColor("#339933"));
        colors.add(Color.parseColor("#669933"));
        colors.add(Color.parseColor("#339966"));
        colors.add(Color.parseColor("#99CC00"));
        colors.add(Color.parseColor("#99CC99"));
        colors.add(Color.parseColor("#99CC33"));
        colors.add(Color.parseColor("#339999"));
        colors.add(Color.parseColor("#669999"));
        colors.add(Color.parseColor("#66CCCC"));
        colors.add(Color.parseColor("#CCFFFF"));
        colors.add(Color.parseColor("#FFFF33"));
        colors.add(Color.parseColor("#FFFF99"));
        colors.add(Color.parseColor("#FFFFCC"));
        colors.add(Color.parseColor("#CCCC66"));
        colors.add(Color.parseColor("#CCCC99"));

        // Each click handler captures its own color and the target layout, so it needs no index
        // into the list.
        for (final int color : colors) {
            View textColor = new View(getContext());
            textColor.setBackgroundColor(color);
            // For white, setBackgroundResource replaces the plain fill set just above with a
            // drawable.
            if (color == Color.WHITE) {
                textColor.setBackgroundResource(R.drawable.typface_colorview_white_bg);
            }
            layout.addView(textColor, new LinearLayout.LayoutParams(CommonUtil.dip2px(getContext(), 36), CommonUtil.dip2px(getContext(), 36)));
            textColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picks the target field by comparing the layout reference with the bound
                    // containers; choosing a background color also clears the picked image path.
                    if (layout == textColorLayout) {
                        setting.setTextColor(color);
                    } else if (layout == gridColorLayout) {
                        setting.setGridColor(color);
                    } else if (layout == bgColorLayout) {
                        setting.setBgColor(color);
                        setting.setBgImagePath(null);
                    }
                    if (onSettingChangeListener != null) {
                        onSettingChangeListener.onTypefaceSettingChange();
                    }
                }
            });
        }
    }

    /**
     * Maps the eight grid buttons gridType0..gridType7 to indexes 0..7; any other view leaves the
     * grid type unchanged but still notifies the listener.
     */
    @OnClick
    public void onGridTypeClick(View view) {
        if (view.getId() == R.id.gridType0) {
            setting.setGridType(0);
        } else if (view.getId() == R.id.gridType1) {
            setting.setGridType(1);
        } else if (view.getId() == R.id.gridType2) {
            setting.setGridType(2);
        } else if (view.getId() == R.id.gridType3) {
            setting.setGridType(3);
        } else if (view.getId() == R.id.gridType4) {
            setting.setGridType(4);
        } else if (view.getId() == R.id.gridType5) {
            setting.setGridType(5);
        } else if (view.getId() == R.id.gridType6) {
            setting.setGridType(6);
        } else if (view.getId() == R.id.gridType7) {
            setting.setGridType(7);
        }
        if (onSettingChangeListener != null) {
            onSettingChangeListener.onTypefaceSettingChange();
        }
    }

    /**
     * Stretches the window to the display width and dims what lies behind it at 0.1; reset() calls
     * it right after setContentView.
     */
    private void fullScreen() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = display.getWidth();
        params.dimAmount = 0.1f;
        this.getWindow().setAttributes(params);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Dispatches the three plain buttons by reference; the grid buttons, swatches and thumbnails
     * have their own handlers.
     */
    @Override
    public void onClick(View view) {
        if (view == cancelBtn) {
            dismiss();
        } else if (view == resetBtn) {
            // The setting is reset before reset() runs, so the rebuilt controls read the restored
            // values.
            setting.reset();
            reset();
            if (onSettingChangeListener != null) {
                onSettingChangeListener.onTypefaceSettingChange();
            }
        } else if (view == selectImageBtn) {
            // Empty preselection list, so the gallery opens with nothing marked.
            ArrayList<LocalMedia> selectList = new ArrayList<>();
            // Opens the gallery for a single image with cropping locked to the view's aspect
            // ratio; for example, a 1080 by 1920 view asks for a 9:16 crop.
            PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .selectionMode(PictureConfig.SINGLE)
                    .selectionData(selectList)
                    .isEnableCrop(true)
                    .withAspectRatio(viewWidth, viewHeight)
                    .showCropFrame(true)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            List<String> paths = new ArrayList<>();
                            for (LocalMedia media : result) {
                                Log.e("peace", media.getPath() + "  realpath=" + media.getRealPath() + " cutPath=" + media.getCutPath());
                                // The cropped file path is the one collected, not the original
                                // path.
                                paths.add(media.getCutPath());
                            }
                            // Only the first result is used; an empty result changes nothing.
                            if (paths.size() > 0) {
                                String path = paths.get(0);
                                setting.setBgImagePath(path);
                                if (onSettingChangeListener != null) {
                                    onSettingChangeListener.onTypefaceSettingChange();
                                }
                            }
                        }

                        // Cancelling leaves the setting as it was.
                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    /**
     * Reverses the mappings from reset(). It fires for drags and also for programmatic setProgress
     * once the listener is attached.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == seekBarColums) {
            // Truncates toward zero: with maxColumns 10, progress 50 gives 0.5*9+1 = 5.5, stored
            // as 5. Progress 0 gives 1 and progress 100 gives maxColumns; the check below keeps at
            // least one column.
            int columns = (int) (progress / 100.0 * (maxColumns - 1) + 1);
            if (columns == 0) {
                columns = 1;
            }
            setting.setColumns(columns);
            onSettingChanged();
            if (onSettingChangeListener != null) {
                onSettingChangeListener.onTypefaceSettingChange();
            }
        } else if (seekBar == seekBarRows) {
            int rows = (int) (progress / 100.0 * (maxRows - 1) + 1);
            if (rows == 0) {
                rows = 1;
            }
            setting.setRows(rows);
            // Moving the row bar turns auto rows off. Unchecking fires onCheckedChanged, which
            // refreshes the labels and notifies, so the else branch handles only the case where no
            // such callback comes.
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            } else {
                onSettingChanged();
                if (onSettingChangeListener != null) {
                    onSettingChangeListener.onTypefaceSettingChange();
                }
            }
        } else if (seekBar == seekBarFontSize) {
            // Progress is stored directly as a percent; with setMin(20) on API 26 and up, 20 is
            // the lowest value.
            setting.setFontSizePercent(progress);
            onSettingChanged();
            if (onSettingChangeListener != null) {
                onSettingChangeListener.onTypefaceSettingChange();
            }
        } else if (seekBar == seekBarPaddingSize) {
            // Padding takes the raw progress value.
            setting.setPadding(progress);
            onSettingChanged();
            if (onSettingChangeListener != null) {
                onSettingChangeListener.onTypefaceSettingChange();
            }
        } else if (seekBar == seekBarCanvasSize) {
            // Float version of the same mapping: with maxCanvasTimesScreen 3, progress 25 gives
            // 0.25*2+1 = 1.5; values below 1 are raised to 1.
            float timesScreen = progress / 100.0f * (maxCanvasTimesScreen - 1) + 1;
            if (timesScreen < 1) {
                timesScreen = 1;
            }
            setting.setViewWidthTimesScreen(timesScreen);
            onSettingChanged();
            if (onSettingChangeListener != null) {
                onSettingChangeListener.onTypefaceSettingChange();
            }
        }

    }

    /**
     * Tracking start and stop need no work, because onProgressChanged applies every step.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Copies each box's state into its matching flag, then refreshes the labels and notifies for
     * all four boxes, including the auto-rows uncheck triggered by the row bar.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton == checkBox) {
            if (isChecked) {
                setting.setAutoRows(true);
            } else {
                setting.setAutoRows(false);
            }
        } else if (compoundButton == checkBoxBiaodian) {
            if (isChecked) {
                setting.setShowPunctuation(true);
            } else {
                setting.setShowPunctuation(false);
            }
        } else if (compoundButton == checkBoxHuanHang) {
            if (isChecked) {
                setting.setShowNewLine(true);
            } else {
                setting.setShowNewLine(false);
            }
        } else if (compoundButton == checkBoxKongGe) {
            if (isChecked) {
                setting.setShowEmpty(true);
            } else {
                setting.setShowEmpty(false);
            }
        }
        onSettingChanged();
        if (onSettingChangeListener != null) {
            onSettingChangeListener.onTypefaceSettingChange();
        }
    }

}
