package com.torralin.zixun.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torralin.zixun.AppTestBase;
import com.torralin.zixun.ui.MainActivity;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the home and city insight tests: open the dashboard, tap rows, read a screen's texts. */
public abstract class HomeSteps extends AppTestBase {
    static final String NOW = java.time.LocalDate.now() + " 10:00:00";

    /** Logs in and waits for the dashboard's figures (its pull-to-refresh loads them after a second). */
    protected MainActivity home(String user) {
        MainActivity main = login(user);
        later(1100);
        waitFor(() -> !text("tvHomeFilter").isEmpty());
        return main;
    }

    /** Lets the app's delayed work (postDelayed) become due. */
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
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        }
        host.settle();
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

    /** Every text shown on the top screen (lists laid out first), joined by '|'. */
    protected String screen() {
        Activity a = host.top();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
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
