/*
 * Base activity for searchable list screens. It sets a layout with a search-mode toolbar, and
 * initView looks up the pull-to-refresh recycler. initData2 wires that recycler to an inner
 * adapter backed by dataList, together with a layout manager and a divider. The adapter forwards
 * item type, holder creation and section-header checks to overridable methods of the activity.
 * Pause and resume are reported to the analytics agent.
 */
package com.torralin.zixun.core;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.torralin.zixun.R;
import com.torralin.zixun.widgets.pull.BaseListAdapter;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.torralin.zixun.widgets.pull.DividerItemDecoration;
import com.torralin.zixun.widgets.pull.PullRecycler;
import com.torralin.zixun.widgets.pull.layoutmanager.ILayoutManager;
import com.torralin.zixun.widgets.pull.layoutmanager.MyLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 列表页基类
 */

public abstract class BaseSearchListActivity<T> extends BaseActivity implements
        PullRecycler.OnRecyclerRefreshListener {
    /**
     * Looked up in initView and dereferenced in initData2, so initView must have run before
     * initData2.
     */
    protected PullRecycler pullRecycler;
    protected BaseListAdapter adapter;
    /**
     * Not created here. While it is null the adapter shows no rows.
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
            return BaseSearchListActivity.this.getItemType(position);
        }

        @Override
        protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseSearchListActivity.this.createViewHolder(parent, viewType);
        }

        @Override
        public boolean isSectionHeader(int position) {
            return BaseSearchListActivity.this.isSectionHeaderPosition(position);
        }
    }

    protected abstract BaseViewHolder createViewHolder(ViewGroup parent, int viewType);

    protected int getItemType(int position) {
        // The default of 0 puts all rows in one view type. Override it together with
        // createViewHolder for mixed rows.
        return 0;
    }

    @Override
    protected void initLayout() {
        // Chooses the search-mode toolbar with the cancel string as its text. The two -1 values
        // fill the remaining text arguments.
        setContentView(R.layout.activity_base_list, -1, -1, R.string.title_cancle, MODE_SEARCH);
    }

    @Override
    protected void initView() {
        pullRecycler = (PullRecycler) findViewById(R.id.pullRecycler);
    }

    protected void initAdapter() {
        adapter = new ListAdapter();
    }

    protected ILayoutManager createLayoutManager() {
        // Built from the application context, so the layout manager keeps no reference to this
        // activity.
        return new MyLinearLayoutManager(getApplicationContext());
    }

    protected boolean isSectionHeaderPosition(int position) {
        return false;
    }

    /**
     * 默认分割线
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {

        // Drawn from the list_divider drawable. Override this method to change the row separator.
        return new DividerItemDecoration(getApplicationContext(), R.drawable.list_divider);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The adapter is built first so that setAdapter at the end receives it, including one
        // substituted by a subclass override of initAdapter.
        initAdapter();
        pullRecycler.setOnRefreshListener(this);
        pullRecycler.setLayoutManager(createLayoutManager());

        pullRecycler.addItemDecoration(createItemDecoration());
        pullRecycler.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the call in onResume so the analytics agent can record this screen's session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
