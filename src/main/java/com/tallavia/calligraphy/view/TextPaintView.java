/*
 * Draws a calligraphy practice grid and writes one character into each cell. On each draw pass it
 * sets up textPaint, loads a bundled font from assets and gives linePaint2 a dash effect. It then
 * calls drawGrid and drawTextToGrid with the same geometry, 8 by 8 cells of 120 px starting at
 * (10, 100), so each character lands in the middle of a cell.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class TextPaintView extends View {

    TextPaint textPaint = new TextPaint();
    Paint linePaint = new Paint();
    Paint linePaint2 = new Paint();

    public TextPaintView(Context context) {
        super(context);
    }

    public TextPaintView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextPaintView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) { //重写draw
        super.draw(canvas);
        textPaint.setColor(Color.BLACK);// 设置黑色
        // This size is overwritten by the textSize argument of drawTextToGrid before any text is
        // drawn.
        textPaint.setTextSize(200);// 设置字体大小
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The Typeface is created again from the asset on every draw pass.
        Typeface typedFace = Typeface.createFromAsset (getContext().getAssets(), "田英章楷书3500字.ttf");
        textPaint.setTypeface (typedFace);//设置字体


        // The dash is 10 px on and 10 px off with phase 0. It is set only on linePaint2, which
        // drawGrid uses for the cell center lines, so it must be in place before drawGrid runs.
        linePaint2.setPathEffect(new DashPathEffect(new float[]{10,10}, 0));
        // The arguments are color, rows, cols, x, y and cellSize, giving a 960 by 960 px square
        // with its top-left corner at (10, 100).
        drawGrid(canvas,Color.BLACK,8,8,10,100,120);
        // The string has 41 chars, including the space and the newline, which each take a cell, so
        // it fills rows 0 to 5 of the 64 cells.
        drawTextToGrid(canvas,Color.BLACK,8,8,10,100,120,"朝辞白帝彩云间，千里江陵一日还。两岸猿声啼不住，轻舟已过万重山。 《咏鹅》\n" +
                "鹅鹅鹅",110);
    }
    /**
     * Splits the text into one-char strings by UTF-16 unit and places item i in column i % cols
     * and row i / cols. For example, with cols 8, cellSize 120, x 10 and y 100, i = 9 is drawn
     * centered at x = 10 + 120 + 60 = 190 and at baseline 100 + 60 + 120 + baseY. The horizontal
     * centering relies on the CENTER alignment set in draw.
     */
    public void drawTextToGrid(Canvas canvas, int color,
                               int rows, int cols, int x, int y, int cellSize,
                               String text, int textSize) {
        List<String> textList = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            textList.add(String.valueOf(text.charAt(i)));
        }
        textPaint.setTextSize(textSize);
        // top is negative, so -top - descent is the glyph height above the descent; half of it
        // moves the baseline down from the cell center so that the glyph sits roughly centered
        // vertically.
        int baseY = (int)(-textPaint.getFontMetrics().top-textPaint.getFontMetrics().descent)/2;
        for (int i = 0; i < textList.size(); i++) {
            String t  = textList.get(i);
            canvas.drawText(t,
                    x+ i%cols*cellSize+(cellSize/2),
                    y+(cellSize/2)+ (i/cols)*cellSize+baseY
                    ,
                    textPaint);
        }
    }

    /**
     * Draws rows + 1 solid horizontal lines and cols + 1 solid vertical lines for the cell
     * borders, then one dashed line through the middle of each row and each column with
     * linePaint2. With cellSize 120, the first dashed horizontal line is at y + 60; cellSize / 2
     * is integer division, so an odd cell size rounds down.
     */
    public void drawGrid(Canvas canvas, int color,
                         int rows, int cols, int x, int y, int cellSize) {
        linePaint.setColor(color);
        int width = cellSize * cols;
        int height = cellSize * rows;
        //绘制边框的横向线条
        for (int i = 0; i <= rows; i++) {
            float startY = y + cellSize * i;
            canvas.drawLine(x, startY, x + width, startY, linePaint);
        }
        //绘制边框的纵向线条
        for (int j = 0; j <= cols; j++) {
            float startX = x + cellSize * j;
            canvas.drawLine(startX, y, startX, y + height, linePaint);
        }
        for (int i = 0; i < rows; i++) {
            float startY = y + cellSize * i + cellSize / 2;
            canvas.drawLine(x, startY, x + width, startY, linePaint2);
        }
        for (int i = 0; i < cols; i++) {
            float startX = x + cellSize * i + cellSize / 2;
            canvas.drawLine(startX, y, startX, y + height, linePaint2);
        }
    }


}
