/*
 * Connects a TypefaceSettingDialog to its layout through ButterKnife. The constructor looks up
 * eighteen child views by id and stores them in the dialog's fields. It then attaches a debounced
 * click listener to each of the eight grid type views, and all of them call the dialog's
 * onGridTypeClick. The eight clickable views are also kept here so that unbind can detach their
 * listeners later. After unbind, every bound field on the dialog is null and the grid views no
 * longer call back into it.
 */
package com.tallavia.calligraphy.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallavia.calligraphy.R;

public class TypefaceSettingDialog_ViewBinding implements Unbinder {
  /**
   * The dialog that receives the views. unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private TypefaceSettingDialog target;

  /**
   * Each gridTypeNView holds the view found under R.id.gridTypeN and is kept only so unbind can
   * remove the listener set on it; the dialog gets no field for these views.
   */
  private View gridType0View;

  private View gridType1View;

  private View gridType2View;

  private View gridType3View;

  private View gridType4View;

  private View gridType5View;

  private View gridType6View;

  private View gridType7View;

  /**
   * Uses the dialog window's decor view as the search root, so the dialog's content view must
   * already be set, or every lookup below fails.
   */
  @UiThread
  public TypefaceSettingDialog_ViewBinding(TypefaceSettingDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an explicit root view, and every id looked up below must exist under source.
   */
  @UiThread
  public TypefaceSettingDialog_ViewBinding(final TypefaceSettingDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing, and the AsType variant also throws when the view is
    // not of the given class, so a layout change breaks binding here at construction. The quoted
    // string only names the field in that error message.
    target.seekBarColums = Utils.findRequiredViewAsType(source, R.id.seekBarColums, "field 'seekBarColums'", SeekBar.class);
    target.seekBarRows = Utils.findRequiredViewAsType(source, R.id.seekBarRows, "field 'seekBarRows'", SeekBar.class);
    target.seekBarFontSize = Utils.findRequiredViewAsType(source, R.id.seekBarFontSize, "field 'seekBarFontSize'", SeekBar.class);
    target.seekBarPaddingSize = Utils.findRequiredViewAsType(source, R.id.seekBarPaddingSize, "field 'seekBarPaddingSize'", SeekBar.class);
    target.seekBarCanvasSize = Utils.findRequiredViewAsType(source, R.id.seekBarCanvasSize, "field 'seekBarCanvasSize'", SeekBar.class);
    target.columsTv = Utils.findRequiredViewAsType(source, R.id.columsTv, "field 'columsTv'", TextView.class);
    target.rowsTv = Utils.findRequiredViewAsType(source, R.id.rowsTv, "field 'rowsTv'", TextView.class);
    // selectImageBtn, resetBtn and cancelBtn are bound as plain View with no listener here, so the
    // dialog has to set up any click handling for them itself.
    target.selectImageBtn = Utils.findRequiredView(source, R.id.selectImageBtn, "field 'selectImageBtn'");
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.checkBoxBiaodian = Utils.findRequiredViewAsType(source, R.id.checkBoxBiaodian, "field 'checkBoxBiaodian'", CheckBox.class);
    target.checkBoxHuanHang = Utils.findRequiredViewAsType(source, R.id.checkBoxHuanHang, "field 'checkBoxHuanHang'", CheckBox.class);
    target.checkBoxKongGe = Utils.findRequiredViewAsType(source, R.id.checkBoxKongGe, "field 'checkBoxKongGe'", CheckBox.class);
    target.textColorLayout = Utils.findRequiredViewAsType(source, R.id.textColorLayout, "field 'textColorLayout'", LinearLayout.class);
    target.gridColorLayout = Utils.findRequiredViewAsType(source, R.id.gridColorLayout, "field 'gridColorLayout'", LinearLayout.class);
    target.bgColorLayout = Utils.findRequiredViewAsType(source, R.id.bgColorLayout, "field 'bgColorLayout'", LinearLayout.class);
    target.resetBtn = Utils.findRequiredView(source, R.id.resetBtn, "field 'resetBtn'");
    target.cancelBtn = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn'");
    target.bgLayout = Utils.findRequiredViewAsType(source, R.id.bgLayout, "field 'bgLayout'", LinearLayout.class);
    // All eight grid type views share one handler, onGridTypeClick, which receives the clicked
    // view p0, so the dialog must tell the types apart from that view. DebouncingOnClickListener
    // filters repeated clicks that arrive in quick succession before it calls doClick.
    view = Utils.findRequiredView(source, R.id.gridType0, "method 'onGridTypeClick'");
    this.gridType0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGridTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gridType1, "method 'onGridTypeClick'");
    this.gridType1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGridTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gridType2, "method 'onGridTypeClick'");
    this.gridType2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGridTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gridType3, "method 'onGridTypeClick'");
    this.gridType3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGridTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gridType4, "method 'onGridTypeClick'");
    this.gridType4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGridTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gridType5, "method 'onGridTypeClick'");
    this.gridType5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGridTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gridType6, "method 'onGridTypeClick'");
    this.gridType6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGridTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gridType7, "method 'onGridTypeClick'");
    this.gridType7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGridTypeClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local and clears the field first, so a repeated call hits the check
    // below and throws.
    TypefaceSettingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the dialog's view fields are null, and dialog code that touches them after
    // unbind would throw NullPointerException.
    target.seekBarColums = null;
    target.seekBarRows = null;
    target.seekBarFontSize = null;
    target.seekBarPaddingSize = null;
    target.seekBarCanvasSize = null;
    target.columsTv = null;
    target.rowsTv = null;
    target.selectImageBtn = null;
    target.checkBox = null;
    target.checkBoxBiaodian = null;
    target.checkBoxHuanHang = null;
    target.checkBoxKongGe = null;
    target.textColorLayout = null;
    target.gridColorLayout = null;
    target.bgColorLayout = null;
    target.resetBtn = null;
    target.cancelBtn = null;
    target.bgLayout = null;

    // Removes each listener, which references the dialog, before dropping the view.
    gridType0View.setOnClickListener(null);
    gridType0View = null;
    gridType1View.setOnClickListener(null);
    gridType1View = null;
    gridType2View.setOnClickListener(null);
    gridType2View = null;
    gridType3View.setOnClickListener(null);
    gridType3View = null;
    gridType4View.setOnClickListener(null);
    gridType4View = null;
    gridType5View.setOnClickListener(null);
    gridType5View = null;
    gridType6View.setOnClickListener(null);
    gridType6View = null;
    gridType7View.setOnClickListener(null);
    gridType7View = null;
  }
}
