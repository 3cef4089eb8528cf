/*
 * Loads one yearly record by the id in the "key_id" extra, fills the detail views with it and
 * keeps it in the bean field for later actions. The record is fetched from the detail URL with the
 * id appended; code 200 with data shows the content, a CustomExcepiton error shows its message as
 * a toast, and any other error swaps in the no-network panel with a retry. The toolbar button
 * opens the edit screen with the stored record, and the tvHistoryYearData view opens the sales
 * leads screen for the record's year and group. A successful edit reloads the record and sets
 * RESULT_OK so the list screen that opened this one refreshes too.
 */
package com.torralin.zixun.ui.strategynew.historyyear;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.StrategyHistoryYearItemBean;
import com.torralin.zixun.ui.HomeSalesLeadsActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Describe 战略中心-历年数据详情
 */
public class StrategyHistoryYearDetailActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar progressBar;
    private TextView tvHistoryYearName;
    private TextView tvHistoryYearAreaRank;
    private TextView tvHistoryYearMoneyRank;
    private TextView tvHistoryYearBuildArea;
    private TextView tvHistoryYearCoveredArea;
    private TextView tvHistoryYearLandReserveArea;
    private TextView tvHistoryYearLandReserve;
    private TextView tvHistoryYearProjectNum;
    private TextView tvHistoryYearSetNum;
    private TextView tvHistoryYearHardcoverNum;
    private TextView tvHistoryYearProjectMoney;
    private TextView tvHistoryYearDesc;
    private TextView tvHistoryYearData;
    /**
     * Taken from the "key_id" extra, 0 when absent; used in both the URL path and the cache key.
     */
    private int id;
    /**
     * Latest loaded record, null until the first successful load; both the edit button and the
     * leads link read it.
     */
    private StrategyHistoryYearItemBean bean;


    private void initData() {
        // The id is appended as a path segment, so id 42 requests the detail URL followed by
        // "/42".
        String url = Api.getUrlStrategyHistoryYearDetail() + "/" + id;
        GetRequest mRequest = OkGo.get(url)
                .tag(this)
                .headers(Api.OkGoHead());
        // A cache key is set but no cache mode is chosen here.
        mRequest.cacheKey(StrategyHistoryYearDetailActivity.class.getSimpleName() + "_" + id);
        mRequest.execute(new DialogCallback<BaseBean<StrategyHistoryYearItemBean>>(this) {
            @Override
            public void onAfter(@Nullable BaseBean<StrategyHistoryYearItemBean> bean, @Nullable Exception e) {
                super.onAfter(bean, e);
                // Content is shown only for code 200 with data; any other result changes nothing
                // in onAfter, and onError handles the views for failures.
                if (bean != null && bean.code == 200) {
                    if (bean.data != null) {
                        findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                        findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        // Stored in the field so later clicks on the edit button and the leads
                        // link use the latest copy.
                        StrategyHistoryYearDetailActivity.this.bean = bean.data;
                        initBaseInfo(StrategyHistoryYearDetailActivity.this.bean);
                    }
                }


            }

            @Override
            public void onSuccess(BaseBean<StrategyHistoryYearItemBean> bean, Call call, Response response) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressBar.setVisibility(View.GONE);
                // A CustomExcepiton keeps the current layout and only shows its message, while any
                // other error hides the content and shows the no-network panel.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int current_code = customExcepiton.code;
                    String message = customExcepiton.msg;
                    ToastUtils.getInstance().showToast(message);
                } else {
                    findViewById(R.id.scrollView).setVisibility(View.GONE);
                    findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                    //错误
                    findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retries with the same id.
                            initData();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Reads the id before the first fetch, which builds the URL from it.
        id = getIntent().getIntExtra("key_id",0);

        initData();


    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_history_year_detail, R.string.title_strategy_history_year_detail, MODE_BACK);
        // The edit button's visibility is decided later by the edit permission in initBaseInfo.
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The stored record goes to the edit screen as "detailBean"; before a load
                // succeeds it is still null.
                bundle.putSerializable("detailBean",bean);
                ISkipActivityUtil.startIntentForResult(StrategyHistoryYearDetailActivity.this, StrategyHistoryYearDetailActivity.this,
                        EditStrategyHistoryYearActivity.class, bundle, ConstantValues.REQUEST_CODE_STRATEGY_HISTORY_YEAR_EDIT);
            }
        });
    }

    @Override
    protected void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvHistoryYearName = (TextView) findViewById(R.id.tvHistoryYearName);
        tvHistoryYearAreaRank = (TextView) findViewById(R.id.tvHistoryYearAreaRank);
        tvHistoryYearMoneyRank = (TextView) findViewById(R.id.tvHistoryYearMoneyRank);
        tvHistoryYearBuildArea = (TextView) findViewById(R.id.tvHistoryYearBuildArea);
        tvHistoryYearCoveredArea = (TextView) findViewById(R.id.tvHistoryYearCoveredArea);
        tvHistoryYearLandReserveArea = (TextView) findViewById(R.id.tvHistoryYearLandReserveArea);
        tvHistoryYearLandReserve = (TextView) findViewById(R.id.tvHistoryYearLandReserve);
        tvHistoryYearProjectNum = (TextView) findViewById(R.id.tvHistoryYearProjectNum);
        tvHistoryYearSetNum = (TextView) findViewById(R.id.tvHistoryYearSetNum);
        tvHistoryYearHardcoverNum = (TextView) findViewById(R.id.tvHistoryYearHardcoverNum);
        tvHistoryYearProjectMoney = (TextView) findViewById(R.id.tvHistoryYearProjectMoney);
        tvHistoryYearDesc = (TextView) findViewById(R.id.tvHistoryYearDesc);
        tvHistoryYearData = (TextView) findViewById(R.id.tvHistoryYearData);
        // Only this view uses the activity as its click listener; onClick handles it.
        tvHistoryYearData.setOnClickListener(this);

    }


    public void initBaseInfo(StrategyHistoryYearItemBean bean) {
        if (bean != null) {

            // Without permissions in the record the edit button keeps its current visibility.
            if (bean.getPermissions() != null) {
                if (bean.getPermissions().isEdit()) {//是否可以编辑
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.GONE);
                }
            }


            // The year value is shown raw here, unlike the list row, which adds a suffix.
            tvHistoryYearName.setText(bean.getDate());
            tvHistoryYearAreaRank.setText(bean.getSale_area_rank());
            tvHistoryYearMoneyRank.setText(bean.getSale_amount_rank());
            tvHistoryYearBuildArea.setText(bean.getBuilding_acreage());
            tvHistoryYearCoveredArea.setText(bean.getLand_occupation_acreage());
            tvHistoryYearLandReserveArea.setText(bean.getLand_reserve());
            tvHistoryYearLandReserve.setText(bean.getLand_reserve_block());
            tvHistoryYearProjectNum.setText(bean.getProject_num());
            tvHistoryYearSetNum.setText(bean.getTotal_set_number());
            tvHistoryYearHardcoverNum.setText(bean.getHardcover_set_number());
            tvHistoryYearProjectMoney.setText(bean.getProject_estimate_amount());
            tvHistoryYearDesc.setText(bean.getInformation_source());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the record, then sets RESULT_OK without finishing, so the list screen refreshes
        // when the user leaves.
        if (requestCode == ConstantValues.REQUEST_CODE_STRATEGY_HISTORY_YEAR_EDIT && resultCode == RESULT_OK) {//编辑历年数据成功需要刷新界面
            initData();
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the sales leads screen for this record's year and developer group; it does
            // nothing until bean is loaded, and bean must carry its developer group.
            case R.id.tvHistoryYearData:
                if (bean == null) {
                    break;
                }
                Bundle bundle = new Bundle();
                bundle.putString("date_type", "3");
                bundle.putString("date", bean.getDate());//时间
                bundle.putString("timeType", "5");
                bundle.putString("companyName", bean.getDeveloper_group().getName());//单位名称
                bundle.putString("companyId", String.valueOf(bean.getDeveloper_group().getId()));//单位id
                bundle.putInt("key_history_type", 1);
                ISkipActivityUtil.startIntent(this, HomeSalesLeadsActivity.class, bundle);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending requests tagged with this activity so no callback touches views after the
        // screen is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

}
