// Stand-in for the gdcp image compressor's callback: onSuccess = every image compressed, onFailure = failure.
package com.wgd.gdcp.gdcplibrary;

public interface CompressListener {
    void onSuccess(CompressConfig config);

    void onFailure(CompressConfig config);
}
