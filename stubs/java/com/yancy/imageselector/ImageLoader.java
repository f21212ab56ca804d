// Stand-in for the image-selector library's ImageLoader: the system picker shows its own thumbnails, so nothing calls it.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
