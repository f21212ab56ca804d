// Stand-in for the JMessage image content (cn.jpush.im.android.api.content): no IM server can be had, so the original image is the local file it was made from.
package cn.jpush.im.android.api.content;

import java.io.File;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.model.Message;

public class ImageContent {
    private final File originFile;

    public ImageContent(File originFile) {
        this.originFile = originFile;
    }

    /**
     * Hands the original image to callback: status 0 with the file, or 1 when the file is gone.
     */
    public void downloadOriginImage(Message message, DownloadCompletionCallback callback) {
        // Answers at once from the local file, whereas JMessage downloads it and calls back later.
        if (originFile.isFile()) {
            callback.onComplete(0, "Success", originFile);
        } else {
            callback.onComplete(1, "original image not found", null);
        }
    }
}
