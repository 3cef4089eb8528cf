/*
 * Grid layout manager behind ILayoutManager: it returns itself as the RecyclerView manager,
 * reports its last visible position for load-more checks, and lets the adapter choose which
 * positions fill a whole row.
 */
package com.torralin.zixun.widgets.pull.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torralin.zixun.widgets.pull.BaseListAdapter;

public class MyGridLayoutManager extends GridLayoutManager implements ILayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return this;
    }

    @Override
    public int findLastVisiblePosition() {
        return findLastVisibleItemPosition();
    }

    @Override
    public void setUpAdapter(final BaseListAdapter adapter) {
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A full-span position takes every column (3 of 3 in a 3-column grid); any other
                // position takes one cell.
                return adapter.isFullSpan(position) ? getSpanCount() : 1;
            }
        });
    }
}
