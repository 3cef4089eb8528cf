/*
 * Shows a paged list of city projects in one of two list kinds, narrowed by city, time period,
 * tendering type and sort or top-hundred options chosen from a header row. The filters live in
 * string fields. Each filter handler updates its field, resets page to 1 and asks the list to
 * refresh. initData builds a GET request from those same fields, and its onAfter callback fills
 * dataList, the header totals, the empty view or the no-network layout. City and type choices come
 * from a separate base-data request sent in initData2. The time filter goes through a selector
 * activity and comes back in onActivityResult.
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
import com.torralin.zixun.model.CityProjectBean;
import com.torralin.zixun.model.CityProjectItemBean;
import com.torralin.zixun.model.SalesLeadsFilterBean;
import com.torralin.zixun.model.SupplyFilterBean;
import com.torralin.zixun.ui.HomeSalesLeadsDetailActivity;
import com.torralin.zixun.utils.ClickListener;
import com.torralin.zixun.utils.CommonUtils;
import com.torralin.zixun.utils.DateUtils;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.AreaCityCommonPopUp;
import com.torralin.zixun.utils.popup.CommonPopUp;
import com.torralin.zixun.utils.popup.FilterCommonPopUp;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 项目列表
 */
public class CityProjectActivity extends BaseListActivity<CityProjectItemBean> implements View.OnClickListener {
    /**
     * Chooses which list URL initData calls and forms part of the cache key. It only takes the
     * values 1 or 2: it starts at 1, and titlePopUp parses it from the ids of titleList.
     */
    private int index = 1;//1-项目总量、2-精装项目
    /**
     * Sent as the "page" parameter. onRefresh sets it to 1 or increments it, and a failed
     * load-more decrements it again so a retry asks for the same page.
     */
    private int page = 1;//页码

    /**
     * initData2 adds the inflated filter header into this container, so it must already have been
     * found by initView.
     */
    private LinearLayout llHeader;//头部
    /**
     * Replaces the header and the list when a request fails while no rows are shown.
     */
    private LinearLayout llNoNetWork;//无网络时显示这个布局

    private LinearLayout llCityCustomerAddress;//地址
    private LinearLayout llCityCustomerTime;//时间
    private LinearLayout llCityCustomerType;//类型
    private LinearLayout llCityCustomerSort;//更多

    private ImageView ivCityCustomerAddress;
    private ImageView ivCityCustomerTime;
    private ImageView ivCityCustomerType;
    private ImageView ivCityCustomerSort;

    private TextView tvCityCustomerAddress;//地址
    private TextView tvCityCustomerTime;//时间
    private TextView tvCityCustomerType;//类型
    private TextView tvCityCustomerSort;//筛选

    private TextView tvCityCustomerTimeFilter;//时间结果
    private TextView tvCityCustomerNum;//数量
    private TextView tvCityCustomerAllNum;//总量
    private TextView tvCityCustomerName;

    /**
     * Anchor below which the city, type and more dropdowns open.
     */
    private View viewLine;

    /**
     * Built by titleList() with two entries whose ids, "1" and "2", become index when picked.
     */
    private List<SupplyFilterBean> titleList;//标题数据源
    private CommonPopUp commonPopUp1;

    /**
     * Starts empty in initView and is replaced wholesale by the base-data response. initArea opens
     * the city popup only while this list is non-null and non-empty.
     */
    private List<AreaProvinceBean> mAreaList;//地区
    private List<SupplyFilterBean> typeList;//类型
    private List<AreaProvinceBean.ProvincesBean> mAreaSubList;
    private CommonPopUp commonPopUp2;
    /**
     * Created on the first successful city tap and reused after that, unlike the other popups,
     * which are rebuilt on every tap.
     */
    private AreaCityCommonPopUp areaCommonPopUp = null;
    private FilterCommonPopUp filterCommonPopUp;
    private RelativeLayout rl;

