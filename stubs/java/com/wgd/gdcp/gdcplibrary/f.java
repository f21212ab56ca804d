// Stand-in for the gdcp image compressor's config (obfuscated f): the images to compress.
package com.wgd.gdcp.gdcplibrary;

import java.util.ArrayList;
import java.util.List;

public class f {
    final List<e> items = new ArrayList<>();

    public void a(e item) {
        items.add(item);
    }
}
