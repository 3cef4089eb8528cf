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
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Acts as the Android host for the start and the tests: starts each Activity or Service of the app that the app
 * asks for, keeps a back stack, hands a finished Activity's result back to its caller, answers the app's permission
 * requests as a user who taps "allow", and records each intent meant for another app (call, view, install, pick)
 * instead of starting it.
 */
public final class Host {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<IntentForResult> requests = new ArrayDeque<>();
    /** finished Activities, paused: as on a device, they are stopped and destroyed later, when the app has gone idle */
    private final List<ActivityController<? extends Activity>> finished = new ArrayList<>();
    /** the services started so far, and the last start id each was given */
    private final Map<Class<? extends Service>, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<Class<? extends Service>, Integer> startIds = new HashMap<>();
    /** the last intent meant for another app, and the request code its caller waits on (-1: none) */
    public Intent outside;
    public int outsideRequest = -1;
    public final StringBuilder log = new StringBuilder();
    private int toastsSeen;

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

    /** Lets ms of real time pass with the main looper's clock moving along, so that delayed work runs as on a phone. */
    public void pass(long ms) throws InterruptedException {
        long start = System.currentTimeMillis(), last = start;
        settle();
        while (System.currentTimeMillis() - start < ms) {
            Thread.sleep(10);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            settle();
        }
        stopFinished();
    }

    /** Stops and destroys the Activities finished so far (answers on their way have reached them by now). */
    public void stopFinished() {
        List<ActivityController<? extends Activity>> done = new ArrayList<>(finished);
        finished.clear();
        for (ActivityController<? extends Activity> c : done) c.stop().destroy();
        settle();
    }

    /**
     * Calls a method of a page's JavaScript interface as a WebView does: on a thread of its own, not on the main thread.
     * Returns what the method returned; what it threw comes back as the cause of an IllegalStateException.
     */
    public static Object callBridge(Object bridge, java.lang.reflect.Method m, Object... args) throws InterruptedException {
        Object[] r = new Object[1];
        Throwable[] thrown = new Throwable[1];
        Thread bridgeThread = new Thread(() -> {
            try {
                r[0] = m.invoke(bridge, args);
            } catch (java.lang.reflect.InvocationTargetException e) {
                thrown[0] = e.getCause();
            } catch (IllegalAccessException e) {
                thrown[0] = e;
            }
        }, "JavaBridge");
        bridgeThread.start();
        bridgeThread.join();
        if (thrown[0] != null) throw new IllegalStateException("the bridge method threw " + thrown[0], thrown[0]);
        return r[0];
    }

    /** Idles the main looper and carries out what the app asked for until nothing changes. */
    public void settle() {
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            noteToasts();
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
        if (ASK_PERMISSIONS.equals(intent.getAction())) {
            allow(request);
            return;
        }
        ComponentName cn = intent.getComponent();
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
            outside = intent;
            outsideRequest = requestCode;
            note("intent for another app: " + intent + (intent.getData() != null ? " data=" + intent.getData() : ""));
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && Intent.ACTION_MAIN.equals(intent.getAction())
                    && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && !stack.isEmpty()) {
                note("brought the app to the front"); // the launcher's intent finds the app's task running
                return;
            }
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
            ServiceController<? extends Service> running = services.get(cls);
            if (running != null && !shadowOf(running.get()).isStoppedBySelf()) {
                int id = startIds.merge(cls, 1, Integer::sum);
                running.withIntent(intent);
                running.startCommand(0, id);
            } else {
                services.put(cls, Robolectric.buildService(cls, intent).create().startCommand(0, 1));
                startIds.put(cls, 1);
            }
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
        done.pause();
        this.finished.add(done);
        note("finished " + finished.getClass().getSimpleName());
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> caller = stack.peek();
            if (request.requestCode >= 0) {
                shadowOf(caller.get()).receiveResult(request.intent, resultCode, data);
            }
            caller.restart().resume();
        }
    }

    private static final String ASK_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /** The system's permission dialog, with the user tapping "allow": grants those the manifest declares. */
    private void allow(IntentForResult request) {
        Application app = RuntimeEnvironment.getApplication();
        String[] asked = request.intent.getStringArrayExtra(PERMISSION_NAMES);
        List<String> declared;
        try {
            String[] d = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            declared = d == null ? new ArrayList<>() : Arrays.asList(d);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            boolean ok = declared.contains(asked[i]);
            if (ok) shadowOf(app).grantPermissions(asked[i]);
            results[i] = ok ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        note("allowed " + String.join(", ", asked));
        shadowOf(top()).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, asked).putExtra(PERMISSION_RESULTS, results));
    }

    /**
     * Answers the pending request to another app for an image or file with this file, as a phone's gallery does:
     * with a content Uri whose media store row gives the file's path in its _data column.
     */
    public void pick(String path) {
        Activity top = top();
        if (top == null || outside == null || outsideRequest < 0) throw new IllegalStateException("no pending request");
        // the gallery's own authority: "media" is Robolectric's fake media store, which keeps files of its own
        Uri uri = Uri.parse("content://gallery/images/" + (path.hashCode() & 0x7fffffff));
        shadowOf(top.getContentResolver()).setCursor(uri, new Media(path));
        shadowOf(top).receiveResult(outside, Activity.RESULT_OK, new Intent().setData(uri));
        outside = null;
        outsideRequest = -1;
        settle();
    }

    /** The gallery's row for a picked file: its path in the _data column. */
    private static final class Media extends BaseCursor {
        private final String path;
        private int row = -1;

        Media(String path) {
            this.path = path;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean moveToFirst() {
            row = 0;
            return true;
        }

        @Override
        public boolean moveToNext() {
            return ++row == 0;
        }

        @Override
        public String[] getColumnNames() {
            return new String[] {MediaStore.MediaColumns.DATA};
        }

        @Override
        public int getColumnIndex(String column) {
            return MediaStore.MediaColumns.DATA.equals(column) ? 0 : -1;
        }

        @Override
        public int getColumnIndexOrThrow(String column) {
            if (getColumnIndex(column) < 0) throw new IllegalArgumentException("no column " + column);
            return 0;
        }

        @Override
        public String getString(int column) {
            return path;
        }

        @Override
        public void close() {
            row = -1;
        }
    }

    /**
     * The windows the user sees, newest first: every shown popup window and dialog over the top Activity, then the
     * Activity's own window.
     */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        Activity top = top();
        if (top == null) return roots;
        View screen = top.getWindow().getDecorView();
        // a dialog's window carries the Activity's token, a popup's the window it was shown over
        Set<IBinder> ours = new HashSet<>(Arrays.asList(top.getWindow().getAttributes().token, screen.getWindowToken()));
        List<View> windows = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        for (View w : new ArrayList<>(windows)) { // oldest first
            if (w == screen || !w.isShown() || !(w.getLayoutParams() instanceof WindowManager.LayoutParams)) continue;
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            if (lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION || !ours.contains(lp.token)) continue;
            roots.add(0, w);
            ours.add(w.getWindowToken());
        }
        roots.add(screen);
        return roots;
    }

    /** Presses back: a key down and up through the top Activity's dispatchKeyEvent (its onKeyDown runs). */
    public void back() {
        Activity top = top();
        if (top == null) return;
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Notes each toast shown since the last look (a reused Toast counts once per show). */
    private void noteToasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < shown.size(); toastsSeen++) {
            note("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toastsSeen)), "text"));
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
