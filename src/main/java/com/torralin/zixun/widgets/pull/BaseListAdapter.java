/*
 * Maps adapter positions onto the subclass's data rows plus at most one extra row. With no data,
 * that row is the empty view if one is set, and otherwise there are no rows at all. With data, it
 * is a load-more spinner or an end-of-list text placed after the last row. The negative view types
 * keep these extra rows apart from the subclass's own types, and any negative type is laid out
 * full-span. PullRecycler switches the load-more flag, and callers switch the end flag, each with
 * a full refresh.
 */
package com.torralin.zixun.widgets.pull;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Adapter of the pull list. Subclasses give the data rows (getDataCount, onCreateItemViewHolder);
 * this class adds the empty view, the load-more footer and the end-of-list footer.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * The subclass's getItemType values must stay non-negative so they do not collide with these
     * types or count as full-span.
     */
    static final int TYPE_EMPTY = -100;
    static final int TYPE_LOAD_MORE = -101;
    static final int TYPE_END = -102;
    private View emptyView;
    private boolean loadingMore;
    private boolean showEnd;

    protected abstract int getDataCount();

    protected abstract BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected int getItemType(int position) {
        return 0;
    }

    public boolean isSectionHeader(int position) {
        return false;
    }

    /** A footer, empty view or section header spans the whole row of a grid. */
    public boolean isFullSpan(int position) {
        return getItemViewType(position) < 0 || isSectionHeader(position);
    }

    @Override
    public int getItemCount() {
        int count = getDataCount();
        if (count == 0) {
            return emptyView != null ? 1 : 0;
        }
        // At most one footer row is added, even when both flags are set. For example, 10 data rows
        // with loading on give 11 items.
        return count + (loadingMore || showEnd ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int count = getDataCount();
        if (count == 0) {
            return TYPE_EMPTY;
        }
        if (position >= count) {
            // Loading takes priority over the end text when both flags are set.
            return loadingMore ? TYPE_LOAD_MORE : TYPE_END;
        }
        return getItemType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            // The same empty view object is reused, so it is detached from any earlier parent
            // first. A view may have only one parent.
            if (emptyView.getParent() != null) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            return new FooterHolder(emptyView);
        }
        if (viewType == TYPE_LOAD_MORE) {
            return new FooterHolder(new ProgressBar(parent.getContext()));
        }
        if (viewType == TYPE_END) {
            TextView end = new TextView(parent.getContext());
            end.setText("没有更多数据了");
            end.setGravity(Gravity.CENTER);
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            end.setPadding(0, pad, 0, pad);
            return new FooterHolder(end);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only the staggered grid reads full-span from the item's own layout params. Other
        // managers need their own span handling, for example through the layout manager wrapper.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(isFullSpan(position));
        }
        // Footer rows have nothing to bind, so only subclass holders get the position.
        if (!(holder instanceof FooterHolder)) {
            holder.onBindViewHolder(position);
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void removeEmptyView() {
        emptyView = null;
    }

    /** Shows (true) or hides (false) the "no more data" footer below the rows. */
    public void onShowEnd(boolean show) {
        // The comparison skips needless full refreshes when the state is unchanged.
        if (showEnd != show) {
            showEnd = show;
            notifyDataSetChanged();
        }
    }

    public void removeEndView() {
        onShowEnd(false);
    }

    void onLoadMoreStateChanged(boolean loading) {
        if (loadingMore != loading) {
            loadingMore = loading;
            notifyDataSetChanged();
        }
    }

    private static class FooterHolder extends BaseViewHolder {
        FooterHolder(View view) {
            super(view);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Wraps any existing params in RecyclerView.LayoutParams, keeping margins where
            // present, because RecyclerView needs its own params type on item views. A view with
            // no params gets full width and its natural height.
            view.setLayoutParams(lp == null ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : lp instanceof ViewGroup.MarginLayoutParams ? new RecyclerView.LayoutParams((ViewGroup.MarginLayoutParams) lp) : new RecyclerView.LayoutParams(lp));
        }

        @Override
        public void onBindViewHolder(int position) {
        }

        @Override
        public void onItemClick(View view, int position) {
        }
    }
}
