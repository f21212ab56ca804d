/*
 * Draws a horizontal row of plain View dots that follows a ViewPager. init builds one child per
 * page, registers a page-change listener and paints the first state. After that, every page
 * selection repaints all dots through select. The pager, dot count and both background resource
 * ids are kept as fields so the listener can use them later. Nothing is shown until init runs, and
 * calling init again rebinds the indicator to the new pager.
 */
package com.garvorio.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page, with the dot of the current page (position modulo count, for
 * endless pagers) drawn selected.
 */
public class MyPageIndicator extends LinearLayout {

    private int count;
    private int selectedDrawable;
    private int normalDrawable;
    private ViewPager viewPager;
    /**
     * Kept as one field so the same instance can be removed from the old pager when init is called
     * again.
     */
    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public MyPageIndicator(Context context) {
        this(context, null);
    }

    public MyPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void init(ViewPager viewPager, int count, int dotSize, int margin, int selectedDrawable, int normalDrawable) {
        // Detaching from the previous pager first stops a second init from leaving two listeners
        // that both repaint the dots.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        this.count = count;
        this.selectedDrawable = selectedDrawable;
        this.normalDrawable = normalDrawable;
        // Clears the dots of an earlier init so the child count always equals count.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(dotSize, dotSize);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            addView(dot, lp);
        }
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Paints the starting state, because onPageSelected only fires on later changes.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        // Guards the modulo below against division by zero when init was given a count of 0.
        if (count <= 0) {
            return;
        }
        // Example: with count 4, position 9 selects dot 1.
        int selected = position % count;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(i == selected ? selectedDrawable : normalDrawable);
        }
    }
}
