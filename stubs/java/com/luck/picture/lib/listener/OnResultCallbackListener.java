// Stand-in for PictureSelector's OnResultCallbackListener: the picked images, or cancel, on the main thread.
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}
