/*
 * Drives the app inside Robolectric from a console. The session starts the package's launcher
 * activity under Host, then reads stdin lines, each a command word with up to two arguments, and
 * turns them into finger-like actions on the top activity's windows. View lookups walk
 * Host.roots() newest window first, so a dialog or popup is searched before the screen beneath it.
 * After each command that runs, Host settles the main looper and report prints Host's drained log
 * plus the top activity's name. A failing command prints "error …" and the loop goes on; it ends
 * on quit or end of input.
 */
package com.torralin.zixun.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torralin.zixun.widgets.contrarywind.adapter.WheelAdapter;
import com.torralin.zixun.widgets.contrarywind.interfaces.IPickerViewData;
import com.torralin.zixun.widgets.contrarywind.view.WheelView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Not a test (surefire's name patterns skip it): AppConsole runs it through JUnitCore. Starts the launcher
 * activity from the manifest under Host, then reads commands from stdin (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsoleSession {
    /**
     * One Host for the whole session: every command shares its back stack, pending outside request
     * and log.
     */
    private final Host host = new Host();

    @Test
    @SuppressWarnings("unchecked")
    public void session() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage keeps the query to this app's own activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // The first launcher match is used; with none, get(0) throws before "ready" is printed.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launchers.get(0).activityInfo.name);
        // The intent gets the explicit class so Host builds exactly the resolved activity.
        host.start(cls, main.setClassName(app, cls.getName()));
        report("ready");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            // The limit of 3 keeps spaces in the last argument: "type name hello world" gives p =
            // [type, name, "hello world"].
            String[] p = line.trim().split("\\s+", 3);
            // Everything after the command word, for commands whose one argument may hold spaces:
            // "tap Sign in" gives rest "Sign in".
            String rest = line.trim().substring(p[0].length()).trim();
            try {
                // A blank line splits to [""] and is skipped; the finally block still flushes.
                if (p[0].isEmpty()) continue;
                if (p[0].equals("quit")) {
                    System.out.println("bye");
                    return;
                }
                // Checked before the switch so every command below may use host.top() unguarded,
                // while quit still works without a screen.
                if (host.top() == null) {
                    System.out.println("no screen");
                    continue;
                }
                // A missing argument makes p[1] or p[2] throw ArrayIndexOutOfBoundsException,
                // which the catch below prints.
                switch (p[0]) {
                    case "click":
                        tap(find(p[1]));
                        break;
                    case "tap":
                        tap(withText(rest));
                        break;
                    case "long":
                        // "long id" long-presses the view; "long id N" long-presses row N of that
                        // list.
                        if (p.length > 2) longRow(find(p[1]), Integer.parseInt(p[2]));
                        else longPress(find(p[1]));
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
                        host.pick(rest);
                        break;
                    case "push":
                        // Settling first lets pending app work finish before the notification
                        // arrives.
                        host.settle();
                        String opened = Push.deliverAndTap(rest);
                        // null means nothing was posted; an empty string means the tap opened
                        // nothing worth naming.
                        System.out.println(opened == null ? "no notification posted" : "tapped the notification" + (opened.isEmpty() ? "" : ": " + opened));
                        break;
                    case "js":
                        js(p[1], p.length > 2 ? p[2] : "");
                        break;
                    case "wait":
                        host.pass(Long.parseLong(p[1]));
                        break;
                    case "shot":
                        host.settle();
                        // Only the top activity's decor view is drawn, not dialogs or popups over
                        // it.
                        int differing = Screens.shot(host.top().getWindow().getDecorView(), new File(p[1]));
                        System.out.println("wrote " + new File(p[1]).getAbsolutePath() + " (" + differing + " non-background samples)");
                        break;
                    case "dump":
                        for (View root : host.roots()) dump(root, "");
                        break;
                    default:
                        System.out.println("unknown command: " + p[0]);
                        // continue skips the settle and the "ok" report, so an unknown word
                        // changes nothing.
                        continue;
                }
                // Settling here lets activities started, finished or given results by the command
                // take effect before the report names the top screen.
                host.settle();
                report("ok " + p[0]);
            } catch (Exception e) {
                // Only Exceptions are caught; an Error escapes and ends the session as a JUnit
                // failure.
                System.out.println("error " + e);
            } finally {
                System.out.flush();
            }
        }
    }

    private void report(String what) {
        // Host's log lines each end in a newline, so they print above the status line.
        System.out.print(host.drain()); // with each toast shown, even one repeating the last text
        Activity top = host.top();
        // For example "ok click [MainActivity]", or "ready [no screen]" once the last activity has
        // finished.
        System.out.println(what + " [" + (top == null ? "no screen" : top.getClass().getSimpleName()) + "]");
        System.out.flush();
    }

    /** The view with this id, newest window first, a shown one before a hidden one; wheelN: the Nth shown wheel. */
    private View find(String idName) {
        Activity a = host.top();
        // getIdentifier returns 0 when no id resource has that name, which is what lets wheelN
        // names through below.
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        List<WheelView> wheels = wheels();
        // "wheel2" with three shown wheels returns wheels.get(1); "wheel0" fails the pattern, and
        // "wheel4" with three wheels falls through to the error.
        if (id == 0 && idName.matches("wheel[1-9]\\d*") && Integer.parseInt(idName.substring(5)) <= wheels.size()) {
            return wheels.get(Integer.parseInt(idName.substring(5)) - 1);
        }
        // The first pass prefers a shown view; the second accepts a hidden one so it can still be
        // typed into or clicked.
        for (View root : host.roots()) {
            View v = id == 0 ? null : root.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        for (View root : host.roots()) {
            View v = id == 0 ? null : root.findViewById(id);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view with id " + idName);
    }

    /** The shown wheels (the pickers' WheelViews have no ids), newest window first: wheel1, wheel2... */
    private List<WheelView> wheels() {
        List<WheelView> wheels = new ArrayList<>();
        for (View root : host.roots()) wheels(root, wheels);
        return wheels;
    }

    private static void wheels(View v, List<WheelView> out) {
        // isShown also needs every ancestor visible, so a hidden subtree adds no wheels and the
        // numbering counts only what is on screen, in depth-first child order.
        if (!v.isShown()) return;
        if (v instanceof WheelView) out.add((WheelView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
    }

    /** The shown view whose text is t, newest window first. */
    private View withText(String t) {
        for (View root : host.roots()) {
            View v = withText(root, t);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view shows " + t);
    }

    private static View withText(View v, String t) {
        if (!v.isShown()) return null;
        // Exact, case-sensitive match on the trimmed text.
        if (v instanceof TextView && t.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are searched last to first, since later children draw over earlier ones.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View w = withText(g.getChildAt(i), t);
                if (w != null) return w;
            }
        }
        return null;
    }

    private static boolean takesTouch(View v) {
        return v.isClickable() || v.isLongClickable() || v.hasOnClickListeners();
    }

    /** The view that takes a finger's touch on v: v or its nearest parent that takes touches, or the list row it is in. */
    private static View taker(View v) {
        // Climbs parents until a view takes touches or sits directly in an AdapterView; the root's
        // parent is not a View, so the loop then ends and throws.
        for (View t = v; t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null) {
            if (takesTouch(t) || t.getParent() instanceof AdapterView) return t;
        }
        throw new IllegalArgumentException("nothing takes a touch there");
    }

    /** A finger's tap on v: the view that takes the touch clicks, or the list its row is in. */
    private static void tap(View v) {
        View t = taker(v);
        // A row that takes no touch itself is clicked through its list, so the list's item
        // listener runs.
        if (takesTouch(t)) {
            t.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) t.getParent();
            int pos = list.getPositionForView(t);
            list.performItemClick(t, pos, list.getItemIdAtPosition(pos));
        }
    }

    /** A finger's long press on v: the view that takes the touch, or the list its row is in. */
    private static void longPress(View v) {
        View t = taker(v);
        if (takesTouch(t)) {
            t.performLongClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) t.getParent();
            // The list's item long-click listener handles a row that takes no long press itself.
            longItem(list, t, list.getPositionForView(t));
        }
    }

    private static void longItem(AdapterView<?> list, View row, int pos) {
        AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
        if (l == null) throw new IllegalArgumentException("the list takes no long press");
        l.onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
    }

    /** The view that takes a finger's touch at the middle of a row: the deepest one that takes touches there, or null. */
    private static View hit(View v, float x, float y) {
        // AdapterViews are not entered: their rows are reached through the list itself.
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                // Converts the point into the child's frame: x 100 in a parent scrolled 0, with
                // the child's left at 40, gives cx 60.
                float cx = x + g.getScrollX() - c.getLeft(), cy = y + g.getScrollY() - c.getTop();
                if (c.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight()) {
                    View h = hit(c, cx, cy);
                    if (h != null) return h;
                }
            }
        }
        // When no visible child under the point takes a touch, v answers only if it takes one
        // itself.
        return takesTouch(v) ? v : null;
    }

    private static View middle(View row) {
        // A 720 by 96 row is hit at (360, 48).
        return row == null ? null : hit(row, row.getWidth() / 2f, row.getHeight() / 2f);
    }

    /** Taps row POS of a list, grid or recycler view, a cell of a row of cells, or turns a wheel to POS. */
    private static void item(View v, int pos) {
        if (v instanceof WheelView) {
            turn((WheelView) v, pos);
            return;
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            // Child index is relative to the first visible row: pos 12 with row 10 first gives
            // child 2; a row off screen gives null.
            View row = list.getChildAt(pos - list.getFirstVisiblePosition());
            View t = middle(row);
            if (t != null) t.performClick();
            else list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
            return;
        }
        RecyclerView rv = findRecycler(v);
        if (rv == null && v instanceof ViewGroup) {
            // a row of plain cells, such as the tab bar
            tap(((ViewGroup) v).getChildAt(pos));
            return;
        }
        View t = middle(recyclerRow(v, rv, pos));
        // When nothing in the recycler row takes a touch, nothing happens and no error is printed.
        if (t != null) t.performClick();
    }

    /** Long-presses row POS of a list, grid or recycler view: the row's own long click, else the list's. */
    private static void longRow(View v, int pos) {
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            View row = list.getChildAt(pos - list.getFirstVisiblePosition());
            View t = middle(row);
            // Mirrors item: a touchable view in the middle of the row gets the long click,
            // otherwise the list's listener does.
            if (t != null) t.performLongClick();
            else longItem(list, row, pos);
            return;
        }
        View t = middle(recyclerRow(v, findRecycler(v), pos));
        // As in item, a row with nothing touchable at its middle is silently ignored.
        if (t != null) t.performLongClick();
    }

    private static View recyclerRow(View v, RecyclerView rv, int pos) {
        if (rv == null) throw new IllegalArgumentException("not a list: " + v);
        // Scrolling, then measuring and laying out at the current size on the spot, binds the
        // row's holder now instead of at the next frame, so the lookup below can find it.
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        if (h == null) throw new IllegalArgumentException("no row " + pos);
        return h.itemView;
    }

    /** Turns a wheel to item pos as a finger does: down, a slow drag by pos's distance, up (no fling). */
    private static void turn(WheelView w, int pos) {
        // The drag covers the item distance: current 2, pos 5, item height 40, centre y 150 gives
        // to = 150 − 3·40 = 30, an upward drag toward later items.
        float x = w.getWidth() / 2f, y = w.getHeight() / 2f, to = y - (pos - w.getCurrentItem()) * w.getItemHeight();
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Event times 500 ms apart keep the drag slow, so the wheel settles instead of flinging.
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, to, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, to, 0));
    }

    /**
     * Depth-first, so the first RecyclerView in child order wins.
     */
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
        for (View root : host.roots()) {
            web = findWeb(root);
            if (web != null) break;
        }
        if (web == null) throw new IllegalStateException("no WebView shown");
        // Only the interface name "structure" is tried.
        for (String name : new String[] {"structure"}) {
            Object bridge = shadowOf(web).getJavascriptInterface(name);
            if (bridge == null) continue;
            // Arguments split on whitespace, so no string argument can contain a space.
            String[] a = args.isEmpty() ? new String[0] : args.split("\\s+");
            for (Method m : bridge.getClass().getDeclaredMethods()) {
                // The first declared method with this name and argument count is used.
                if (m.getName().equals(method) && m.getParameterCount() == a.length) {
                    m.setAccessible(true);
                    Object[] values = new Object[a.length];
                    Class<?>[] types = m.getParameterTypes();
                    for (int i = 0; i < a.length; i++) {
                        // Primitive int, long, double and boolean are parsed and anything else
                        // goes as the String: "js show 7 hi" for show(int, String) passes [7,
                        // "hi"].
                        values[i] = types[i] == int.class ? Integer.valueOf(a[i]) : types[i] == long.class ? Long.valueOf(a[i])
                                : types[i] == double.class ? Double.valueOf(a[i]) : types[i] == boolean.class ? Boolean.valueOf(a[i]) : a[i];
                    }
                    // callBridge runs the method on its own thread and waits for it, as a
                    // WebView's bridge calls come off the main thread.
                    Object r = Host.callBridge(bridge, m, values);
                    if (r != null) System.out.println("js returned " + r);
                    return;
                }
            }
            // Reached when the registered interface has no method matching this name and count.
            throw new IllegalArgumentException("no method " + method + " taking " + a.length + " strings");
        }
        // Reached when the interface name has nothing registered.
        throw new IllegalStateException("the WebView registered no JavaScript interface");
    }

    /** The WebView the user sees: shown, and on a ViewPager's current page only. */
    private static WebView findWeb(View v) {
        if (v instanceof WebView && v.isShown()) return (WebView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Off-screen pager pages still count as shown, so only the current page is
                // searched.
                if (v instanceof ViewPager && !current((ViewPager) v, g.getChildAt(i))) continue;
                WebView w = findWeb(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** Whether the page view is the pager's current page (as ViewPager itself tells: its item's object). */
    private static boolean current(ViewPager pager, View page) {
        PagerAdapter adapter = pager.getAdapter();
        // infoForPosition is not public; its item's object field holds what the adapter returned
        // for that page.
        Object info = ReflectionHelpers.callInstanceMethod(pager, "infoForPosition",
                ReflectionHelpers.ClassParameter.from(int.class, pager.getCurrentItem()));
        // With no adapter or no item info, every page counts as current.
        return adapter == null || info == null || adapter.isViewFromObject(page, ReflectionHelpers.getField(info, "object"));
    }

    private void dump(View v, String indent) {
        // Wheels are collected once per root, so #wheelN numbers match the ones find accepts.
        dump(v, indent, wheels());
    }

    private void dump(View v, String indent, List<WheelView> wheels) {
        // Checks only this view's own visibility; an invisible or gone view is skipped together
        // with its subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String name = "";
        if (v.getId() != View.NO_ID) {
            try {
                // Generated ids have no entry name and throw here; the view then prints without
                // one.
                name = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
                // ids without a name
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String rows = v instanceof AdapterView ? " (" + ((AdapterView<?>) v).getCount() + " rows)"
                : v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null
                ? " (" + ((RecyclerView) v).getAdapter().getItemCount() + " rows)" : "";
        String wheel = "";
        if (v instanceof WheelView) {
            WheelView w = (WheelView) v;
            // The adapter is read reflectively; a wheel with no items prints an empty item.
            Object item = w.getItemsCount() == 0 ? "" : ReflectionHelpers.<WheelAdapter<?>>getField(w, "adapter").getItem(w.getCurrentItem());
            // Only a wheel without an id name gets the #wheelN label.
            if (name.isEmpty() && wheels.contains(w)) name = " #wheel" + (wheels.indexOf(w) + 1);
            wheel = " (item " + w.getCurrentItem() + " of " + w.getItemsCount() + ": "
                    + (item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : item) + ")";
        }
        System.out.println(indent + v.getClass().getSimpleName() + name + text + rows + wheel);
        if (v instanceof WebView) {
            // A WebView's children are replaced by the text of the page it loaded.
            page((WebView) v, indent + "  ");
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", wheels);
        }
    }

    /**
     * The address a WebView loaded and the text of that page as the server serves it (Robolectric renders none),
     * each element's onclick script in brackets before its text.
     */
    private static void page(WebView web, String indent) {
        String url = shadowOf(web).getLastLoadedUrl();
        System.out.println(indent + "url " + url);
        // A null or non-http address (data: or file:) prints only the url line.
        if (url == null || !url.startsWith("http")) return;
        String html;
        try {
            URLConnection c = new URL(url).openConnection();
            // Five-second limits keep a stalled server from hanging the console.
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            try (InputStream in = c.getInputStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            System.out.println(indent + "page not loaded: " + e);
            return;
        }
        // Steps in order: drop head, script and style blocks; turn line-ending tags into newlines;
        // show onclick scripts as [script]; blank the remaining tags; decode entities with &amp;
        // last, so "&amp;lt;" becomes "&lt;", not "<".
        String text = html.replaceAll("(?is)<(head|script|style)\\b.*?</\\1>", "")
                .replaceAll("(?i)<br\\s*/?>|</(p|div|h\\d|li|tr|ul|ol|table)>|<(li|tr)\\b[^>]*>", "\n")
                .replaceAll("(?i)<\\w+[^>]*?\\sonclick=\"([^\"]*)\"[^>]*>", " [$1] ") // what a tap on it calls (js)
                .replaceAll("<[^>]*>", " ")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
        for (String l : text.split("\n")) {
            // Whitespace runs collapse to one space, and lines left empty are not printed.
            l = l.replaceAll("\\s+", " ").trim();
            if (!l.isEmpty()) System.out.println(indent + "| " + l);
        }
    }
}
