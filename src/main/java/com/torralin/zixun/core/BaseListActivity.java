/*
 * Base for list screens built on the pull-to-refresh recycler. onCreate lets the base class set
 * the layout, find the recycler and wire it with a layout manager, divider and adapter, then calls
 * loadData. The inner adapter reads its count from dataList and passes item type, section header
 * and view holder creation back to the activity's overridable hooks. Subclasses therefore fill
 * dataList and override those hooks.
 */
package com.torralin.zixun.core;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.torralin.zixun.R;
import com.torralin.zixun.widgets.pull.BaseListAdapter;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.torralin.zixun.widgets.pull.PullRecycler;
import com.torralin.zixun.widgets.pull.RecycleViewDivider;
import com.torralin.zixun.widgets.pull.layoutmanager.ILayoutManager;
import com.torralin.zixun.widgets.pull.layoutmanager.MyLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public abstract class  BaseListActivity<T> extends BaseActivity implements PullRecycler.OnRecyclerRefreshListener {
    protected BaseListAdapter adapter;
    protected PullRecycler recycler;
    protected ArrayList<T> dataList;
    @Override
    protected void initLayout() {

        // The two-argument overload gives no title and MODE_BACK.
        setContentView(R.layout.activity_base_list, -1);

    }

    @Override
    protected void initView() {
        recycler = (PullRecycler) findViewById(R.id.pullRecycler);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The recycler must already have been found by initView; initAdapter runs before
        // setAdapter so that adapter is non-null when passed in.
        recycler.setLayoutManager(createLayoutManager());
        recycler.addItemDecoration(createItemDecoration());
        initAdapter();
        recycler.setAdapter(adapter);
        recycler.setOnRefreshListener(this);
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new RecycleViewDivider(getApplicationContext(), LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.color_efefef));
    }

    protected ILayoutManager createLayoutManager() {
        return new MyLinearLayoutManager(getApplicationContext());
    }

    protected void initAdapter() {
        adapter = new ListAdapter();
    }

    protected abstract void loadData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadData runs after super.onCreate even when the app-status check there skipped
        // initialization, so recycler and adapter may still be null inside it.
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
            // A null dataList counts as empty, so the list can be assigned later, for example by
            // loadData.
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        protected int getItemType(int position) {
            return BaseListActivity.this.getItemType(position);
        }

        @Override
        protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseListActivity.this.createViewHolder(parent, viewType);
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
