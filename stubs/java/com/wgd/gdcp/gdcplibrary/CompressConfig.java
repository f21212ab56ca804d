// Stand-in for the gdcp image compressor's config: the images to compress.
package com.wgd.gdcp.gdcplibrary;

import java.util.ArrayList;
import java.util.List;

public class CompressConfig {
    final List<CompressItem> items = new ArrayList<>();

    public void addItem(CompressItem item) {
        items.add(item);
    }
}