    /**
     * Display labels shown on the "more" tab and fed back into FilterCommonPopUp. The request
     * sends sort_type and is_hundred instead.
     */
    private String sortName = "";//排序
    private String hundredName = "";//百强


    //用于传递的数据
    private String date = "";//年份
    /**
     * date and date_type are handed to the time selector and shown in tvCityCustomerTimeFilter.
     * The request itself sends date_str and date_type_str.
     */
    private String date_type = "";//季度
    private String tendering_type = "";//类型
    /**
     * Request filters stay empty until a choice is made. An empty city_id also switches the header
     * label to the national total.
     */
    private String city_id = "";//城市
    private String sort_type = "";
    private String is_hundred = "";
    /**
     * Defaults in initData2 to the year followed by "0" and the quarter, so year text "YYYY" with
     * quarter 3 gives "YYYY03". Later values come as-is from the time selector's result.
     */
    private String date_str = "";
    private String date_type_str = "";

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {
        // The view is inflated against the parent for its layout params but not attached, since
        // the adapter attaches it itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_city_project, viewGroup, false);
        return new CityCustomerViewHolder(view);
    }

    /**
     * Binds one dataList row to the item layout and opens the project detail screen on tap.
     */
    public class CityCustomerViewHolder extends BaseViewHolder {
        private TextView tvCityProjectRank;//排名
        private TextView tvCityProjectTopRank;//排名
        private View viewProject;//项目
        private TextView tvCityProjectName;//项目名称
        private TextView tvCityProjectDeveloper;//开发商
        private TextView tvCityProjectTop;//百强
        private TextView tvCityProjectTotal;//当前项目总量、占比度
        private TextView tvCityProjectType;//招标类型
        private TextView tvCityProjectDecoration;//装潢精度

        public CityCustomerViewHolder(View itemView) {
            super(itemView);
            tvCityProjectRank = itemView.findViewById(R.id.tvCityProjectRank);
            tvCityProjectTopRank = itemView.findViewById(R.id.tvCityProjectTopRank);
            viewProject = itemView.findViewById(R.id.viewProject);
            tvCityProjectName = itemView.findViewById(R.id.tvCityProjectName);
            tvCityProjectDeveloper = itemView.findViewById(R.id.tvCityProjectDeveloper);
            tvCityProjectTop = itemView.findViewById(R.id.tvCityProjectTop);
            tvCityProjectTotal = itemView.findViewById(R.id.tvCityProjectTotal);
            tvCityProjectType = itemView.findViewById(R.id.tvCityProjectType);
            tvCityProjectDecoration = itemView.findViewById(R.id.tvCityProjectDecoration);
        }

        @Override
        public void onBindViewHolder(int position) {
            // A null entry leaves the row's views untouched.
            CityProjectItemBean bean = dataList.get(position);
            if (bean != null) {
                String strRank = "NO.";
                String isRankMore = "";
                // The rank text is capped: rank 12000 shows "NO.9999+", while rank 42 shows
                // "NO.42".
                if (bean.getRank() > 9999){
                    isRankMore = strRank + "9999+";
                } else {
                    isRankMore = strRank + bean.getRank();
                }
                tvCityProjectRank.setText(isRankMore);
                tvCityProjectName.setText(bean.getName());
                tvCityProjectDeveloper.setText(bean.getDeveloper_name());

                // Any rank of 100 or less shows the marker and a "rank/100" badge (37 gives
                // "37/100"). Ranks above 100 hide both.
                if (bean.getRank() > 100) {
                    viewProject.setVisibility(View.GONE);
                    tvCityProjectTopRank.setVisibility(View.GONE);
                } else {
                    viewProject.setVisibility(View.VISIBLE);
                    tvCityProjectTopRank.setVisibility(View.VISIBLE);
                    tvCityProjectTopRank.setText(bean.getRank() + "/100");
                }

                // INVISIBLE rather than GONE keeps the tag's space, so rows with and without it
                // line up.
                if (bean.getIs_hundred()==1){
                    tvCityProjectTop.setVisibility(View.VISIBLE);
                } else {
                    tvCityProjectTop.setVisibility(View.INVISIBLE);
                }
                // Volume followed by its ratio in full-width parentheses: volume 1200 and ratio
                // 3.5 give "1200（3.5%）".
                tvCityProjectTotal.setText(bean.getVolume() + "（" + bean.getTotal_ratio() + "%）");
                tvCityProjectType.setText(bean.getTendering_type_name());
                tvCityProjectDecoration.setText(bean.getDecoration_name());
            }
        }

