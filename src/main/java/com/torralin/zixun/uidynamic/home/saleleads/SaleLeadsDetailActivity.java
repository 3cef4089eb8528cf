/*
 * Sales-lead detail screen that only inflates its layout in onCreate. Every BaseActivity hook and
 * the click handler are left empty.
 */
package com.torralin.zixun.uidynamic.home.saleleads;

import android.os.Bundle;
import android.view.View;

import com.torralin.zixun.R;
import com.torralin.zixun.core.BaseActivity;

/**
 * 销售机会详情
 */
public class SaleLeadsDetailActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void initLayout() {

    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this layout is the content view this class leaves in
        // place.
        setContentView(R.layout.activity_sale_leads_detail);
    }
}
