/*
 * Persists a download-finished flag and an integer download progress in a private preferences
 * store named "PDF_SAVE", through one lazily created shared instance. Static fields hold the store
 * and a single editor that every write reuses, and each write commits before returning.
 */
package com.torralin.zixun.widgets.filedownload.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {
    public static final String KEY_APPPLICATION_SPF_MAIN = "PDF_SAVE";
    private static PrefUtil mInstance;
    private static SharedPreferences.Editor mEditor;
    private static SharedPreferences mSharedPreferences;

    private PrefUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(KEY_APPPLICATION_SPF_MAIN, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * 获取实例对象
     */
    public static synchronized PrefUtil getInstance(Context context) {
        // Only the first caller's context opens the store; later calls return the existing
        // instance and ignore their context.
        if (mInstance == null)
            mInstance = new PrefUtil(context);
        return mInstance;
    }


    /**
     * 是否下载
     */
    public void downLoadFinish(boolean download) {
        // commit writes synchronously on the calling thread rather than in the background.
        mEditor.putBoolean("DOWNLOAD_FINISH", download).commit();
    }

    /**
     * 获取是否下载
     */
    public boolean isDownLoad() {
        return mSharedPreferences.getBoolean("DOWNLOAD_FINISH", false);
    }

    /**
     * 保存文件下载进度
     */
    public void saveFileFinish(int fileFinish) {
        mEditor.putInt("FILE_FINISH", fileFinish).commit();
    }

    /**
     * 获取文件下载进度
     */
    public int getFileFinish() {
        // Returns 0 when no progress has been saved yet.
        return mSharedPreferences.getInt("FILE_FINISH", 0);
    }
}
