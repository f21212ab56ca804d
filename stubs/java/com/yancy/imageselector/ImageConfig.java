// Stand-in for the image-selector library's ImageConfig with its Builder, as PhotoSelectUtil builds it.
package com.yancy.imageselector;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the picker is asked for: one image or up to maxSize, and, with crop on, each image cut to
 * aspectX:aspectY and scaled to outputX by outputY. Colours, camera and preselection belong to
 * the library's own screen and have no part in the system picker.
 */
public class ImageConfig implements Serializable {
    final boolean multiSelect;
    final int maxSize;
    final boolean crop;
    final int aspectX;
    final int aspectY;
    final int outputX;
    final int outputY;

    private ImageConfig(Builder builder) {
        multiSelect = builder.multiSelect;
        maxSize = builder.maxSize;
        crop = builder.crop;
        aspectX = builder.aspectX;
        aspectY = builder.aspectY;
        outputX = builder.outputX;
        outputY = builder.outputY;
    }

    public static class Builder {
        private boolean multiSelect;
        private int maxSize = 9;
        private boolean crop;
        private int aspectX = 1;
        private int aspectY = 1;
        private int outputX = 500;
        private int outputY = 500;

        public Builder(ImageLoader loader) {
        }

        /** Submit button text colour. */
        public Builder titleSubmitTextColor(int color) {
            return this;
        }

        /** Status bar colour. */
        public Builder steepToolBarColor(int color) {
            return this;
        }

        /** Title bar colour. */
        public Builder titleBgColor(int color) {
            return this;
        }

        /** Title text colour. */
        public Builder titleTextColor(int color) {
            return this;
        }

        /** Multi-select. */
        public Builder mutiSelect() {
            multiSelect = true;
            return this;
        }

        /** Most images picked in multi-select. */
        public Builder mutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /** Camera tile. */
        public Builder showCamera() {
            return this;
        }

        /** Paths already picked. */
        public Builder pathList(ArrayList<String> paths) {
            return this;
        }

        /** Where camera photos go. */
        public Builder filePath(String path) {
            return this;
        }

        /** Crop. */
        public Builder crop() {
            crop = true;
            return this;
        }

        /** Crop aspect and output size in pixels. */
        public Builder crop(int aspectX, int aspectY, int outputX, int outputY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
