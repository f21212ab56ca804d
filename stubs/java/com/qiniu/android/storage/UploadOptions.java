// Stand-in for the Qiniu Android SDK's UploadOptions: of its settings, the app uses only the progress handler.
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {
    final UpProgressHandler progressHandler;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        // The other arguments are dropped here, while Qiniu's UploadOptions keeps them as its
        // settings.
        this.progressHandler = progressHandler;
    }
}
