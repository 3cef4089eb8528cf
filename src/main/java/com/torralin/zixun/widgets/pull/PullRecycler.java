/*
 * Wraps a RecyclerView in a SwipeRefreshLayout and runs one refresh at a time through
 * currentState. A pull or setRefreshing moves the state to pull-to-refresh. Scrolling to the last
 * data row while idle with load-more enabled moves it to load-more, shows the adapter's spinner
 * footer and disables pulling. onRefreshCompleted, called by the user of this class, clears both
 * and returns to idle. setLayoutManager must come before setAdapter, because only then is the
 * adapter handed to the layout manager wrapper.
 */
package com.torralin.zixun.widgets.pull;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torralin.zixun.widgets.pull.layoutmanager.ILayoutManager;

/**
 * Pull-to-refresh list: a SwipeRefreshLayout around a RecyclerView. Pulling down asks the listener
 * for ACTION_PULL_TO_REFRESH; reaching the last row with load-more on asks for
 * ACTION_LOAD_MORE_REFRESH. The caller ends either with onRefreshCompleted.
 */
public class PullRecycler extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {
    public static final int ACTION_IDLE = 0;
    public static final int ACTION_PULL_TO_REFRESH = 1;
    public static final int ACTION_LOAD_MORE_REFRESH = 2;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ILayoutManager layoutManager;
    private BaseListAdapter adapter;
    private OnRecyclerRefreshListener listener;
    /**
     * While this is not ACTION_IDLE, needLoadMore returns false, so no second load-more starts
     * until onRefreshCompleted.
     */
    private int currentState = ACTION_IDLE;
    private boolean loadMoreEnabled;

    public PullRecycler(Context context) {
        this(context, null);
    }

    public PullRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (needLoadMore()) {
                    // The work is posted because changing the adapter from inside a scroll
                    // callback is not allowed by RecyclerView. The check is repeated inside, since
                    // the state may have changed before the runnable runs.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (needLoadMore()) {
                                currentState = ACTION_LOAD_MORE_REFRESH;
                                // Disabling the swipe layout stops a pull from starting while the
                                // load-more is running.
                                swipeRefreshLayout.setEnabled(false);
                                adapter.onLoadMoreStateChanged(true);
                                if (listener != null) {
                                    listener.onRefresh(ACTION_LOAD_MORE_REFRESH);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    private boolean needLoadMore() {
        // The last data row must be visible. With 20 rows, a last visible position of 19 or more
        // triggers it. The data count, not the item count, is used so the footer row is not
        // counted.
        return loadMoreEnabled && currentState == ACTION_IDLE && adapter != null && layoutManager != null
                && adapter.getDataCount() > 0 && layoutManager.findLastVisiblePosition() >= adapter.getDataCount() - 1;
    }

    public void setOnRefreshListener(OnRecyclerRefreshListener listener) {
        this.listener = listener;
    }

    public void setLayoutManager(ILayoutManager manager) {
        this.layoutManager = manager;
        recyclerView.setLayoutManager(manager.getLayoutManager());
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    public void setAdapter(BaseListAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        // Without a layout manager set beforehand, setUpAdapter is never called for this adapter.
        if (layoutManager != null) {
            layoutManager.setUpAdapter(adapter);
        }
    }

    public BaseListAdapter getAdapter() {
        return adapter;
    }

    public void enableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
    }

    /** Shows the refresh spinner and starts a pull-to-refresh. */
    public void setRefreshing() {
        // Posting runs the call after work already queued, such as a pending layout. onRefresh
        // then reports the pull to the listener as if the user had pulled.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The state is set without checking it. It is the swipe layout's disabled state that keeps
        // a pull from starting during load-more.
        currentState = ACTION_PULL_TO_REFRESH;
        if (listener != null) {
            listener.onRefresh(ACTION_PULL_TO_REFRESH);
        }
    }

    public void onRefreshCompleted() {
        // The spinner footer is removed only when load-more was the running action. The swipe
        // spinner and the enabled flag are reset in every case.
        if (currentState == ACTION_LOAD_MORE_REFRESH && adapter != null) {
            adapter.onLoadMoreStateChanged(false);
        }
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(true);
        currentState = ACTION_IDLE;
    }

    /** Scrolls smoothly so that the row at position comes to the top. */
    public void smoothMoveToPosition(int position) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            // SNAP_TO_START makes the scroll end with the target row at the top, instead of at
            // whichever edge is nearer. Other managers use RecyclerView's default smooth scroll.
            LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return SNAP_TO_START;
                }
            };
            scroller.setTargetPosition(position);
            manager.startSmoothScroll(scroller);
        } else {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    public interface OnRecyclerRefreshListener {
        void onRefresh(int action);
    }
}
