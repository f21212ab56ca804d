/*
 * Fills the three view fields of TypefaceFontSelectDialog from its layout and clears them on
 * unbind. The one-argument constructor searches the dialog's decor view, so the content view must
 * already be set when binding runs.
 */
package com.tallavia.calligraphy.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;

public class TypefaceFontSelectDialog_ViewBinding implements Unbinder {
  private TypefaceFontSelectDialog target;

  @UiThread
  public TypefaceFontSelectDialog_ViewBinding(TypefaceFontSelectDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TypefaceFontSelectDialog_ViewBinding(TypefaceFontSelectDialog target, View source) {
    this.target = target;

    target.cancelBtn = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn'");
    // findRequiredViewAsType throws if the id is absent or the view is not a TabLayout, and the
    // next line does the same for a ViewPager; the quoted field name appears in that error.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TypefaceFontSelectDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelBtn = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
