/*
 * Fills PreviewDialog's two view fields from its layout and clears them again on unbind; the
 * one-argument constructor passes the dialog's decor view as the place to search.
 */
package com.tallavia.calligraphy.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallavia.calligraphy.R;
import com.garvorio.base.photobrowser.uk.co.senab.photoview.PhotoView;

public class PreviewDialog_ViewBinding implements Unbinder {
  private PreviewDialog target;

  @UiThread
  public PreviewDialog_ViewBinding(PreviewDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewDialog_ViewBinding(PreviewDialog target, View source) {
    this.target = target;

    target.cancelBtn = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn'");
    target.preViewPhotoView = Utils.findRequiredViewAsType(source, R.id.preViewPhotoView, "field 'preViewPhotoView'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewDialog target = this.target;
    // A binding can be cleared only once: the target is nulled before the fields, so any later
    // unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelBtn = null;
    target.preViewPhotoView = null;
  }
}
