package com.torralin.zixun.developer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torralin.zixun.AppTestBase;

/** Shared steps of the strategy-customer tests: reach the screens from the home grid, click list rows. */
public abstract class DeveloperSteps extends AppTestBase {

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
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The text of view viewId in row pos of list listId. */
    protected String rowText(String listId, int pos, String viewId) {
        View r = row(listId, pos);
        return ((android.widget.TextView) r.findViewById(r.getResources().getIdentifier(viewId, "id", r.getContext().getPackageName())))
                .getText().toString();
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
