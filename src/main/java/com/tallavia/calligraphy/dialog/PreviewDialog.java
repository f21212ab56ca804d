/*
 * Shows a bitmap in a zoomable PhotoView, full width at the bottom of the screen over a dimmed
 * background, and closes on its cancel button. Dismissing recycles the bitmap passed to the
 * constructor, so from then on the dialog owns it and the caller must not draw or reuse it.
 */
package com.tallavia.calligraphy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavia.calligraphy.R;
import com.garvorio.base.photobrowser.uk.co.senab.photoview.PhotoView;

public class PreviewDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private Bitmap previewBitmap;

    @BindView(R.id.cancelBtn)
    View cancelBtn;
    @BindView(R.id.preViewPhotoView)
    PhotoView preViewPhotoView;


    public PreviewDialog(Activity activity, Bitmap bitmap) {
        super(activity, R.style.BottomDialog);
        this.activity = activity;
        this.previewBitmap = bitmap;
        setContentView(R.layout.dialog_preview);
        // Binding must come after setContentView, because the binder searches the window's decor
        // view and throws if either bound view is missing.
        ButterKnife.bind(this);
        fullScreen();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        cancelBtn.setOnClickListener(this);
        preViewPhotoView.setImageBitmap(bitmap);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Recycling comes after super.dismiss() so the view has stopped drawing first; a null or
        // already recycled bitmap is skipped, so a second dismiss does nothing more.
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
    }

    private void fullScreen() {
        Display d = activity.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为屏幕
        p.dimAmount = 0.9f;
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
