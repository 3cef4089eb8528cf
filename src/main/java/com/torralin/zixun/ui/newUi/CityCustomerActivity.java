/*
 * Shows a paged list of developer groups for a chosen period, with header filters for city, time,
 * tendering type and sort order, and a toolbar popup that switches between two list endpoints.
 * initData2 builds the header, starts a request for the filter options through initAllData and
 * sets the default period. Each filter change stores its value in a field, resets page to 1 and
 * asks the list to refresh. onRefresh adjusts page and calls initData, which sends every filter
 * field as a query parameter and handles both outcomes in onAfter, filling dataList, the header
 * counts and the empty or no-network views. Requests are tagged with the activity so onDestroy can
 * cancel them, and the popups are dismissed there as well.
 */
package com.torralin.zixun.ui.newUi;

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
import com.torralin.zixun.model.CityCustomerBean;
import com.torralin.zixun.model.CityCustomerItemBean;
import com.torralin.zixun.model.SalesLeadsFilterBean;
import com.torralin.zixun.model.SupplyFilterBean;
import com.torralin.zixun.ui.HomeSalesLeadsActivity;
import com.torralin.zixun.utils.ClickListener;
import com.torralin.zixun.utils.CommonUtils;
import com.torralin.zixun.utils.DateUtils;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.AreaCityCommonPopUp;
import com.torralin.zixun.utils.popup.CommonPopUp;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CityCustomerActivity extends BaseListActivity<CityCustomerItemBean> implements View.OnClickListener {
    private RelativeLayout rl;
    private LinearLayout llNoNetWork;
    private LinearLayout llHeader, llCityCustomerAddress, llCityCustomerTime, llCityCustomerType, llCityCustomerSort;
    private ImageView ivCityCustomerAddress, ivCityCustomerTime, ivCityCustomerType, ivCityCustomerSort;
    private TextView tvCityCustomerAddress, tvCityCustomerTime, tvCityCustomerType, tvCityCustomerSort, tvCityCustomerNum, tvCityCustomerTimeFilter, tvCityCustomerAllNum, tvCityCustomerName;
    /**
     * Which list is loaded, 1 or 2, matching the ids built in titleList; initData picks the
     * endpoint from it.
     */
    private int index = 1;
    /**
     * Page number sent with each list request; onRefresh sets it to 1 on refresh and adds one on
     * load-more, and onAfter takes that one back if the load-more fails.
     */
    private int page = 1;
    //Filter
    private List<AreaProvinceBean> mAreaList;
    /**
     * Passed to the area popup together with mAreaList when the popup is first created.
     */
    private List<AreaProvinceBean.ProvincesBean> mAreaSubList;
    /**
     * Options for the type and sort popups; they start as empty lists in initView and are replaced
     * by the server's lists when initAllData succeeds.
     */
    private List<SupplyFilterBean> typeList;
    private List<SupplyFilterBean> orderTypesList;
    /**
     * Entries for the toolbar title popup, built by titleList.
     */
    private List<SupplyFilterBean> titleList;
    /**
     * Created on the first city click that finds loaded areas and reused afterwards, unlike the
     * three CommonPopUp instances, which are rebuilt on every click.
     */
    private AreaCityCommonPopUp areaCommonPopUp = null;
    private CommonPopUp commonPopUp1, commonPopUp2, commonPopUp3;
    /**
     * Raw year and period picked in the time selector; used for the header text and handed back to
     * the selector when it is opened again.
     */
    private String date = "";
    private String date_type = "";
    /**
     * Filter values sent as request parameters and folded into the cache key; titlePopUp resets
     * all three to an empty string.
     */
    private String tendering_type = "";
    private String city_id = "";
    private String sort_type = "";
    /**
     * Period values actually sent as the date and date_type parameters, kept apart from the raw
     * selector values above.
     */
    private String date_str = "";//日期*100+date_type
    private String date_type_str = "";
    /**
     * Header text of the period, passed on as date_desc when a row is opened.
     */
    private String dateDesc = "";
    /**
     * Anchor view below which the filter popups drop down.
     */
    private View viewLine;

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from item_city_customer without attaching it to the parent, as
        // RecyclerView requires for item views.
        return new CityCustomerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_customer, parent, false));
    }

    @Override
    protected void initView() {
        super.initView();

        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));

        // The option lists start empty so the type and sort popups can be built before initAllData
        // returns.
        mAreaList = new ArrayList<>();
        typeList = new ArrayList<>();
        orderTypesList = new ArrayList<>();
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);

        // The header is inflated with the recycler as layout parent but added to llHeader rather
        // than to the list adapter, so it is hidden and shown separately from the rows.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_city_customer, recycler, false);
        llCityCustomerAddress = (LinearLayout) headerView.findViewById(R.id.llCityCustomerAddress);
        llCityCustomerTime = (LinearLayout) headerView.findViewById(R.id.llCityCustomerTime);
        llCityCustomerType = (LinearLayout) headerView.findViewById(R.id.llCityCustomerType);
        llCityCustomerSort = (LinearLayout) headerView.findViewById(R.id.llCityCustomerSort);
        ivCityCustomerAddress = (ImageView) headerView.findViewById(R.id.ivCityCustomerAddress);
        ivCityCustomerTime = (ImageView) headerView.findViewById(R.id.ivCityCustomerTime);
        ivCityCustomerType = (ImageView) headerView.findViewById(R.id.ivCityCustomerType);
        ivCityCustomerSort = (ImageView) headerView.findViewById(R.id.ivCityCustomerSort);
        tvCityCustomerAddress = (TextView) headerView.findViewById(R.id.tvCityCustomerAddress);
        tvCityCustomerTime = (TextView) headerView.findViewById(R.id.tvCityCustomerTime);
        tvCityCustomerType = (TextView) headerView.findViewById(R.id.tvCityCustomerType);
        tvCityCustomerSort = (TextView) headerView.findViewById(R.id.tvCityCustomerSort);
        viewLine = headerView.findViewById(R.id.viewLine);
        tvCityCustomerNum = (TextView) headerView.findViewById(R.id.tvCityCustomerNum);
        tvCityCustomerTimeFilter = (TextView) headerView.findViewById(R.id.tvCityCustomerTimeFilter);
        tvCityCustomerAllNum = (TextView) headerView.findViewById(R.id.tvCityCustomerAllNum);
        // tv2 holds the label that switches between the nationwide and the city total.
        tvCityCustomerName = (TextView) headerView.findViewById(R.id.tv2);

        llCityCustomerAddress.setOnClickListener(this);
        llCityCustomerTime.setOnClickListener(this);
        llCityCustomerType.setOnClickListener(this);
        llCityCustomerSort.setOnClickListener(this);
        llHeader.addView(headerView);

        titleList();
        //请求集采模式、排序以及地区数据
        initAllData();
        //默认取当年当季
        Calendar calendar = Calendar.getInstance();
        // The default period is the current year and quarter; with quarter 3, date_type becomes
        // "3", the label joins the year, 年 and getNum2Str(3), and date_str becomes the year
        // followed by "03".
        date = calendar.get(Calendar.YEAR) + "";
        date_type = DateUtils.getQuarterOfYear() + "";
        dateDesc = date + "年" + DateUtils.getNum2Str(Integer.parseInt(date_type));
        tvCityCustomerTimeFilter.setText(dateDesc);
        date_str = date + "0" + date_type;
        // date_type_str is fixed at "2" for this default; after the time selector returns it comes
        // from the result instead.
        date_type_str = "2";

        // dataList is still null only before the first load, so the initial refresh starts here
        // while the filter option request runs alongside it.
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    @Override
    protected void loadData() {
        // Both the title text and the more button open the same list-switch popup.
        super.setToolbarTitle("项目总量客户分布");
        moreButton.setVisibility(View.VISIBLE);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titlePopUp();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titlePopUp();
            }
        });

    }

    /*
     * 时间所属
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the time selector launched in onClick are handled; a cancelled
        // selection keeps the previous period.
        if (requestCode == ConstantValues.REQUEST_CODE_HOME_TIME_SELECT && resultCode == RESULT_OK) {
            date = data.getStringExtra("date");
            date_type = data.getStringExtra("date_type");
            date_str = data.getStringExtra("date_str");
            date_type_str = data.getStringExtra("date_type_str");
            String timeType = "";
            // An empty date_type leaves the period suffix blank, so the label shows only the year
            // followed by 年.
            if (!StringUtils.isNullOrEmpty(date_type)) {
                timeType = DateUtils.getNum2Str(Integer.parseInt(date_type));
            }
            dateDesc = date + "年" + timeType;
            tvCityCustomerTimeFilter.setText(date + "年" + timeType);
            // Page goes back to 1 before refreshing so the new period starts from its first page.
            page = 1;
            recycler.setRefreshing();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCityCustomerAddress:
                initArea();
                break;
            case R.id.llCityCustomerTime:
                // The current raw date and date_type preselect the time selector; its result comes
                // back in onActivityResult under the same request code.
                Bundle bundle = new Bundle();
                bundle.putString("date", date);
                bundle.putString("date_type", date_type);
                ISkipActivityUtil.startIntentForResult(this, this, CityContractTimeSelectorActivity.class, bundle, ConstantValues.REQUEST_CODE_HOME_TIME_SELECT);
                break;
            case R.id.llCityCustomerType:
                initType();
                break;
            case R.id.llCityCustomerSort:
                initSort();
                break;
        }
    }

    /**
     * Binds one entry of the outer activity's dataList and, on tap, opens the developer group's
     * sales leads with the activity's period fields.
     */
    public class CityCustomerViewHolder extends BaseViewHolder {
        private TextView tvCustomerCompanyFirstName;
        private TextView tvCustomerCompanyName;
        private TextView tvCustomerType;
        private TextView tvCustomerAllTotal;

        public CityCustomerViewHolder(View view) {
            super(view);

            tvCustomerCompanyFirstName = (TextView) view.findViewById(R.id.tvCustomerCompanyFirstName);
            tvCustomerCompanyName = (TextView) view.findViewById(R.id.tvCustomerCompanyName);
            tvCustomerType = (TextView) view.findViewById(R.id.tvCustomerType);
            tvCustomerAllTotal = (TextView) view.findViewById(R.id.tvCustomerAllTotal);
        }

        @Override
        public void onBindViewHolder(int position) {
            CityCustomerItemBean model = dataList.get(position);
            if (model != null) {
                // Without a developer group both name views are blanked, so a recycled row does
                // not keep the previous row's text.
                if (model.getDeveloper_group() != null) {
                    // The first character of the group name goes into its own view, beside the
                    // full name.
                    tvCustomerCompanyFirstName.setText(model.getDeveloper_group().getName().substring(0, 1));
                    tvCustomerCompanyName.setText(model.getDeveloper_group().getName());
                } else {
                    tvCustomerCompanyFirstName.setText("");
                    tvCustomerCompanyName.setText("");
                }
                tvCustomerType.setText(model.getTendering_type_name());
                // Total and ratio are shown together; total 120 with ratio 4.5 gives "120(4.5%)".
                tvCustomerAllTotal.setText(model.getTotal() + "(" + model.getTotal_ratio() + "%)");
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Sends the server-side period strings, not the raw selector values, under date and
            // date_type, along with the header period text and the group's name and id.
            Bundle bundle = new Bundle();
            bundle.putString("date_type", date_type_str);
            bundle.putString("date", date_str);
            bundle.putString("timeType", "5");
            bundle.putString("date_desc", dateDesc);
            bundle.putString("companyName", dataList.get(position).getDeveloper_group() != null ? dataList.get(position).getDeveloper_group().getName() : "");
            bundle.putString("companyId", String.valueOf(dataList.get(position).getDeveloper_group_id()));
            bundle.putInt("key_history_type", 2);
            ISkipActivityUtil.startIntent(CityCustomerActivity.this, HomeSalesLeadsActivity.class, bundle);
        }
    }

    public void initType() {
        // A fresh popup is built from the current typeList on each click, so options loaded later
        // by initAllData appear without other changes.
        commonPopUp2 = new CommonPopUp(this, typeList);
        commonPopUp2.popUp.showPopupWindowAsDropDown(viewLine);
        commonPopUp2.popUp.setClickListener(new ClickListener() {
            @Override
            public void click(int i, String s) {
                // A pick marks the type filter active in blue, stores the id found at the same
                // index in typeList and reloads from page 1.
                tvCityCustomerType.setText(s);
                tvCityCustomerType.setTextColor(getResources().getColor(R.color.color_0478fd));
                ivCityCustomerType.setImageResource(R.drawable.ic_home_sale_leads_icon_blue11);
                tendering_type = typeList.get(i).getId();
                page = 1;
                recycler.setRefreshing();
            }
        });
    }

    public void initSort() {
        // Same flow as initType, built from orderTypesList and storing the chosen id in sort_type.
        commonPopUp3 = new CommonPopUp(this, orderTypesList);
        commonPopUp3.popUp.showPopupWindowAsDropDown(viewLine);
        commonPopUp3.popUp.setClickListener(new ClickListener() {
            @Override
            public void click(int i, String s) {
                tvCityCustomerSort.setText(s);
                tvCityCustomerSort.setTextColor(getResources().getColor(R.color.color_0478fd));
                ivCityCustomerSort.setImageResource(R.drawable.ic_home_sale_leads_icon_blue10);
                sort_type = orderTypesList.get(i).getId();
                page = 1;
                recycler.setRefreshing();
            }
        });
    }

    private void initArea() {
        // The area popup needs loaded areas; with none yet, this click only repeats the filter
        // option request and shows nothing, so another click is needed once that request succeeds.
        if (mAreaList != null && mAreaList.size() > 0) {
            if (areaCommonPopUp == null) {
                // The popup is kept across clicks, so its state persists; the click listener is
                // set again on each show.
                areaCommonPopUp = new AreaCityCommonPopUp(this, mAreaList, mAreaSubList, ivCityCustomerAddress, tvCityCustomerAddress);
            }
            areaCommonPopUp.areaListPopUp.showPopupWindowAsDropDown(viewLine);
            areaCommonPopUp.areaListPopUp.setClickListener(new AreaCityCommonPopUp.ClickListener() {
                @Override
                public void click(String provinceName, String cityId, String cityName) {
                    // Only the city id is stored here; the popup was given the address label and
                    // icon when it was created.
                    city_id = cityId;
                    page = 1;
                    recycler.setRefreshing();
                }
            });
        } else {
            initAllData();
        }
    }

    /*
    * 分类下拉
    * */
    public void titleList() {
        // Ids "1" and "2" are parsed into index by titlePopUp and must match the branches in
        // initData.
        titleList = new ArrayList<>();
        SupplyFilterBean titleBean = new SupplyFilterBean();
        titleBean.setName("项目总量客户分布");
        titleBean.setId("1");
        titleList.add(titleBean);
        titleBean = new SupplyFilterBean();
        titleBean.setName("精装总量客户分布");
        titleBean.setId("2");
        titleList.add(titleBean);
    }

    public void titlePopUp() {
        // The more icon points up while the popup is open and back down once it is dismissed.
        moreButton.setImageResource(R.drawable.toobar_more_up);
        commonPopUp1 = new CommonPopUp(CityCustomerActivity.this, titleList);
        commonPopUp1.popUp.showPopupWindowAsDropDown(toolbar);
        commonPopUp1.popUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreButton.setImageResource(R.drawable.toobar_more_down);
            }
        });
        commonPopUp1.popUp.setClickListener(new ClickListener() {
            @Override
            public void click(int i, String s) {
                title.setText(s);
                // Switching lists clears the city, type and sort filters and restores their labels
                // and grey icons, but keeps the selected period.
                index = Integer.parseInt(titleList.get(i).getId());
                tendering_type = "";
                sort_type = "";
                city_id = "";
                tvCityCustomerAddress.setTextColor(getResources().getColor(R.color.color_686868));
                tvCityCustomerAddress.setText("城市");
                ivCityCustomerAddress.setImageResource(R.drawable.ic_home_sale_leads_icon_grey1);
                tvCityCustomerType.setTextColor(getResources().getColor(R.color.color_686868));
                tvCityCustomerType.setText("集采模式");
                ivCityCustomerType.setImageResource(R.drawable.ic_home_sale_leads_icon_grey11);
                ivCityCustomerSort.setImageResource(R.drawable.ic_home_sale_leads_icon_grey10);
                tvCityCustomerSort.setText("排 序");
                tvCityCustomerSort.setTextColor(getResources().getColor(R.color.color_686868));
                page = 1;
                recycler.setRefreshing();
            }
        });
    }

    private void initAllData() {
        // Fetches the areas, tendering types and sort types for the filter popups, tagged with the
        // activity like the list request. The lists are replaced only when the response carries
        // data; on failure the previous lists stay, and initArea retries on the next city click.
        GetRequest request = OkGo.get(Api.getUrlCityCustomerBaseData()).tag(this).headers(Api.OkGoHead());
        request.execute(new DialogCallback<BaseBean<SalesLeadsFilterBean>>(CityCustomerActivity.this) {
            @Override
            public void onSuccess(BaseBean<SalesLeadsFilterBean> responseBean, Call call, Response response) {
                if (responseBean.data != null) {
                    mAreaList = responseBean.data.getAreas();
                    typeList = responseBean.data.getTendering_types();
                    orderTypesList = responseBean.data.getOrder_types();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A CustomExcepiton carries a message that is shown as is; any other failure shows
                // the no-network text.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int code = customExcepiton.code;
                    String msg = customExcepiton.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }

            @Override
            public void onAfter(@Nullable BaseBean<SalesLeadsFilterBean> responseBean, @Nullable Exception e) {
                super.onAfter(responseBean, e);
            }
        });
    }

    /**
     * isRefresh is 1 for a refresh, 2 for load-more and 0 for the retry button on the no-network
     * view; it picks the cache mode, whether dataList is cleared and whether page is rolled back
     * on failure.
     */
    public void initData(final int isRefresh) {
        GetRequest getRequest = null;
        // The endpoint follows the list chosen in the title popup.
        if (index == 1) {
            getRequest = OkGo.get(Api.getUrlCityCustomerList()).tag(this).headers(Api.OkGoHead());
        } else if (index == 2) {
            getRequest = OkGo.get(Api.getUrlCityCustomerHardcoverList()).tag(this).headers(Api.OkGoHead());
        } else {
            getRequest = OkGo.get("").tag(this).headers(Api.OkGoHead());
        }
        // A refresh (isRefresh 1) falls back to the cached response when the request fails.
        // Load-more and retry never use the cache. The cache key combines the class name with the
        // selected list and every filter.
        getRequest.params("date", date_str).params("date_type", date_type_str).params("tendering_type", tendering_type)
                .params("city_id", city_id).params("sort_type", sort_type).params("page", page).cacheMode(isRefresh == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE).cacheKey(CityCustomerActivity.class.getSimpleName() + "_" + index + "_" + date_str + "_" + date_type_str + "_" + tendering_type + "_" + city_id + "_" + sort_type)
                .execute(new DialogCallback<BaseBean<CityCustomerBean>>(CityCustomerActivity.this) {
                             // Nothing is done here: onAfter runs after both success and failure
                             // and does all list and view updates.
                             @Override
                             public void onSuccess(BaseBean<CityCustomerBean> responseBean, Call call, Response response) {

                             }

                             @Override
                             public void onAfter(@Nullable BaseBean<CityCustomerBean> responseBean, @Nullable Exception e) {
                                 super.onAfter(responseBean, e);
                                 // A failed load-more takes its page increment back, so the next
                                 // attempt asks for the same page.
                                 if (e != null) {
                                     if (isRefresh == 2) {
                                         page -= 1;
                                     }
                                     // Rows already on screen stay and only a toast is shown; with
                                     // nothing loaded, the header and list give way to the
                                     // no-network view.
                                     if (dataList != null && dataList.size() > 0) {
                                         ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                                     } else {
                                         llHeader.setVisibility(View.GONE);
                                         recycler.setVisibility(View.GONE);
                                         llNoNetWork.setVisibility(View.VISIBLE);
                                         llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 // Retry passes 0, so page stays as it was and the
                                                 // cache is not read.
                                                 initData(0);
                                             }
                                         });
                                     }
                                 } else {
                                     // A successful response restores the header and list that a
                                     // failure may have hidden.
                                     llHeader.setVisibility(View.VISIBLE);
                                     recycler.setVisibility(View.VISIBLE);
                                     llNoNetWork.setVisibility(View.GONE);
                                     // A refresh replaces the list; load-more and retry append to
                                     // it.
                                     if (isRefresh == 1) {
                                         dataList.clear();
                                     }
                                     if (responseBean != null && responseBean.data != null && responseBean.data.getItems().size() != 0) {
                                         // A non-empty page removes any empty view left by an
                                         // earlier empty response and re-enables load-more before
                                         // appending.
                                         recycler.getAdapter().removeEmptyView();
                                         recycler.enableLoadMore(true);
                                         dataList.addAll(responseBean.data.getItems());
                                         adapter.notifyDataSetChanged();
                                         String headerName = "当前开发商集团总数：" + responseBean.data.getPager().getTotal();
                                         SpannableStringBuilder builder = new SpannableStringBuilder(headerName);
                                         ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000));
                                         // Offset 10 is the length of the ten-character prefix, so
                                         // the red span covers exactly the total that follows;
                                         // changing the prefix means changing this offset.
                                         builder.setSpan(redSpan, 10, headerName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                         tvCityCustomerNum.setText(builder);
                                         // An empty city_id means no city filter is set, so the
                                         // label names the nationwide total.
                                         if (StringUtils.isNullOrEmpty(city_id)) {
                                             tvCityCustomerName.setText("全国总量：");
                                         } else {
                                             tvCityCustomerName.setText("城市总量：");
                                         }
                                         // country_total is formatted by getTransNum and suffixed
                                         // with 万套.
                                         tvCityCustomerAllNum.setText(CommonUtils.getTransNum(responseBean.data.getPager().getCountry_total()) + "万套");
                                         // Reaching the last page turns load-more off and shows
                                         // the end marker.
                                         if (responseBean.data.getPager().getCurrent_page() == responseBean.data.getPager().getLast_page()) {
                                             recycler.enableLoadMore(false);
                                             adapter.onShowEnd(true);
                                         }
                                     } else {
                                         // An empty or missing page also stops load-more; the
                                         // header counts and empty view are updated only when
                                         // dataList is empty, so an empty load-more page leaves
                                         // the header as it was.
                                         recycler.enableLoadMore(false);
                                         adapter.onShowEnd(false);
                                         if (dataList != null && dataList.size() == 0) {
                                             if (responseBean != null && responseBean.data != null) {
                                                 String headerName = "当前开发商集团总数：" + responseBean.data.getPager().getTotal();
                                                 SpannableStringBuilder builder = new SpannableStringBuilder(headerName);
                                                 ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000));
                                                 builder.setSpan(redSpan, 10, headerName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                                 tvCityCustomerNum.setText(builder);

                                                 tvCityCustomerAllNum.setText(CommonUtils.getTransNum(responseBean.data.getPager().getCountry_total()) + "万套");
                                                 if (StringUtils.isNullOrEmpty(city_id)) {
                                                     tvCityCustomerName.setText("全国总量：");
                                                 } else {
                                                     tvCityCustomerName.setText("城市总量：");
                                                 }
                                             }
                                             // The empty view is inflated on each such response
                                             // and set on the list adapter; the next non-empty
                                             // page removes it.
                                             View emptyView = LayoutInflater.from(CityCustomerActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                                             recycler.getAdapter().setEmptyView(emptyView);
                                             adapter.notifyDataSetChanged();
                                         }
                                     }
                                 }
                                 // Runs after success and failure alike so the refresh indicator
                                 // stops in both cases.
                                 recycler.onRefreshCompleted();
                             }

                             @Override
                             public void onError(Call call, Response response, Exception e) {
                                 super.onError(call, response, e);
                                 recycler.onRefreshCompleted();
                             }
                         }
                );
    }

    @Override
    public void onRefresh(int isRefresh) {
        // dataList is created on the first refresh; until then it is null, which initData2 uses to
        // decide whether to start the first load.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // 1 restarts from page 1, 2 moves to the next page, and any other value, such as the
        // retry's 0, keeps page.
        if (isRefresh == 1) {
            page = 1;
        } else if (isRefresh == 2) {
            page += 1;
        }
        initData(isRefresh);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the filter and list requests, both tagged with this activity.
        OkGo.getInstance().cancelTag(this);
        // Dismisses and drops the popups held by this activity once it is destroyed.
        if (areaCommonPopUp != null) {
            areaCommonPopUp.areaListPopUp.dismiss();
            areaCommonPopUp.areaListPopUp = null;
            areaCommonPopUp = null;
        }
        if (commonPopUp1 != null) {
            commonPopUp1.popUp.dismiss();
            commonPopUp1.popUp = null;
            commonPopUp1 = null;
        }
        if (commonPopUp2 != null) {
            commonPopUp2.popUp.dismiss();
            commonPopUp2.popUp = null;
            commonPopUp2 = null;
        }
        if (commonPopUp3 != null) {
            commonPopUp3.popUp.dismiss();
            commonPopUp3.popUp = null;
            commonPopUp3 = null;
        }
    }
}
