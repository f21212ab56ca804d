/*
 * Turns a failed network call into a message for the user. For an HTTP error, it reads the error
 * body as UTF-8. When that text looks like a JSON object, it parses it into ErrorCode and toasts
 * the message. Other throwables are only logged.
 */
package com.tallavia.calligraphy.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import retrofit2.adapter.rxjava.HttpException;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.ResponseBody;

/**
 * 处理网络请求异常
 */

public class ApiHandleUtil {

    /**
     * isShowToast gates only the connectivity toast in the IOException branch; a message parsed
     * from the server is toasted regardless of it.
     */
    public static void httpException(Throwable e, Context context, boolean isShowToast) {
        e.printStackTrace();
        if (e instanceof HttpException) {
            ResponseBody body = ((HttpException) e).response().errorBody();
            ErrorCode mError;
            try {
                Gson mGson = new Gson();
                String text = body.source().readString(Charset.forName("utf-8"));
                if (!TextUtils.isEmpty(text) && text.startsWith("{") && text.endsWith("}")) {
                    mError = mGson.fromJson(text, ErrorCode.class);
                    Toast.makeText(context, mError.getMessage(), Toast.LENGTH_LONG).show();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                if (isShowToast) {
                    Toast.makeText(context, "请求失败，请检查是否联网", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
