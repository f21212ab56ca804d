/*
 * Callbacks for one download's state: normal, waiting, progress as a percent, finished or failed.
 */
package com.garvorio.base.download;

/**
 * Follows the download task whose id equals getKey().
 */
public interface DownloadListener {
    String getKey();

    void onNormal();

    void onWait();

    void onProgress(int percent);

    void onFinish();

    void onError();
}
