// Stand-in for the gdcp image compressor's item: one image's source and destination paths.
package com.wgd.gdcp.gdcplibrary;

public class CompressItem {
    String src;
    String dst;

    /** Source image path. */
    public CompressItem setSrcPath(String src) {
        this.src = src;
        return this;
    }

    /** Where the compressed JPEG goes. */
    public CompressItem setDstPath(String dst) {
        this.dst = dst;
        return this;
    }
}
