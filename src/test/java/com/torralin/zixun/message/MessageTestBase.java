package com.torralin.zixun.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torralin.zixun.AppTestBase;
import com.torralin.zixun.R;
import com.torralin.zixun.ui.MainActivity;

/** Steps shared by the message, notice and mine tests: tabs, list rows, texts inside a row. */
public abstract class MessageTestBase extends AppTestBase {

    /** Logs in and opens tab i of MainActivity (2 messages, 3 notices, 4 mine). */
    protected MainActivity tab(String user, int i) {
        login(user);
        return tab(i);
    }

    protected MainActivity tab(int i) {
        MainActivity main = (MainActivity) host.top();
        ((ViewGroup) main.findViewById(R.id.mTabLayout)).getChildAt(i).performClick();
        host.settle();
        return main;
    }

    /** The first RecyclerView under the view with this id (or the screen), laid out. */
    protected RecyclerView list(View root) {
        RecyclerView rv = find(root);
        if (rv == null) throw new AssertionError("no list");
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** Where list() looks (null: the whole screen on top), e.g. one page of a pager. */
    protected View in;

    protected RecyclerView list() {
        return list(in != null ? in : host.top().getWindow().getDecorView());
    }

    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView && v.isShown()) return (RecyclerView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = find(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        return null;
    }


    /** Lets 2.1 s of the app clock pass (screens ignore a second tap within 2 s). */
    protected void later() {
        idle(2100);
    }

    /** Row pos of the shown list (adapter position, header rows included). */
    protected View row(int pos) {
        RecyclerView rv = list();
        rv.scrollToPosition(pos);
        rv = list();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        if (h == null) throw new AssertionError("no row " + pos);
        return h.itemView;
    }

    protected void clickRow(int pos) {
        row(pos).performClick();
        host.settle();
    }

    /** Clicks the row of the shown list that shows this text. */
    protected void clickRow(String text) {
        RecyclerView rv = list();
        for (int i = 0; i < rv.getChildCount(); i++) {
            StringBuilder b = new StringBuilder();
            texts(rv.getChildAt(i), b);
            if (b.toString().contains(text)) {
                rv.getChildAt(i).performClick();
                host.settle();
                return;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows());
    }

    /** Picks item pos of the list in the popup window shown last (filters, menus). */
    protected void pick(int pos) {
        android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView lv = (android.widget.ListView) p.getContentView().findViewById(R.id.lvFirst);
        lv.performItemClick(null, pos, pos);
        host.settle();
    }

    /** The popup window shown last. */
    protected View popup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** All texts of the shown list's rows, joined (to check what a list shows). */
    protected String rows() {
        RecyclerView rv = list();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) texts(rv.getChildAt(i), b);
        return b.toString();
    }

    protected static void texts(View v, StringBuilder b) {
        if (v instanceof TextView && v.isShown()) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
    }

    protected String screen() {
        StringBuilder b = new StringBuilder();
        texts(host.top().getWindow().getDecorView(), b);
        return b.toString();
    }
}
