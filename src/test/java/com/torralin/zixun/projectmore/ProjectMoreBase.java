package com.torralin.zixun.projectmore;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torralin.zixun.AppTestBase;
import com.torralin.zixun.ui.ProjectManagerDetailActivity;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps for the project detail screens: seed a project, open its detail screen, reach rows and popups. */
public abstract class ProjectMoreBase extends AppTestBase {

    /** A project followed by owner (user id), with the given partners. */
    protected long project(String name, int owner, int... partners) {
        StringBuilder p = new StringBuilder();
        for (int x : partners) p.append(p.length() > 0 ? "," : "").append(x);
        return server.add("project", "{\"name\":\"" + name + "\",\"user_id\":" + owner + ",\"project_status\":1,"
                + "\"project_status_name\":\"跟进中\",\"partner_user_ids\":[" + p + "]}");
    }

    /** Logs in as user and opens the project detail screen, as the project list's row does. */
    protected ProjectManagerDetailActivity openProject(String user, long id) {
        login(user);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProjectManagerDetailActivity.class).putExtra("key_id", (int) id);
        host.start(ProjectManagerDetailActivity.class, i);
        return await(ProjectManagerDetailActivity.class);
    }

    protected RecyclerView recycler() {
        return find((ViewGroup) host.top().getWindow().getDecorView());
    }

    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = find(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        return null;
    }

    /** The rows the list screen on top holds (its dataList). */
    protected int rows() {
        List<?> data = ReflectionHelpers.getField(host.top(), "dataList");
        return data == null ? 0 : data.size();
    }

    /** The row view at pos, laid out as on screen. */
    protected View row(int pos) {
        RecyclerView rv = recycler();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** A view of the popup window shown last. */
    protected View popup(int id) {
        List<View> views = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        throw new AssertionError("no popup view " + id);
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

    protected void tap(View v) {
        v.performClick();
        host.settle();
    }
}
