// Stand-in for the Qiniu Android SDK's FixedZone: the stand-in uploader posts to the backend stand-in, so a zone names no host.
package com.qiniu.android.common;

public final class FixedZone {
    public static final FixedZone zone2 = new FixedZone();

    private FixedZone() {
    }
}
