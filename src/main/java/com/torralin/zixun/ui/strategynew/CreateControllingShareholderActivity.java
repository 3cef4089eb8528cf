/*
 * Collects one new shareholder's name and ratio and hands them back to the caller as the activity
 * result. It also lists the shareholders already passed in and shows the total of their ratios.
 * Nothing is sent to a server; the caller receives the ShareholderBean and adds it to its own
 * list.
 */
package com.torralin.zixun.ui.strategynew;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.CreateShareHolderListAdapter;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.ShareholderBean;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.layoutmanager.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CreateControllingShareholderActivity extends BaseActivity implements View.OnClickListener {
    private List<ShareholderBean> mList = new ArrayList<>();
    private EditText etName, etRatio;
    private TextView tvRatio;
    private RecyclerView rvControlling;
    private CreateShareHolderListAdapter shareHolderListAdapter;
    private String name = "", ratio = "";

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The caller must pass a "shareholderList" extra, and each ratio in it must parse as a
        // double. For example, "30" and "20.5" give a total of 50.5. The total and the list appear
        // only when the list is non-empty, and tvRatio and rvControlling must already be bound.
        mList = (List<ShareholderBean>) getIntent().getSerializableExtra("shareholderList");
        if (mList.size() > 0) {
            Double num = 0.0;
            for (ShareholderBean bean : mList) {
                num += Double.parseDouble(bean.getShares_ratio());
            }
            tvRatio.setText("" + num);
            shareHolderListAdapter = new CreateShareHolderListAdapter(this, mList);
            rvControlling.setAdapter(shareHolderListAdapter);
        }
    }

    /**
     * Only empty input is rejected, each case with its own toast. The ratio text is returned as
     * typed, under "shareholderBean" with RESULT_OK.
     */
    public void addShareholder() {
        name = etName.getText().toString().trim();
        ratio = etRatio.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(name)) {
            ToastUtils.getInstance().showToast("\u8bf7\u8f93\u5165\u59d3\u540d");
            return;
        }
        if (StringUtils.isNullOrEmpty(ratio)) {
            ToastUtils.getInstance().showToast("\u8bf7\u8f93\u5165\u6301\u80a1\u6bd4\u4f8b");
            return;
        }
        ShareholderBean bean = new ShareholderBean();
        bean.setName(name);
        bean.setShares_ratio(ratio);
        Intent intent = new Intent();
        intent.putExtra("shareholderBean", bean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_create_controlling_shareholder, R.string.title_strategy_manager_Controlling_shareholder, MODE_BACK);
        setRightTitle(R.string.sale_create_submit);
        // The right title button is the submit action for this screen.
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addShareholder();
            }
        });
    }

    @Override
    protected void initView() {
        etName = findViewById(R.id.etName);
        etRatio = findViewById(R.id.etRatio);
        tvRatio = findViewById(R.id.tvRatio);
        rvControlling = findViewById(R.id.rvControlling);
        LinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this);
        rvControlling.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
