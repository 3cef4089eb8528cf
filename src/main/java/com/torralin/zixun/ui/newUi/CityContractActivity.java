/*
 * Shows a ranked list of cities with their residential totals, with a header that holds a filter
 * bar and summary figures. The toolbar title switches `index` between two list endpoints. The
 * header's dropdowns set the growth type and sort order, a separate activity picks the period, and
 * the city dropdown only scrolls to a row. `initAllData` fills the option lists that those
 * dropdowns read. Each filter change stores its value in a field and then asks the recycler to
 * refresh. `onRefresh` then calls `initData`, which sends every stored filter as a query parameter
 * and rebuilds the list and header in `onAfter`.
 */
package com.torralin.zixun.ui.newUi;

import android.content.Intent;
import android.content.res.Resources;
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
import com.torralin.zixun.model.CityConrtactItemBean;
import com.torralin.zixun.model.CityContractBean;
import com.torralin.zixun.model.SalesLeadsFilterBean;
import com.torralin.zixun.model.SupplyFilterBean;
import com.torralin.zixun.ui.HomeSalesLeadsActivity;
import com.torralin.zixun.utils.ClickListener;
import com.torralin.zixun.utils.CommonUtils;
import com.torralin.zixun.utils.DateUtils;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.AreaCommonPopUp;
import com.torralin.zixun.utils.popup.CommonPopUp;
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
 * Each list row is a `CityConrtactItemBean`. Clicks on the four header filter cells come to this
 * class's `onClick`.
 */
public class CityContractActivity extends BaseListActivity<CityConrtactItemBean>implements View.OnClickListener {

    private LinearLayout llHeader,llNoNetWork;
    private RelativeLayout rl;
    private LinearLayout llCityContractAddress,llCityContractTime,llCityContractType,llCityContractMore;
    private ImageView ivCityContractAddress,ivCityContractTime,ivCityContractType,ivCityContractMore;
    private TextView tvCityContractAddress,tvCityContractTime,tvCityContractType,tvCityContractMore;
    private TextView tvCityContractNum,tvCityContractTimeFilter,tvCityContractAllNum;
    private View viewLine;

