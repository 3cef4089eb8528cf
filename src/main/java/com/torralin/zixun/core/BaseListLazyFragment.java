/*
 * Base for lazily loaded list fragments. It inflates the shared list layout, finds a
 * pull-to-refresh recycler, a header container, a no-network container and a root container, and
 * connects an inner adapter to the recycler. The adapter takes its count from dataList. It hands
 * item type, view holder creation and section-header checks back to the fragment's overridable
 * hooks. Subclasses must supply createViewHolder and may replace the adapter, layout manager or
 * divider. initView calls these factories in a fixed order, so none of them can rely on a later
 * step.
 */
package com.torralin.zixun.core;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torralin.zixun.R;
import com.torralin.zixun.widgets.pull.BaseListAdapter;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.torralin.zixun.widgets.pull.PullRecycler;
import com.torralin.zixun.widgets.pull.RecycleViewDivider;
import com.torralin.zixun.widgets.pull.layoutmanager.ILayoutManager;
import com.torralin.zixun.widgets.pull.layoutmanager.MyLinearLayoutManager;

import java.util.ArrayList;

/**
 * 懒加载
 */

public abstract class BaseListLazyFragment<T> extends LazyLoadFragment implements PullRecycler.OnRecyclerRefreshListener {
    protected PullRecycler pullRecycler;
    protected LinearLayout headerLayout;
    protected LinearLayout noNetworkLayout;
    protected RelativeLayout rootLayout;
    /**
     * Assigned by initAdapter during initView. A subclass that overrides initAdapter must set it,
     * because setAdapter receives whatever this field holds.
     */
    protected BaseListAdapter adapter;
    /**
     * Not created here. While it is null the adapter reports zero rows, so a subclass has to
     * assign it before anything can show.
     */
    protected ArrayList<T> dataList;

    public class ListAdapter extends BaseListAdapter {

        @Override
        protected int getDataCount() {
            // Null-safe count: a list that has not been assigned yet shows as empty instead of
            // failing.
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        protected int getItemType(int position) {
            return BaseListLazyFragment.this.getItemType(position);
        }

        @Override
        protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseListLazyFragment.this.createViewHolder(parent, viewType);
        }

        @Override
        public boolean isSectionHeader(int position) {
            return BaseListLazyFragment.this.isSectionHeaderPosition(position);
        }
    }

    protected abstract BaseViewHolder createViewHolder(ViewGroup parent, int viewType);

    /**
     * The default of 0 puts every row in one view type. Override this together with
     * createViewHolder when rows of different kinds are mixed.
     */
    protected int getItemType(int position) {
        return 0;
    }

    protected void initAdapter() {
        adapter = new ListAdapter();
    }

    protected ILayoutManager createLayoutManager() {
        return new MyLinearLayoutManager(getContext());
    }

    protected boolean isSectionHeaderPosition(int position) {
        return false;
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Default divider between rows, drawn in the same colour as the root background set in
        // initView.
        return new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.color_efefef));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initView(View view) {
        pullRecycler = (PullRecycler) view.findViewById(R.id.pullRecycler);

        headerLayout = (LinearLayout) view.findViewById(R.id.llHeader);
        noNetworkLayout = (LinearLayout) view.findViewById(R.id.llNoNetWork);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl);
        // The root background matches the divider colour, so the space around rows and the
        // dividers look the same.
        rootLayout.setBackgroundColor(getResources().getColor(R.color.color_efefef));

        // The adapter must exist before setAdapter below. It is created through the overridable
        // hook so a subclass can substitute its own.
        initAdapter();
        // Registers this fragment, so refresh events from the recycler reach the subclass's
        // implementation of the listener.
        pullRecycler.setOnRefreshListener(this);
        pullRecycler.setLayoutManager(createLayoutManager());

        pullRecycler.addItemDecoration(createItemDecoration());
        pullRecycler.setAdapter(adapter);
    }
}
