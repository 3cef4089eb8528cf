package com.torralin.zixun.strategy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torralin.zixun.AppTestBase;
import com.torralin.zixun.R;
import com.torralin.zixun.ui.strategy.StrategyManagerDetailActivity;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps for the strategy cooperation screens: seed a strategy cooperation record, open its detail hub, read texts, tap popups. */
public abstract class StrategySteps extends AppTestBase {

    /** A cooperating record of 万象地产集团 owned by user owner, with the given partner user ids. */
    protected long centrally(int owner, String partners) {
        return server.add("centrally", "{\"developer_group_id\":1,\"province_id\":1,\"city_id\":101,\"address\":\"世纪大道1号\","
                + "\"cooperation_start_at\":\"2024-01-01\",\"cooperation_end_at\":\"2025-12-31\",\"tendering_type\":1,"
                + "\"category_ids\":[\"11\"],\"number\":\"ZC-001\",\"contact_name\":\"陈经理\",\"status\":1,\"user_id\":" + owner
                + ",\"partner_user_ids\":[" + partners + "]}");
    }

    protected long aim(long c, String name) {
        return server.add("centrally_aim", "{\"centrally_id\":" + c + ",\"name\":\"" + name + "\",\"grade\":\"1\",\"user_id\":2,\"created_user_id\":2}");
    }

    protected long plan(long c, long aim, int by, int audit, int status, String hinder) {
        return server.add("centrally_aim_hinder", "{\"centrally_id\":" + c + ",\"aim_id\":" + aim + ",\"aim_hinder\":\"" + hinder
                + "\",\"implementation_plan\":\"拜访采购总监\",\"implement_at\":\"2025-03-01\",\"resource_application\":\"申请样品\","
                + "\"user_id\":" + by + ",\"created_user_id\":" + by + ",\"audit_user_id\":" + audit + ",\"status\":" + status + "}");
    }

    /** Logs in and opens the record's hub, as the plan detail's enter button does. */
    protected StrategyManagerDetailActivity open(String user, long id) {
        login(user);
        host.start(StrategyManagerDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), StrategyManagerDetailActivity.class)
                .putExtra("key_id", (int) id));
        StrategyManagerDetailActivity a = await(StrategyManagerDetailActivity.class);
        waitFor(() -> text("tvProjectName").equals("万象地产集团"));
        return a;
    }

    /** All shown texts of the screen on top, joined. */
    protected String screen() {
        StringBuilder b = new StringBuilder();
        texts(laid(), b);
        return b.toString();
    }

    protected static void texts(View v, StringBuilder b) {
        if (v instanceof TextView && v.isShown()) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
    }

    /** The shown view of this id in the popup window added last. */
    protected View popup(int id) {
        List<View> views = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        throw new AssertionError("no popup view " + id);
    }

    protected void tap(View v) {
        v.performClick();
        host.settle();
    }

    /** Taps row pos of the list in the popup shown last (filters, pickers). */
    protected void pick(int pos) {
        android.widget.ListView lv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvFirst);
        lv.performItemClick(null, pos, pos);
        host.settle();
    }

    /** Finds the first view under v whose text is t. */
    protected static View find(View v, String t) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(t) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), t);
                if (f != null) return f;
            }
        return null;
    }

    /** The screen on top laid out tall (lists bind all their rows). */
    protected View laid() {
        View root = host.top().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        return root;
    }

    /** Lays the screen out (lists bind their rows) and returns the view showing text t. */
    protected View shown(String t) {
        View v = find(laid(), t);
        if (v == null) throw new AssertionError("nothing shows " + t + " in " + screen());
        return v;
    }

    /** Taps the list row (RecyclerView item) that shows text t. */
    protected void tapRow(String t) {
        View v = shown(t);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        tap(v);
    }

    /** Taps the tree row named name (a person), opening departments until it shows. */
    protected void treeTap(android.widget.ListView tree, String name) {
        for (int round = 0; round < 5; round++) {
            for (int i = 0; i < tree.getAdapter().getCount(); i++) {
                com.torralin.zixun.widgets.customtreeview.tree.Node n = (com.torralin.zixun.widgets.customtreeview.tree.Node) tree.getAdapter().getItem(i);
                if (n.getName().equals(name) && n.isLeaf()) {
                    tree.performItemClick(null, i, i);
                    host.settle();
                    return;
                }
            }
            for (int i = tree.getAdapter().getCount() - 1; i >= 0; i--) {
                com.torralin.zixun.widgets.customtreeview.tree.Node n = (com.torralin.zixun.widgets.customtreeview.tree.Node) tree.getAdapter().getItem(i);
                if (!n.isLeaf() && !(Boolean) ReflectionHelpers.callInstanceMethod(n, "isExpand")) tree.performItemClick(null, i, i);
            }
            host.settle();
        }
        throw new AssertionError("no person " + name + " in the tree");
    }

    /** Answers the screen's pending gallery request with a small PNG (Host.pick answers as a phone's gallery). */
    protected void photo(android.app.Activity a) throws Exception {
        java.io.File png = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        }
        host.settle();
        host.pick(png.getPath());
    }

    /** The view with this id nearest around the view showing text t (e.g. the tap zone of a row). */
    protected View around(String t, int id) {
        View v = shown(t);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    /** Lets 2.1 s pass (screens ignore a second submit within 2 s). */
    protected void later() {
        idle(2100);
    }
}
