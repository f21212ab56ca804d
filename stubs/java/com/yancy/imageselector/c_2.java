// Stand-in for the image-selector library's opener (obfuscated c_2): starts the picker for request code 1002.
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;

public class c_2 {
    /** The caller gets RESULT_OK with the string list "select_result" of file paths in onActivityResult(1002, ...). */
    public static void a(Activity activity, a_2 config) {
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class)
                .putExtra(ImageSelectorActivity.EXTRA_CONFIG, config), 1002);
    }
}
