package com.torralin.zixun.ui.strategy;

import android.content.Intent;

import com.torralin.zixun.model.CentrallyItemBean;

/**
 * Picks one strategy (centrally) record of the developer group "key_id" and hands it back as
 * "centrallyBean".
 */
public class SelectorStrategyCooperationActivity extends StrategyCooperationActivity {

    @Override
    protected void loadData() {
        setToolbarTitle("选择战略合作");
    }

    @Override
    protected void onCentrallyClick(CentrallyItemBean bean) {
        Intent intent = new Intent();
        intent.putExtra("centrallyBean", bean);
        setResult(RESULT_OK, intent);
        finish();
    }
}
