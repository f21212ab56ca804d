/*
 * Holds the layout and drawing options for one practice mode. `type` chooses which defaults
 * `reset()` applies, and the constructor runs `reset()` right after storing `type`. Background can
 * come from a color, a local image path or an image URL. The path and URL setters clear the other
 * two sources when given a non-empty value, and `setBgColor` always clears both images. Pen color,
 * pen size level and font path are outside `reset()`, so a reset keeps them.
 */
package com.tallavia.calligraphy.bean;

import android.graphics.Color;
import android.text.TextUtils;

import com.tallavia.calligraphy.dialog.TypefaceSettingDialog;

public class TypefaceSetting {

    /**
     * These initial values match the `TYPE_DEFAULT` branch of `reset()`. They only survive
     * construction when `type` matches none of the three branches.
     */
    private int columns = 7;
    private int rows = 11;
    private int padding = 15; // 每个字四周的空隙
    private int fontSizePercent = 82; // 字体占格子的百分比
    private int gridType = 2;
    private int textColor = Color.BLACK;
    private int gridColor = Color.RED;
    private int bgColor = Color.WHITE;
    private String bgImagePath;
    private boolean showPunctuation = true; // 显示标点
    private boolean showEmpty = true; // 显示空格
    private boolean showNewLine = true; // 显示换行符
    private boolean autoRows = true;

    private String bgImageUrl;
    private String fontFilePath;
    /**
     * Selects the `reset()` branch (0 = 字帖, 1 = 书写, 2 = 自由练字 per the constructor note). Changing
     * it later does not reapply defaults until `reset()` is called.
     */
    private int type;
    
    private int penColor = Color.BLACK;
    private int penSizeLevel = 2;
    /**
     * Only `reset()` for free writing sets this (to 1); in other modes it stays 0 unless the
     * setter is used.
     */
    private float viewWidthTimesScreen;//画板宽/屏幕宽
    
    public float getViewWidthTimesScreen() {
		return viewWidthTimesScreen;
	}

	public void setViewWidthTimesScreen(float viewWidthTimesScreen) {
		this.viewWidthTimesScreen = viewWidthTimesScreen;
	}

	public String getFontFilePath() {
		return fontFilePath;
	}

	public void setFontFilePath(String fontFilePath) {
		this.fontFilePath = fontFilePath;
	}

	public String getBgImageUrl() {
		return bgImageUrl;
	}

	/**
	 * A non-empty URL makes the URL the only background source by dropping the path and resetting
	 * the color to white. Null or empty leaves the other two untouched.
	 */
	public void setBgImageUrl(String bgImageUrl) {
		this.bgImageUrl = bgImageUrl;
		if (!TextUtils.isEmpty(bgImageUrl)) {
			bgImagePath = null;
			bgColor = Color.WHITE;
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public boolean isAutoRows() {
		return autoRows;
	}

	public void setAutoRows(boolean autoRows) {
		this.autoRows = autoRows;
	}

	// type: 0 = 字帖, 1 = 书写, 2 = 自由练字
	public TypefaceSetting(int type) {
		this.type = type;
		// Must follow the assignment above, because `reset()` branches on `type`.
		reset();
		// `reset()` never touches `penSizeLevel`, so free mode's larger pen is set here once; a
		// later `reset()` won't restore it.
		if (type == TypefaceSettingDialog.TYPE_WRITING_FREE) {
			penSizeLevel = 3;
		}
	}
	
	/**
	 * Overwrites layout, colors and background for the current type. For example, single writing
	 * gives a 1×1 grid at 87% with padding 5. An unmatched type changes nothing.
	 */
	public void reset() {
		if (type == TypefaceSettingDialog.TYPE_WRITING_SINGLE) {
			columns = 1;
			rows = 1;
			fontSizePercent = 87;
			gridType = 2;
			textColor = Color.RED;
			gridColor = Color.RED;
			bgColor = Color.WHITE;
			bgImagePath = null;
			showPunctuation = false;
			showEmpty = false;
			showNewLine = false;
			autoRows = false;
			bgImageUrl = null;
			padding = 5;
		} else if (type == TypefaceSettingDialog.TYPE_DEFAULT) {
			columns = 7;
			rows = 11;
			fontSizePercent = 82;
			gridType = 2;
			textColor = Color.BLACK;
			gridColor = Color.RED;
			bgColor = Color.WHITE;
			bgImagePath = null;
			showPunctuation = true;
			showEmpty = true;
			showNewLine = true;
			autoRows = true;
			bgImageUrl = null;
			padding = 15;
		}  else if (type == TypefaceSettingDialog.TYPE_WRITING_FREE) {
			columns = 1;
			rows = 3;
			fontSizePercent = 90;
			gridType = 2;
			textColor = Color.RED;
			gridColor = Color.RED;
			bgColor = -2;
			bgImagePath = null;
			showPunctuation = false;
			showEmpty = false;
			showNewLine = false;
			autoRows = true;
			bgImageUrl = null;
			padding = 40;
			viewWidthTimesScreen = 1;
		}
	}

	public int getColumns() {
		return columns;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getFontSizePercent() {
		return fontSizePercent;
	}

	public void setFontSizePercent(int fontSizePercent) {
		this.fontSizePercent = fontSizePercent;
	}

	public int getGridType() {
		return gridType;
	}

	public void setGridType(int gridType) {
		this.gridType = gridType;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setGridColor(int gridColor) {
		this.gridColor = gridColor;
	}

	public int getBgColor() {
		return bgColor;
	}

	/**
	 * Unlike the image setters, this clears both image sources whatever value is passed, so a
	 * color set last wins.
	 */
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
		bgImageUrl = null;
		bgImagePath = null;//颜色背景优先
	}

	public String getBgImagePath() {
		return bgImagePath;
	}

	/**
	 * A non-empty path drops the URL and resets the color to white. Null or empty only clears this
	 * field.
	 */
	public void setBgImagePath(String bgImagePath) {
		this.bgImagePath = bgImagePath;
		if (!TextUtils.isEmpty(bgImagePath)) {
			bgImageUrl = null;
			bgColor = Color.WHITE;
		}
	}

	public boolean isShowPunctuation() {
		return showPunctuation;
	}

	public void setShowPunctuation(boolean showPunctuation) {
		this.showPunctuation = showPunctuation;
	}

	public boolean isShowEmpty() {
		return showEmpty;
	}

	public void setShowEmpty(boolean showEmpty) {
		this.showEmpty = showEmpty;
	}

	public boolean isShowNewLine() {
		return showNewLine;
	}

	public void setShowNewLine(boolean showNewLine) {
		this.showNewLine = showNewLine;
	}

	public int getPenColor() {
		return penColor;
	}

	public void setPenColor(int penColor) {
		this.penColor = penColor;
	}

	public int getPenSizeLevel() {
		return penSizeLevel;
	}

	public void setPenSizeLevel(int penSizeLevel) {
		this.penSizeLevel = penSizeLevel;
	}
	
	
}
