/*
 * Shows a level badge: a text label whose text color and background drawable are picked from the
 * numeric level. Every constructor inflates the layout and finds levelTv, so setLevel can be
 * called as soon as the view exists. Levels 0 to 7 each have their own style, and any other value
 * gets the level-7 style.
 */
package com.tallavia.calligraphy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavia.calligraphy.R;

/**
 * Silences lint's newer-API warnings for the whole class.
 */
@SuppressLint("NewApi")
public class LevelView extends LinearLayout {

    private TextView levelTv;

    public LevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LevelView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.level_view, this);
        levelTv = (TextView) findViewById(R.id.levelTv);

    }

    /**
     * levelStr is shown exactly as given; level only picks the styling. For example, setLevel(3,
     * s) shows s in #3C868C over level_view_bg3.
     */
    public void setLevel(int level, String levelStr) {
        levelTv.setText(levelStr);
        if (level == 0) {
            levelTv.setTextColor(Color.parseColor("#717273"));
            levelTv.setBackgroundResource(R.drawable.level_view_bg0);
        } else if (level == 1) {
            levelTv.setTextColor(Color.parseColor("#759387"));
            levelTv.setBackgroundResource(R.drawable.level_view_bg1);
        } else if (level == 2) {
            levelTv.setTextColor(Color.parseColor("#EA8304"));
            levelTv.setBackgroundResource(R.drawable.level_view_bg2);
        } else if (level == 3) {
            levelTv.setTextColor(Color.parseColor("#3C868C"));
            levelTv.setBackgroundResource(R.drawable.level_view_bg3);
        } else if (level == 4) {
            levelTv.setTextColor(Color.parseColor("#2C8FCA"));
            levelTv.setBackgroundResource(R.drawable.level_view_bg4);
        } else if (level == 5) {
            levelTv.setTextColor(Color.parseColor("#8352A8"));
            levelTv.setBackgroundResource(R.drawable.level_view_bg5);
        } else if (level == 6) {
            levelTv.setTextColor(Color.parseColor("#9C0507"));
            levelTv.setBackgroundResource(R.drawable.level_view_bg6);
        } else if (level == 7) {
            levelTv.setTextColor(Color.parseColor("#F73301"));
            levelTv.setBackgroundResource(R.drawable.level_view_bg7);
        } else {
            // Every level outside 0 to 7, including negative ones, gets the same color and
            // background as level 7.
            levelTv.setTextColor(Color.parseColor("#F73301"));
            levelTv.setBackgroundResource(R.drawable.level_view_bg7);
        }
    }
}
