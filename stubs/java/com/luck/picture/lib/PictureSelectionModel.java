// Stand-in for PictureSelector's PictureSelectionModel: one image through the system picker, cropped to an aspect when asked.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

/**
 * The system picker picks a single image and shows its own thumbnails, so the mode, the
 * preselection, the engine and the crop frame change nothing.
 */
public final class PictureSelectionModel {
    private final Activity activity;
    private boolean crop;
    private int aspectX;
    private int aspectY;

    PictureSelectionModel(Activity activity) {
        this.activity = activity;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        return this;
    }

    /**
     * The list is dropped here, whereas in the library these items start out already chosen in its
     * gallery.
     */
    public PictureSelectionModel selectionData(List<LocalMedia> selected) {
        return this;
    }

    public PictureSelectionModel isEnableCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        PictureSelectorActivity.listener = listener;
        activity.startActivity(new Intent(activity, PictureSelectorActivity.class)
                .putExtra("crop", crop)
                .putExtra("aspectX", aspectX)
                .putExtra("aspectY", aspectY));
    }
}
