// Stand-in for the Qiniu Android SDK's UploadManager: posts the file or bytes, with token and key, to the backend stand-in's /upload route.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.garvorio.base.util.ConstantManager;
import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Sends one multipart POST (form fields "token", "key" and "file") per upload. Progress and
 * completion reach the handlers on the main thread, as with the SDK; a failed request completes
 * with a ResponseInfo whose error is set.
 */
public final class UploadManager {
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        client = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .writeTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .build();
    }

    public void put(final String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        upload(new ProgressBody(new File(filePath).length(), key, options) {
            @Override
            InputStream open() throws IOException {
                return new FileInputStream(filePath);
            }
        }, key, token, handler);
    }

    public void put(final byte[] data, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        upload(new ProgressBody(data.length, key, options) {
            @Override
            InputStream open() {
                return new ByteArrayInputStream(data);
            }
        }, key, token, handler);
    }

    private void upload(ProgressBody body, final String key, String token, final UpCompletionHandler handler) {
        RequestBody form = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token == null ? "" : token)
                .addFormDataPart("key", key == null ? "" : key)
                .addFormDataPart("file", key == null ? "file" : key, body)
                .build();
        Request request = new Request.Builder()
                .url(ConstantManager.getInstance().getBaseWebUrl() + "/upload")
                .post(form)
                .build();
        // Each upload is tried once. The Qiniu SDK retries a failed upload up to its configured
        // retry count and may switch to a backup host.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                complete(handler, key, new ResponseInfo(-1, String.valueOf(e.getMessage())), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                JSONObject json = null;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    // A body that is not JSON is handed on as the error text only.
                }
                String error = response.isSuccessful() ? null : (text.isEmpty() ? response.message() : text);
                complete(handler, key, new ResponseInfo(response.code(), error), json);
            }
        });
    }

    private void complete(final UpCompletionHandler handler, final String key, final ResponseInfo info, final JSONObject json) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, json);
            }
        });
    }

    /** The "file" part: streams its source and reports the share written after each block. */
    private abstract class ProgressBody extends RequestBody {
        private final long length;
        private final String key;
        private final UpProgressHandler progressHandler;

        ProgressBody(long length, String key, UploadOptions options) {
            this.length = length;
            this.key = key;
            // Only the progress handler is read from the options. In the SDK, UploadOptions also
            // carries custom params, a MIME type and a cancellation signal, and none of these
            // reach this request.
            this.progressHandler = options == null ? null : options.progressHandler;
        }

        abstract InputStream open() throws IOException;

        @Override
        public MediaType contentType() {
            return MediaType.get("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return length;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            byte[] buffer = new byte[64 * 1024];
            long written = 0;
            try (InputStream in = open()) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, n);
                    written += n;
                    if (progressHandler != null) {
                        final double percent = length > 0 ? (double) written / length : 1;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressHandler.progress(key, percent);
                            }
                        });
                    }
                }
            }
        }
    }
}
