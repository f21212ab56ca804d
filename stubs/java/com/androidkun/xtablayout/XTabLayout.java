// Stand-in for XTabLayout (com.androidkun.xtablayout): hands on to material's TabLayout, whose setupWithViewPager and setTabMode (1 = fixed) callers use.
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class XTabLayout extends TabLayout {
    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
