package com.torralin.zixun.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Deque;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Acts as the Android host for the start and the tests: starts each Activity or Service of the app that the app
 * asks for, keeps a back stack, hands a finished Activity's result back to its caller, and records each intent
 * meant for another app (call, view, install, pick) instead of starting it.
 */
public final class Host {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<IntentForResult> requests = new ArrayDeque<>();
    /** the last intent meant for another app, and the request code its caller waits on (-1: none) */
    public Intent outside;
    public int outsideRequest = -1;
    public final StringBuilder log = new StringBuilder();

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    public int depth() {
        return stack.size();
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        // a device with its shared storage mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        stack.push(c);
        requests.push(new IntentForResult(intent, -1, null));
        c.setup();
        settle();
        return c.get();
    }

    /** Idles the main looper and carries out what the app asked for until nothing changes. */
    public void settle() {
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            Activity top = top();
            if (top == null) return;
            IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null) {
                Deque<IntentForResult> started = new ArrayDeque<>(); // Robolectric hands them back newest first
                for (; next != null; next = shadowOf(top).getNextStartedActivityForResult()) started.push(next);
                for (IntentForResult i : started) open(i);
                changed = true;
                continue;
            }
            if (top.isFinishing() || top.isDestroyed()) {
                finishTop();
                changed = true;
                continue;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    requests.remove(requestOf(c));
                    stack.remove(c);
                    c.pause().stop().destroy();
                    note("finished " + c.get().getClass().getSimpleName());
                }
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                startService(service);
                changed = true;
            }
        }
    }

    private IntentForResult requestOf(ActivityController<? extends Activity> c) {
        Iterator<IntentForResult> r = requests.iterator();
        for (ActivityController<? extends Activity> x : stack) {
            IntentForResult i = r.next();
            if (x == c) return i;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void open(IntentForResult request) {
        Intent intent = request.intent;
        int requestCode = request.requestCode;
        Application app = RuntimeEnvironment.getApplication();
        ComponentName cn = intent.getComponent();
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
            outside = intent;
            outsideRequest = requestCode;
            note("intent for another app: " + intent + (intent.getData() != null ? " data=" + intent.getData() : ""));
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
            if (app.getPackageManager().getActivityInfo(cn, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && reuse(cls, intent)) {
                return;
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    stack.pop().pause().stop().destroy();
                    requests.pop();
                }
            } else if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, copy(intent));
            stack.push(c);
            requests.push(request);
            c.setup();
            note("started " + cls.getSimpleName());
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            note("no such activity: " + cn.getClassName());
        }
    }

    /** The intent as the system hands it over: parcelled, so the receiver gets its own extras. */
    private static Intent copy(Intent i) {
        if (i == null) return null;
        android.os.Parcel p = android.os.Parcel.obtain();
        try {
            i.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** singleTask: the instance in the stack comes to the top and gets the intent through onNewIntent. */
    private boolean reuse(Class<? extends Activity> cls, Intent intent) {
        boolean found = false;
        for (ActivityController<? extends Activity> c : stack) found |= c.get().getClass() == cls;
        if (!found) return false;
        while (stack.peek().get().getClass() != cls) {
            stack.pop().pause().stop().destroy();
            requests.pop();
        }
        stack.peek().newIntent(intent);
        stack.peek().restart().resume();
        note("brought back " + cls.getSimpleName());
        return true;
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            note("started service " + cls.getSimpleName());
        } catch (Exception e) {
            note("service not started: " + intent + ": " + e);
        }
    }

    private void finishTop() {
        ActivityController<? extends Activity> done = stack.pop();
        IntentForResult request = requests.pop();
        Activity finished = done.get();
        int resultCode = shadowOf(finished).getResultCode();
        Intent data = copy(shadowOf(finished).getResultIntent());
        done.pause().stop().destroy();
        note("finished " + finished.getClass().getSimpleName());
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> caller = stack.peek();
            if (request.requestCode >= 0) {
                shadowOf(caller.get()).receiveResult(request.intent, resultCode, data);
            }
            caller.restart().resume();
        }
    }

    /** Answers the pending request to another app for an image or file with this file. */
    public void pick(String path) {
        Activity top = top();
        if (top == null || outside == null || outsideRequest < 0) throw new IllegalStateException("no pending request");
        Intent data = new Intent().setData(Uri.fromFile(new java.io.File(path)));
        shadowOf(top).receiveResult(outside, Activity.RESULT_OK, data);
        outside = null;
        outsideRequest = -1;
        settle();
    }

    public void back() {
        Activity top = top();
        if (top != null) {
            top.onBackPressed();
            settle();
        }
    }

    private void note(String s) {
        log.append(s).append('\n');
    }

    /** Returns and clears what happened since the last call. */
    public String drain() {
        String s = log.toString();
        log.setLength(0);
        return s;
    }
}
