/*
 * Shows a bottom sheet of tabbed font pages backed by TypefaceFontPagerAdapter and closes on its
 * cancel button. The constructor builds the window, binds the views, hands the BlogCallback to the
 * adapter, links pager and tabs, then keeps the adapter informed of the current page through its
 * onPageSelected method.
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

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.TypefaceFontPagerAdapter;
import com.tallavia.calligraphy.listener.BlogCallback;

public class TypefaceFontSelectDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private TypefaceFontPagerAdapter adapter;

    @BindView(R.id.cancelBtn)
    View cancelBtn;

    @BindView(R.id.sliding_tabs)
    TabLayout tabLayout;

    @BindView(R.id.viewpager)
    ViewPager viewPager;


    public TypefaceFontSelectDialog(Activity activity, BlogCallback blogCallback) {
        super(activity, R.style.BottomDialog);
        this.activity = activity;
        setContentView(R.layout.dialog_typeface_font_select);
        ButterKnife.bind(this);
        ButterKnife.bind(this);
        fullScreen();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        cancelBtn.setOnClickListener(this);

        adapter = new TypefaceFontPagerAdapter(this.activity,getContext(),blogCallback);
        viewPager.setAdapter(adapter);

        // setupWithViewPager builds one tab per adapter page, and MODE_FIXED lays the tabs out
        // across the bar without scrolling.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The page listener added below fires only on later page changes, so the first page is
        // announced to the adapter by hand.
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


    private void fullScreen() {
        Display d = activity.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为屏幕
        // A light dim of 0.1, compared with the preview dialog's 0.9; FLAG_DIM_BEHIND is what
        // makes dimAmount take effect.
        p.dimAmount = 0.1f;
        getWindow().setAttributes(p);     //设置生效
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            dismiss();
        }

    }
}
