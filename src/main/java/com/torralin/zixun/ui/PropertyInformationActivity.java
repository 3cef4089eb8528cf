/*
 * Property information screen. initLayout installs the activity_property_information layout with
 * the sale-property title and MODE_BACK, and initView looks up its text views into fields. The
 * views are fetched once and held for the activity's life. The click handler and initData2 have
 * empty bodies, so the shown code neither fills the views nor reacts to clicks.
 */
package com.torralin.zixun.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.core.BaseActivity;

/**
 * 房产信息
 */
public class PropertyInformationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each field holds one TextView from the layout. All of them are assigned in initView and are
     * null until it has run.
     */
    private TextView houseNum;
    private TextView houseFilingTime;
    private TextView houseName;
    private TextView houseProvince;
    private TextView houseCity;
    private TextView houseCounty;
    private TextView houseDetailAdress;
    private TextView houseOtherCompany;
    private TextView houseRegion;
    private TextView houseProjectPerson;
    private TextView houseSaleProgress;
    private TextView houseSupply;
    private TextView houseDecorationCategory;
    private TextView houseDecorationNum;
    private TextView houseNumbers;
    private TextView houseArea;
    private TextView houseNowNumbers;
    private TextView houseFloorCondition;
    private TextView houseFloorNumbers;
    private TextView houseFloorArea;
    private TextView houseProjectProgress;
    private TextView houseProjectArea;
    private TextView houseProjectType;
    private TextView houseProjectCompany;
    private TextView houseFloorPrice;
    private TextView houseIsMode;
    private TextView houseModeBrand;
    private TextView houseStartTime;
    private TextView houseEndTime;
    private TextView housePhone;
    private TextView houseGroup;
    private TextView houseBelong;
    private TextView houseOtherBranch;
    private TextView houseEKitchenBudget;
    private TextView houseEKitchenConfiguration;
    private TextView houseCompetitiveBrand;
    private TextView houseConfireBranch;
    private TextView houseProjectSure;
    private TextView houseProjectState;
    private TextView houseContractTime;
    private TextView houseSignState;
    private TextView houseSignPrice;
    private TextView houseProjectReason;
    private TextView houseUpdateTime;
    private TextView houseRemake;

    /**
     * Required by View.OnClickListener. No view id is handled here, so a click routed to this
     * method does nothing.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initView() {
        // findViewById can only find these ids after initLayout has set the content view, so
        // initView depends on running after it. An id that is absent from the inflated layout
        // leaves its field null.
        houseNum = (TextView) findViewById(R.id.houseNum);
        houseFilingTime = (TextView) findViewById(R.id.houseName);
        houseName = (TextView) findViewById(R.id.houseName);
        houseProvince = (TextView) findViewById(R.id.houseProvince);
        houseCity = (TextView) findViewById(R.id.houseCity);
        houseCounty = (TextView) findViewById(R.id.houseCounty);
        houseDetailAdress = (TextView) findViewById(R.id.houseDetailAdress);
        houseOtherCompany = (TextView) findViewById(R.id.houseOtherCompany);
        houseRegion = (TextView) findViewById(R.id.houseRegion);
        houseProjectPerson = (TextView) findViewById(R.id.houseProjectPerson);
        houseSaleProgress = (TextView) findViewById(R.id.houseSaleProgress);
        houseSupply = (TextView) findViewById(R.id.houseSupply);
        houseDecorationCategory = (TextView) findViewById(R.id.houseDecorationCategory);
        houseDecorationNum = (TextView) findViewById(R.id.houseDecorationNum);
        houseNumbers = (TextView) findViewById(R.id.houseNumbers);
        houseArea = (TextView) findViewById(R.id.houseArea);
        houseNowNumbers = (TextView) findViewById(R.id.houseNowNumbers);
        houseFloorCondition = (TextView) findViewById(R.id.houseFloorCondition);
        houseFloorNumbers = (TextView) findViewById(R.id.houseFloorNumbers);
        houseFloorArea = (TextView) findViewById(R.id.houseFloorArea);
        houseProjectProgress = (TextView) findViewById(R.id.houseProjectProgress);
        houseProjectArea = (TextView) findViewById(R.id.houseProjectArea);
        houseProjectType = (TextView) findViewById(R.id.houseProjectType);
        houseProjectCompany = (TextView) findViewById(R.id.houseProjectCompany);
        houseFloorPrice = (TextView) findViewById(R.id.houseFloorPrice);
        houseIsMode = (TextView) findViewById(R.id.houseIsMode);
        houseModeBrand = (TextView) findViewById(R.id.houseModeBrand);
        houseStartTime = (TextView) findViewById(R.id.houseStartTime);
        houseEndTime = (TextView) findViewById(R.id.houseEndTime);
        housePhone = (TextView) findViewById(R.id.housePhone);
        houseGroup = (TextView) findViewById(R.id.houseGroup);
        houseBelong = (TextView) findViewById(R.id.houseBelong);
        houseOtherBranch = (TextView) findViewById(R.id.houseOtherBranch);
        houseEKitchenBudget = (TextView) findViewById(R.id.houseEKitchenBudget);
        houseEKitchenConfiguration = (TextView) findViewById(R.id.houseEKitchenConfiguration);
        houseCompetitiveBrand = (TextView) findViewById(R.id.houseCompetitiveBrand);
        houseConfireBranch = (TextView) findViewById(R.id.houseConfireBranch);
        houseProjectSure = (TextView) findViewById(R.id.houseProjectSure);
        houseProjectState = (TextView) findViewById(R.id.houseProjectState);
        houseContractTime = (TextView) findViewById(R.id.houseContractTime);
        houseSignState = (TextView) findViewById(R.id.houseSignState);
        houseSignPrice = (TextView) findViewById(R.id.houseSignPrice);
        houseProjectReason = (TextView) findViewById(R.id.houseProjectReason);
        houseUpdateTime = (TextView) findViewById(R.id.houseUpdateTime);
        houseRemake = (TextView) findViewById(R.id.houseRemake);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void initLayout() {
        // Uses BaseActivity's overload that takes a layout, a title string resource and a mode,
        // which replaces a plain setContentView call.
        setContentView(R.layout.activity_property_information,
                R.string.title_sale_property, MODE_BACK);
    }
}
