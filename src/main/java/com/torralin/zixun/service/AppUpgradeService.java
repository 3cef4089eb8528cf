/*
 * Runs on the IntentService worker thread, which is why the blocking OkHttp execute call is
 * allowed; intents are handled one after another. The response is streamed into a fixed file name,
 * replacing any earlier download, and then the system installer is started with a content URI
 * built from AUTHORITY. Any failure is only logged, and no installer is started.
 */
package com.torralin.zixun.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.torralin.zixun.utils.L;
import com.torralin.zixun.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the apk named by the "downloadUrl" extra into the external cache dir (the app cache
 * when there is none) and hands it to the installer through the FileProvider.
 */
public class AppUpgradeService extends IntentService {
    /**
     * Must match the authority of the app's FileProvider, or getUriForFile throws.
     */
    public static final String AUTHORITY = "com.torralin.zixun.fileprovider";

    public AppUpgradeService() {
        super("AppUpgradeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or a missing or empty extra ends the work before anything is downloaded.
        String url = intent == null ? null : intent.getStringExtra("downloadUrl");
        if (StringUtils.isNullOrEmpty(url)) {
            return;
        }
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File apk = new File(dir, "zixun_upgrade.apk");
        // try-with-resources closes the response even on the early return for a failed status.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                L.d("upgrade download failed: " + response.code());
                return;
            }
            // Copies 8192-byte chunks until read returns -1; both streams are closed before the
            // installer is started.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            L.d("upgrade download failed: " + e);
            return;
        }
        Uri uri = FileProvider.getUriForFile(this, AUTHORITY, apk);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a service; the read grant lets the
        // installer open the content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
    }
}
