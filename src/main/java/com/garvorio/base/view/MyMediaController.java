/*
 * Extends the platform MediaController with a horizontal bar of two image buttons, download and
 * full screen, pinned to the controller's top-right corner. The buttons are created once in the
 * constructor and put back into the controller each time setAnchorView runs. Callers reach them
 * through the getters to attach click listeners.
 */
package com.garvorio.base.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;

import com.garvorio.base.R;

/**
 * The system media controller with two more buttons at its top right: download and full screen.
 * The host sets their click listeners.
 */
public class MyMediaController extends MediaController {

    private LinearLayout buttonBar;
    private ImageView fullScreenImage;
    private ImageView downloadImage;

    public MyMediaController(Context context) {
        super(context);
        buttonBar = new LinearLayout(context);
        // Download is added first, so it sits left of full screen in the bar.
        downloadImage = addButton(R.drawable.lead_media_download, "下载");
        fullScreenImage = addButton(R.drawable.lead_media_fullscreen, "全屏");
    }

    private ImageView addButton(int drawableRes, String description) {
        ImageView image = new ImageView(getContext());
        image.setImageResource(drawableRes);
        image.setContentDescription(description);
        // 8 dp converted to pixels, e.g. 16 px at density 2.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        image.setPadding(padding, padding, padding, padding);
        buttonBar.addView(image);
        return image;
    }

    /**
     * The controller rebuilds its content here, so the buttons are added back each time.
     */
    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        // A view can have only one parent, and addView throws otherwise, so the bar is detached
        // from its old parent first.
        if (buttonBar.getParent() != null) {
            ((ViewGroup) buttonBar.getParent()).removeView(buttonBar);
        }
        // Gravity TOP | END pins the bar to the corner on top of the controls the superclass just
        // rebuilt.
        addView(buttonBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public ImageView getFullScreenImage() {
        return fullScreenImage;
    }

    public ImageView getDownloadImage() {
        return downloadImage;
    }
}
