// Stand-in for the JMessage download callback (cn.jpush.im.android.api.callback): no IM server can be had.
package cn.jpush.im.android.api.callback;

import java.io.File;

public abstract class DownloadCompletionCallback {
    /** status 0 is success, with the downloaded file; otherwise file is null. */
    public abstract void onComplete(int status, String desc, File file);
}
