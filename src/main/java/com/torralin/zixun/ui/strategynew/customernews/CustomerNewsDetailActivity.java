/*
 * Shows one customer-news item, fetched by the id from the launching intent, and fills its text
 * fields from the response. The edit button appears when the response grants edit permission, and
 * the enter button only when the intent's key_case_id flag is set. The loaded item is kept in bean
 * and serves both as the input for the edit screen and as the source of the enter button's target
 * id. After an OK result from the edit screen, the item reloads and this screen sets its own
 * result to OK, which the list screen answers with a refresh.
 */
package com.torralin.zixun.ui.strategynew.customernews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CustomerNewsItemBean;
import com.torralin.zixun.ui.strategynew.StrategyManagerNewDetailActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

public class CustomerNewsDetailActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar progressBar;
    private TextView tvCustomerHinder;
    private TextView tvCustomerSolution;
    private TextView tvCustomerPlan;
    private TextView tvCustomerProgress;
    private TextView tvCustomerNewsTime;
    private TextView tvCustomerNewsPeople;
    private TextView tvCustomerNewsDesc;
    private Button btnEnter;
    private int id;
    /**
     * Comes from the key_case_id extra, default false, and decides whether the enter button is
     * shown.
     */
    private boolean flagEnter;
    /**
     * Set only after a successful load and null until then, which the enter button's click handler
     * checks.
     */
    private CustomerNewsItemBean bean;

    private void initData() {
        String url = Api.getUrlStrategyCustomerNewsDetail() + "/" + id;
        // The cache key differs per item id, e.g. id 7 gives CustomerNewsDetailActivity_7.
        GetRequest customerNewsIndex = OkGo.get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(CustomerNewsDetailActivity.class.getSimpleName() + "_" + id);
        customerNewsIndex.execute(new DialogCallback<BaseBean<CustomerNewsItemBean>>(this) {
            @Override
            public void onSuccess(BaseBean<CustomerNewsItemBean> bean, Call call, Response response) {

            }

            @Override
            public void onAfter(@Nullable BaseBean<CustomerNewsItemBean> bean, @Nullable Exception e) {
                super.onAfter(bean, e);
                // Views change only when the body has code 200 and non-null data; any other body
                // leaves the screen as it was, including the progress bar.
                if (bean != null && bean.code == 200 && bean.data != null) {
                    findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                    findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    CustomerNewsDetailActivity.this.bean = bean.data;
                    initBaseInfo(CustomerNewsDetailActivity.this.bean);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressBar.setVisibility(View.GONE);
                // A CustomExcepiton only shows its message and keeps the current views; other
                // exceptions switch to the no-network panel, whose retry link reloads.
                if (e instanceof CustomExcepiton) {
                    int code = ((CustomExcepiton) e).code;
                    String msg = ((CustomExcepiton) e).msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    findViewById(R.id.scrollView).setVisibility(View.GONE);
                    findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                    findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                }
            }
        });
    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id", 0);
        flagEnter = getIntent().getBooleanExtra("key_case_id", false);
        initData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_customer_news_detail, R.string.title_strategy_customer_news_detail, MODE_BACK);
        // The close button serves as the edit button; initBaseInfo decides whether it stays
        // visible, based on the edit permission.
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the loaded item to the edit screen under detailBean; onActivityResult
                // matches request code 6700.
                bundle.putSerializable("detailBean", bean);
                ISkipActivityUtil.startIntentForResult(CustomerNewsDetailActivity.this, CustomerNewsDetailActivity.this, EditCustomerNewsActivity.class, bundle, 6700);
            }
        });
    }

    @Override
    protected void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvCustomerHinder = (TextView) findViewById(R.id.tvCustomerHinder);
        tvCustomerSolution = (TextView) findViewById(R.id.tvCustomerSolution);
        tvCustomerPlan = (TextView) findViewById(R.id.tvCustomerPlan);
        tvCustomerProgress = (TextView) findViewById(R.id.tvCustomerProgress);
        tvCustomerNewsTime = (TextView) findViewById(R.id.tvCustomerNewsTime);
        tvCustomerNewsPeople = (TextView) findViewById(R.id.tvCustomerNewsPeople);
        tvCustomerNewsDesc = (TextView) findViewById(R.id.tvCustomerNewsDesc);
        btnEnter = (Button) findViewById(R.id.btnEnter);
        // Only btnEnter is routed to this activity's onClick.
        btnEnter.setOnClickListener(this);
    }

    public void initBaseInfo(CustomerNewsItemBean bean) {
        if (bean != null) {
            tvCustomerHinder.setText(bean.getObstacle());
            tvCustomerSolution.setText(bean.getSolution());
            tvCustomerPlan.setText(bean.getFollow_up_plan());
            tvCustomerProgress.setText(bean.getProgress_next_month());
            tvCustomerNewsTime.setText(bean.getTime_at_str());
            tvCustomerNewsPeople.setText(bean.getUser_names());
            tvCustomerNewsDesc.setText(bean.getDesc());

            if (flagEnter) {
                btnEnter.setVisibility(View.VISIBLE);
            } else {
                btnEnter.setVisibility(View.GONE);
            }
            // When the response has no permissions, the edit button keeps its current visibility.
            if (bean.getPermissions() != null) {
                if (bean.getPermissions().isEdit()) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6700 && resultCode == Activity.RESULT_OK) {
            // Reloads the edited item and reports RESULT_OK to the list screen, which refreshes
            // when it receives that result.
            initData();
            setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks until an item has loaded; after that, opens the strategy detail for the
        // item's dg_centrally_id under key_id.
        if (v.getId() == R.id.btnEnter && bean != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_id", bean.getDg_centrally_id());
            ISkipActivityUtil.startIntent(this, StrategyManagerNewDetailActivity.class, bundle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the detail request if it is still pending, since that request is tagged with
        // this activity.
        OkGo.getInstance().cancelTag(this);
    }
}
