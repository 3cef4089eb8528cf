package com.torralin.zixun.developer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torralin.zixun.AppTestBase;

/** Shared steps of the strategy-customer tests: reach the screens from the home grid, click list rows. */
public abstract class DeveloperSteps extends AppTestBase {

    /** A fresh process has no statistics controller left from an earlier test's screen. */
    @org.junit.Before
    public void freshController() {
        com.torralin.zixun.ui.strategynew.FragmentController.controller = null;
    }

    /** Home › gvHomeCategory[3] (strategy management), as the given user. */
    protected void openStrategy(String user) {
        login(user);
        AdapterView<?> grid = (AdapterView<?>) view("gvHomeCategory");
        waitFor(() -> {
            grid.performItemClick(grid.getChildAt(3), 3, 3);
            host.settle();
            return host.depth() > 1;
        });
    }

    /** As AppTestBase.await, saying on a timeout which screen is shown instead and the last toast. */
    @Override
    protected <T extends android.app.Activity> T await(Class<T> cls) {
        try {
            return super.await(cls);
        } catch (AssertionError e) {
            throw new AssertionError("waiting for " + cls.getSimpleName() + " on " + host.top().getClass().getSimpleName()
                    + ", toast: " + toast() + "\n" + host.drain(), e);
        }
    }

    protected static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    protected int rows(String id) {
        View v = view(id);
        if (v instanceof AdapterView) return ((AdapterView<?>) v).getCount();
        RecyclerView rv = recycler(v);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The view of row pos of a list (RecyclerView after a layout pass, or AdapterView). */
    protected View row(String id, int pos) {
        View v = view(id);
        if (v instanceof AdapterView) {
            AdapterView<?> l = (AdapterView<?>) v;
            return l.getChildAt(pos - l.getFirstVisiblePosition());
        }
        RecyclerView rv = recycler(v);
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        return h == null ? null : h.itemView;
    }

    /** The text of view viewId in row pos of list listId. */
    protected String rowText(String listId, int pos, String viewId) {
        View r = row(listId, pos);
        View t = r == null ? null : r.findViewById(r.getResources().getIdentifier(viewId, "id", r.getContext().getPackageName()));
        return t == null ? "" : ((android.widget.TextView) t).getText().toString();
    }

    /** Clicks the row of list listId that shows this text somewhere. */
    protected void clickRow(String listId, String text) {
        for (int i = 0; i < rows(listId); i++) {
            if (row(listId, i) != null && shows(row(listId, i), text)) {
                item(listId, i);
                return;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    static boolean shows(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Clicks a view of the popup window shown last. */
    protected void clickInPopup(String id) {
        View root = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName())).performClick();
        host.settle();
    }

    /** Taps the toolbar's submit once the app's 2 s guard against repeated taps (BaseActivity.isFastClick) has passed. */
    protected void submit() {
        idle(2100);
        click("toolbar_right_title");
    }


    /** The shown screen's WebView whose page address contains urlPart. */
    protected android.webkit.WebView web(String urlPart) {
        java.util.List<View> all = new java.util.ArrayList<>();
        all.add(host.top().getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v instanceof android.webkit.WebView) {
                String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) v).getLastLoadedUrl();
                if (url != null && url.contains(urlPart)) return (android.webkit.WebView) v;
            } else if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) all.add(((ViewGroup) v).getChildAt(c));
            }
        }
        throw new AssertionError("no WebView showing " + urlPart);
    }

    protected void item(String id, int pos) {
        View v = view(id);
        if (v instanceof AdapterView) {
            AdapterView<?> l = (AdapterView<?>) v;
            l.performItemClick(row(id, pos), pos, l.getItemIdAtPosition(pos));
        } else {
            row(id, pos).performClick();
        }
        host.settle();
    }
}
