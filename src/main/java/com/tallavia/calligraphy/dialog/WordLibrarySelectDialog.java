/*
 * Shows a dialog anchored at the bottom of the screen, with tabs and a pager that list word
 * library types, one page per entry of the supplied list. The constructor binds the views with
 * ButterKnife, sizes the window to the screen width and wires the cancel button. It then builds a
 * WordLibraryPagerAdapter and forwards every page selection to it, starting with page 0.
 */
package com.tallavia.calligraphy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidkun.xtablayout.XTabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.WordLibraryPagerAdapter;
import com.tallavia.calligraphy.bean.WordLibraryType;
import com.tallavia.calligraphy.listener.BlogLongClickListener;

import java.util.List;

public class WordLibrarySelectDialog extends Dialog implements View.OnClickListener {
    private Activity activity;

    @BindView(R.id.sliding_tabs)
    XTabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.cancelBtn)
    View cancelBtn;

    WordLibraryPagerAdapter adapter;

    /**
     * With a null or empty list the constructor returns before any adapter is created, leaving
     * empty tabs and pager and adapter null, so only the cancel button works. longClickListener is
     * passed straight to the adapter.
     */
    public WordLibrarySelectDialog(Activity context, List<WordLibraryType> wordLibraryTypeList, BlogLongClickListener longClickListener) {
        super(context, R.style.BottomDialog);
        this.activity = context;
        setContentView(R.layout.dialog_wordlibrary_select);
        ButterKnife.bind(this);

        fullScreen();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        cancelBtn.setOnClickListener(this);

        if (wordLibraryTypeList == null || wordLibraryTypeList.size() == 0) {
            return;
        }
        adapter = new WordLibraryPagerAdapter(getContext(), wordLibraryTypeList, longClickListener);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(XTabLayout.MODE_FIXED);
        // Called by hand because the page change listener added next does not fire for the page
        // already showing when the adapter is set.
        adapter.onPageSelected(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                adapter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Stretches the window to the full display width and applies a light 0.1 dim to what lies
     * behind. The window's height is left unchanged.
     */
    private void fullScreen() {
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为屏幕
        p.dimAmount = 0.1f;
        getWindow().setAttributes(p);// 设置生效
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View view) {
        if (view == cancelBtn) {
            dismiss();
        }
    }
}
