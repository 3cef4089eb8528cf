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

import java.time.Duration;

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
        RecyclerView rv = recycler(host.top().findViewById(android.R.id.content));
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (row.findViewById(com.torralin.zixun.R.id.tvSalesLeadsName) != null
                    && name.equals(((TextView) row.findViewById(com.torralin.zixun.R.id.tvSalesLeadsName)).getText().toString())) {
                row.performClick();
                host.settle();
                HomeSalesLeadsDetailActivity d = await(HomeSalesLeadsDetailActivity.class);
                waitFor(() -> name.equals(text("tvProjectName")));
                return d;
            }
        }
        throw new AssertionError("no row " + name + " in " + screen());
    }

    protected void later(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        host.settle();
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
