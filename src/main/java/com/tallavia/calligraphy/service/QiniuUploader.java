/*
 * Uploads local files or in-memory bitmaps to cloud storage through one shared UploadManager,
 * authorizing each put with an upload token fetched from the app API. The constructor requests a
 * token asynchronously, and withToken holds an upload back until a token exists, fetching one on
 * demand. refreshToken replaces the stored token whenever it is called. Both upload methods return
 * the key at once, before the transfer starts, and results arrive later through the supplied
 * completion and progress handlers.
 */
package com.tallavia.calligraphy.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import observer.ApiObserver;

import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.QiniuToken;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.StringUtils;
import com.garvorio.base.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class QiniuUploader {

    /**
     * Lazily created singleton; the first caller's Context is kept for every later token request.
     */
    private static QiniuUploader instance;
    /**
     * Null until the first token response arrives; every put reads whatever value is current when
     * it runs.
     */
    private String token;
    private Context context;
    private UploadManager uploadManager;

    private QiniuUploader(Context context){
        this.context=context;

        // Fired without waiting. An upload requested before this answers goes through withToken's
        // own fetch, and an error here is ignored and leaves token null.
        ApiManager.getInstance(context).getQiniuToken(new ApiObserver<QiniuToken>() {


            @Override
            public void onNext(QiniuToken qiniuToken) {
                token=qiniuToken.getToken();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

        });




        // 重用uploadManager。一般地，只需要创建一个uploadManager对象
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)  //分片上传时，每片的大小
                .putThreshhold(1024 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时（秒）
                .useHttps(true)  // 是否使用https上传域名
                .responseTimeout(60) // 服务器响应超时（秒）
                .zone(FixedZone.zone2) // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();
        // Files above the 1 MB threshold are sent in 512 KB chunks, so a 1.5 MB file (1536 KB)
        // goes up as three chunks.
        uploadManager = new UploadManager(config);

    }

    public static QiniuUploader getInstance(Context context){
        if(instance==null){
            instance=new QiniuUploader(context);

        }
        return instance;
    }

    public static String generateFileName(String path,int fileType){
        // The random UUID keeps names unique, and when the extension read from the lower-cased
        // path is blank, png is used instead.
        String extension= FileUtils.getExtension(path.toLowerCase());
        return ""+ UUID.randomUUID()+"."+ (StringUtils.isBlank(extension)? "png":extension);
    }

    /**
     * The returned key is the one passed in; success or failure is reported only through
     * completionHandler.
     */
    public String uploadFile(final String localFile,final String key,final UpCompletionHandler completionHandler,final UpProgressHandler progressHandler){
        Log.e("peace",localFile+"  "+key);

        withToken(new Runnable() {
            @Override
            public void run() {
                uploadManager.put(localFile,key, token,completionHandler,new UploadOptions(null, null, false, progressHandler, null) );
            }
        });
        return key;

    }

    public String uploadBitmap(Bitmap bitmap,final String key,final UpCompletionHandler completionHandler,final UpProgressHandler progressHandler){
        ByteArrayOutputStream baos = new  ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect, and the whole bitmap is encoded
        // in memory before any token check.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        final byte []data=baos.toByteArray();
        withToken(new Runnable() {
            @Override
            public void run() {
                uploadManager.put(data,key, token,completionHandler,new UploadOptions(null, null, false, progressHandler, null) );
            }
        });
        return key;

    }

    // 没有token时（构造时请求的token还没返回）先取token再上传；取不到也照常上传，由completionHandler报告失败
    private void withToken(final Runnable upload) {
        // With a token already present, the upload starts synchronously on the caller's thread.
        if(token!=null){
            upload.run();
            return;
        }
        ApiManager.getInstance(context).getQiniuToken(new ApiObserver<QiniuToken>() {


            @Override
            public void onNext(QiniuToken qiniuToken) {
                // Storing the token lets later uploads skip this fetch.
                token=qiniuToken.getToken();
                upload.run();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                upload.run();
            }

        });
    }


    /**
     * Until the answer arrives, puts keep using the old token, and a failed request leaves it
     * unchanged.
     */
    public void refreshToken() {
        ApiManager.getInstance(context).getQiniuToken(new ApiObserver<QiniuToken>() {


            @Override
            public void onNext(QiniuToken qiniuToken) {
                token=qiniuToken.getToken();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

        });

    }
}
