/*
 * Shows a paged ranking of cities by sales-lead project count and volume, with a header of four
 * filters (area, developer group, time, sort) and three summary totals. initAllData fetches the
 * area and sort options once, and initArea and initSort build drop-down pop-ups from them. Each
 * filter change writes into the string fields, resets page to 1 and calls
 * recycler.setRefreshing(). onRefresh then adjusts page and calls initData, which reads those
 * shared fields as query parameters and fills dataList and the totals in its onAfter callback.
 * Tapping a row opens SalesLeadsActivity with the row's city and the current filter values.
 */
package com.torralin.zixun.ui.sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.AreaProvinceBean;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CitySaleBean;
import com.torralin.zixun.model.CitySaleItemBean;
import com.torralin.zixun.model.SalesLeadsFilterBean;
import com.torralin.zixun.model.SupplyFilterBean;
import com.torralin.zixun.ui.HomeTimeSelectActivity;
import com.torralin.zixun.ui.SearchHomeSaleCompanyActivity;
import com.torralin.zixun.utils.ClickListener;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.AreaCommonPopUp;
import com.torralin.zixun.utils.popup.CommonPopUp;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 城市销售线索
 */
public class CitySaleActivity extends BaseListActivity<CitySaleItemBean> implements View.OnClickListener {


    /**
     * One-based page number sent as the "page" parameter. It is reset to 1 on every filter change,
     * incremented by a load-more in onRefresh, and decremented again in initData when that load
     * fails.
     */
    private int page = 1;

    /**
     * Built lazily on the first area tap that has data, then reused on later taps so the pop-up
     * keeps its previous selection.
     */
    private AreaCommonPopUp areaCommonPopUp = null;
    private CommonPopUp commonPopUp;

    /**
     * Filled by initAllData; initArea opens the area pop-up only when this list is non-empty.
     */
    private List<AreaProvinceBean> mAreaList;
    private List<AreaProvinceBean.ProvincesBean> mAreaSubList;
    private TextView tvCitySaleAddress;
    private TextView tvCitySaleCompany;
    private TextView tvCitySaleTime;
    private TextView tvCitySaleSort;
    private ImageView ivCitySaleAddress;
    private ImageView ivCitySaleCompany;
    private ImageView ivCitySaleTime;
    private ImageView ivCitySaleSort;
    private View viewLine;
    private LinearLayout llHeader;

    private RelativeLayout rl;

    /**
     * Options for the sort pop-up. initView starts it as an empty list and initAllData replaces it
     * on success. initSort relies on its index order, where indices 0 to 3 map to column and
     * direction.
     */
    private List<SupplyFilterBean> sortList;

    private String developer_group_id = "";//	开发商集团
    /**
     * date and date_type are the time picker's starting selection and keep the last pick, while
     * date_str and date_type_str are what initData sends. Only the latter pair is cleared by the
     * time chip's delete icon.
     */
    private String date = "";
    private String date_type = "";
    private String date_str = "";//	选择的日期
    private String date_type_str = "";//日期类型，3为年
    private String sort = "";//	desc，asc 排序
    private String column = "";//	project_num，total排序字段
    private String select_province_id = "";//省
    private String select_city_id = "";//市
    /**
     * Label of the chosen period, shown in the time chip and forwarded to SalesLeadsActivity on
     * row tap.
     */
    private String timeStr = "";//时间显示
    private String developerGroupName = "";//开发商集团名称

    private LinearLayout llCitySaleAddress;
    private LinearLayout llCitySaleCompany;
    private LinearLayout llCitySaleTime;
    private LinearLayout llCitySaleSort;
    private LinearLayout llNoNetWork;

    private TextView tvCitySaleCityNum;
    private TextView tvCitySaleNum;
    private TextView tvCitySaleVolumeNum;

    private RelativeLayout rlHomeCompany;
    private RelativeLayout rlHomeAgreement;

    private TextView tvHomeSaleCompany;
    private TextView tvHomeAgreement;