    /**
     * Area tree from the base-data request. It starts as an empty list, so `initArea` re-requests
     * the data rather than opening an empty dropdown.
     */
    private   List<AreaProvinceBean> mAreaList;
    private CommonPopUp commonPopUp1,commonPopUp2,commonPopUp3;
    private   List<AreaProvinceBean.ProvincesBean> mAreaSubList;
    private   List<SupplyFilterBean> titleList,orderTypeList,growthTypeList;
    /**
     * Holds 1 or 2, taken from the id in `titleList`. `initData` uses it to choose between the two
     * list URLs.
     */
    private int index=1;
    private AreaCommonPopUp areaCommonPopUp=null;
    /**
     * `date` and `date_type` hold the year and period passed to the time selector. `date_str` and
     * `date_type_str` are the values sent to the server. `dateDesc` is the readable label shown in
     * the header and passed on row clicks. `increase_type` and `sort_type` start empty, so no
     * growth or sort filter is applied until one is picked.
     */
    private String date="",date_type="",sort_type="",increase_type="",date_str="",date_type_str="",dateDesc="";


    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new CityContractViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_contract, parent, false));
    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
       // The header is inflated against `recycler` but added to `llHeader`, which `initView` has
       // already looked up. `initView` must therefore have run before this method.
       View view= LayoutInflater.from(this).inflate(R.layout.header_city_contract,recycler,false);
        llCityContractAddress=(LinearLayout)view.findViewById(R.id.llCityContractAddress);
        llCityContractTime=(LinearLayout)view.findViewById(R.id.llCityContractTime);
        llCityContractType=(LinearLayout)view.findViewById(R.id.llCityContractType);
        llCityContractMore=(LinearLayout)view.findViewById(R.id.llCityContractMore);

        ivCityContractAddress=(ImageView)view.findViewById(R.id.ivCityContractAddress);
        ivCityContractTime=(ImageView)view.findViewById(R.id.ivCityContractTime);
        ivCityContractType=(ImageView)view.findViewById(R.id.ivCityContractType);
        ivCityContractMore=(ImageView)view.findViewById(R.id.ivCityContractMore);

        tvCityContractAddress=(TextView)view.findViewById(R.id.tvCityContractAddress);
        tvCityContractTime=(TextView)view.findViewById(R.id.tvCityContractTime);
        tvCityContractType=(TextView)view.findViewById(R.id.tvCityContractType);
        tvCityContractMore=(TextView)view.findViewById(R.id.tvCityContractMore);

        viewLine=view.findViewById(R.id.viewLine);

        tvCityContractNum=(TextView)view.findViewById(R.id.tvCityContractNum);
        tvCityContractTimeFilter=(TextView)view.findViewById(R.id.tvCityContractTimeFilter);
        tvCityContractAllNum=(TextView)view.findViewById(R.id.tvCityContractAllNum);

        llCityContractAddress.setOnClickListener(this);
        llCityContractTime.setOnClickListener(this);
        llCityContractType.setOnClickListener(this);
        llCityContractMore.setOnClickListener(this);

        llHeader.addView(view);
        titleList();

        // The default period is the current year and quarter. For quarter 3, `date_type` is "3",
        // and `date_str` becomes the four-digit year followed by "03".
        date=("" + Calendar.getInstance().get(Calendar.YEAR));
        date_type=(""+DateUtils.getQuarterOfYear());

        dateDesc=date+"年"+DateUtils.getNum2Str(Integer.parseInt(date_type));

        tvCityContractTimeFilter.setText(dateDesc);
        date_str=date+"0"+date_type;
        // This default `date_type_str` is sent as the `date_type` parameter until the time
        // selector returns a different one.
        date_type_str="2";

        // The option lists load in parallel with the first list request. A filter dropdown opened
        // before they arrive shows the empty lists set in `initView`.
        initAllData();

        // `dataList` is only created in `onRefresh`, so a null list means no load has run yet and
        // the first refresh is started here.
        if (dataList == null){

            recycler.setRefreshing();
        }
    }


    @Override
    protected void initView() {
        super.initView();
        llHeader=(LinearLayout)findViewById(R.id.llHeader);
        llNoNetWork=(LinearLayout)findViewById(R.id.llNoNetWork);
        rl=(RelativeLayout)findViewById(R.id.rl);

        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));

        mAreaList = new ArrayList<>();
        growthTypeList = new ArrayList<>();
        orderTypeList = new ArrayList<>();
    }


    /**
     * Loads the city list for the current filters. `type` is the `loadStyle` from `onRefresh`, or
     * 0 from the retry button. Type 1 reads the cache only when the network request fails, and it
     * also clears the old rows before adding new ones. Other types skip the cache and append.
     */
    public void initData(final int type){


        String url = "";
        // Any `index` other than 1 or 2 leaves `url` empty.
        if (index==1){
            url = Api.getUrlCityContractList();
        }else if (index==2){
            url = Api.getUrlCityContractHardcoverList();
        }

        OkGo.<BaseBean<CityContractBean>>get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("date",date_str)
                .params("date_type",date_type_str)
                .params("increase_type",increase_type)
                .params("sort_type",sort_type)
                .cacheMode(type==1? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(CityContractActivity.class.getSimpleName()+url+date_str+date_type_str+increase_type+sort_type)
                .execute(new DialogCallback<BaseBean<CityContractBean>>(CityContractActivity.this) {
                    // Left empty because `onAfter` receives both the parsed body and any
                    // exception, and it does all the handling.
                    @Override
                    public void onSuccess(BaseBean<CityContractBean> cityContractBeanBaseBean, Call call, Response response) {

                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<CityContractBean> cityContractBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(cityContractBeanBaseBean, e);
                        // On failure, rows already on screen are kept and only a toast is shown.
                        // With no rows, the header and list are hidden and the offline panel is
                        // shown. Its retry button reloads with type 0, which neither reads the
                        // cache nor clears rows.
                        if (e!=null){
                            if (dataList != null && dataList.size()>0){
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            }else {
                                llHeader.setVisibility(View.GONE);
                                recycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                      View tvRefesh=llNoNetWork.findViewById(R.id.tvRefesh);
                                tvRefesh.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initData(0);
                                    }
                                });
                            }
                        }else {
                            llHeader.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // Only type 1 clears, so a type-0 retry after a failure appends to
                            // whatever `dataList` holds.
                            if (type == 1){
                                dataList.clear();
                            }

                            if (cityContractBeanBaseBean!=null && cityContractBeanBaseBean.data!=null && cityContractBeanBaseBean.data.getCities().size()!= 0){
                                recycler.getAdapter().removeEmptyView();
                                // All cities arrive in one response, so load-more is turned off in
                                // both branches.
                                recycler.enableLoadMore(false);
                                dataList.addAll(cityContractBeanBaseBean.data.getCities());
                                adapter.notifyDataSetChanged();

                                String num="监测城市数量："+cityContractBeanBaseBean.data.getCity_count();
                                SpannableStringBuilder builder=new SpannableStringBuilder(num);
                                // The label "监测城市数量：" is seven characters long, so coloring from
                                // index 7 to the end colors just the count that follows it.
                                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)),7,num.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//指定颜色
                                tvCityContractNum.setText(builder);
                                // `getTransNum` formats the national volume before the "万套" unit
                                // is appended.
                                String countryVolume=CommonUtils.getTransNum(cityContractBeanBaseBean.data.getCountry_volume())+"万套";
                                tvCityContractAllNum.setText(countryVolume);
                                adapter.onShowEnd(true);
                            }else {
                                // A response with no cities still updates the header figures when
                                // `data` exists. The empty view is shown only if `dataList` is
                                // empty, for example after a type-1 clear. A type-0 response with
                                // no cities leaves existing rows untouched.
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {

                                    if (cityContractBeanBaseBean != null && cityContractBeanBaseBean.data != null) {
                                        String num="监测城市数量："+cityContractBeanBaseBean.data.getCity_count();
                                        SpannableStringBuilder builder=new SpannableStringBuilder(num);
                                        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)),7,num.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//指定颜色
                                        tvCityContractNum.setText(builder);
                                        String countryVolume=CommonUtils.getTransNum(cityContractBeanBaseBean.data.getCountry_volume())+"万套";
                                        tvCityContractAllNum.setText(countryVolume);
                                    }

                                    View view = LayoutInflater.from(CityContractActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                                    recycler.getAdapter().setEmptyView(view);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Called on every outcome, so the pull-to-refresh indicator always stops.
                        // `onError` calls it as well.
                        recycler.onRefreshCompleted();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        recycler.onRefreshCompleted();
                    }
                });

    }


    /**
     * Binds one city row from `dataList` by position. A click opens that city's detail with the
     * current period.
     */
    public class CityContractViewHolder extends BaseViewHolder {

        TextView tvCityContractName,tvCityContractRank,tvCityContractTotal,tvCityContractIncrement,tvCityContractPercentage;
        public CityContractViewHolder(View itemView) {
            super(itemView);
            tvCityContractName=(TextView)itemView.findViewById(R.id.tvCityContractName);
            tvCityContractRank=(TextView)itemView.findViewById(R.id.tvCityContractRank);
            tvCityContractTotal=(TextView)itemView.findViewById(R.id.tvCityContractTotal);
            tvCityContractIncrement=(TextView)itemView.findViewById(R.id.tvCityContractIncrement);
            tvCityContractPercentage=(TextView)itemView.findViewById(R.id.tvCityContractPercentage);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Rank is shown as "第 n 名". The total is followed by its share in parentheses, so
            // total 120 with ratio 3.5 reads "120(3.5%)".
            CityConrtactItemBean bean = dataList.get(position);
            if (bean != null){
                tvCityContractName.setText(bean.getCity_name());
                tvCityContractRank.setText("第 "+bean.getRank()+" 名");
                tvCityContractTotal.setText(bean.getTotal()+"("+bean.getTotal_ratio()+"%)");
                tvCityContractIncrement.setText(bean.getIncrement());
                if (!StringUtils.isNullOrEmpty(bean.getIncrement_ratio())){
                    tvCityContractPercentage.setText(bean.getIncrement_ratio()+"%");
                    // A ratio containing "-" is a decrease and gets the green background, so
                    // "-2.1" shows "-2.1%" on green. Anything else gets red.
                    if (bean.getIncrement_ratio().contains("-")){
                        tvCityContractPercentage.setBackground(getResources().getDrawable(R.drawable.shape_textview_green));

                    }else {
                        tvCityContractPercentage.setBackground(getResources().getDrawable(R.drawable.shape_textview_red));
                    }
                }else {
                    // Rows are recycled, so an empty ratio must clear both the text and the
                    // background. Otherwise the previous row's badge would remain.
                    tvCityContractPercentage.setText("");
                    tvCityContractPercentage.setBackground(null);
                }

            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Passes the server-side period values and the readable label unchanged, along with
            // the clicked city's id and name. The fixed `timeType` and history-type values go to
            // `HomeSalesLeadsActivity` as they stand.
            Bundle bundle=new Bundle();
            bundle.putString("timeType","5");
            bundle.putString("date",date_str);
            bundle.putString("date_type",date_type_str);
            bundle.putString("date_desc",dateDesc);
            bundle.putString("city_id",""+dataList.get(position).getCity_id());
            bundle.putString("city_name",dataList.get(position).getCity_name());
            bundle.putInt("key_history_type", 2);
            ISkipActivityUtil.startIntent(CityContractActivity.this, HomeSalesLeadsActivity.class,bundle);
        }
    }


    @Override
    protected void loadData() {

        // The title starts as the first `titleList` entry, matching the initial `index` of 1. Both
        // the title and the arrow button open the same switcher.
        super.setToolbarTitle("住宅总量");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Takes all four period values from the selector's result. An empty `date_type` leaves
            // `timeB` empty, so the label becomes just the year followed by "年". A non-numeric
            // `date_type` would make `parseInt` throw.
            if (requestCode==ConstantValues.REQUEST_CODE_HOME_TIME_SELECT && resultCode==RESULT_OK){
                date=data.getStringExtra("date");
                date_type=data.getStringExtra("date_type");
                date_str=data.getStringExtra("date_str");
                date_type_str=data.getStringExtra("date_type_str");
                String timeB="";
                if (!StringUtils.isNullOrEmpty(date_type)){
                    timeB = DateUtils.getNum2Str(Integer.parseInt(date_type));
                }
                tvCityContractTimeFilter.setText(date+"年"+timeB);
                dateDesc=date+"年"+timeB;

                // The new `date_str` and `date_type_str` reach the server on the refresh started
                // here.
                recycler.setRefreshing();
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCityContractAddress:
                initArea();
                break;
            case R.id.llCityContractTime:
                // Sends the current year and period to the selector. The answer comes back in
                // `onActivityResult` under `REQUEST_CODE_HOME_TIME_SELECT`.
                Bundle bundle=new Bundle();
                bundle.putString("date",date);
                bundle.putString("date_type",date_type);
                ISkipActivityUtil.startIntentForResult(this,this,CityContractTimeSelectorActivity.class,bundle,ConstantValues.REQUEST_CODE_HOME_TIME_SELECT);
                break;
            case R.id.llCityContractType:
                initType();
                break;
            case R.id.llCityContractMore:
                initMore();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, which covers both list loads and
        // base-data loads. Their callbacks then do not touch destroyed views.
        OkGo.getInstance().cancelTag(this);

        // The popups are dismissed and dropped here so they no longer keep references after the
        // activity is destroyed.
        if (commonPopUp1 != null){
            commonPopUp1.popUp.dismiss();
            commonPopUp1.popUp = null;
            commonPopUp1 = null;
        }

        if (commonPopUp2 != null){
            commonPopUp2.popUp.dismiss();
            commonPopUp2.popUp = null;
            commonPopUp2 = null;
        }

        if (commonPopUp3 != null){
            commonPopUp3.popUp.dismiss();
            commonPopUp3.popUp = null;
            commonPopUp3 = null;
        }
        if (areaCommonPopUp != null){
            areaCommonPopUp.areaListPopUp.dismiss();
            areaCommonPopUp.areaListPopUp = null;
            areaCommonPopUp = null;
        }

    }

    /**
     * Fetches the area tree, the sort options and the growth-type options that the header
     * dropdowns read. A response without `data` leaves the previous lists in place.
     */
    private void initAllData() {
        OkGo.<BaseBean<SalesLeadsFilterBean>>get(Api.getUrlCityContractBaseData())
                .tag(CityContractActivity.this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<SalesLeadsFilterBean>>(CityContractActivity.this) {
                    @Override
                    public void onSuccess(BaseBean<SalesLeadsFilterBean> basebean, Call call, Response response) {
                        if (basebean.data != null){
                            mAreaList = basebean.data.getAreas();
                            orderTypeList=basebean.data.getOrder_types();
                            growthTypeList=basebean.data.getGrowth_types();
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<SalesLeadsFilterBean> salesLeadsFilterBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(salesLeadsFilterBeanBaseBean, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Server-side errors arrive as `CustomExcepiton`, and their message is
                        // shown as is. Any other failure shows the generic no-network text.
                        if (e instanceof CustomExcepiton){
                            int code = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);
                        }else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                });


    }

    /**
     * The area dropdown is built once and reused, while its click listener is set again on each
     * opening. If the areas have not loaded yet, it re-requests them instead, and the user has to
     * tap again once they arrive.
     */
    private void initArea() {
        if (mAreaList != null && mAreaList.size() > 0) {
            if (areaCommonPopUp == null) {
                areaCommonPopUp = new AreaCommonPopUp(this,mAreaList,mAreaSubList,ivCityContractAddress,tvCityContractAddress);
            }
            areaCommonPopUp.areaListPopUp.showPopupWindowAsDropDown(viewLine);

            areaCommonPopUp.areaListPopUp.setClickListener(new AreaCommonPopUp.ClickListener() {
                @Override
                public void click(String address, String id,  List<AreaProvinceBean> areaList, List<AreaProvinceBean.ProvincesBean> provincesBeans) {

                    // Picking a city does not filter the request. It scrolls the current list to
                    // the row whose `city_id` matches the chosen id. If several rows match, each
                    // triggers a scroll and the last one wins.
                    if (!StringUtils.isNullOrEmpty(id)){
                        for (int i=0;i<dataList.size();i++){
                            if (dataList.get(i).getCity_id() == Integer.parseInt(id)){
                                recycler.smoothMoveToPosition(i);
                            }
                        }
                    }
                }
            });
        } else {
            initAllData();
        }
    }


    /**
     * Builds a new growth-type dropdown on each tap, replacing `commonPopUp3`. The chosen option's
     * id becomes `increase_type`, and the list refreshes with it.
     */
    public void initType(){
        commonPopUp3 = new CommonPopUp(this,growthTypeList);
        commonPopUp3.popUp.showPopupWindowAsDropDown(viewLine);
        commonPopUp3.popUp.setClickListener(new ClickListener() {
            @Override
            public void click(int position, String address) {
                tvCityContractType.setText(address);
                tvCityContractType.setTextColor(getResources().getColor(R.color.color_0478fd));
                ivCityContractType.setImageResource(R.drawable.ic_home_sale_leads_icon_biue9);
                increase_type=growthTypeList.get(position).getId();

                recycler.setRefreshing();
            }
        });

    }


    /**
     * Works like `initType`, but for the sort options. The chosen id goes into `sort_type`, and
     * `commonPopUp2` is replaced each time.
     */
    public void initMore(){
        commonPopUp2 = new CommonPopUp(this,orderTypeList);
        commonPopUp2.popUp.showPopupWindowAsDropDown(viewLine);
        commonPopUp2.popUp.setClickListener(new ClickListener() {
            @Override
            public void click(int position, String address) {
                tvCityContractMore.setText(address);
                tvCityContractMore.setTextColor(getResources().getColor(R.color.color_0478fd));
                ivCityContractMore.setImageResource(R.drawable.ic_home_sale_leads_icon_blue10);
                sort_type=orderTypeList.get(position).getId();

                recycler.setRefreshing();
            }
        });
    }


    /**
     * The single entry point for loads. It lazily creates `dataList`, which the callbacks and the
     * row binding then rely on. For `loadStyle` 2 it also turns off load-more before the request.
     */
    @Override
    public void onRefresh(int loadStyle) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (loadStyle == 2) {
            recycler.enableLoadMore(false);
        }
        initData(loadStyle);
    }



    /**
     * The two fixed title entries. Their ids "1" and "2" are parsed into `index` by `titlePopUp`,
     * and that chooses the endpoint in `initData`.
     */
    public void titleList() {
        titleList = new ArrayList<>();
        SupplyFilterBean supplyFilterBean1 = new SupplyFilterBean();
        supplyFilterBean1.setName("住宅总量");
        supplyFilterBean1.setId("1");
        titleList.add(supplyFilterBean1);

        SupplyFilterBean supplyFilterBean2 = new SupplyFilterBean();
        supplyFilterBean2.setName("精装总量");
        supplyFilterBean2.setId("2");
        titleList.add(supplyFilterBean2);
    }


    public void titlePopUp() {
        // The arrow points up while the switcher is open, and the dismiss listener turns it back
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
            public void click(int position, String address) {
                title.setText(address);
                // Switching lists clears the growth and sort filters and resets all four header
                // cells to their default grey text. The period fields are left unchanged, so the
                // request still uses the period shown in `tvCityContractTimeFilter`.
                increase_type="";
                sort_type="";

                ivCityContractAddress.setImageResource(R.drawable.ic_home_sale_leads_icon_grey1);
                tvCityContractAddress.setText("城市");
                tvCityContractAddress.setTextColor(getResources().getColor(R.color.color_686868));
                ivCityContractTime.setImageResource(R.drawable.ic_home_sale_leads_icon_grey5);
                tvCityContractTime.setText("时间筛选");
                tvCityContractTime.setTextColor(getResources().getColor(R.color.color_686868));
                ivCityContractType.setImageResource(R.drawable.ic_home_sale_leads_icon_grey9);
                tvCityContractType.setText("增长类型");
                tvCityContractType.setTextColor(getResources().getColor(R.color.color_686868));
                ivCityContractMore.setImageResource(R.drawable.ic_home_sale_leads_icon_grey10);
                tvCityContractMore.setText("排 序");
                tvCityContractMore.setTextColor(getResources().getColor(R.color.color_686868));

                // `index` must be set before the refresh, because `initData` reads it to pick the
                // URL.
                index=Integer.parseInt(titleList.get(position).getId());
                recycler.setRefreshing();
            }
        });
    }
}
