// Stand-in for the image-selector library's ImageConfig (obfuscated a_2) with its Builder (a_2.a_3), as PhotoSelectUtil builds it.
package com.yancy.imageselector;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the picker is asked for: one image or up to maxSize, and, with crop on, each image cut to
 * aspectX:aspectY and scaled to outputX by outputY. Colours, camera and preselection belong to
 * the library's own screen and have no part in the system picker.
 */
public class a_2 implements Serializable {
    final boolean multiSelect;
    final int maxSize;
    final boolean crop;
    final int aspectX;
    final int aspectY;
    final int outputX;
    final int outputY;

    private a_2(a_3 builder) {
        multiSelect = builder.multiSelect;
        maxSize = builder.maxSize;
        crop = builder.crop;
        aspectX = builder.aspectX;
        aspectY = builder.aspectY;
        outputX = builder.outputX;
        outputY = builder.outputY;
    }

    public static class a_3 {
        private boolean multiSelect;
        private int maxSize = 9;
        private boolean crop;
        private int aspectX = 1;
        private int aspectY = 1;
        private int outputX = 500;
        private int outputY = 500;

        public a_3(b_2 loader) {
        }

        /** Crop frame colour. */
        public a_3 bS(int color) {
            return this;
        }

        /** Status bar colour. */
        public a_3 bP(int color) {
            return this;
        }

        /** Title bar colour. */
        public a_3 bR(int color) {
            return this;
        }

        /** Title text colour. */
        public a_3 bQ(int color) {
            return this;
        }

        /** Multi-select. */
        public a_3 oF() {
            multiSelect = true;
            return this;
        }

        /** Most images picked in multi-select. */
        public a_3 bT(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /** Camera tile. */
        public a_3 oH() {
            return this;
        }

        /** Paths already picked. */
        public a_3 d(ArrayList<String> paths) {
            return this;
        }

        /** Where camera photos go. */
        public a_3 aF(String path) {
            return this;
        }

        /** Crop. */
        public a_3 oG() {
            crop = true;
            return this;
        }

        /** Crop aspect and output size in pixels. */
        public a_3 j(int aspectX, int aspectY, int outputX, int outputY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        public a_2 oI() {
            return new a_2(this);
        }
    }
}