    private ImageView ivHomeSaleDelete;
    private ImageView ivHomeAgreementDelete;

    /**
     * 获取地区、排序选值
     */
    private void initAllData() {
        // GET request for the filter options. tag(this) ties it to the activity so onDestroy can
        // cancel it.
        OkGo.<BaseBean<SalesLeadsFilterBean>>get(Api.getUrlHomeSaleleadsFilter())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<SalesLeadsFilterBean>>(CitySaleActivity.this) {
                    @Override
                    public void onSuccess(BaseBean<SalesLeadsFilterBean> projectListBeanBaseBean, Call call, Response response) {
                        // When data is null the previous lists stay, so a later area tap with no
                        // areas will call this method again.
                        if (projectListBeanBaseBean.data != null) {
                            mAreaList = projectListBeanBaseBean.data.getAreas();
                            sortList = projectListBeanBaseBean.data.getProject_city_sale_types();
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<SalesLeadsFilterBean> baseBean, @Nullable Exception e) {
                        super.onAfter(baseBean, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a server message that is shown as is; any
                        // other failure shows the generic no-network text.
                        if (e instanceof CustomExcepiton) {
                            int code = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }


    private void initArea() {
        // Without loaded areas this tap opens nothing and only starts a new fetch, so the pop-up
        // can open on a later tap once the request has succeeded.
        if (mAreaList != null && mAreaList.size() > 0) {
            if (areaCommonPopUp == null) {
                areaCommonPopUp = new AreaCommonPopUp(CitySaleActivity.this, mAreaList, mAreaSubList, ivCitySaleAddress, tvCitySaleAddress);
            }
            areaCommonPopUp.areaListPopUp.showPopupWindowAsDropDown(viewLine);

            // The listener is set again on every show; each call replaces the previous one.
            areaCommonPopUp.areaListPopUp.setClickListener(new AreaCommonPopUp.ClickListener() {
                @Override
                public void click(String provinceId, String cityId, List<AreaProvinceBean> areaProvinceBeans, List<AreaProvinceBean.ProvincesBean> provincesBeans) {

                    // The pop-up returns the chosen ids as strings, and initData sends them
                    // unchanged as select_province_id and select_city_id.
                    select_province_id = provinceId;
                    select_city_id = cityId;

                    // A new area starts the list over from the first page.
                    page = 1;
                    recycler.setRefreshing();
                }
            });
        } else {
            initAllData();
        }
    }


    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflates one ranking row per item; the holder reads from the activity's dataList by
        // position.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ctiy_sale, parent, false);
        return new CitySaleViewHolder(view);
    }


    /**
     * Holds one row's four text views and binds them from dataList; a row tap also reads the
     * activity's current filter fields.
     */
    class CitySaleViewHolder extends BaseViewHolder {
        private TextView tvCitySaleCityName;
        private TextView tvCitySaleRank;
        private TextView tvCitySaleProjectNum;
        private TextView tvCitySaleVolumeNum;

        public CitySaleViewHolder(View view) {
            super(view);

            tvCitySaleCityName = (TextView) view.findViewById(R.id.tvCitySaleCityName);
            tvCitySaleRank = (TextView) view.findViewById(R.id.tvCitySaleRank);
            tvCitySaleProjectNum = (TextView) view.findViewById(R.id.tvCitySaleProjectNum);
            tvCitySaleVolumeNum = (TextView) view.findViewById(R.id.tvCitySaleVolumeNum);
        }


        @Override
        public void onBindViewHolder(int position) {
            CitySaleItemBean citySaleItemBean = dataList.get(position);
            if (citySaleItemBean != null) {

                // A city id of zero or less shows an empty name and never reads getArea(); a
                // positive id reads the name from the item's area.
                if (citySaleItemBean.getCity_id() > 0) {
                    tvCitySaleCityName.setText(citySaleItemBean.getArea().getName());
                } else {
                    tvCitySaleCityName.setText("");
                }

                // A rank of 3 shows "第3名", and a project count of 12 shows "项目数：12".
                tvCitySaleRank.setText("第" + citySaleItemBean.getRank() + "名");
                tvCitySaleProjectNum.setText("项目数：" + citySaleItemBean.getProject_num());
                tvCitySaleVolumeNum.setText("体量：" + citySaleItemBean.getTotal());

            }
        }

        /**
         * Passes the row's city and province and the current filters to SalesLeadsActivity. The
         * province id comes from the area's parent_id, and time_type is always "5". Because
         * date_str is used, a cleared time filter is sent on as empty strings.
         */
        @Override
        public void onItemClick(View view, int position) {
            Bundle bundle = new Bundle();
            bundle.putString("city_id", "" + dataList.get(position).getCity_id());
            bundle.putString("province_id", "" + dataList.get(position).getArea().getParent_id());
            bundle.putString("city_name", dataList.get(position).getArea().getName());//地区名
            bundle.putString("developer_group_id", developer_group_id);
            bundle.putString("date", date_str);
            bundle.putString("date_type", date_type_str);
            bundle.putString("time_str", timeStr);
            bundle.putString("developerGroupName", developerGroupName);
            bundle.putString("time_type", "5");
            ISkipActivityUtil.startIntent(CitySaleActivity.this, SalesLeadsActivity.class, bundle);
        }
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        View headView = LayoutInflater.from(this).inflate(R.layout.header_city_sale, recycler, false);
        llCitySaleAddress = headView.findViewById(R.id.llCitySaleAddress);
        llCitySaleCompany = headView.findViewById(R.id.llCitySaleCompany);
        llCitySaleTime = headView.findViewById(R.id.llCitySaleTime);
        llCitySaleSort = headView.findViewById(R.id.llCitySaleSort);

        tvCitySaleAddress = headView.findViewById(R.id.tvCitySaleAddress);
        tvCitySaleCompany = headView.findViewById(R.id.tvCitySaleCompany);
        tvCitySaleTime = headView.findViewById(R.id.tvCitySaleTime);
        tvCitySaleSort = headView.findViewById(R.id.tvCitySaleSort);

        ivCitySaleAddress = headView.findViewById(R.id.ivCitySaleAddress);
        ivCitySaleCompany = headView.findViewById(R.id.ivCitySaleCompany);
        ivCitySaleTime = headView.findViewById(R.id.ivCitySaleTime);
        ivCitySaleSort = headView.findViewById(R.id.ivCitySaleSort);

        viewLine = headView.findViewById(R.id.viewLine);

        tvCitySaleCityNum = headView.findViewById(R.id.tvCitySaleCityNum);
        tvCitySaleNum = headView.findViewById(R.id.tvCitySaleNum);
        tvCitySaleVolumeNum = headView.findViewById(R.id.tvCitySaleVolumeNum);


        rlHomeCompany = headView.findViewById(R.id.rlHomeCompany);
        rlHomeAgreement = headView.findViewById(R.id.rlHomeAgreement);

        tvHomeSaleCompany = headView.findViewById(R.id.tvHomeSaleCompany);
        tvHomeAgreement = headView.findViewById(R.id.tvHomeAgreement);
        ivHomeSaleDelete = headView.findViewById(R.id.ivHomeSaleDelete);
        ivHomeAgreementDelete = headView.findViewById(R.id.ivHomeAgreementDelete);

        llCitySaleAddress.setOnClickListener(CitySaleActivity.this);
        llCitySaleCompany.setOnClickListener(CitySaleActivity.this);
        llCitySaleTime.setOnClickListener(CitySaleActivity.this);
        llCitySaleSort.setOnClickListener(CitySaleActivity.this);

        ivHomeSaleDelete.setOnClickListener(CitySaleActivity.this);
        ivHomeAgreementDelete.setOnClickListener(CitySaleActivity.this);

        // llHeader is looked up in initView, so this line relies on initView having run first.
        llHeader.addView(headView);

        // For a current year Y, date and date_str become "Y", both type fields become "3" (year),
        // and the chip reads "Y年".
        date = Calendar.getInstance().get(Calendar.YEAR) + "";
        date_type = "3";
        date_str = date;
        date_type_str = "3";
        tvHomeAgreement.setText(date + "年");//默认显示当前年份


        // Starts the first load only when no list exists yet; onRefresh creates dataList on that
        // first call.
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // llHeader and llNoNetWork are swapped against each other by initData: the header and list
        // are hidden while the no-network view is shown.
        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));

        // An empty list lets initSort build its pop-up even before the filter request returns.
        sortList = new ArrayList<>();//排序数据
        initAllData();
    }

    @Override
    public void onRefresh(int type) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (type == 1) {
            page = 1;
        } else if (type == 2) {
            page++;
        }

        initData(type);
    }

    /**
     * Loads one page with the current filters. Type 1 replaces the list, type 2 appends, and type
     * 0 from the retry button keeps page and the existing rows. Only type 1 may fall back to a
     * cached response when the network fails. The cache key joins every filter value, so each
     * filter combination has its own entry, while page is not part of the key.
     */
    public void initData(final int type) {

        OkGo.<BaseBean<CitySaleBean>>get(Api.getUrlHomeSaleleadsCityList())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("sort", sort)
                .params("column", column)
                .params("select_province_id", select_province_id)
                .params("select_city_id", select_city_id)
                .params("developer_group_id", developer_group_id)
                .params("date", date_str)
                .params("date_type", date_type_str)
                .params("developer_group_id", developer_group_id)
                .params("page", page)
                .cacheMode(type == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(CitySaleActivity.class.getSimpleName() + "_" + sort + "_" + column + "_" + select_province_id
                        + "_" + select_city_id + "_" + developer_group_id + "_" + date_str + "_" + date_type_str)
                .execute(new DialogCallback<BaseBean<CitySaleBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<CitySaleBean> searchProjectBeanBaseBean, Call call, Response response) {

                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<CitySaleBean> citySaleBeanBaseBean, @Nullable Exception e) {
                        // All result handling lives here rather than in onSuccess. e is null when
                        // the request and parsing succeeded and set when they failed.
                        super.onAfter(citySaleBeanBaseBean, e);

                        if (e != null) {
                            // Undoing the increment makes the next load-more ask for the same page
                            // again.
                            if (type == 2) {
                                page--;
                            }
                            // When rows are already shown they stay and only a toast appears;
                            // otherwise the header and list are hidden behind the no-network view.
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                recycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                View tvRefesh = llNoNetWork.findViewById(R.id.tvRefesh);
                                tvRefesh.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The retry uses type 0, so page is unchanged and no cache
                                        // fallback is used.
                                        initData(0);
                                    }
                                });

                            }

                        } else {
                            // Any success brings the header and list back, including after an
                            // earlier no-network screen.
                            llHeader.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);

