/*
 * Runs one download at a time, tracked by call. onStartCommand routes start and stop, and OkHttp
 * runs the callback on its own thread. The body is streamed into a .tmp file, renamed to the
 * target when complete, and the temp file is then deleted. PrefUtil's finished flag is set false
 * at the start and true after a successful rename.
 */
package com.torralin.zixun.widgets.filedownload.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.torralin.zixun.widgets.filedownload.bean.FileInfo;
import com.torralin.zixun.widgets.filedownload.utils.PrefUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a FileInfo's url into DOWN_LOAD as id + fileName. START_ACTION starts it, START_STOP
 * cancels it. Progress goes out as UPDATE_ACTION broadcasts with "finished" in percent; the file
 * gets its final name only once complete.
 */
public class DownLoadService extends Service {
    /**
     * Built once when the class loads, from the external storage root.
     */
    public static final String DOWN_LOAD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/";
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * The download now running, or null; volatile because OkHttp's callback thread clears it while
     * onStartCommand reads it on the main thread.
     */
    private volatile Call call;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FileInfo fileInfo = intent == null ? null : (FileInfo) intent.getSerializableExtra("fileInfo");
        if (fileInfo != null && "START_ACTION".equals(intent.getAction())) {
            // A start while a download is running is ignored, even for a different file.
            if (call == null) download(fileInfo);
        } else if (intent != null && "START_STOP".equals(intent.getAction())) {
            // After cancelling, the call's callback sees call no longer matching, so finish does
            // nothing; stopSelf has already run here.
            if (call != null) call.cancel();
            call = null;
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void download(FileInfo fileInfo) {
        final File dir = new File(DOWN_LOAD);
        // The id prefix keeps files apart: id 7 and "a.pdf" give "7a.pdf".
        final File target = new File(dir, fileInfo.getId() + fileInfo.getFileName());
        final File temp = new File(dir, fileInfo.getId() + fileInfo.getFileName() + ".tmp");
        PrefUtil.getInstance(this).downLoadFinish(false);
        call = client.newCall(new Request.Builder().url(fileInfo.getUrl()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                finish(c);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                try {
                    // A response outside the 2xx range returns early; the finally still closes the
                    // response, deletes the temp file and clears the call, with no broadcast.
                    if (!response.isSuccessful()) return;
                    dir.mkdirs();
                    // contentLength is −1 when the server sends no length, so the percent stays 0
                    // the whole time.
                    long length = response.body().contentLength();
                    long done = 0;
                    int sent = -1;
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            int percent = length > 0 ? (int) (done * 100 / length) : 0;
                            // Sends only when the whole percent changes and caps it at 99 while
                            // streaming: 5,000 of 10,000 bytes gives 50. 100 goes out only after
                            // the rename succeeds.
                            if (percent != sent && percent < 100) {
                                sent = percent;
                                progress(percent);
                            }
                        }
                    } finally {
                        out.close();
                    }
                    // The output was closed above, before the rename runs.
                    if (temp.renameTo(target)) {
                        PrefUtil.getInstance(DownLoadService.this).downLoadFinish(true);
                        progress(100);
                    }
                } finally {
                    response.close();
                    // After a successful rename this finds nothing; after a failure it removes the
                    // partial file.
                    temp.delete();
                    finish(c);
                }
            }
        });
    }

    private void progress(int finished) {
        // The percent is also saved through PrefUtil; setPackage keeps the broadcast inside this
        // app.
        PrefUtil.getInstance(this).saveFileFinish(finished);
        Intent intent = new Intent("UPDATE_ACTION");
        intent.setPackage(getPackageName());
        intent.putExtra("finished", finished);
        sendBroadcast(intent);
    }

    private void finish(Call c) {
        // Identity check: a callback from a call that was already replaced or cleared does not
        // stop the service.
        if (call == c) {
            call = null;
            stopSelf();
        }
    }
}
