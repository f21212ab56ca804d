// Stand-in for PictureSelector's PictureConfig: the selection mode the app asks for.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;

    private PictureConfig() {
    }
}
