// Stand-in for the Qiniu Android SDK, whose real uploads reach only Qiniu's cloud (out of reach here):
// posts the file or bytes with key and token as multipart to the stand-in server's POST <base>/upload
// on a background thread (OkHttp), <base> being the system property standin.upload, else the app's
// API host (ApiUtil.getHostApi()), else http://127.0.0.1:8080. The handler gets the answer on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class UploadManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    /**
     * Both put methods ignore options in this stub. Qiniu's UploadManager reads it for custom
     * params, MIME type, a progress handler and a cancellation signal.
     */
    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        File file = new File(filePath);
        upload(RequestBody.create(OCTET, file), file.getName(), key, token, handler);
    }

    /**
     * options is ignored here too. The bytes are sent under the fixed part file name "file".
     */
    public void put(byte[] data, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        upload(RequestBody.create(OCTET, data), "file", key, token, handler);
    }

    private static String base() {
        String base = System.getProperty("standin.upload");
        if (base != null && !base.isEmpty()) return base;
        try {
            Object host = Class.forName("com.torralin.zixun.utils.ApiUtil").getMethod("getHostApi").invoke(null);
            if (host != null && !host.toString().isEmpty()) return host.toString();
        } catch (Exception | LinkageError ignored) {
        }
        return "http://127.0.0.1:8080";
    }

    private void upload(RequestBody file, String fileName, final String key, String token, final UpCompletionHandler handler) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", token == null ? "" : token);
        if (key != null) body.addFormDataPart("key", key);
        body.addFormDataPart("file", fileName, file);
        Request request;
        try {
            request = new Request.Builder().url(base() + "/upload").post(body.build()).build();
        } catch (IllegalArgumentException e) {
            complete(handler, key, new ResponseInfo(-1, e.toString()), null);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                complete(handler, key, new ResponseInfo(-1, e.toString()), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                JSONObject json = null;
                try {
                    json = new JSONObject(text);
                } catch (JSONException ignored) {
                }
                String error = response.isSuccessful() && json != null ? null : (json == null ? "bad answer: " + text : response.message());
                complete(handler, key, new ResponseInfo(response.code(), error), json);
            }
        });
    }

    private static void complete(final UpCompletionHandler handler, final String key, final ResponseInfo info, final JSONObject json) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, json);
            }
        });
    }
}
