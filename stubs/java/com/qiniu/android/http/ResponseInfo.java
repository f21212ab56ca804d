// Stand-in for the Qiniu Android SDK's ResponseInfo: the HTTP status of an upload and its error text.
package com.qiniu.android.http;

public final class ResponseInfo {
    /** null when the upload succeeded. */
    public final String error;
    private final int statusCode;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }
}
