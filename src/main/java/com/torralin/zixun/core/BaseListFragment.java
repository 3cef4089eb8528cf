/*
 * Fragment counterpart of the list activities. onCreateView inflates a layout holding the
 * pull-to-refresh recycler, and setUpView finds the recycler and wires the adapter, refresh
 * listener, layout manager and divider. The inner adapter sizes itself from dataList and forwards
 * item type, section header and view holder requests to the fragment's hooks. Unlike the
 * activities, it has no loadData hook, so subclasses load data on their own.
 */
package com.torralin.zixun.core;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torralin.zixun.widgets.pull.BaseListAdapter;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.torralin.zixun.widgets.pull.PullRecycler;
import com.torralin.zixun.widgets.pull.RecycleViewDivider;
import com.torralin.zixun.widgets.pull.layoutmanager.ILayoutManager;
import com.torralin.zixun.widgets.pull.layoutmanager.MyLinearLayoutManager;

import java.util.ArrayList;

public abstract class BaseListFragment<T> extends BaseFragment implements PullRecycler.OnRecyclerRefreshListener {
    protected PullRecycler recycler;
    protected BaseListAdapter adapter;
    protected ArrayList<T> dataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment's container adds the returned view itself.
        return inflater.inflate(com.torralin.zixun.R.layout.fragment_base_list, container, false);
    }

    @Override
    public void setUpView(View view) {
        recycler = (PullRecycler) view.findViewById(com.torralin.zixun.R.id.pullRecycler);
        // initAdapter runs first so that adapter is already set when setAdapter receives it.
        initAdapter();
        recycler.setOnRefreshListener(this);
        recycler.setLayoutManager(createLayoutManager());
        recycler.addItemDecoration(createItemDecoration());
        recycler.setAdapter(adapter);
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Uses the fragment's context, so this must run while the fragment is attached.
        return new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, 2, getResources().getColor(com.torralin.zixun.R.color.color_efefef));
    }

    protected ILayoutManager createLayoutManager() {
        return new MyLinearLayoutManager(getContext());
    }

    protected void initAdapter() {
        adapter = new ListAdapter();
    }

    protected boolean isSectionHeaderPosition(int position) {
        return false;
    }

    protected int getItemType(int position) {
        return 0;
    }

    protected abstract BaseViewHolder createViewHolder(ViewGroup parent, int viewType);


    public class ListAdapter extends BaseListAdapter {
        @Override
        protected int getDataCount() {
            // A null dataList counts as empty.
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        protected int getItemType(int position) {
            return BaseListFragment.this.getItemType(position);
        }

        @Override
        protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseListFragment.this.createViewHolder(parent, viewType);
        }

        @Override
        public boolean isSectionHeader(int position) {
            return isSectionHeaderPosition(position);
        }


    }

}
