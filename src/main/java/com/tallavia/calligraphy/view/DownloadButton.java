/*
 * Shows the state of a download on a plain button by changing its text and enabled flag as
 * DownloadListener callbacks arrive. The key, set by the caller, is returned through the listener
 * interface to identify which download the button follows. Waiting, progress and finished states
 * disable the button. The normal and error states enable it so the user can tap it again.
 */
package com.tallavia.calligraphy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.garvorio.base.download.DownloadListener;

@SuppressLint("AppCompatCustomView")
public class DownloadButton extends Button implements DownloadListener {

    /**
     * Identifier set by the caller and handed back through getKey.
     */
    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return this.key;
    }

    public DownloadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickListener();
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickListener();
    }

    public DownloadButton(Context context) {
        super(context);
        setClickListener();
    }

    /**
     * Called by all three constructors, but it installs no listener.
     */
    private void setClickListener() {

    }

    @Override
    public void onWait() {
        // Label meaning "wait"; the button stays disabled while the download is queued.
        this.setText("等待");
        this.setEnabled(false);
    }

    @Override
    public void onNormal() {
        this.setText("下载");
        this.setEnabled(true);
    }

    @Override
    public void onProgress(int progress) {
        // Example: a progress of 45 shows as "45%".
        this.setText(progress + "%");
        this.setEnabled(false);
    }

    @Override
    public void onFinish() {
        // Label meaning "downloaded"; the button stays disabled afterwards.
        this.setText("已下载");
        this.setEnabled(false);
    }

    @Override
    public void onError() {
        // Label meaning "download error"; the button is enabled again so the download can be
        // retried.
        this.setText("下载出错");
        this.setEnabled(true);
    }
}
