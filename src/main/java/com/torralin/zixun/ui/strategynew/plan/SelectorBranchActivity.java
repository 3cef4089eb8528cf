/*
 * Shows and extends a list of companies handed in by the caller under the "list" extra. The list
 * appears through BranchAdapter, or an empty-state view appears when nothing is in it. The right
 * title opens SelectorProjectCompleteCompanyActivity with request code 5400. Each company it
 * returns is appended unless one with the same id is already present. The whole list then goes
 * back to the caller as the "list" result with RESULT_OK.
 */
package com.torralin.zixun.ui.strategynew.plan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.BranchAdapter;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.SearchCompanyBean;
import com.torralin.zixun.ui.SelectorProjectCompleteCompanyActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.widgets.pull.layoutmanager.MyLinearLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectorBranchActivity extends BaseActivity {
    private RecyclerView rvList;
    private LinearLayout llEmpty;
    private TextView tvName2;
    private TextView tvName1;

    private BranchAdapter branchAdapter;

    /**
     * Working list. The caller's list replaces it in initData2, and picks are appended to it.
     */
    private List<SearchCompanyBean.SaleCompanyBean> list = new ArrayList<>();

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The key matches the one used for the result, so the caller reads back the same kind of
        // list it sent.
        list = (List<SearchCompanyBean.SaleCompanyBean>) getIntent().getSerializableExtra("list");
        if (list.size() > 0) {
            llEmpty.setVisibility(View.GONE);
            rvList.setVisibility(View.VISIBLE);
            // The adapter also gets the empty view and the list view so it can switch between
            // them.
            branchAdapter = new BranchAdapter(this, this, list, llEmpty, rvList);
            rvList.setAdapter(branchAdapter);
        } else {
            llEmpty.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_selector_branch, R.string.title_strategy_Tendering_plan_company, MODE_BACK);
        setRightTitle(R.string.text_add);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // key_index 1 is passed through to the company selector, which decides what it
                // means.
                bundle.putInt("key_index", 1);
                //打开公司选择页面
                ISkipActivityUtil.startIntentForResult(SelectorBranchActivity.this, SelectorBranchActivity.this,
                        SelectorProjectCompleteCompanyActivity.class, bundle, 5400);
            }
        });
    }

    @Override
    protected void initView() {
        rvList = findViewById(R.id.rvList);
        llEmpty = findViewById(R.id.llEmpty);
        tvName1 = findViewById(R.id.tvName1);
        tvName2 = findViewById(R.id.tvName2);
        tvName1.setText("还没有参与公司？");
        tvName2.setText("新添加一个参与公司吧！");

        MyLinearLayoutManager manager = new MyLinearLayoutManager(this);
        rvList.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5400 && resultCode == RESULT_OK) {
            //获取选择的公司
            SearchCompanyBean.SaleCompanyBean bean = (SearchCompanyBean.SaleCompanyBean) data.getSerializableExtra("bean");
            llEmpty.setVisibility(View.GONE);
            rvList.setVisibility(View.VISIBLE);
            /*
             * 与已存在公司进行匹配，如果选择的公司存在于列表中，不添加
             * */
            if (list.size() > 0) {
                // Every entry is compared by id and the loop does not stop early. With ids 3 and 8
                // already listed, picking 8 adds nothing and picking 5 appends it.
                boolean isChosed = false;
                for (int i = 0; i < list.size(); i++) {
                    if (bean.getId() == list.get(i).getId()) {
                        isChosed = true;
                    }
                }
                if (!isChosed) {
                    list.add(bean);
                }
            } else {
                list.add(bean);
            }
            // The adapter is created on the first pick when the screen opened empty; otherwise it
            // receives the list again.
            if (branchAdapter == null) {
                branchAdapter = new BranchAdapter(this, this, list, llEmpty, rvList);
                rvList.setAdapter(branchAdapter);
            } else {
                branchAdapter.setmList(list);
            }
            // The result is set on every returned pick, duplicates included. This class calls
            // setResult nowhere else, so leaving without a pick gives the caller no RESULT_OK and
            // it keeps its previous list.
            Intent intent = new Intent();
            intent.putExtra("list", (Serializable) list);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
