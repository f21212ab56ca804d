/*
 * Works like the plain download button, but a finished download turns it into an enabled "use"
 * button with a white-text style, and isDownloaded tracks that state. Every other callback clears
 * isDownloaded and sets the text and enabled flag. They do not undo the background and text colour
 * that onFinish applies. Callers can read isDownloaded to tell a finished font from one still to
 * be downloaded.
 */
package com.tallavia.calligraphy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.tallavia.calligraphy.R;
import com.garvorio.base.download.DownloadListener;

@SuppressLint("AppCompatCustomView")
public class FontDownloadButton extends Button implements DownloadListener {

    private String key;

    /**
     * True only after onFinish; every other state callback sets it back to false.
     */
    private boolean isDownloaded;

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return this.key;
    }

    public FontDownloadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickListener();
    }

    public FontDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickListener();
    }

    public FontDownloadButton(Context context) {
        super(context);
        setClickListener();
    }

    /**
     * All three constructors call this, but it registers nothing.
     */
    private void setClickListener() {

    }

    @Override
    public void onWait() {
        // Label meaning "wait"; the button is disabled while the download is queued.
        this.setText("等待");
        this.setEnabled(false);
        this.isDownloaded=false;
    }

    @Override
    public void onNormal() {
        this.setText("下载");
        this.setEnabled(true);
        this.isDownloaded=false;
    }

    @Override
    public void onProgress(int progress) {
        // Example: a progress of 80 shows as "80%" on a disabled button.
        this.setText(progress + "%");
        this.setEnabled(false);
        this.isDownloaded=false;
    }

    @Override
    public void onFinish() {
        // Label meaning "use"; unlike the plain download button, this one stays enabled after
        // finishing.
        this.setText("使用");
        this.setEnabled(true);
        this.isDownloaded=true;
        // This style is applied only here, so a later callback leaves this background and the
        // white text in place.
        this.setBackgroundResource(R.drawable.btn_typeface_option_bg3);
        this.setTextColor(Color.WHITE);
    }

    @Override
    public void onError() {
        // Label meaning "download error"; the button is enabled again for a retry.
        this.setText("下载出错");
        this.setEnabled(true);
        this.isDownloaded=false;
    }

    /**
     * Reports whether the most recent state callback was onFinish.
     */
    public boolean isDownloaded(){
        return  isDownloaded;
    }
}