        @Override
        public void onItemClick(View view, int position) {

            Bundle bundle = new Bundle();
            // The row's id is passed under "key_id", which is the only data the detail screen
            // receives from here.
            int id = dataList.get(position).getId();
            bundle.putInt("key_id", id);
            ISkipActivityUtil.startIntent(CityProjectActivity.this, HomeSalesLeadsDetailActivity.class, bundle);
        }

    }

    @Override
    protected void initView() {
        super.initView();

        //头部
        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = findViewById(R.id.llNoNetWork);

        rl = findViewById(R.id.rl);
        // Sets the background color of the container found as rl.
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));

        // Non-null empty lists let initArea's size check and the type popup work before the base
        // data arrives.
        mAreaList = new ArrayList<>();
        typeList = new ArrayList<>();

    }

    @Override
    public void onClick(View view) {
        // Handles the four header tabs, whose listeners are registered in initData2.
        switch (view.getId()) {
            case R.id.llCityCustomerAddress://地址
                initArea();
                break;
            case R.id.llCityCustomerSort://更多
                initMore();
                break;
            case R.id.llCityCustomerTime://时间
                // Passes the current year and period so the selector can start from them. The
                // chosen values return through onActivityResult under
                // REQUEST_CODE_HOME_TIME_SELECT.
                Bundle bundle = new Bundle();
                bundle.putString("date", date);
                bundle.putString("date_type", date_type);
                ISkipActivityUtil.startIntentForResult(this, this, CityContractTimeSelectorActivity.class,
                        bundle, ConstantValues.REQUEST_CODE_HOME_TIME_SELECT);
                break;
            case R.id.llCityCustomerType://类型
                initType();
                break;

            default:
                break;
        }
    }

    /**
     * 地区和类型数据获取
     */
    private void initAllData() {
        // Fetches the city tree and the tendering types for the filter popups. It is tagged with
        // this activity so onDestroy can cancel it. A response without data keeps the previous
        // lists.
        OkGo.<BaseBean<SalesLeadsFilterBean>>get(Api.getUrlCityProjectBaseData())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<SalesLeadsFilterBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<SalesLeadsFilterBean> s, @Nullable Exception e) {
                        super.onAfter(s, e);

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Server errors carry their own message, which is shown as a toast. Any
                        // other failure shows the generic no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton excepiton = (CustomExcepiton) e;
                            int code = excepiton.code;
                            String msg = excepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<SalesLeadsFilterBean> response, Call call, Response response2) {
                        SalesLeadsFilterBean data = response.data;
                        if (data != null) {
                            // Both lists are replaced, not merged. If the response holds no areas,
                            // initArea simply re-requests on the next tap.
                            mAreaList = response.data.getAreas();
                            typeList = response.data.getTendering_types();

                        }

                    }
                });
    }

    private void initArea() {
        // Without area data, this tap only starts the base-data request and no popup opens. A
        // later tap opens it once the data has arrived.
        if (mAreaList != null && mAreaList.size() > 0) {
            if (areaCommonPopUp == null) {
                areaCommonPopUp = new AreaCityCommonPopUp(this, mAreaList, mAreaSubList, ivCityCustomerAddress, tvCityCustomerAddress);//条件筛选
            }

            // The click listener is set again on each opening, so the latest closure is always the
            // one in use.
            areaCommonPopUp.areaListPopUp.showPopupWindowAsDropDown(viewLine);
            areaCommonPopUp.areaListPopUp.setClickListener(new AreaCityCommonPopUp.ClickListener() {
                @Override
                public void click(String areaName, String cityId, String provinceId) {

                    // Only the city id feeds the request. Resetting page before the refresh makes
                    // the new filter start from the first page.
                    city_id = cityId;
                    page = 1;// 页码变为1 再从网络加载数据
                    recycler.setRefreshing();

                }
            });
        } else {
            initAllData();
        }
    }

    /**
     * 更多条件筛选
     */
    public void initMore() {
        // Rebuilt on each tap and seeded with the current request values and labels, so it reopens
        // showing the previous choice.
        filterCommonPopUp = new FilterCommonPopUp(this, sort_type, is_hundred, sortName, hundredName);
        filterCommonPopUp.filterListPopUp.showPopupWindowAsDropDown(viewLine);
        filterCommonPopUp.filterListPopUp.setClickListener(new FilterCommonPopUp.ClickListener() {
            @Override
            public void click(String sorttype, String hundred, String sortname, String hundredname) {

                sort_type = sorttype;
                is_hundred = hundred;
                sortName = sortname;
                hundredName = hundredname;


                // The tab turns blue after every confirmation. The text falls back to "更 多" when
                // both labels are empty; otherwise it shows the two labels joined by a space.
                tvCityCustomerSort.setTextColor(getResources().getColor(R.color.color_0478fd));
                ivCityCustomerSort.setImageResource(R.drawable.ic_home_sale_leads_icon_blue12);

                if (StringUtils.isNullOrEmpty(sortName) && StringUtils.isNullOrEmpty(hundredName)) {
                    tvCityCustomerSort.setText("更 多");
                } else {
                    tvCityCustomerSort.setText(sortName + " " + hundredName);
                }
                page = 1;// 页码变为1 再从网络加载数据
                recycler.setRefreshing();

            }
        });
    }

    /**
     * 类型选中
     */
    public void initType() {
        // The clicked position indexes straight into typeList to get the id, so the popup's item
        // order must match typeList.
        commonPopUp2 = new CommonPopUp(this, typeList);
        commonPopUp2.popUp.showPopupWindowAsDropDown(viewLine);
        commonPopUp2.popUp.setClickListener(new ClickListener() {
            @Override
            public void click(int position, String name) {
                tvCityCustomerType.setText(name);
                tvCityCustomerType.setTextColor(getResources().getColor(R.color.color_0478fd));
                ivCityCustomerType.setImageResource(R.drawable.ic_home_sale_leads_icon_blue11);
                tendering_type = typeList.get(position).getId();
                page = 1;// 页码变为1 再从网络加载数据
                recycler.setRefreshing();
            }
        });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);

        // Inflated with recycler as the parent for layout params, then added to llHeader rather
        // than to the list.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_city_project, recycler, false);

        llCityCustomerAddress = headerView.findViewById(R.id.llCityCustomerAddress);
        llCityCustomerTime = headerView.findViewById(R.id.llCityCustomerTime);
        llCityCustomerType = headerView.findViewById(R.id.llCityCustomerType);
        llCityCustomerSort = headerView.findViewById(R.id.llCityCustomerSort);

        ivCityCustomerAddress = headerView.findViewById(R.id.ivCityCustomerAddress);
        ivCityCustomerTime = headerView.findViewById(R.id.ivCityCustomerTime);
        ivCityCustomerType = headerView.findViewById(R.id.ivCityCustomerType);
        ivCityCustomerSort = headerView.findViewById(R.id.ivCityCustomerSort);

        tvCityCustomerAddress = headerView.findViewById(R.id.tvCityCustomerAddress);
        tvCityCustomerTime = headerView.findViewById(R.id.tvCityCustomerTime);
        tvCityCustomerType = headerView.findViewById(R.id.tvCityCustomerType);
        tvCityCustomerSort = headerView.findViewById(R.id.tvCityCustomerSort);

        viewLine = headerView.findViewById(R.id.viewLine);
        tvCityCustomerNum = headerView.findViewById(R.id.tvCityCustomerNum);
        tvCityCustomerTimeFilter = headerView.findViewById(R.id.tvCityCustomerTimeFilter);
        tvCityCustomerAllNum = headerView.findViewById(R.id.tvCityCustomerAllNum);
        tvCityCustomerName = headerView.findViewById(R.id.tv2);

        llCityCustomerAddress.setOnClickListener(this);
        llCityCustomerTime.setOnClickListener(this);
        llCityCustomerType.setOnClickListener(this);
        llCityCustomerSort.setOnClickListener(this);

        llHeader.addView(headerView);

        // Builds the title entries before titlePopUp can read them, then starts loading the filter
        // data.
        titleList();//标题数据源
        initAllData();

        // The default period is the current year and quarter. date_type_str "2" marks the request
        // as quarter-based, and the label reads the year plus "年" plus the quarter text from
        // getNum2Str.
        date = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        date_type = String.valueOf(DateUtils.getQuarterOfYear());

        tvCityCustomerTimeFilter.setText(date + "年" + DateUtils.getNum2Str(Integer.parseInt(date_type)));//默认当前季度
        date_str = date + "0" + date_type;
        date_type_str = "2";//季度

        // Triggers the first load only while dataList is still null. onRefresh allocates it on the
        // first request.
        if (dataList == null) {
            recycler.setRefreshing();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the time selector is applied. When date_type comes back empty,
        // the label shows only the year followed by "年".
        if (requestCode == ConstantValues.REQUEST_CODE_HOME_TIME_SELECT && resultCode == RESULT_OK) {

            date = data.getStringExtra("date");
            date_type = data.getStringExtra("date_type");
            date_str = data.getStringExtra("date_str");
            date_type_str = data.getStringExtra("date_type_str");

            String str = "";
            if (!StringUtils.isNullOrEmpty(date_type)) {
                str = DateUtils.getNum2Str(Integer.parseInt(date_type));
            }
            tvCityCustomerTimeFilter.setText(date + "年" + str);//年份和季度

            page = 1;// 页码变为1 再从网络加载数据
            recycler.setRefreshing();

        }
    }

    @Override
    protected void onDestroy() {
        // Cancels both tagged requests so none of their callbacks touch views after destruction.
        super.onDestroy();
        // 取消本页面的请求
        OkGo.getInstance().cancelTag(this);

        // Each popup that was created is dismissed and its references dropped, so no window
        // outlives the activity.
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
        if (filterCommonPopUp != null) {
            filterCommonPopUp.filterListPopUp.dismiss();
            filterCommonPopUp.filterListPopUp = null;
            filterCommonPopUp = null;
        }

    }

    /**
     * 请求网络
     *
     * @param loadType 1 下拉刷新 2 加载更多
     */
    public void initData(int loadType) {
        // index is only ever 1 or 2, so one of the two list URLs is always chosen.
        String url = "";
        if (index == 1) {
            url = Api.getUrlCityProjectList();
        } else if (index == 2) {
            url = Api.getUrlCityProjectHardcoverList();
        }
        // Sends every filter field plus page. A pull refresh (type 1) falls back to the cache when
        // the request fails. Load-more and the retry button (type 0) skip the cache. The cache key
        // joins the class name, index and all filters but not page, so the same filter set always
        // maps to one key.
        OkGo.<BaseBean<CityProjectBean>>get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("date", date_str)
                .params("date_type", date_type_str)
                .params("tendering_type", tendering_type)
                .params("city_id", city_id)
                .params("sort_type", sort_type)
                .params("is_hundred", is_hundred)
                .params("page", page)
                .cacheMode(loadType == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(CityProjectActivity.class.getSimpleName() + "_" + index + "_" + date_str + "_" + date_type_str + "_" + tendering_type
                        + "_" + city_id + "_" + sort_type + "_" + is_hundred)//设置缓存key
                .execute(new DialogCallback<BaseBean<CityProjectBean>>(this) {

                    // All result handling happens here because onSuccess is empty. A non-null e
                    // marks a failed request.
                    @Override
                    public void onAfter(@Nullable BaseBean<CityProjectBean> cityProjectBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(cityProjectBeanBaseBean, e);
                        if (e != null) {

                            // Undoes the increment made by onRefresh(2), so the next load-more
                            // asks for the same page again.
                            if (loadType == 2) {
                                page--;
                            }
                            // With rows already shown, they stay and only a toast appears.
                            // Otherwise the header and the list are swapped for the no-network
                            // layout, whose button calls initData(0). That retry clears nothing,
                            // uses no cache and keeps the current page.
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                recycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);

                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initData(0);
                                    }
                                });
                            }
                        } else {

                            // Any success restores the header and the list, in case a previous
                            // failure had replaced them.
                            llHeader.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);

                            // Only a pull refresh clears the list. Load-more and the retry append
                            // to whatever is already there.
                            if (loadType == 1) {
                                //刷新
                                dataList.clear();
                            }

                            // A non-empty page removes the empty view, re-enables load-more and
                            // appends the items before the header totals are updated.
                            if (cityProjectBeanBaseBean != null && cityProjectBeanBaseBean.data != null
                                    && cityProjectBeanBaseBean.data.getItems().size() != 0) {
                                recycler.getAdapter().removeEmptyView();
                                recycler.enableLoadMore(true);

                                dataList.addAll(cityProjectBeanBaseBean.data.getItems());
                                adapter.notifyDataSetChanged();

                                if (StringUtils.isNullOrEmpty(city_id)) {
                                    tvCityCustomerName.setText("全国总量：");
                                } else {
                                    tvCityCustomerName.setText("城市总量：");
                                }

                                // "当前项目总数：" is exactly 7 characters, so the span from index 7
                                // colors only the number red. A total of 356 gives "当前项目总数：356"
                                // with "356" in red.
                                String str = "当前项目总数：" + cityProjectBeanBaseBean.data.getPager().getTotal();
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
                                spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)),
                                        7, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                tvCityCustomerNum.setText(spannableStringBuilder);
                                // The pager volume is formatted by getTransNum and followed by the
                                // "万套" unit.
                                tvCityCustomerAllNum.setText(CommonUtils.getTransNum(cityProjectBeanBaseBean.data.getPager().getVolume()) + "万套");

                                //  页码  总页数
                                if (cityProjectBeanBaseBean.data.getPager().getCurrent_page() == cityProjectBeanBaseBean.data.getPager().getLast_page()) {
                                    // When the current page equals the last page (for example page
                                    // 3 of 3), load-more stops and the end footer shows.
                                    recycler.enableLoadMore(false);
                                    adapter.onShowEnd(true);
                                }
                            } else {
                                // An empty or missing page stops load-more. The empty view and
                                // totals are only set up when no rows are shown at all.
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {

                                    if (cityProjectBeanBaseBean != null && cityProjectBeanBaseBean.data != null) {
                                        String str = "当前项目总数：" + cityProjectBeanBaseBean.data.getPager().getTotal();
                                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
                                        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)),
                                                7, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                        tvCityCustomerNum.setText(spannableStringBuilder);
                                        tvCityCustomerAllNum.setText(CommonUtils.getTransNum(cityProjectBeanBaseBean.data.getPager().getVolume()) + "万套");
                                    }

                                    if (StringUtils.isNullOrEmpty(city_id)) {
                                        tvCityCustomerName.setText("全国总量：");
                                    } else {
                                        tvCityCustomerName.setText("城市总量：");
                                    }

                                    // A fresh empty view is inflated each time the list ends up
                                    // with no rows.
                                    View emptyView = LayoutInflater.from(CityProjectActivity.this).inflate(R.layout.layout_empty_project, recycler, false);

                                    recycler.getAdapter().setEmptyView(emptyView);

                                    adapter.notifyDataSetChanged();
                                }

                            }

                        }
                        // Runs after both outcomes, so the pull and load-more indicators always
                        // stop.
                        recycler.onRefreshCompleted();//关闭上下拉

                    }

                    @Override
                    public void onSuccess(BaseBean<CityProjectBean> response, Call call, Response response2) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Also stops the indicators on error, in addition to the onAfter call.
                        recycler.onRefreshCompleted();//关闭上下拉
                    }
                });
    }

    /**
     * 下拉刷新和上拉加载
     *
     * @param type 数据标识:1 下拉刷新 2 加载更多
     */
    @Override
    public void onRefresh(int type) {
        // Allocates dataList before the first request so initData's clear and addAll have a list
        // to work on.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Type 1 restarts at page 1 and type 2 moves to the next page. Any other type leaves page
        // unchanged.
        if (type == 1) {//下拉刷新
            page = 1;

        } else if (type == 2) {//加载更多
            page++;
        }
        initData(type);
    }

    @Override
    protected void loadData() {
        // Both the title text and the more button open the list-kind popup.
        super.setToolbarTitle("项目总量分布");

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

    /**
     * 标题数据
     */
    public void titleList() {
        // The two entries' ids are parsed into index when an entry is picked.
        titleList = new ArrayList<>();

        SupplyFilterBean supplyFilterBean1 = new SupplyFilterBean();
        supplyFilterBean1.setName("项目总量分布");
        supplyFilterBean1.setId(String.valueOf(1));//1-项目总量
        titleList.add(supplyFilterBean1);

        SupplyFilterBean supplyFilterBean2 = new SupplyFilterBean();
        supplyFilterBean2.setName("精装项目分布");
        supplyFilterBean2.setId(String.valueOf(2));//2-精装项目
        titleList.add(supplyFilterBean2);

    }

    /**
     * 标题弹窗
     */
    public void titlePopUp() {
        // The arrow points up while the popup is open, and the dismiss listener turns it back
        // down.
        moreButton.setImageResource(R.drawable.toobar_more_up);
        commonPopUp1 = new CommonPopUp(this, titleList);
        commonPopUp1.popUp.showPopupWindowAsDropDown(toolbar);
        commonPopUp1.popUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreButton.setImageResource(R.drawable.toobar_more_down);
            }
        });
        commonPopUp1.popUp.setClickListener(new ClickListener() {
            @Override
            public void click(int position, String name) {
                // Switching the list kind clears the city, type, sort and top-hundred filters and
                // resets their tab labels and colors. The chosen time period is kept.
                title.setText(name);
                tendering_type = "";//类型清空
                city_id = "";//城市清空
                is_hundred = "";
                sort_type = "";
                sortName = "";//排序
                hundredName = "";//百强

                tvCityCustomerAddress.setTextColor(getResources().getColor(R.color.color_686868));
                tvCityCustomerAddress.setText("城市");
                ivCityCustomerAddress.setImageResource(R.drawable.ic_home_sale_leads_icon_grey1);
                tvCityCustomerType.setTextColor(getResources().getColor(R.color.color_686868));
                tvCityCustomerType.setText("集采模式");
                ivCityCustomerType.setImageResource(R.drawable.ic_home_sale_leads_icon_grey11);

                ivCityCustomerSort.setImageResource(R.drawable.ic_home_sale_leads_icon_grey12);
                tvCityCustomerSort.setText("更 多");
                tvCityCustomerSort.setTextColor(getResources().getColor(R.color.color_686868));

                // The picked entry's id becomes index, so the next request uses that list's URL
                // and cache key.
                index = Integer.parseInt(titleList.get(position).getId());
                page = 1;// 页码变为1 再从网络加载数据
                recycler.setRefreshing();
            }
        });
    }

}
