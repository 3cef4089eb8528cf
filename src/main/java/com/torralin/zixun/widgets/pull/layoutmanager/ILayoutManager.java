package com.torralin.zixun.widgets.pull.layoutmanager;

import android.support.v7.widget.RecyclerView;

import com.torralin.zixun.widgets.pull.BaseListAdapter;

/**
 * A layout manager PullRecycler can use: it reports the last visible row for load-more and
 * learns the adapter (a grid gives footers and section headers the full width).
 */
public interface ILayoutManager {
    RecyclerView.LayoutManager getLayoutManager();

    int findLastVisiblePosition();

    void setUpAdapter(BaseListAdapter adapter);
}
