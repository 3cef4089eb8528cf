/*
 * Shows a product list passed in through the intent and returns the tapped product to the caller.
 * No network request is made: each refresh copies the passed list into the base class's dataList,
 * and a tap sends back that product's id and name with RESULT_OK.
 */
package com.torralin.zixun.ui.strategynew.productprinciple;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.ProductModeBean;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;

public class SelectorStrategyProductListActivity extends BaseListActivity<ProductModeBean> {
    private LinearLayout llNoNetWork;
    private RelativeLayout rl;
    private ArrayList<ProductModeBean> productModeBeanList = new ArrayList<>();


    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_company, parent, false);
        return new CompleteCompanyViewHolder(v);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        // The list comes from the caller's productModeList extra and replaces the empty default.
        productModeBeanList = (ArrayList<ProductModeBean>) getIntent().getSerializableExtra("productModeList");
        // Starts the first refresh, which fills the list through onRefresh, when no data exists
        // yet.
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        llNoNetWork = findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
    }

    /**
     * Page 1 clears dataList first, then the whole passed list is appended at once and load-more
     * is turned off, so no later page is requested.
     */
    public void initData(int curPage) {
        if (curPage == 1) {
            dataList.clear();
        }
        recycler.enableLoadMore(false);
        dataList.addAll(productModeBeanList);
        adapter.notifyDataSetChanged();
        recycler.onRefreshCompleted();
    }


    @Override
    protected void loadData() {
        // Sets the title and makes the toolbar's right title visible.
        setToolbarTitle("选择产品");
        BaseActivity.toolbar_right_title.setVisibility(View.VISIBLE);
    }

    class CompleteCompanyViewHolder extends BaseViewHolder {
        private TextView tvCompanyName;

        public CompleteCompanyViewHolder(View view) {
            super(view);
            tvCompanyName = (TextView) view.findViewById(R.id.tvCompanyName);
        }

        @Override
        public void onBindViewHolder(int position) {
            if (dataList != null) {
                ProductModeBean mData = dataList.get(position);
                tvCompanyName.setText(mData.getName());
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // The id goes back as a string under productId and the name under productName, the
            // extras the creating form reads for request 4700.
            Intent intent = new Intent();
            intent.putExtra("productId", dataList.get(position).getId() + "");// 返回要传递的参数等
            intent.putExtra("productName", dataList.get(position).getName());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onRefresh(int page) {
        // dataList can still be null on the first refresh, so it is created before initData fills
        // it.
        if (dataList == null) {
            dataList = new ArrayList<ProductModeBean>();
        }
        initData(page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);

    }
}
