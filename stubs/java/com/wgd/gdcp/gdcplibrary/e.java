// Stand-in for the gdcp image compressor's item (obfuscated e): one image's source and destination paths.
package com.wgd.gdcp.gdcplibrary;

public class e {
    String src;
    String dst;

    /** Source image path. */
    public e aB(String src) {
        this.src = src;
        return this;
    }

    /** Where the compressed JPEG goes. */
    public e aC(String dst) {
        this.dst = dst;
        return this;
    }
}
