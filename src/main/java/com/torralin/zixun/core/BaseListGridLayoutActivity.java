/*
 * Two-column grid variant of the list activity. onCreate lets the base class set the grid layout,
 * find the recycler and wire the layout manager, spacing decoration, adapter and refresh listener,
 * then calls loadData. The inner adapter takes its count from dataList and forwards item type,
 * section header and view holder requests to the activity's hooks.
 */
package com.torralin.zixun.core;

import android.os.Bundle;
import android.view.ViewGroup;

import com.torralin.zixun.R;
import com.torralin.zixun.widgets.pull.BaseListAdapter;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.torralin.zixun.widgets.pull.GridSpacingItemDecoration;
import com.torralin.zixun.widgets.pull.PullRecycler;
import com.torralin.zixun.widgets.pull.layoutmanager.ILayoutManager;
import com.torralin.zixun.widgets.pull.layoutmanager.MyGridLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public abstract class  BaseListGridLayoutActivity<T> extends BaseActivity implements PullRecycler.OnRecyclerRefreshListener {
    protected BaseListAdapter adapter;
    protected PullRecycler recycler;

    protected ArrayList<T> dataList;
    @Override
    protected void initLayout() {

        setContentView(R.layout.activity_grid_base_list, -1);

    }

    @Override
    protected void initView() {
        recycler = (PullRecycler) findViewById(R.id.pullRecycler);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        recycler.setLayoutManager(createLayoutManager());
        // The decoration's span count is fixed at 2 to match the layout manager built in
        // createLayoutManager. A subclass that changes the column count there must keep this value
        // in step, or the spacing will be computed for the wrong number of columns.
        int spanCount = 2;
        int spacing = 20;
        boolean includeEdge = true;
        recycler.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        initAdapter();
        recycler.setAdapter(adapter);
        recycler.setOnRefreshListener(this);
    }

    protected ILayoutManager createLayoutManager() {
        // Two columns, matching the spanCount given to the spacing decoration in initData2.
        return new MyGridLayoutManager(getApplicationContext(), 2);
    }

    protected void initAdapter() {
        adapter = new ListAdapter();
    }

    protected abstract void loadData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadData runs even when the base onCreate skipped initialization because of the app
        // status, so recycler and adapter may still be null inside it.
        loadData();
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
            // A null dataList counts as empty, so the list can be assigned later.
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        protected int getItemType(int position) {
            return BaseListGridLayoutActivity.this.getItemType(position);
        }

        @Override
        protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseListGridLayoutActivity.this.createViewHolder(parent, viewType);
        }

        @Override
        public boolean isSectionHeader(int position) {
            return isSectionHeaderPosition(position);
        }


    }

    /**
     * @see com.umeng.analytics.MobclickAgent
     */
    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }
}
