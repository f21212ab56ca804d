// Stand-in for the image-selector library's ImageSelector: starts the picker for request code 1002.
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;

public class ImageSelector {
    /** The caller gets RESULT_OK with the string list "select_result" of file paths in onActivityResult(1002, ...). */
    public static void open(Activity activity, ImageConfig config) {
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class)
                .putExtra(ImageSelectorActivity.EXTRA_CONFIG, config), 1002);
    }
}
