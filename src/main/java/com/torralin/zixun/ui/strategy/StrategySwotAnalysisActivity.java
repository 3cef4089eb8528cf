/*
 * Shows a comparison between one record, taken from the "key_id" intent extra, and a chosen
 * competitor company, as a six-axis radar chart for both sides plus six text rows. On start it
 * fetches the record's competitor list, appends a "-2" sentinel entry, selects the first real
 * company and then fetches the comparison data for that company. The toolbar popup shows the same
 * companyList: tapping a company reloads the data, while tapping the sentinel opens the competitor
 * list screen (request 5400), whose result reloads the list. Tapping a text row opens the analysis
 * list for that category (request 3000), whose result reloads the data. companyId is the shared
 * selection, and "0" blocks the row taps.
 */
package com.torralin.zixun.ui.strategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.ProjectGreatsAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.ProjectCompleteCompanyBean;
import com.torralin.zixun.model.ProjectSwotAnalysisBean;
import com.torralin.zixun.model.SupplyFilterBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;
import com.torralin.zixun.widgets.radarview.RadarViews;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements View.OnClickListener so that the six category rows share one onClick, which switches
 * on the view id.
 */
public class StrategySwotAnalysisActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvProjectSwotAnalysisCustomer, tvProjectSwotAnalysisProduct, tvProjectSwotAnalysisPrice, tvProjectSwotAnalysisService, tvProjectSwotAnalysisBrand, tvProjectSwotAnalysisOther;
    private TextView tvProjectSwotAnalysisCompany;
    private RadarViews radarView;

    /**
     * Record id read from "key_id" (0 if absent). It is appended to both request URLs and passed
     * to both child screens.
     */
    private int centrally_id;
    /**
     * Kept as a string because it is copied straight from SupplyFilterBean ids. It is parsed with
     * Integer.parseInt in onClick and in the popup, so it must stay numeric: "0" means nothing is
     * chosen and negative ids belong to the sentinel.
     */
    private String companyName = "", companyId = "0";
    /**
     * Six radar slots for each side, reused across loads and handed to radarView as the same array
     * instances.
     */
    private double[] our = new double[6], competitive = new double[6];
    /**
     * Axis labels for the six radar slots, filled by slot in the same order as our and
     * competitive.
     */
    private String[] title = new String[6];
    /**
     * Category code sent to the analysis list: 1 customer, 2 product, 3 price, 4 brand, 5 service,
     * 6 other. This matches the getType mapping used in initData.
     */
    private int type;
    /**
     * Filled by CompleteCompanyData. The popup's adapter is built over this same list instance.
     */
    private List<SupplyFilterBean> companyList;
    private OptionsPickerView projectCompany;
    private boolean flag;
    private AddCompanyPopUp addCompanyPopUp;

    private RelativeLayout rlProjectSwotAnalysisCustomer, rlProjectSwotAnalysisProduct, rlProjectSwotAnalysisPrice,
            rlProjectSwotAnalysisService, rlProjectSwotAnalysisBrand, rlProjectSwotAnalysisOther;

    /**
     * Zeroes the scores and blanks the titles, so values from an earlier company do not survive a
     * shorter or empty response. Callers then push the arrays back to radarView.
     */
    private void resetRadarData() {
        Arrays.fill(our, 0);
        Arrays.fill(competitive, 0);
        Arrays.fill(title, "");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_project_swot_analysis, R.string.title_project_swot_analysis, MODE_BACK);
        setRightTitle(R.string.text_add1);
        // Each tap builds a new popup. The latest one is kept in addCompanyPopUp so that onDestroy
        // can dismiss it.
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCompanyPopUp = new AddCompanyPopUp(StrategySwotAnalysisActivity.this);
                addCompanyPopUp.showPopupWindowAsDropDown(toolbar);
            }
        });
    }

    @Override
    protected void initView() {
        radarView = findViewById(R.id.radarView);
        tvProjectSwotAnalysisCompany = findViewById(R.id.tvProjectSwotAnalysisCompany);
        rlProjectSwotAnalysisCustomer = findViewById(R.id.rlProjectSwotAnalysisCustomer);
        rlProjectSwotAnalysisProduct = findViewById(R.id.rlProjectSwotAnalysisProduct);
        rlProjectSwotAnalysisPrice = findViewById(R.id.rlProjectSwotAnalysisPrice);
        rlProjectSwotAnalysisService = findViewById(R.id.rlProjectSwotAnalysisService);
        rlProjectSwotAnalysisBrand = findViewById(R.id.rlProjectSwotAnalysisBrand);
        rlProjectSwotAnalysisOther = findViewById(R.id.rlProjectSwotAnalysisOther);
        tvProjectSwotAnalysisCustomer = findViewById(R.id.tvProjectSwotAnalysisCustomer);
        tvProjectSwotAnalysisProduct = findViewById(R.id.tvProjectSwotAnalysisProduct);
        tvProjectSwotAnalysisPrice = findViewById(R.id.tvProjectSwotAnalysisPrice);
        tvProjectSwotAnalysisService = findViewById(R.id.tvProjectSwotAnalysisService);
        tvProjectSwotAnalysisBrand = findViewById(R.id.tvProjectSwotAnalysisBrand);
        tvProjectSwotAnalysisOther = findViewById(R.id.tvProjectSwotAnalysisOther);

        // Every row is routed to this activity's onClick.
        rlProjectSwotAnalysisCustomer.setOnClickListener(this);
        rlProjectSwotAnalysisProduct.setOnClickListener(this);
        rlProjectSwotAnalysisPrice.setOnClickListener(this);
        rlProjectSwotAnalysisService.setOnClickListener(this);
        rlProjectSwotAnalysisBrand.setOnClickListener(this);
        rlProjectSwotAnalysisOther.setOnClickListener(this);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        centrally_id = getIntent().getIntExtra("key_id", 0);
        companyList = new ArrayList<>();
        // initData is not called here. It runs from this request's onAfter once a real company has
        // been selected.
        CompleteCompanyData();
    }

    /**
     * Requests the record's competitor companies. The list is built in onAfter, which receives a
     * null body when the request fails, so a failure takes the same path as an empty list.
     */
    private void CompleteCompanyData() {
        GetRequest request = OkGo.get(Api.getUrlStrategySwotAnalysisCompanyList() + "/" + centrally_id).tag(this)
                .headers(Api.OkGoHead());
        request.execute(new DialogCallback<BaseBean<ProjectCompleteCompanyBean>>(StrategySwotAnalysisActivity.this) {
            @Override
            public void onSuccess(BaseBean<ProjectCompleteCompanyBean> projectCompleteCompanyBeanBaseBean, Call call, Response response) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Only a CustomExcepiton produces a toast with its message. Other errors are
                // handled by the superclass alone.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int code = customExcepiton.code;
                    String msg = customExcepiton.msg;
                    ToastUtils.getInstance().showToast(msg);
                }
            }

            @Override
            public void onAfter(@Nullable BaseBean<ProjectCompleteCompanyBean> body, @Nullable Exception e) {
                super.onAfter(body, e);
                // Worked example: items with company ids 7 and 9 give companyList = [7, 9, -2],
                // and company 7 is then selected below.
                if (body != null && body.data != null && body.data.getItems().size() > 0) {
                    companyList.clear();
                    for (int i = 0; i < body.data.getItems().size(); i++) {
                        SupplyFilterBean supplyFilterBean = new SupplyFilterBean();
                        supplyFilterBean.setId(body.data.getItems().get(i).getCompany().getId() + "");
                        supplyFilterBean.setName(body.data.getItems().get(i).getCompany().getName());
                        companyList.add(supplyFilterBean);
                    }
                    // trailing entry that opens the company picker
                    SupplyFilterBean supplyFilterBean = new SupplyFilterBean();
                    supplyFilterBean.setId("-2");
                    supplyFilterBean.setName("选择");
                    companyList.add(supplyFilterBean);
                } else {
                    // With an empty or failed response, the list holds only the sentinel, the
                    // competitor label is hidden and the radar is redrawn from the zeroed arrays.
                    companyList.clear();
                    SupplyFilterBean supplyFilterBean = new SupplyFilterBean();
                    supplyFilterBean.setId("-2");
                    supplyFilterBean.setName("选择");
                    companyList.add(supplyFilterBean);
                    tvProjectSwotAnalysisCompany.setVisibility(View.GONE);
                    companyId = "0";
                    companyName = "";
                    resetRadarData();
                    radarView.setData1(our);
                    radarView.setData2(competitive);
                    radarView.setTitles(title);
                }
                // The "-2" entry is always last, so a size above 1 means at least one real
                // company. The first one is then selected, which also replaces an earlier choice
                // when this reruns after request 5400. With no companies, initData is not called
                // and companyId goes back to "0".
                if (companyList.size() > 1) {
                    companyId = companyList.get(0).getId();
                    companyName = companyList.get(0).getName();
                    tvProjectSwotAnalysisCompany.setVisibility(View.VISIBLE);
                    tvProjectSwotAnalysisCompany.setText("竞方：" + companyName);

                    initData();
                }
            }
        });
    }

    /**
     * Requests the comparison rows for centrally_id and the current companyId. The request is
     * tagged with this activity so that onDestroy can cancel it.
     */
    public void initData() {
        GetRequest request = OkGo.get(Api.getUrlStrategyManagerSwotAnalysisMap() + "/" + centrally_id).tag(this)
                .headers(Api.OkGoHead());
        // The cache key holds centrally_id and the competitor's company id, so each competitor of
        // one record has its own cache entry.
        request.params("company_id", companyId)
                .cacheKey(StrategySwotAnalysisActivity.class.getSimpleName() + centrally_id + "_" + companyId)
                .execute(new DialogCallback<BaseBean<ArrayList<ProjectSwotAnalysisBean>>>(StrategySwotAnalysisActivity.this) {
                    @Override
                    public void onSuccess(BaseBean<ArrayList<ProjectSwotAnalysisBean>> parse, Call call, Response response) {
                        // A successful response shows the content and hides the no-network panel.
                        findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                        findViewById(R.id.llNoNetWork).setVisibility(View.GONE);

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton only shows a toast and leaves the panels as they are.
                        // Any other error swaps in the no-network panel, whose refresh button
                        // retries initData with whatever companyId is current at the time of the
                        // tap.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    initData();
                                }
                            });
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ArrayList<ProjectSwotAnalysisBean>> body, @Nullable Exception e) {
                        super.onAfter(body, e);
                        // An empty or failed response leaves the radar and the text rows as the
                        // previous load left them.
                        if (body != null && body.data != null && body.data.size() > 0) {
                            // Only the radar arrays are cleared. The text rows are not, so a
                            // category missing from the new response keeps its earlier text.
                            resetRadarData();
                            for (int i = 0; i < body.data.size(); i++) {
                                // radar slots: the first two items go to slots 4 and 5, the rest shift down by two
                                if (i < 6) {
                                    // Worked mapping: items 0,1 go to slots 4,5 and items 2,3,4,5
                                    // go to slots 0,1,2,3. Items from index 6 on skip the radar
                                    // but still fill a text row. The arrays are cleared first, so
                                    // slots a shorter list does not reach stay empty.
                                    if (i < 2) {
                                        title[i + 4] = body.data.get(i).getName();
                                        // The value is turned into text and then parsed, so a
                                        // value that does not read as a number throws
                                        // NumberFormatException.
                                        our[i + 4] = Double.parseDouble(body.data.get(i).getOur() + "");
                                        competitive[i + 4] = Double.parseDouble(body.data.get(i).getCompetitive() + "");
                                    } else if (i >= 2) {
                                        title[i - 2] = body.data.get(i).getName();
                                        our[i - 2] = Double.parseDouble(body.data.get(i).getOur() + "");
                                        competitive[i - 2] = Double.parseDouble(body.data.get(i).getCompetitive() + "");
                                    }
                                }
                                // Text rows are chosen by getType, not by list position. Type 4
                                // fills the brand row and type 5 the service row. If two items
                                // share a type, the later item's text is the one shown.
                                if (body.data.get(i).getType() == 1) {
                                    tvProjectSwotAnalysisCustomer.setText(body.data.get(i).getEvent_desc());
                                } else if (body.data.get(i).getType() == 2) {
                                    tvProjectSwotAnalysisProduct.setText(body.data.get(i).getEvent_desc());
                                } else if (body.data.get(i).getType() == 3) {
                                    tvProjectSwotAnalysisPrice.setText(body.data.get(i).getEvent_desc());
                                } else if (body.data.get(i).getType() == 4) {
                                    tvProjectSwotAnalysisBrand.setText(body.data.get(i).getEvent_desc());
                                }
                                if (body.data.get(i).getType() == 5) {
                                    tvProjectSwotAnalysisService.setText(body.data.get(i).getEvent_desc());
                                }

                                if (body.data.get(i).getType() == 6) {
                                    tvProjectSwotAnalysisOther.setText(body.data.get(i).getEvent_desc());
                                }
                            }

                            // The arrays are handed over after the loop, so the chart receives all
                            // six slots filled at once.
                            radarView.setData1(our);
                            radarView.setData2(competitive);
                            radarView.setTitles(title);
                        }
                    }
                });
    }


    /**
     * Dropdown shown under the toolbar that lists companyList, with the sentinel as the last
     * entry.
     */
    public class AddCompanyPopUp extends BasePopupWindow {
        private Activity mActivity;

        public AddCompanyPopUp(Activity activity) {
            // The popup spans the full width and is as tall as its content.
            super(activity, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            mActivity = activity;
        }

        @Override
        public View getPopupView() {
            View contentView = getPopupViewById(R.layout.complete_company_pop);

            ListView lvList = (ListView) contentView.findViewById(R.id.lvList);
            RelativeLayout rlPop = (RelativeLayout) contentView.findViewById(R.id.rlPop);
            // Tapping the outer layout dismisses the popup. The overrides below return null for
            // the dismiss view, so this is the popup's own way to close.
            rlPop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            final ProjectGreatsAdapter adapter = new ProjectGreatsAdapter(StrategySwotAnalysisActivity.this, companyList);
            lvList.setAdapter(adapter);
            lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // companyName is read before the id check, so it takes the tapped entry's name
                    // even when that entry is the sentinel.
                    companyName = companyList.get(position).getName();
                    // Clears every entry's index to -1, then sets each entry whose name matches
                    // the chosen name to its own position. With duplicate names, every match is
                    // marked.
                    for (SupplyFilterBean supplyFilterBean : companyList) {
                        supplyFilterBean.setIndex(-1);
                    }
                    for (int i = 0; i < companyList.size(); i++) {
                        if (!StringUtils.isNullOrEmpty(companyList.get(i).getName()) && companyList.get(i).getName().equals(companyName)) {
                            companyList.get(i).setIndex(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // A positive id selects that company and reloads the data. A negative id (the
                    // sentinel) opens the competitor list with request 5400. An id of 0 does
                    // neither.
                    if (Integer.parseInt(companyList.get(position).getId()) > 0) {
                        companyId = companyList.get(position).getId();
                        tvProjectSwotAnalysisCompany.setVisibility(View.VISIBLE);
                        tvProjectSwotAnalysisCompany.setText("竞方：" + companyList.get(position).getName());
                        initData();
                    } else if (Integer.parseInt(companyList.get(position).getId()) < 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("key_id", centrally_id);
                        ISkipActivityUtil.startIntentForResult(StrategySwotAnalysisActivity.this, StrategySwotAnalysisActivity.this, StrategyCompleteCompanyListActivity.class, bundle, 5400);
                    }
                    // The popup is dismissed on every tap, whichever branch ran.
                    dismiss();
                }
            });
            return contentView;
        }

        @Override
        public View getAnimaView() {
            // No animated view, show animation or click-to-dismiss view is supplied.
            return null;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3000: analysis list edited, 5400: competitor company list edited
        if (requestCode == 3000 && resultCode == RESULT_OK) {
            initData();
        }
        if (requestCode == 5400 && resultCode == RESULT_OK) {
            CompleteCompanyData();
        }
    }

    /**
     * Each case first requires companyId to be above 0 and otherwise shows a toast and returns.
     * Any other view id returns in the default branch, so bundle is always assigned before it is
     * used after the switch.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.rlProjectSwotAnalysisCustomer:
                if (Integer.parseInt(companyId) <= 0) {
                    ToastUtils.getInstance().showToast("请先选择竞品公司");
                    return;
                }
                type = 1;
                bundle = new Bundle();
                break;
            case R.id.rlProjectSwotAnalysisProduct:
                if (Integer.parseInt(companyId) <= 0) {
                    ToastUtils.getInstance().showToast("请先选择竞品公司");
                    return;
                }
                type = 2;
                bundle = new Bundle();
                break;
            case R.id.rlProjectSwotAnalysisPrice:
                if (Integer.parseInt(companyId) <= 0) {
                    ToastUtils.getInstance().showToast("请先选择竞品公司");
                    return;
                }
                type = 3;
                bundle = new Bundle();
                break;
            case R.id.rlProjectSwotAnalysisService:
                if (Integer.parseInt(companyId) <= 0) {
                    ToastUtils.getInstance().showToast("请先选择竞品公司");
                    return;
                }
                type = 5;
                bundle = new Bundle();
                break;
            case R.id.rlProjectSwotAnalysisBrand:
                if (Integer.parseInt(companyId) <= 0) {
                    ToastUtils.getInstance().showToast("请先选择竞品公司");
                    return;
                }
                type = 4;
                bundle = new Bundle();
                break;
            case R.id.rlProjectSwotAnalysisOther:
                if (Integer.parseInt(companyId) <= 0) {
                    ToastUtils.getInstance().showToast("请先选择竞品公司");
                    return;
                }
                type = 6;
                bundle = new Bundle();
                break;
            default:
                return;
        }
        // The list screen receives the record id, the competitor id as "key_case_id" and the
        // category type.
        bundle.putInt("key_id", centrally_id);
        bundle.putInt("key_case_id", Integer.parseInt(companyId));
        bundle.putInt("type", type);
        ISkipActivityUtil.startIntentForResult(this, this, StrategySwotAnalysisListActivity.class, bundle, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity, so their callbacks do not reach views
        // after destruction.
        OkGo.getInstance().cancelTag(this);
        if (addCompanyPopUp != null) {
            addCompanyPopUp.dismiss();
            addCompanyPopUp = null;
        }
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole window. The attributes are written back with
        // setAttributes because changing the returned LayoutParams alone does not update the
        // window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.getWindow().setAttributes(lp);
    }

}
