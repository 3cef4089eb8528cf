// Stand-in for the Qiniu Android SDK (real uploads reach only Qiniu's cloud): called on the main
// thread when an upload ends, with the server's JSON answer (null if it gave none).
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
