/*
 * Application class that sets up process-wide services at startup. attachBaseContext installs
 * multidex before anything else, so classes in secondary dex files can load. onCreate stores the
 * singleton, initialises the status tracker, toast helper and leak watcher, and registers push
 * only in the main process. It then routes the push SDK's log output to Logcat and finally
 * configures the OkGo HTTP client.
 */
package com.torralin.zixun.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.torralin.zixun.utils.L;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.logging.Level;

public class CustomApplication extends MultiDexApplication {
    public static final String BUGLY_ID = "YOUR_BUGLY_APP_ID";
    public static final int PUSH_NOTIFICATION_ID = 1;
    public static final String PUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String PUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";
    public static final String PUSH_CHANNEL_ID = "PUSH_NOTIFY_ID";
    public static final String PUSH_CHANNEL_NAME = "PUSH_NOTIFY_NAME";

    private RefWatcher refWatcher;  //内存泄露监听
    /**
     * Set in onCreate. getInstance returns null before that point.
     */
    private static CustomApplication mInstance;   //单一实例


    public static CustomApplication getInstance() {
        return mInstance;
    }

    //获得RefWatcher实例,监听内存泄露
    public static RefWatcher getRefWatcher(Context context) {
        // Casts the application context, which requires this class to be the app's registered
        // Application.
        CustomApplication application = (CustomApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    //初始化网络请求框架
    private void initOkGo() {
        OkGo.init(this);
        try {
            // Timeouts are in milliseconds (30 * 1000 = 30 s). REQUEST_FAILED_READ_CACHE falls
            // back to cached data when a request fails, a cache time of -1 keeps entries without
            // expiry, and failed requests are retried up to 3 times.
            OkGo.getInstance().debug("OkGo", Level.INFO, true)
                    .setConnectTimeout(30 * 1000)
                    .setReadTimeOut(30 * 1000)
                    .setWriteTimeOut(30 * 1000)
                    .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                    .setCacheTime(-1)
                    .setRetryCount(3);
        } catch (Exception e) {
            // A configuration failure is printed and startup continues.
            e.printStackTrace();
        }
    }

    /**
     * Judge if we are running in the main process, we could do some initialization here.
     */
    private boolean shouldInit() {
        // The Application is created in every process of the app. This compares the current pid
        // with the running process named after the package, which is the main process.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 打开Dex分包模式
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // 初始化 AppStatusTracker 状态跟踪统计
        AppStatusTracker.init(this);
        // 初始化Toast
        ToastUtils.init(this);
        // 加载内存泄露工具类
        refWatcher = LeakCanary.install(this);

        // 初始化 MiPushClient
        if (shouldInit()) {
            MiPushClient.registerPush(this, PUSH_APP_ID, PUSH_APP_KEY);
            L.d("init mipush client");
        }

        // android小米推送日志
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d("xiaomipush", content, t);
            }

            @Override
            public void log(String content) {
                Log.d("xiaomipush", content);
            }
        };
        // Sends the push SDK's messages to Logcat under one tag. Tag changes are ignored.
        Logger.setLogger(this, newLogger);

        // 初始化 OkGo 网络请求框架
        initOkGo();
    }
}
