/*
 * Shows a radar chart comparing the project's six scores with a chosen competitor's, plus a
 * description text for each of six categories. initData2 reads the project id and calls
 * CompleteCompanyData, which loads the competitor companies into companyList, adds a trailing
 * entry with id "-2", picks the first real company and calls initData. initData fills the shared
 * arrays our, competitive and title, sets the six texts by type, and passes the arrays to
 * radarView. The AddCompanyPopUp list switches companies or opens the company list screen, and the
 * category rows open the detail list for one type. An OK result from either screen reloads the
 * matching data.
 */
package com.torralin.zixun.ui;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.ProjectGreatsAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.ProjectCompleteCompanyBean;
import com.torralin.zixun.model.ProjectSwotAnalysisBean;
import com.torralin.zixun.model.SupplyFilterBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.radarview.RadarViews;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The network callbacks write to views bound in initView, so those views must be bound before any
 * response arrives.
 */
public class ProjectSwotAnalysisActivity extends BaseActivity implements View.OnClickListener {

    private RadarViews radarView;
    private RelativeLayout rlProjectSwotAnalysisCustomer, rlProjectSwotAnalysisProduct, rlProjectSwotAnalysisPrice, rlProjectSwotAnalysisService, rlProjectSwotAnalysisBrand, rlProjectSwotAnalysisOther;
    private TextView tvProjectSwotAnalysisCustomer, tvProjectSwotAnalysisProduct, tvProjectSwotAnalysisPrice, tvProjectSwotAnalysisService, tvProjectSwotAnalysisBrand, tvProjectSwotAnalysisOther, tvProjectSwotAnalysisCompany;
    /**
     * Taken from the "key_id" extra, or 0 when it is missing. It is used as a URL path segment in
     * both requests and passed on to both child screens.
     */
    private int project_id;
    /**
     * Category code sent to the detail list: 1 customer, 2 product, 3 price, 4 brand, 5 service, 6
     * other, the same codes initData uses to pick a text view.
     */
    private int type;
    private double[] our = new double[6];          //己方的数据
    private double[] competitive = new double[6];     //对方的数据
    private String[] title = new String[6];         //维度
    /**
     * companyId "0" means no competitor is chosen, and onClick parses it and requires a value
     * above 0. It is a String because it goes straight into the company_id query parameter and the
     * cache key.
     */
    private String companyName = "", companyId = "0";
    private ProgressBar progressBar;
    /**
     * Shared with the popup's adapter. After any company load its last entry is the "-2" item, so
     * it always has at least one element from then on.
     */
    private List<SupplyFilterBean> companyList;
    private boolean flag;
    /**
     * A new instance is made on each right-title tap. It is kept here only so onDestroy can
     * dismiss it.
     */
    private AddCompanyPopUp addCompanyPopUp;


