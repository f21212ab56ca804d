/*
 * Wraps one shared Universal-Image-Loader behind a lazily built singleton and sets the loader up
 * with the default configuration only if nothing else has. Every display method builds a URL and
 * passes one of two option sets. options caches in memory and on disk and honours EXIF rotation.
 * completeOptions is a copy of it that keeps full resolution. Server keys go through qiniuUrl,
 * which prepends the base URL from ConstantManager, and any processing is added as a query string.
 */
package com.garvorio.base.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Shows images through Universal-Image-Loader. Qiniu keys are loaded from qiniuFileBaseUrl + key,
 * with any Qiniu processing (imageView2, vframe, a named style) in the query string, so a plain
 * file server still serves the file itself. Local files are loaded as "file://" + path.
 */
public class ImageHelper {
    private static ImageHelper instance;
    private final ImageLoader loader;
    private final DisplayImageOptions options;
    /** Decodes at full size (only shrunk past the GPU texture limit), for zoomable views. */
    private final DisplayImageOptions completeOptions;

    /**
     * The application context is used, so the loader keeps no reference to an activity.
     */
    private ImageHelper(Context context) {
        loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
        completeOptions = new DisplayImageOptions.Builder().cloneFrom(options)
                .imageScaleType(ImageScaleType.NONE_SAFE).build();
    }

    /**
     * Synchronized so that two threads calling first can't build two instances. The context is
     * read only on the first call; later calls ignore it.
     */
    public static synchronized ImageHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageHelper(context);
        }
        return instance;
    }

    public ImageLoader getLoader() {
        return loader;
    }

    /**
     * Plain concatenation, so the base must end where the key begins, e.g. a base ending in "/"
     * plus "a.jpg".
     */
    private String qiniuUrl(String key) {
        return ConstantManager.getInstance().getQiniuFileBaseUrl() + key;
    }

    public void disPlayQiniuImage(String key, ImageView imageView) {
        loader.displayImage(qiniuUrl(key), imageView, options);
    }

    /**
     * Qiniu scales and crops the image to w x h px.
     */
    public void disPlayQiniuImage(String key, ImageView imageView, int w, int h) {
        // For w 200 and h 100 the query is "?imageView2/1/w/200/h/100", so each size is a distinct
        // URL and is loaded separately.
        loader.displayImage(qiniuUrl(key) + "?imageView2/1/w/" + w + "/h/" + h, imageView, options);
    }

    /**
     * The original image, scaled by the loader to the view's size.
     */
    public void disPlayQiniuImageFitView(String key, ImageView imageView) {
        disPlayQiniuImage(key, imageView);
    }

    /**
     * The style name, e.g. "complete300.jpg", as defined on the Qiniu bucket.
     */
    public void disPlayQiniuImageWithImageStyle(String key, ImageView imageView, String style) {
        // style is appended after "?" as is, with no encoding.
        loader.displayImage(qiniuUrl(key) + "?" + style, imageView, options);
    }

    /**
     * A frame of the video at key, taken by Qiniu's vframe.
     */
    public void disPlayQiniuVidoImage(String key, ImageView imageView) {
        loader.displayImage(qiniuUrl(key) + "?vframe/jpg/offset/1", imageView, options);
    }

    public void disPlayQiniuVidoImage(String key, ImageView imageView, int w, int h) {
        // Takes the same frame as the one-argument overload and only adds w and h to the query.
        loader.displayImage(qiniuUrl(key) + "?vframe/jpg/offset/1/w/" + w + "/h/" + h, imageView, options);
    }

    public void displayLocalImage(String path, ImageView imageView) {
        loader.displayImage("file://" + path, imageView, options);
    }

    public void displayLocalImageCompletly(String path, ImageView imageView, ImageLoadingListener listener) {
        // listener receives the loader's start, failure and completion callbacks for this
        // full-size load.
        loader.displayImage("file://" + path, imageView, completeOptions, listener);
    }

    public void displayNetImageCompletly(String url, ImageView imageView, ImageLoadingListener listener,
                                         ImageLoadingProgressListener progressListener) {
        // url is passed unchanged, so it must be a complete URL, unlike in the key-based methods.
        loader.displayImage(url, imageView, completeOptions, listener, progressListener);
    }

    /**
     * Shows loadingResId while loading and failResId if the load fails.
     */
    public void displayNetImageCompletly(String url, ImageView imageView, int loadingResId, int failResId,
                                         ImageLoadingListener listener) {
        // A new option set is built for each call so that one call's placeholder and failure
        // images never end up in the shared completeOptions.
        DisplayImageOptions withRes = new DisplayImageOptions.Builder().cloneFrom(completeOptions)
                .showImageOnLoading(loadingResId).showImageOnFail(failResId).build();
        loader.displayImage(url, imageView, withRes, listener);
    }
}
