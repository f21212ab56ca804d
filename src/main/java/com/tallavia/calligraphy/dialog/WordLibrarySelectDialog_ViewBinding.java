/*
 * Binds the three views of a WordLibrarySelectDialog with ButterKnife and clears them again in
 * unbind. It sets no listeners, because the dialog wires its cancel button itself.
 */
package com.tallavia.calligraphy.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.tallavia.calligraphy.R;

public class WordLibrarySelectDialog_ViewBinding implements Unbinder {
  private WordLibrarySelectDialog target;

  /**
   * Searches from the window's decor view, so the content view must be set before this runs.
   */
  @UiThread
  public WordLibrarySelectDialog_ViewBinding(WordLibrarySelectDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WordLibrarySelectDialog_ViewBinding(WordLibrarySelectDialog target, View source) {
    this.target = target;

    target.cancelBtn = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn'");
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'tabLayout'", XTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before the fields makes a second unbind call throw.
    WordLibrarySelectDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelBtn = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
