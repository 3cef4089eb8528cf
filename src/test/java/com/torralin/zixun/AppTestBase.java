package com.torralin.zixun;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torralin.zixun.dev.Host;
import com.torralin.zixun.standin.StandInServer;
import com.torralin.zixun.ui.LoginActivity;
import com.torralin.zixun.ui.MainActivity;
import com.torralin.zixun.widgets.contrarywind.view.WheelView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The stand-in server in-process, the app under Host, and the steps every test takes (log in, click, wait). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    protected final Host host = new Host();

    @Before
    public void startServer() throws Exception {
        // the app's isFastClick timestamps are statics: start each test as a fresh process does
        org.robolectric.util.ReflectionHelpers.setStaticField(com.torralin.zixun.core.BaseActivity.class, "lastClickTime", 0L);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.torralin.zixun.core.BaseWhiteActivity.class, "lastClickTime", 0L);
        server = StandInServer.start(0);
        System.setProperty("zixun.configUrl", server.base() + "/api/system/api-url");
        System.setProperty("standin.upload", server.base());
    }

    @After
    public void stopServer() {
        // no answer of this test reaches the next one; the next test's app starts its own OkGo (client, cache), as a new process does
        com.lzy.okgo.OkGo.getInstance().cancelAll();
        org.robolectric.util.ReflectionHelpers.setStaticField(com.lzy.okgo.OkGo.class, "instance", null);
        server.stop();
    }

    protected LoginActivity launch() {
        return host.start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** Logs in through the login screen as the given seeded user (password 123456) and waits for MainActivity. */
    protected MainActivity login(String user) {
        if (host.top() != null) { // switching users: as a user sees it, the dashboard's refresh a second after it opens runs first
            later(1000);
            answered();
            // then the login screen starts as the app's log-out starts it, closing the last user's screens
            RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            await(LoginActivity.class);
        } else {
            launch();
        }
        signIn(user, "123456");
        MainActivity main = await(MainActivity.class);
        answered(); // the dashboard's first answers: its login-info stores the user's role, which the lists he opens start from
        return main;
    }

    /** Fills the login screen on top for the seeded company and taps login. */
    protected void signIn(String user, String password) {
        type("etCompany", "zixun");
        type("etUserName", user);
        type("etPassWord", password);
        click("btnLogin");
    }

    protected MainActivity login() {
        return login("admin");
    }

    /** Idles the app and its network until the condition holds (20 s at most: CI machines may have 2 cores). */
    protected void waitFor(BooleanSupplier condition) {
        long until = System.currentTimeMillis() + 20_000;
        while (true) {
            host.settle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < until);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every request the app sent has been answered and handed to its screen. */
    protected void answered() {
        okhttp3.Dispatcher d = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0 && com.lzy.okgo.OkGo.getInstance().delivering.isEmpty());
    }

    /**
     * Waits for what the screen is to show while the app's clock runs, as it does for a user who waits: the answers in
     * flight arrive, then the clock moves 100 ms (so work the app put off, such as a refresh a second later or a
     * search's debounce, comes due), until it shows (20 s at most).
     */
    protected void until(BooleanSupplier shown) {
        waitFor(() -> {
            answered();
            if (shown.getAsBoolean()) return true;
            later(100);
            return false;
        });
    }

    /** Lets ms of the app's clock pass, so that its delayed work (postDelayed) comes due, and carries out what it asked for. */
    protected void later(long ms) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        host.settle();
    }

    /** Waits until an Activity of this class is on top, and returns it. */
    protected <T extends Activity> T await(Class<T> cls) {
        waitFor(() -> cls.isInstance(host.top()));
        return cls.cast(host.top());
    }

    /** Lets pending network answers arrive (a short fixed wait, for checks that something did not happen). */
    protected void idle(long ms) {
        long until = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < until) {
            host.settle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        host.stopFinished();
    }

    /** The first shown wheel under v (a picker's wheels have no ids). */
    protected static WheelView wheel(View v) {
        if (v instanceof WheelView && v.getVisibility() == View.VISIBLE) return (WheelView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WheelView w = wheel(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    protected View view(String id) {
        Activity a = host.top();
        View v = a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
        if (v == null) throw new AssertionError("no view " + id + " in " + a.getClass().getSimpleName());
        return v;
    }

    protected String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected void click(String id) {
        view(id).performClick();
        host.settle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Calls a method of the page's JavaScript interface "structure", as the page's script would. */
    protected void js(android.webkit.WebView web, String method, Object... args) throws Exception {
        Object bridge = org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("structure");
        for (java.lang.reflect.Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                Host.callBridge(bridge, m, args);
                host.settle();
                return;
            }
        }
        throw new AssertionError("no js method " + method);
    }

    /** The page the WebView shows, as the server serves it. */
    protected String page(android.webkit.WebView web) throws Exception {
        java.net.URL url = new java.net.URL(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        try (java.io.InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
