// Stand-in for the Qiniu Android SDK's UpCancellationSignal: the app passes none, so it holds no member.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
}
