package com.torralin.zixun.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Tracks whether the app's activities are in the foreground. Status -1 until init has run, then 0
 * (started, no activity yet), 1 (an activity is started) or 2 (every activity stopped).
 */
public class AppStatusTracker implements Application.ActivityLifecycleCallbacks {
    public static final int STATUS_NOT_INIT = -1;
    public static final int STATUS_LAUNCHED = 0;
    public static final int STATUS_FOREGROUND = 1;
    public static final int STATUS_BACKGROUND = 2;
    /**
     * Back from the background after this long, the gesture check asks for the gesture again.
     */
    private static final long GESTURE_TIMEOUT = 60 * 1000;

    private static AppStatusTracker tracker;
    private int appStatus = STATUS_NOT_INIT;
    private int startedCount;
    private long backgroundSince;

    private AppStatusTracker() {
    }

    public static synchronized AppStatusTracker getInstance() {
        if (tracker == null) {
            tracker = new AppStatusTracker();
        }
        return tracker;
    }

    public static void init(Context context) {
        AppStatusTracker instance = getInstance();
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        instance.startedCount = 0;
        instance.appStatus = STATUS_LAUNCHED;
    }

    public int getAppStatus() {
        return appStatus;
    }

    /**
     * True while the app is coming back from the background after more than GESTURE_TIMEOUT.
     */
    public boolean checkIfShowGesture() {
        return appStatus == STATUS_BACKGROUND && System.currentTimeMillis() - backgroundSince > GESTURE_TIMEOUT;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        appStatus = STATUS_FOREGROUND;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount <= 0) {
            startedCount = 0;
            appStatus = STATUS_BACKGROUND;
            backgroundSince = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