    /**
     * All results are handled in onAfter, so this method and the popup read the same companyList
     * and selection afterwards.
     */
    private void CompleteCompanyData() {

        OkGo.<BaseBean<ProjectCompleteCompanyBean>>get(Api.getUrlProjectSwotAnalysisCompanyList() + "/" + project_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<ProjectCompleteCompanyBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectCompleteCompanyBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        // Needs a non-empty item list. Otherwise the else branch leaves only the
                        // "-2" entry and zeroes the chart.
                        if (bean != null && bean.data != null && bean.data.getItems().size() > 0) {
                            companyList.clear();
                            for (int i = 0; i < bean.data.getItems().size(); i++) {
                                SupplyFilterBean supplyFilterBean = new SupplyFilterBean();
                                // An empty string is appended so the company id becomes a String,
                                // which matches the setter and the later Integer.parseInt calls.
                                supplyFilterBean.setId(bean.data.getItems().get(i).getCompany().getId() + "");
                                supplyFilterBean.setName(bean.data.getItems().get(i).getCompany().getName());
                                companyList.add(supplyFilterBean);
                            }
                            // The "-2" entry is always added last, so real companies keep
                            // positions 0..n-1 and the first one can be selected below.
                            SupplyFilterBean supplyFilterBean1 = new SupplyFilterBean();
                            supplyFilterBean1.setId("-2");
                            supplyFilterBean1.setName("选择");
                            companyList.add(supplyFilterBean1);

                        } else {
                            companyList.clear();
                            SupplyFilterBean supplyFilterBean1 = new SupplyFilterBean();
                            supplyFilterBean1.setId("-2");
                            supplyFilterBean1.setName("选择");
                            companyList.add(supplyFilterBean1);
                            // With no companies the competitor label is hidden, and companyId
                            // goes back to "0".
                            tvProjectSwotAnalysisCompany.setVisibility(View.GONE);
                            companyId = "0";
                            companyName = "";
                            resetRadarData();
                            radarView.setData1(our);
                            radarView.setData2(competitive);
                            radarView.setTitles(title);
                        }
                        // A size above 1 means at least one real company, because the "-2" entry
                        // alone gives size 1. For example, with two companies the size is 3 and
                        // company 0 becomes the competitor. This also resets the choice to the
                        // first company after returning from the company list screen.
                        if (companyList.size() > 1) {
                            companyId = companyList.get(0).getId();
                            companyName = companyList.get(0).getName();
                            tvProjectSwotAnalysisCompany.setVisibility(View.VISIBLE);
                            tvProjectSwotAnalysisCompany.setText("竞方：" + companyName);
                            initData();
                        }
                    }

                    // Left empty because onAfter does all the work for this request.
                    @Override
                    public void onSuccess(BaseBean<ProjectCompleteCompanyBean> projectCompleteCompanyBeanBaseBean, Call call, Response response) {

                    }

                    // Only CustomExcepiton errors show their message here. Other failures show
                    // nothing from this method.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            int code = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);
                        }
                    }
                });

    }


    /**
     * The list is created before the request starts so that the callback and the popup never see
     * it as null.
     */
    @Override
    protected void initData2(Bundle bundle) {

        project_id = getIntent().getIntExtra("key_id", 0);

        companyList = new ArrayList<>();
        CompleteCompanyData();
    }

    /**
     * Sets the alpha of the whole window, where 1.0f is fully opaque and smaller values fade it.
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);

    }


    /**
     * Clears all six slots before refilling, so a shorter response or a switch to no company
     * doesn't leave old scores or titles on the chart.
     */
    private void resetRadarData() {
        Arrays.fill(our, 0);
        Arrays.fill(competitive, 0);
        Arrays.fill(title, "");
    }

    /**
     * Each tap on the right title builds a fresh popup anchored under the toolbar, so its adapter
     * is built from the current companyList.
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_project_swot_analysis, R.string.title_project_swot_analysis, MODE_BACK);
        setRightTitle(R.string.text_add1);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCompanyPopUp = new AddCompanyPopUp(ProjectSwotAnalysisActivity.this);
                addCompanyPopUp.showPopupWindowAsDropDown(toolbar);

            }
        });
    }


    /**
     * All six category rows share this activity as their click listener, and onClick tells them
     * apart by view id.
     */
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
        progressBar = findViewById(R.id.progressBar);

        rlProjectSwotAnalysisCustomer.setOnClickListener(this);
        rlProjectSwotAnalysisProduct.setOnClickListener(this);
        rlProjectSwotAnalysisPrice.setOnClickListener(this);
        rlProjectSwotAnalysisService.setOnClickListener(this);
        rlProjectSwotAnalysisBrand.setOnClickListener(this);
        rlProjectSwotAnalysisOther.setOnClickListener(this);
    }


    /**
     * The cache key joins the class name, project id and company id. For example, project 12 with
     * company "7" gives "ProjectSwotAnalysisActivity12_7", so each project and competitor pair is
     * cached separately.
     */
    public void initData() {
        progressBar.setVisibility(View.VISIBLE);
        OkGo.<BaseBean<ArrayList<ProjectSwotAnalysisBean>>>get(Api.getUrlProjectSwotAnalysisMap() + "/" + project_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("company_id", companyId)
                .cacheKey(ProjectSwotAnalysisActivity.class.getSimpleName() + project_id + "_" + companyId)
                .execute(new DialogCallback<BaseBean<ArrayList<ProjectSwotAnalysisBean>>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<ArrayList<ProjectSwotAnalysisBean>> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        progressBar.setVisibility(View.GONE);
                        // A response without an exception brings the content back and hides the
                        // no-network layout a previous failure may have shown.
                        if (e == null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                        }
                        // When the data is empty, the chart and texts keep whatever they showed
                        // before.
                        if (bean != null && bean.data != null && bean.data.size() > 0) {
                            progressBar.setVisibility(View.GONE);
                            resetRadarData();
                            for (int i = 0; i < bean.data.size(); i++) {
                                // Response items 0 and 1 go to chart slots 4 and 5, and items 2 to
                                // 5 go to slots 0 to 3. With six items, item 2 lands in slot 0,
                                // item 5 in slot 3 and item 0 in slot 4. Items after the sixth
                                // skip the chart but still set a text by type.
                                if (i < 6) {
                                    if (i < 2) {
                                        title[i + 4] = bean.data.get(i).getName();
                                        // The value is turned into a string and parsed, so a value
                                        // that is not numeric throws NumberFormatException inside
                                        // this callback.
                                        our[i + 4] = Double.parseDouble("" + bean.data.get(i).getOur());
                                        competitive[i + 4] = Double.parseDouble("" + bean.data.get(i).getCompetitive());
                                    } else if (i >= 2) {
                                        title[i - 2] = bean.data.get(i).getName();
                                        our[i - 2] = Double.parseDouble("" + bean.data.get(i).getOur());
                                        competitive[i - 2] = Double.parseDouble("" + bean.data.get(i).getCompetitive());
                                    }
                                }
                                // Codes 1 to 4 form one chain, and 5 and 6 are checked on their
                                // own. If a type appears twice, the later item's text wins. Other
                                // codes set no text.
                                if (bean.data.get(i).getType() == 1) {
                                    tvProjectSwotAnalysisCustomer.setText(bean.data.get(i).getEvent_desc());
                                } else if (bean.data.get(i).getType() == 2) {
                                    tvProjectSwotAnalysisProduct.setText(bean.data.get(i).getEvent_desc());
                                } else if (bean.data.get(i).getType() == 3) {
                                    tvProjectSwotAnalysisPrice.setText(bean.data.get(i).getEvent_desc());
                                } else if (bean.data.get(i).getType() == 4) {
                                    tvProjectSwotAnalysisBrand.setText(bean.data.get(i).getEvent_desc());
                                }
                                if (bean.data.get(i).getType() == 5) {
                                    tvProjectSwotAnalysisService.setText(bean.data.get(i).getEvent_desc());
                                }
                                if (bean.data.get(i).getType() == 6) {
                                    tvProjectSwotAnalysisOther.setText(bean.data.get(i).getEvent_desc());
                                }
                            }

                            // The arrays go to the chart only after the loop has filled all slots.
                            radarView.setData1(our);
                            radarView.setData2(competitive);
                            radarView.setTitles(title);
                        }

                    }

                    // Left empty because the result is read in onAfter.
                    @Override
                    public void onSuccess(BaseBean<ArrayList<ProjectSwotAnalysisBean>> arrayListBaseBean, Call call, Response response) {


                    }

                    // A CustomExcepiton only shows its message and keeps the content. Any other
                    // error swaps in the no-network layout, whose refresh button calls initData
                    // again with the current companyId.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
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

    /**
     * The two request codes are checked separately. An OK from the detail list reloads the scores,
     * and an OK from the company list reloads the companies, which reloads the scores when a
     * company exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_SWOT_ANALYSIS_LIST && resultCode == RESULT_OK) {
            initData();
        }
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_SWOT_ANALYSIS_COMPANY_LIST && resultCode == RESULT_OK) {
            CompleteCompanyData();
        }
    }

    /**
     * bundle stays null only in the default case, which returns before the bundle is used. Every
     * category case either creates it or returns after a toast.
     */
    @Override
    public void onClick(View v) {

        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.rlProjectSwotAnalysisCustomer:
                // companyId is only ever set to a real company's id or to "0", so this check
                // blocks the detail screen until a competitor is chosen.
                if (Integer.parseInt(companyId) > 0) {
                    type = 1;
                    bundle = new Bundle();
                } else {
                    ToastUtils.getInstance().showToast("请先选择竞品公司");
                    return;
                }
                break;
            case R.id.rlProjectSwotAnalysisProduct:
                if (Integer.parseInt(companyId) > 0) {
                    type = 2;
                    bundle = new Bundle();
                } else {
                    ToastUtils.getInstance().showToast("请先选择竞品公司");
                    return;
                }
                break;
            case R.id.rlProjectSwotAnalysisPrice:
                if (Integer.parseInt(companyId) > 0) {
                    type = 3;
                    bundle = new Bundle();
                } else {
                    ToastUtils.getInstance().showToast("请先选择竞品公司");
                    return;
                }
                break;
            case R.id.rlProjectSwotAnalysisService:
                if (Integer.parseInt(companyId) > 0) {
                    // The service row sends type 5 and the brand row sends type 4, matching
                    // initData, which puts type 5 in the service text and type 4 in the brand
                    // text.
                    type = 5;
                    bundle = new Bundle();
                } else {
                    ToastUtils.getInstance().showToast("请先选择竞品公司");
                    return;
                }
                break;
            case R.id.rlProjectSwotAnalysisBrand:
                if (Integer.parseInt(companyId) > 0) {
                    type = 4;
                    bundle = new Bundle();
                } else {
                    ToastUtils.getInstance().showToast("请先选择竞品公司");
                    return;
                }
                break;
            case R.id.rlProjectSwotAnalysisOther:
                if (Integer.parseInt(companyId) > 0) {
                    type = 6;
                    bundle = new Bundle();
                } else {
                    ToastUtils.getInstance().showToast("请先选择竞品公司");
                    return;
                }
                break;
            default:
                return;
        }

        // The detail screen gets the project, the competitor id as an int, and the category type.
        // Its OK result comes back to onActivityResult under
        // REQUEST_CODE_PROJECT_SWOT_ANALYSIS_LIST.
        bundle.putInt("key_id", project_id);
        bundle.putInt("key_case_id", Integer.parseInt(companyId));
        bundle.putInt("type", type);
        ISkipActivityUtil.startIntentForResult(this, ProjectSwotAnalysisActivity.this, ProjectSwotAnalysisListActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_SWOT_ANALYSIS_LIST);
    }


    /**
     * An inner, non-static class, so it reads and changes the activity's companyList, companyId
     * and companyName directly.
     */
    public class AddCompanyPopUp extends BasePopupWindow {

        private Activity mActivity;

        public AddCompanyPopUp(Activity context) {
            super(context, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mActivity = context;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }


        /**
         * Tapping rlPop, the area around the list, dismisses the popup.
         */
        @Override
        public View getPopupView() {
            View layout = getPopupViewById(R.layout.complete_company_pop);
            ListView lvList = (ListView) layout.findViewById(R.id.lvList);
            RelativeLayout rlPop = layout.findViewById(R.id.rlPop);
            rlPop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // The adapter is given the activity's companyList itself, so the index marks set below
            // are what notifyDataSetChanged redraws.
            final ProjectGreatsAdapter adapter = new ProjectGreatsAdapter(ProjectSwotAnalysisActivity.this, companyList);
            lvList.setAdapter(adapter);
            lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    companyName = companyList.get(position).getName();
                    // Every entry is set back to -1 first, then each entry whose name equals the
                    // chosen name gets its own position. For example, picking "A" at position 1
                    // marks entry 1 with index 1 and leaves the rest at -1. Two entries with the
                    // same name would both be marked.
                    for (SupplyFilterBean bean : companyList) {
                        bean.setIndex(-1);
                    }
                    for (int i = 0; i < companyList.size(); i++) {
                        if (!StringUtils.isNullOrEmpty(companyList.get(i).getName()) && companyList.get(i).getName().equals(companyName)) {
                            companyList.get(i).setIndex(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // A positive id selects that competitor and reloads the scores, and the
                    // negative "-2" entry opens the company list screen. An id of 0 does nothing
                    // except close the popup.
                    if (Integer.parseInt(companyList.get(position).getId()) > 0) {
                        companyId = companyList.get(position).getId();
                        tvProjectSwotAnalysisCompany.setVisibility(View.VISIBLE);
                        tvProjectSwotAnalysisCompany.setText("竞方：" + companyList.get(position).getName());
                        initData();
                    } else if (Integer.parseInt(companyList.get(position).getId()) < 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("key_id", project_id);
                        ISkipActivityUtil.startIntentForResult(ProjectSwotAnalysisActivity.this, ProjectSwotAnalysisActivity.this, ProjectCompleteCompanyListActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_SWOT_ANALYSIS_COMPANY_LIST);
                    }

                    // Reached for every choice, so the popup closes whether a company was picked
                    // or the company list screen was opened.
                    dismiss();
                }
            });
            return layout;
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels both loaders' requests, which are tagged with this activity, so no callback
        // touches views after the activity is destroyed.
        OkGo.getInstance().cancelTag(this);//取消请求
        if (addCompanyPopUp != null) {
            addCompanyPopUp.dismiss();
            addCompanyPopUp = null;
        }
    }

}
