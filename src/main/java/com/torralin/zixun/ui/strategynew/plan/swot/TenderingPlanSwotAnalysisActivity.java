/*
 * Shows, for one tendering plan, how the own side compares with a chosen competitor company on a
 * six-axis radar chart, with a description text per category below it. initData2 reads the plan
 * ids from the intent and loads the competitor list. When that list holds at least one company,
 * the first one is preselected and its radar data is requested through initData. The popup from
 * the right title button lists the same companyList: the user can switch competitor there, or open
 * the company list screen, whose OK result (5400) reloads the companies. Tapping a category row
 * opens a list screen for that company and category, whose OK result (3000) reloads the radar
 * data, and while companyId is "0" the rows only show a toast.
 */
package com.torralin.zixun.ui.strategynew.plan.swot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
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

public class TenderingPlanSwotAnalysisActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlProjectSwotAnalysisCustomer, rlProjectSwotAnalysisProduct, rlProjectSwotAnalysisPrice, rlProjectSwotAnalysisService, rlProjectSwotAnalysisBrand, rlProjectSwotAnalysisOther;
    private TextView tvProjectSwotAnalysisCompany,tvProjectSwotAnalysisCustomer, tvProjectSwotAnalysisProduct, tvProjectSwotAnalysisPrice, tvProjectSwotAnalysisService, tvProjectSwotAnalysisBrand, tvProjectSwotAnalysisOther;
    /**
     * Both ids come from the "key_id" and "key_index" extras and are passed on unchanged to both
     * child screens; dg_centrally_plan_id is also the last path segment of both request URLs.
     */
    private int dg_centrally_id, dg_centrally_plan_id;
    private RadarViews radarView;
    /**
     * Our side's radar values, one slot per chart axis; the same array instance is handed to
     * radarView on every redraw, so it is cleared by resetRadarData rather than replaced.
     */
    private double[] our = new double[6];
    /**
     * Competitor values, kept in the same slot order as our and radarTitles.
     */
    private double[] competitive = new double[6];
    /**
     * Axis labels for the six slots, filled from the entry names of the radar response.
     */
    private String[] radarTitles = new String[6];
    private int type;//1：客户 2：产品 3：价格 4：品牌 5：服务 6：其它
    private boolean flag;
    private OptionsPickerView projectCompany;
    private AddCompanyPopUp addCompanyPopUp;
    /**
     * Competitor rows shown by the popup's adapter; CompleteCompanyData rebuilds this list in
     * place and, after each load, ends it with a "选择" row whose id is "-2".
     */
    private List<SupplyFilterBean> companyList;
    /**
     * companyId holds the selected competitor's id as text, "0" meaning none is selected; every
     * use parses it with Integer.parseInt, so it must stay numeric.
     */
    private String companyName = "", companyId = "0";

    /**
     * 加载竞品公司列表
     */
    private void CompleteCompanyData() {
        ((GetRequest) OkGo.get(Api.getUrlStrategyTenderingPlanAnalysisCompanyIndex() + "/" + dg_centrally_plan_id)
                .tag(this)
                .headers(Api.OkGoHead()))
                .execute(new DialogCallback<BaseBean<ProjectCompleteCompanyBean>>(TenderingPlanSwotAnalysisActivity.this) {

                             // Rows are built in onAfter rather than here, so an empty or missing
                             // body goes through the same code; the request asks for the
                             // competitors of dg_centrally_plan_id, appended as a path segment.
                             @Override
                             public void onSuccess(BaseBean<ProjectCompleteCompanyBean> projectCompleteCompanyBeanBaseBean, Call call, Response response) {

                             }

                             @Override
                             public void onAfter(@Nullable BaseBean<ProjectCompleteCompanyBean> projectCompleteCompanyBeanBaseBean, @Nullable Exception e) {
                                 super.onAfter(projectCompleteCompanyBeanBaseBean, e);
                                 // A non-empty item list replaces the contents of companyList with
                                 // one row per company, the id being the company id turned into
                                 // text.
                                 if (projectCompleteCompanyBeanBaseBean != null && projectCompleteCompanyBeanBaseBean.data != null && projectCompleteCompanyBeanBaseBean.data.getItems().size() > 0) {
                                     companyList.clear();//刷新处理
                                     for (int i = 0; i < projectCompleteCompanyBeanBaseBean.data.getItems().size(); i++) {
                                         SupplyFilterBean bean = new SupplyFilterBean();
                                         bean.setId("" + projectCompleteCompanyBeanBaseBean.data.getItems().get(i).getCompany().getId());
                                         bean.setName(projectCompleteCompanyBeanBaseBean.data.getItems().get(i).getCompany().getName());
                                         companyList.add(bean);
                                     }
                                     // The trailing row with id "-2" opens the company list
                                     // screen, because the popup's click handler treats any
                                     // negative id that way.
                                     SupplyFilterBean bean = new SupplyFilterBean();
                                     bean.setId("-2");
                                     bean.setName("选择");
                                     companyList.add(bean);

                                 } else {
                                     companyList.clear();//刷新处理
                                     SupplyFilterBean bean = new SupplyFilterBean();
                                     bean.setId("-2");
                                     bean.setName("选择");
                                     companyList.add(bean);
                                     // With no companies the label is hidden, the selection is
                                     // cleared and the radar is redrawn with zeros and empty
                                     // titles, so no earlier company's values remain on the chart.
                                     tvProjectSwotAnalysisCompany.setVisibility(View.GONE);
                                     companyId = "0";
                                     companyName = "";
                                     resetRadarData();
                                     radarView.setData1(our);
                                     radarView.setData2(competitive);
                                     radarView.setTitles(radarTitles);
                                 }
                                 // More than one entry means at least one real company exists
                                 // besides the "选择" row. The first company is then preselected and
                                 // its radar data loaded. With only the "选择" row, companyId is reset
                                 // to "0" and no radar request is made.
                                 if (companyList.size() > 1) {
                                     // Example: items A (id 12) and B (id 7) give [A "12", B "7",
                                     // 选择 "-2"]; size 3 selects A, sets companyId "12" and the
                                     // label "竞方：A", then requests A's radar data.
                                     companyId = companyList.get(0).getId();
                                     companyName = companyList.get(0).getName();
                                     tvProjectSwotAnalysisCompany.setVisibility(View.VISIBLE);
                                     tvProjectSwotAnalysisCompany.setText("竞方：" + companyName);
                                     initData();
                                 }
                             }

                             @Override
                             public void onError(Call call, Response response, Exception e) {
                                 super.onError(call, response, e);
                                 // Only a CustomExcepiton produces feedback here, shown as a toast
                                 // with its message.
                                 if (e instanceof CustomExcepiton) {
                                     CustomExcepiton ex = (CustomExcepiton) e;
                                     int errCode = ex.code;
                                     String errMsg = ex.msg;
                                     ToastUtils.getInstance().showToast(errMsg);
                                 }
                             }
                         }
                );
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Missing extras fall back to 0, and the request URLs then end in "/0".
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        dg_centrally_plan_id = getIntent().getIntExtra("key_index", 0);
        // companyList must exist before CompleteCompanyData runs, because its callback clears and
        // fills it and the popup adapter reads it.
        companyList = new ArrayList<>();
        // This is the screen's first request; the radar request follows from its callback once a
        // company is preselected.
        CompleteCompanyData();
    }

    /**
     * Dropdown listing companyList under the title bar; initLayout builds a new instance on each
     * tap of the right title button.
     */
    public class AddCompanyPopUp extends BasePopupWindow {
        private Activity mActivity;

        public AddCompanyPopUp(Activity mActivity) {
            super(mActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = mActivity;
        }

        /**
         * Returning null here and from the two methods below supplies no dismiss view, no show
         * animation and no animated view to BasePopupWindow.
         */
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

        @Override
        public View getPopupView() {
            // The layout is inflated on each call, and a new adapter and listeners are bound to
            // the new view every time.
            View view = getPopupViewById(R.layout.complete_company_pop);
            ListView lvList = (ListView) view.findViewById(R.id.lvList);
            RelativeLayout rlPop = (RelativeLayout) view.findViewById(R.id.rlPop);
            // Tapping rlPop closes the popup without changing the selection.
            rlPop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // The adapter wraps the activity's companyList itself, so the index changes made below
            // show up after notifyDataSetChanged.
            ProjectGreatsAdapter adapter = new ProjectGreatsAdapter(TenderingPlanSwotAnalysisActivity.this, companyList);
            lvList.setAdapter(adapter);
            lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // companyName is taken from the tapped row before its id is checked.
                    companyName = companyList.get(i).getName();
                    // Every row's index is reset to -1, then each row whose name equals the tapped
                    // name gets its own position as index, skipping null or empty names. Example:
                    // tapping B at position 1 in [A, B, 选择] leaves the indexes -1, 1, -1; two rows
                    // both named B would both be marked.
                    for (SupplyFilterBean result : companyList) {
                        result.setIndex(-1);
                    }
                    for (int j = 0; j < companyList.size(); j++) {
                        if (StringUtils.isNullOrEmpty(companyList.get(j).getName())) {
                            continue;
                        }
                        if (companyList.get(j).getName().equals(companyName)) {
                            companyList.get(j).setIndex(j);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The sign of the id picks the action: a positive company id selects that
                    // competitor and reloads the radar, a negative id (the "-2" row) opens the
                    // company list screen with request code 5400, and id 0 only closes the popup.
                    if (Integer.parseInt(companyList.get(i).getId()) > 0) {
                        companyId = companyList.get(i).getId();
                        //改变title
                        tvProjectSwotAnalysisCompany.setVisibility(View.VISIBLE);

                        tvProjectSwotAnalysisCompany.setText("竞方：" + companyList.get(i).getName());
                        initData();
                    } else if (Integer.parseInt(companyList.get(i).getId()) < 0) {
                        //跳转
                        Bundle bundle = new Bundle();
                        // The same plan ids this screen received are passed on under the same
                        // keys.
                        bundle.putInt("key_id", dg_centrally_id);
                        bundle.putInt("key_index", dg_centrally_plan_id);
                        ISkipActivityUtil.startIntentForResult(TenderingPlanSwotAnalysisActivity.this, TenderingPlanSwotAnalysisActivity.this, TenderingPlanCompleteCompanyListActivity.class, bundle, 5400);
                    }
                    // The popup closes in every case, after the chosen action has started.
                    dismiss();
                }
            });
            return view;
        }
    }

    /**
     * Overrides BaseActivity's version and applies the alpha to the whole activity window, not
     * only to the popup.
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();   //获取当前窗口布局参数，并修改
        lp.alpha = bgAlpha;   //更改窗体透明度，alpha范围为0~1，全透明~全不透明
        getWindow().setAttributes(lp);    //invoke，将更改后的参数设置给屏幕
    }


    /**
     * Clears the three shared radar arrays in place; callers must still pass them to radarView for
     * the chart to change.
     */
    private void resetRadarData() {
        Arrays.fill(our, 0);
        Arrays.fill(competitive, 0);
        Arrays.fill(radarTitles, "");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_project_swot_analysis, R.string.title_project_swot_analysis, MODE_BACK);
        setRightTitle(R.string.text_add1);
        // Each tap builds a fresh AddCompanyPopUp, so its adapter reads the current companyList,
        // and anchors it below the inherited title view.
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCompanyPopUp = new AddCompanyPopUp(TenderingPlanSwotAnalysisActivity.this);
                addCompanyPopUp.showPopupWindowAsDropDown(title);
            }
        });
    }

    @Override
    protected void initView() {
        radarView = (RadarViews) findViewById(R.id.radarView);
        tvProjectSwotAnalysisCompany = (TextView) findViewById(R.id.tvProjectSwotAnalysisCompany);
        rlProjectSwotAnalysisCustomer = (RelativeLayout) findViewById(R.id.rlProjectSwotAnalysisCustomer);
        rlProjectSwotAnalysisProduct = (RelativeLayout) findViewById(R.id.rlProjectSwotAnalysisProduct);
        rlProjectSwotAnalysisPrice = (RelativeLayout) findViewById(R.id.rlProjectSwotAnalysisPrice);
        rlProjectSwotAnalysisService = (RelativeLayout) findViewById(R.id.rlProjectSwotAnalysisService);
        rlProjectSwotAnalysisBrand = (RelativeLayout) findViewById(R.id.rlProjectSwotAnalysisBrand);
        rlProjectSwotAnalysisOther = (RelativeLayout) findViewById(R.id.rlProjectSwotAnalysisOther);
        tvProjectSwotAnalysisCustomer = (TextView) findViewById(R.id.tvProjectSwotAnalysisCustomer);
        tvProjectSwotAnalysisProduct = (TextView) findViewById(R.id.tvProjectSwotAnalysisProduct);
        tvProjectSwotAnalysisPrice = (TextView) findViewById(R.id.tvProjectSwotAnalysisPrice);
        tvProjectSwotAnalysisService = (TextView) findViewById(R.id.tvProjectSwotAnalysisService);
        tvProjectSwotAnalysisBrand = (TextView) findViewById(R.id.tvProjectSwotAnalysisBrand);
        tvProjectSwotAnalysisOther = (TextView) findViewById(R.id.tvProjectSwotAnalysisOther);

        // All six category rows share this activity's onClick, which tells them apart by view id.
        rlProjectSwotAnalysisCustomer.setOnClickListener(this);
        rlProjectSwotAnalysisProduct.setOnClickListener(this);
        rlProjectSwotAnalysisPrice.setOnClickListener(this);
        rlProjectSwotAnalysisService.setOnClickListener(this);
        rlProjectSwotAnalysisBrand.setOnClickListener(this);
        rlProjectSwotAnalysisOther.setOnClickListener(this);

    }

    /**
     * 加载雷达图及各项分析数据
     */
    public void initData() {
        ((GetRequest) OkGo.get(Api.getUrlStrategyTenderingPlanAnalysisRadarData() + "/" + dg_centrally_plan_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("company_id", companyId)
                .cacheKey(TenderingPlanSwotAnalysisActivity.class.getSimpleName() + dg_centrally_plan_id + "_" + companyId))
                .execute(new DialogCallback<BaseBean<ArrayList<ProjectSwotAnalysisBean>>>(TenderingPlanSwotAnalysisActivity.this) {

                             // The request above is cached under the class's simple name, the plan
                             // id and the company id: plan 15 with company 7 gives
                             // "TenderingPlanSwotAnalysisActivity15_7", so each competitor keeps
                             // its own entry. A successful reply only swaps the no-network panel
                             // back for the content.
                             @Override
                             public void onSuccess(BaseBean<ArrayList<ProjectSwotAnalysisBean>> arrayListBaseBean, Call call, Response response) {
                                 findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                                 findViewById(R.id.llNoNetWork).setVisibility(View.GONE);

                             }

                             @Override
                             public void onAfter(@Nullable BaseBean<ArrayList<ProjectSwotAnalysisBean>> arrayListBaseBean, @Nullable Exception e) {
                                 super.onAfter(arrayListBaseBean, e);
                                 // An empty or missing list leaves the arrays and the chart as
                                 // they were.
                                 if (arrayListBaseBean != null && arrayListBaseBean.data != null && arrayListBaseBean.data.size() > 0) {
                                     resetRadarData();
                                     for (int i = 0; i < arrayListBaseBean.data.size(); i++) {
                                         // Only the first six entries reach the chart, rotated by
                                         // two: entries 0 and 1 go to slots 4 and 5, and entries 2
                                         // to 5 go to slots 0 to 3. Example: a reply [c0, c1, c2,
                                         // c3, c4, c5] fills the slots as [c2, c3, c4, c5, c0,
                                         // c1]. Later entries still set their description text.
                                         if (i < 6) {
                                             if (i < 2) {
                                                 radarTitles[i + 4] = arrayListBaseBean.data.get(i).getName();
                                                 // getOur and getCompetitive are concatenated into
                                                 // text and then parsed, so a value that does not
                                                 // read as a number throws NumberFormatException
                                                 // inside the callback.
                                                 our[i + 4] = Double.parseDouble("" + arrayListBaseBean.data.get(i).getOur());
                                                 competitive[i + 4] = Double.parseDouble("" + arrayListBaseBean.data.get(i).getCompetitive());
                                             } else if (i >= 2) {
                                                 radarTitles[i - 2] = arrayListBaseBean.data.get(i).getName();
                                                 our[i - 2] = Double.parseDouble("" + arrayListBaseBean.data.get(i).getOur());
                                                 competitive[i - 2] = Double.parseDouble("" + arrayListBaseBean.data.get(i).getCompetitive());
                                             }
                                         }
                                         // Each entry's description goes to the text view for its
                                         // type code, whatever its position in the list; a type
                                         // outside 1 to 6 sets no text.
                                         if (arrayListBaseBean.data.get(i).getType() == 1) {
                                             tvProjectSwotAnalysisCustomer.setText(arrayListBaseBean.data.get(i).getEvent_desc());
                                         } else if (arrayListBaseBean.data.get(i).getType() == 2) {
                                             tvProjectSwotAnalysisProduct.setText(arrayListBaseBean.data.get(i).getEvent_desc());
                                         } else if (arrayListBaseBean.data.get(i).getType() == 3) {
                                             tvProjectSwotAnalysisPrice.setText(arrayListBaseBean.data.get(i).getEvent_desc());
                                         } else if (arrayListBaseBean.data.get(i).getType() == 4) {
                                             tvProjectSwotAnalysisBrand.setText(arrayListBaseBean.data.get(i).getEvent_desc());
                                         }
                                         if (arrayListBaseBean.data.get(i).getType() == 5) {
                                             tvProjectSwotAnalysisService.setText(arrayListBaseBean.data.get(i).getEvent_desc());
                                         }
                                         if (arrayListBaseBean.data.get(i).getType() == 6) {
                                             tvProjectSwotAnalysisOther.setText(arrayListBaseBean.data.get(i).getEvent_desc());
                                         }
                                     }
                                     // The three arrays are reused between requests. They are
                                     // cleared first, so slots a short response does not reach
                                     // stay empty.
                                     radarView.setData1(our);
                                     radarView.setData2(competitive);
                                     radarView.setTitles(radarTitles);
                                 }
                             }

                             @Override
                             public void onError(Call call, Response response, Exception e) {
                                 super.onError(call, response, e);
                                 // A CustomExcepiton keeps the current content on screen and only
                                 // shows its message.
                                 if (e instanceof CustomExcepiton) {
                                     CustomExcepiton ex = (CustomExcepiton) e;
                                     int errCode = ex.code;
                                     String errMsg = ex.msg;
                                     ToastUtils.getInstance().showToast(errMsg);
                                 } else {
                                     // Any other failure replaces the content with the no-network
                                     // panel, whose refresh button repeats the request with
                                     // whatever companyId is current then.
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
                         }
                );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3000 is the code onClick uses for the category list screen; an OK result refetches the
        // radar and descriptions for the same company.
        if (requestCode == 3000 && resultCode == RESULT_OK) {
            initData();
        }
        // 5400 is the code used by the popup's "选择" row; an OK result reloads the company list,
        // which in turn preselects its first company and refetches the radar.
        if (requestCode == 5400 && resultCode == RESULT_OK) {
            CompleteCompanyData();
        }
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.rlProjectSwotAnalysisCustomer://客户
                // companyId is parsed on every tap; while it is "0", each of the six rows only
                // shows a toast asking for a competitor and opens nothing.
                if (Integer.parseInt(companyId) > 0) {
                    type = 1;
                } else {
                    ToastUtils.getInstance().showToast("请先选择竞品公司");
                    return;
                }
                break;
            case R.id.rlProjectSwotAnalysisProduct://产品
                if (Integer.parseInt(companyId) > 0) {
                    type = 2;
                } else {
                    ToastUtils.getInstance().showToast("请先选择竞品公司");
                    return;
                }
                break;
            case R.id.rlProjectSwotAnalysisPrice://价格
                if (Integer.parseInt(companyId) > 0) {
                    type = 3;
                } else {
                    ToastUtils.getInstance().showToast("请先选择竞品公司");
                    return;
                }
                break;
            case R.id.rlProjectSwotAnalysisBrand://品牌
                if (Integer.parseInt(companyId) > 0) {
                    type = 4;
                } else {
                    ToastUtils.getInstance().showToast("请先选择竞品公司");
                    return;
                }
                break;
            case R.id.rlProjectSwotAnalysisService://服务
                if (Integer.parseInt(companyId) > 0) {
                    type = 5;
                } else {
                    ToastUtils.getInstance().showToast("请先选择竞品公司");
                    return;
                }
                break;
            case R.id.rlProjectSwotAnalysisOther://其它
                if (Integer.parseInt(companyId) > 0) {
                    type = 6;
                } else {
                    ToastUtils.getInstance().showToast("请先选择竞品公司");
                    return;
                }
                break;
            // Views other than the six rows start nothing.
            default:
                return;
        }
        bundle.putInt("key_id", dg_centrally_id);
        bundle.putInt("key_index", dg_centrally_plan_id);
        // key_case_id carries the selected competitor id as an int, and type carries the category
        // code set above. Example: with companyId "7", tapping the price row sends key_case_id 7
        // and type 3.
        bundle.putInt("key_case_id", Integer.parseInt(companyId));
        bundle.putInt("type", type);
        // Request code 3000 lets onActivityResult refetch the radar when this screen returns
        // RESULT_OK.
        ISkipActivityUtil.startIntentForResult(TenderingPlanSwotAnalysisActivity.this, TenderingPlanSwotAnalysisActivity.this, TenderingPlanSwotAnalysisListActivity.class, bundle, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests from both loaders, since each was tagged with this activity.
        OkGo.getInstance().cancelTag(this);
        if (addCompanyPopUp != null) {
            // Dismisses the popup last opened from the title button and drops the reference to it.
            addCompanyPopUp.dismiss();
            addCompanyPopUp = null;
        }
    }
}
