/*
 * Menu screen for city insight with four rows, each opening its own analysis screen. initView
 * binds the rows and routes all their clicks to the single onClick handler. That handler picks the
 * target activity by view id and starts it through ISkipActivityUtil without passing any data.
 */
package com.torralin.zixun.ui.newUi;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.torralin.zixun.R;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;

public class CityInsightActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout rlCityContract;
    private RelativeLayout rlCityCostumerContribution;
    private RelativeLayout rlCityProjectContribution;
    private RelativeLayout rlCityBusinessAnalysis;

    /**
     * Nothing to load, since the screen keeps no state beyond its four rows.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_city_insight, R.string.title_home_city_insight, MODE_BACK);
    }

    @Override
    protected void initView() {
        rlCityContract = (RelativeLayout) findViewById(R.id.rlCityContract);
        rlCityCostumerContribution = (RelativeLayout) findViewById(R.id.rlCityCostumerContribution);
        rlCityProjectContribution = (RelativeLayout) findViewById(R.id.rlCityProjectContribution);
        rlCityBusinessAnalysis = (RelativeLayout) findViewById(R.id.rlCityBusinessAnalysis);
        // All four rows share this activity as their listener, so the id switch in onClick alone
        // decides where each tap goes.
        rlCityContract.setOnClickListener(this);
        rlCityCostumerContribution.setOnClickListener(this);
        rlCityProjectContribution.setOnClickListener(this);
        rlCityBusinessAnalysis.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any view id not listed here do nothing.
        switch (view.getId()) {
            case R.id.rlCityContract:
                ISkipActivityUtil.startIntent(this, CityContractActivity.class);
                break;
            case R.id.rlCityCostumerContribution:
                ISkipActivityUtil.startIntent(this, CityCustomerActivity.class);
                break;
            case R.id.rlCityProjectContribution:
                ISkipActivityUtil.startIntent(this, CityProjectActivity.class);
                break;
            case R.id.rlCityBusinessAnalysis:
                ISkipActivityUtil.startIntent(this, CityStrategyActivity.class);
                break;

        }
    }
}