                            if (type == 1) {
                                // Only a refresh drops the old rows; a load-more adds to them.
                                dataList.clear();
                            }

                            // A page with at least one item fills the list and the totals; an
                            // empty or missing page goes to the else branch.
                            if (citySaleBeanBaseBean != null && citySaleBeanBaseBean.data != null && citySaleBeanBaseBean.data.getItems().size() != 0) {
                                recycler.getAdapter().removeEmptyView();
                                recycler.enableLoadMore(true);
                                dataList.addAll(citySaleBeanBaseBean.data.getItems());
                                adapter.notifyDataSetChanged();

                                if (citySaleBeanBaseBean.data.getPager() != null) {

                                    // The three totals come from the pager, so they describe the
                                    // whole filtered result and not just this page.
                                    String cityStr = "城市：" + citySaleBeanBaseBean.data.getPager().getTotal();
                                    String projectStr = "项目数：" + citySaleBeanBaseBean.data.getPager().getTotal_project_num();
                                    String volumeStr = "体量：" + citySaleBeanBaseBean.data.getPager().getCountry_total();

                                    SpannableStringBuilder builder = new SpannableStringBuilder(cityStr);
                                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000));
                                    // The red span starts after the label: "城市：" is 3 characters.
                                    // With a total of 12 the text is "城市：12" and indices 3 to 5
                                    // cover "12". The project label "项目数：" is 4 characters, so its
                                    // span starts at 4.
                                    builder.setSpan(foregroundColorSpan, 3, cityStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    tvCitySaleCityNum.setText(builder);

                                    SpannableStringBuilder builder1 = new SpannableStringBuilder(projectStr);
                                    ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000));
                                    builder1.setSpan(foregroundColorSpan1, 4, projectStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    tvCitySaleNum.setText(builder1);

                                    SpannableStringBuilder builder2 = new SpannableStringBuilder(volumeStr);
                                    ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000));
                                    builder2.setSpan(foregroundColorSpan2, 3, volumeStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    tvCitySaleVolumeNum.setText(builder2);


                                    // On the last page load-more is turned off and the end marker
                                    // shown. The pager's page numbers are compared as returned by
                                    // its getters.
                                    if (citySaleBeanBaseBean.data.getPager().getCurrent_page() == citySaleBeanBaseBean.data.getPager().getLast_page()) {
                                        recycler.enableLoadMore(false);
                                        adapter.onShowEnd(true);
                                    }
                                }
                            } else {
                                // An empty page stops load-more. If earlier pages are still in
                                // dataList, they stay and the totals are left as they were.
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);

                                // Only a fully empty result zeroes the totals and shows the
                                // empty-project view.
                                if (dataList != null && dataList.size() == 0) {
                                    SpannableStringBuilder builder = new SpannableStringBuilder("城市：0");
                                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000));
                                    // In "城市：0" the span from 3 to 4 covers just the "0"; the
                                    // project span from 4 to 5 does the same in "项目数：0".
                                    builder.setSpan(foregroundColorSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    tvCitySaleCityNum.setText(builder);

                                    SpannableStringBuilder builder1 = new SpannableStringBuilder("项目数：0");
                                    ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000));
                                    builder1.setSpan(foregroundColorSpan1, 4, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    tvCitySaleNum.setText(builder1);

                                    SpannableStringBuilder builder2 = new SpannableStringBuilder("体量：0");
                                    ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000));
                                    builder2.setSpan(foregroundColorSpan2, 3, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    tvCitySaleVolumeNum.setText(builder2);

                                    View emptyView = LayoutInflater.from(CitySaleActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                                    recycler.getAdapter().setEmptyView(emptyView);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Ends the refresh or load-more indicator for every outcome handled above.
                        recycler.onRefreshCompleted();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // onError also ends the indicator, alongside the base class handling.
                        recycler.onRefreshCompleted();
                    }
                });
    }

    /**
     * Builds a new pop-up from sortList on every tap, so it always shows the latest options.
     */
    public void initSort() {
        commonPopUp = new CommonPopUp(this, sortList);
        commonPopUp.popUp.showPopupWindowAsDropDown(viewLine);

        commonPopUp.popUp.setClickListener(new ClickListener() {
            @Override
            public void click(int position, String value) {
                ivCitySaleSort.setImageResource(R.drawable.ic_home_sale_leads_icon_blue10);
                tvCitySaleSort.setText(value);
                tvCitySaleSort.setTextColor(getResources().getColor(R.color.color_0478fd));

                // Positions 0 and 1 sort by project_num, descending then ascending. Positions 2
                // and 3 sort by total in the same order. Any other position keeps the previous
                // column and sort, but still relabels and reloads.
                if (position == 0 || position == 1) {
                    column = "project_num";
                    if (position == 0) {
                        sort = "desc";
                    } else {
                        sort = "asc";
                    }
                }

                if (position == 2 || position == 3) {
                    column = "total";
                    if (position == 2) {
                        sort = "desc";
                    } else {
                        sort = "asc";
                    }
                }

                page = 1;
                recycler.setRefreshing();
            }
        });
    }

    @Override
    protected void loadData() {
        // Sets the fixed toolbar title (city sales leads).
        super.setToolbarTitle("城市销售线索");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the developer-group search screen. The group id arrives as the int extra
        // "result"; when it is missing, the default 0 is sent as "0".
        if (requestCode == ConstantValues.REQUEST_CODE_SALE_SEARCH_RESULT_COMPANY && resultCode == Activity.RESULT_OK) {
            tvCitySaleCompany.setTextColor(getResources().getColor(R.color.color_0478fd));
            ivCitySaleCompany.setImageResource(R.drawable.ic_home_sale_leads_icon_blue2);

            rlHomeCompany.setVisibility(View.VISIBLE);

            developer_group_id = String.valueOf(data.getIntExtra("result", 0));
            developerGroupName = data.getStringExtra("companyName");
            // An empty name leaves the chip's previous text in place, though the new id is still
            // used.
            if (!StringUtils.isNullOrEmpty(developerGroupName)) {
                tvHomeSaleCompany.setText(developerGroupName);
            }

            page = 1;
            recycler.setRefreshing();
        }

        // Result from the time picker. Both the picker pair and the request pair are overwritten
        // with the same values before the empty check.
        if (requestCode == ConstantValues.REQUEST_CODE_HOME_TIME_SELECT && resultCode == Activity.RESULT_OK) {
            tvCitySaleTime.setTextColor(getResources().getColor(R.color.color_0478fd));
            ivCitySaleTime.setImageResource(R.drawable.ic_home_sale_leads_icon_blue5);

            date = data.getStringExtra("date");
            date_type = data.getIntExtra("date_type", 0) + "";
            date_str = data.getStringExtra("date");
            date_type_str = data.getIntExtra("date_type", 0) + "";


            // An empty date still overwrites the fields, but the time chip is left unchanged and
            // no reload starts.
            if (!StringUtils.isNullOrEmpty(date_str)) {
                rlHomeAgreement.setVisibility(View.VISIBLE);
                timeStr = data.getStringExtra("time");
                tvHomeAgreement.setText(timeStr);

                page = 1;
                recycler.setRefreshing();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCitySaleAddress:
                initArea();
                break;
            case R.id.llCitySaleCompany:
                ISkipActivityUtil.startIntentForResult(CitySaleActivity.this, this, SearchHomeSaleCompanyActivity.class, ConstantValues.REQUEST_CODE_SALE_SEARCH_RESULT_COMPANY);
                break;
            case R.id.llCitySaleTime:
                Intent intent = new Intent(CitySaleActivity.this, HomeTimeSelectActivity.class);
                intent.putExtra("date", date);
                // date_type is parsed as an int for the picker; initData2 sets it to "3", and a
                // picker result sets it from an int extra.
                intent.putExtra("date_type", Integer.parseInt(date_type));
                startActivityForResult(intent, ConstantValues.REQUEST_CODE_HOME_TIME_SELECT);
                break;
            case R.id.llCitySaleSort:
                initSort();
                break;

            case R.id.ivHomeSaleDelete:
                // Clearing the company filter empties both the id and the name, so the next
                // request and any row tap send an empty developer_group_id.
                rlHomeCompany.setVisibility(View.GONE);
                tvHomeSaleCompany.setText("");
                developer_group_id = "";
                developerGroupName = "";
                page = 1;
                recycler.setRefreshing();
                break;

            case R.id.ivHomeAgreementDelete:
                rlHomeAgreement.setVisibility(View.GONE);
                // Only the request pair is cleared, so the next load is unfiltered by time, while
                // the picker still reopens on the last pick.
                date_type_str = "";
                date_str = "";
                timeStr = "";
                page = 1;
                recycler.setRefreshing();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so no callback updates views after the
        // activity is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
