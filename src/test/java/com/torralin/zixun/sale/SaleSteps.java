package com.torralin.zixun.sale;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torralin.zixun.AppTestBase;
import com.torralin.zixun.ui.HomeSalesLeadsActivity;
import com.torralin.zixun.ui.HomeSalesLeadsDetailActivity;

/** Shared steps of the sales-lead tests: open the lead list and a lead, tap rows and popups, read the screen. */
public abstract class SaleSteps extends AppTestBase {

    /** Logs in as user and opens 销售线索 from the home tiles; waits for the first page. */
    protected HomeSalesLeadsActivity leads(String user) {
        login(user);
        row("gvHomeCategory", 0);
        HomeSalesLeadsActivity a = await(HomeSalesLeadsActivity.class);
        later(1100);
        waitFor(() -> text("tvHomeSaleNum").startsWith("共计"));
        return a;
    }

    /** Opens the lead whose row shows this name, and waits for its detail. */
    protected HomeSalesLeadsDetailActivity open(String name) {
        tap(name);
        HomeSalesLeadsDetailActivity d = await(HomeSalesLeadsDetailActivity.class);
        waitFor(() -> name.equals(text("tvProjectName")));
        return d;
    }

    /** Taps the row of the screen's list that shows this text. */
    protected void tap(String text) {
        RecyclerView rv = recycler(host.top().findViewById(android.R.id.content));
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            StringBuilder b = new StringBuilder("|");
            texts(rv.getChildAt(i), b);
            if (b.indexOf("|" + text + "|") >= 0) {
                rv.getChildAt(i).performClick();
                host.settle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + screen());
    }

    /** Taps the action button, confirms its popup (typing the reason into a reason popup) and waits for the lead to show the new state. */
    protected void act(String button, String reason, String state) {
        click(button);
        android.view.View p = popup();
        if (reason != null) ((TextView) p.findViewById(com.torralin.zixun.R.id.etReject)).setText(reason);
        p.findViewById(com.torralin.zixun.R.id.btSure).performClick();
        host.settle();
        if (state != null) waitFor(() -> state.equals(text("tvProjectState")));
    }

    /** Whether the view with this id is on screen (itself and its parents visible). */
    protected boolean shown(String id) {
        return view(id).isShown();
    }

    /** Taps the node with this name in the screen's tree list (tree_lv), opening departments on the way. */
    protected void treeTap(String name) {
        android.widget.ListView lv = (android.widget.ListView) view("tree_lv");
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            com.torralin.zixun.widgets.customtreeview.tree.Node n = (com.torralin.zixun.widgets.customtreeview.tree.Node) lv.getAdapter().getItem(i);
            if (n.getName().equals(name) || n.getIcon() == com.torralin.zixun.R.drawable.ic_home_down) {
                lv.performItemClick(null, i, i);
                host.settle();
                if (n.getName().equals(name)) return;
            }
        }
        throw new AssertionError("no node " + name);
    }

    /** Taps the view showing this text in the popup shown last (a row of its list, or the view itself). */
    protected void popupTap(String text) {
        View root = popup();
        layout(root);
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text + " in popup");
        for (View c = v; !v.hasOnClickListeners() && c.getParent() instanceof View; c = (View) c.getParent())
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, pos);
                host.settle();
                return;
            }
        v.performClick();
        host.settle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Taps row pos of a ListView/GridView, or of the RecyclerView inside the view with this id. */
    protected void row(String id, int pos) {
        View v = view(id);
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
        } else {
            RecyclerView rv = recycler(v);
            layout(rv);
            rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        }
        host.settle();
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        return null;
    }

    /** The content of the popup window shown last (the confirm and reason popups). */
    protected View popup() {
        PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (p == null || !p.isShowing()) throw new AssertionError("no popup");
        return p.getContentView();
    }

    /** Every text shown on the top screen (lists laid out first), joined by '|'. */
    protected String screen() {
        Activity a = host.top();
        View root = a.getWindow().getDecorView();
        layout(root);
        StringBuilder b = new StringBuilder();
        texts(root, b);
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
    }
}
