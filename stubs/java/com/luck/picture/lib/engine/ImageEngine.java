// Stand-in for PictureSelector's ImageEngine: how an image is shown; the system picker shows its own, so nothing calls it.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
