// Stand-in for PictureSelector's LocalMedia: one picked image, as its content URI, its copied file and its cropped file.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String realPath;
    private final String cutPath;

    public LocalMedia(String path, String realPath, String cutPath) {
        this.path = path;
        this.realPath = realPath;
        this.cutPath = cutPath;
    }

    public String getPath() {
        return path;
    }

    public String getRealPath() {
        return realPath;
    }

    /** null when crop was off. */
    public String getCutPath() {
        return cutPath;
    }
}
