// Stand-in for PictureSelector's PictureMimeType: the one media kind the app asks for.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
