/*
 * Base for lazily loaded list fragments that need only the recycler. It connects a pull-to-refresh
 * recycler to an inner adapter backed by dataList. The adapter forwards item type, holder creation
 * and section-header checks to overridable fragment hooks. initView builds the adapter, refresh
 * listener, layout manager and divider in that order, and onCreateView returns an inflated copy of
 * the shared list layout.
 */
package com.torralin.zixun.core;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public abstract class BaseListLazyLoadFragment<T> extends LazyLoadFragment implements PullRecycler.OnRecyclerRefreshListener {
    protected PullRecycler pullRecycler;
    protected BaseListAdapter adapter;
    /**
     * Not created here. While it is null the adapter reports zero rows.
     */
    protected ArrayList<T> dataList;

    public class ListAdapter extends BaseListAdapter {

        @Override
        protected int getDataCount() {
            // Null-safe count: an unassigned list shows as empty.
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        protected int getItemType(int position) {
            return BaseListLazyLoadFragment.this.getItemType(position);
        }

        @Override
        protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseListLazyLoadFragment.this.createViewHolder(parent, viewType);
        }

        @Override
        public boolean isSectionHeader(int position) {
            return BaseListLazyLoadFragment.this.isSectionHeaderPosition(position);
        }
    }

    protected abstract BaseViewHolder createViewHolder(ViewGroup parent, int viewType);

    protected int getItemType(int position) {
        // The default of 0 gives every row one view type. Override it alongside createViewHolder
        // for rows of different kinds.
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
        // Default row divider in the shared light background colour.
        return new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.color_efefef));
    }

    @Override
    protected void initView(View view) {
        pullRecycler = (PullRecycler) view.findViewById(R.id.pullRecycler);
        // initAdapter has to run before setAdapter, because a subclass override is what decides
        // which adapter gets attached.
        initAdapter();
        pullRecycler.setOnRefreshListener(this);
        pullRecycler.setLayoutManager(createLayoutManager());
        pullRecycler.addItemDecoration(createItemDecoration());
        pullRecycler.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's onCreateView inflates getLayoutId and runs initView and initData on that
        // view. Its return value is not used here.
        super.onCreateView(inflater, container, savedInstanceState);
        // 加载布局
        return inflater.inflate(R.layout.fragment_base_list, container, false);
    }
}
