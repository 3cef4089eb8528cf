package com.torralin.zixun.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test (surefire's name patterns skip it): AppConsole runs it through JUnitCore. Starts the launcher
 * activity from the manifest under Host, then reads commands from stdin (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsoleSession {
    private final Host host = new Host();
    private String lastToast;

    @Test
    @SuppressWarnings("unchecked")
    public void session() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launchers.get(0).activityInfo.name);
        host.start(cls, main.setClassName(app, cls.getName()));
        report("ready");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] p = line.trim().split("\\s+", 3);
            try {
                switch (p[0]) {
                    case "":
                        continue;
                    case "quit":
                        System.out.println("bye");
                        return;
                    case "click":
                        find(p[1]).performClick();
                        break;
                    case "type":
                        ((TextView) find(p[1])).setText(p.length > 2 ? p[2] : "");
                        break;
                    case "item":
                        item(find(p[1]), Integer.parseInt(p[2]));
                        break;
                    case "back":
                        host.back();
                        break;
                    case "pick":
                        host.pick(p[1]);
                        break;
                    case "push":
                        Push.deliver(line.trim().substring(4).trim());
                        break;
                    case "js":
                        js(p[1], p.length > 2 ? p[2] : "");
                        break;
                    case "wait":
                        long until = System.currentTimeMillis() + Long.parseLong(p[1]);
                        while (System.currentTimeMillis() < until) {
                            host.settle();
                            Thread.sleep(10);
                        }
                        break;
                    case "shot":
                        host.settle();
                        int differing = Screens.shot(host.top().getWindow().getDecorView(), new File(p[1]));
                        System.out.println("wrote " + new File(p[1]).getAbsolutePath() + " (" + differing + " non-background samples)");
                        break;
                    case "dump":
                        for (View root : roots()) dump(root, "");
                        break;
                    default:
                        System.out.println("unknown command: " + p[0]);
                        continue;
                }
                host.settle();
                report("ok " + p[0]);
            } catch (Exception e) {
                System.out.println("error " + e);
            }
            System.out.flush();
        }
    }

    private void report(String what) {
        System.out.print(host.drain());
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("toast: " + toast);
        lastToast = toast;
        Activity top = host.top();
        System.out.println(what + " [" + (top == null ? "no screen" : top.getClass().getSimpleName()) + "]");
        System.out.flush();
    }

    /** The shown dialog's window first, then the activity's. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) roots.add(d.getWindow().getDecorView());
        if (host.top() != null) roots.add(host.top().getWindow().getDecorView());
        return roots;
    }

    private View find(String idName) {
        Activity a = host.top();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        for (View root : roots()) {
            View v = id == 0 ? null : root.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        for (View root : roots()) {
            View v = id == 0 ? null : root.findViewById(id);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view with id " + idName);
    }

    private static void item(View v, int pos) {
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            View row = list.getChildAt(pos - list.getFirstVisiblePosition());
            list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
            return;
        }
        RecyclerView rv = findRecycler(v);
        if (rv == null && v instanceof ViewGroup) {
            // a row of plain cells, such as the tab bar
            ((ViewGroup) v).getChildAt(pos).performClick();
            return;
        }
        if (rv == null) throw new IllegalArgumentException("not a list: " + v);
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        if (h == null) throw new IllegalArgumentException("no row " + pos);
        h.itemView.performClick();
    }

    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findRecycler(g.getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Calls a method of the JavaScript interface that the shown WebView registered, as its page's script would. */
    private void js(String method, String args) throws Exception {
        WebView web = null;
        for (View root : roots()) {
            web = findWeb(root);
            if (web != null) break;
        }
        if (web == null) throw new IllegalStateException("no WebView shown");
        for (String name : new String[] {"structure"}) {
            Object bridge = shadowOf(web).getJavascriptInterface(name);
            if (bridge == null) continue;
            String[] a = args.isEmpty() ? new String[0] : args.split("\\s+");
            for (Method m : bridge.getClass().getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == a.length) {
                    m.setAccessible(true);
                    Object[] values = new Object[a.length];
                    Class<?>[] types = m.getParameterTypes();
                    for (int i = 0; i < a.length; i++) {
                        values[i] = types[i] == int.class ? Integer.valueOf(a[i]) : types[i] == long.class ? Long.valueOf(a[i])
                                : types[i] == double.class ? Double.valueOf(a[i]) : types[i] == boolean.class ? Boolean.valueOf(a[i]) : a[i];
                    }
                    Object r = m.invoke(bridge, values);
                    if (r != null) System.out.println("js returned " + r);
                    return;
                }
            }
            throw new IllegalArgumentException("no method " + method + " taking " + a.length + " strings");
        }
        throw new IllegalStateException("the WebView registered no JavaScript interface");
    }

    private static WebView findWeb(View v) {
        if (v instanceof WebView && v.isShown()) return (WebView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWeb(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String name = "";
        if (v.getId() != View.NO_ID) {
            try {
                name = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
                // ids without a name
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String rows = v instanceof AdapterView ? " (" + ((AdapterView<?>) v).getCount() + " rows)"
                : v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null
                ? " (" + ((RecyclerView) v).getAdapter().getItemCount() + " rows)" : "";
        System.out.println(indent + v.getClass().getSimpleName() + name + text + rows);
        if (v instanceof ViewGroup && !(v instanceof WebView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
