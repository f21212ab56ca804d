// Stand-in for the image-selector library's ImageLoader (obfuscated b_2): the system picker shows its own thumbnails, so nothing calls it.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

public interface b_2 {
    void displayImage(Context context, String path, ImageView imageView);
}
