// Stand-in for the Qiniu Android SDK (whose real upload goes only to Qiniu's cloud, out of reach here):
// the outcome of an upload to the stand-in server.
package com.qiniu.android.http;

import java.net.HttpURLConnection;

public final class ResponseInfo {
    /** HTTP status of the answer, or -1 when no answer came. */
    public final int statusCode;
    /** Why the upload failed, or null. */
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == HttpURLConnection.HTTP_OK && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
    }
}
