/*
 * Shows a company ranking for a chosen city and period. The header's area and time filters write
 * the shared fields city_id, date_str and date_type_str, and each change calls initData again.
 * initData fetches the list and splits it: the first company becomes one or two percentage bars
 * above the list, and the remaining companies go to the RecyclerView adapter. The area list is
 * fetched separately by initAllData, and the area popup only opens once that list has arrived.
 * Both requests are tagged with the activity so onDestroy can cancel them.
 */
package com.torralin.zixun.ui.newUi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.CityStrategyAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.AreaProvinceBean;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CityStrategyBean;
import com.torralin.zixun.model.CityStrategyItemBean;
import com.torralin.zixun.model.SalesLeadsFilterBean;
import com.torralin.zixun.utils.CommonUtils;
import com.torralin.zixun.utils.DateUtils;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.AreaCityCommonPopUp;
import com.torralin.zixun.widgets.pull.layoutmanager.MyLinearLayoutManager;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/*
 *
 * 城市攻略
 *
 * */
public class CityStrategyActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llHeader;
    private LinearLayout llEmptyResult;
    private LinearLayout llCityStrategyAddress;
    private LinearLayout llCityStrategyTime;
    private ImageView ivCityStrategyAddress;
    private ImageView ivCityStrategyTime;
    private TextView tvCityStrategyAddress;
    private TextView tvCityStrategyTime;
    private TextView tvCityStrategyAllNum;
    private TextView tvCityStrategyAllNumName;

    private View viewLine;
    private TextView tvCityStrategyNum;
    private TextView tvCityStrategyTimeFilter;

    private RelativeLayout rl1;
    private View viewCityName;
    private TextView tvCityName;
    private RecyclerView rvCityStrategy;
    private LinearLayout llItemHead;
    private TextView tvName;
    private CityStrategyAdapter cityStrategyAdapter;
    private List<CityStrategyItemBean> beanList;
    private ProgressBar progressBar;
    private List<AreaProvinceBean> mAreaList;//选择地区数据
    private List<AreaProvinceBean.ProvincesBean> mAreaSubList;//选择地区数据
    private AreaCityCommonPopUp areaCommonPopUp = null;
    /**
     * An empty city_id means no city is selected, and the response's total is then labelled as the
     * national total. The value is sent as a request parameter and is also part of the cache key.
     */
    private String city_id = "";

    /**
     * date holds the year and date_type holds the quarter number, both as strings, and they are
     * shown in the filter label. date_str and date_type_str are the values actually sent with the
     * request.
     */
    private String date = "";
    private String date_type = "";
    private String date_str = "";
    private String date_type_str = "";

    /**
     * Builds one horizontal bar row. Its bar width can only be computed after layout, once the
     * container and label widths are known, which is why the width is set inside a pre-draw
     * listener rather than here.
     */
    private View getView(final double value, String name, final double maxValue, int colorId) {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_city_stratgy, null);
        final LinearLayout barContainer = (LinearLayout) view.findViewById(R.id.barContainer);
        final TextView barPer = (TextView) view.findViewById(R.id.percent);
        final TextView text = (TextView) view.findViewById(R.id.bar);

        text.setBackgroundColor(colorId); //设置背景颜色
        barPer.setText(name);//设置文本显示百分比数据
        barPer.setTextColor(colorId); //设置文字颜色
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so the width is applied only once. Otherwise
                // every redraw would set new layout params and request another layout pass.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                int barMaxWidth = barContainer.getWidth() - barPer.getWidth();
                LinearLayout.LayoutParams barParams = (LinearLayout.LayoutParams) text.getLayoutParams();
                // The bar gets the share value / maxValue of the space left beside the label. For
                // example, a 600px container with a 100px label, value 25 and maxValue 100 gives a
                // bar of 500 * 25 / 100 = 125px.
                barParams.width = (int) (barMaxWidth * value / maxValue);
                text.setLayoutParams(barParams);
                // Returning true lets the current frame draw.
                return true;
            }
        });

        return view;

    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

        // The header is inflated without a parent and added to llHeader below, so llHeader must
        // already have been found in initView.
        View header = LayoutInflater.from(this).inflate(R.layout.header_city_strategy, null);

        llCityStrategyAddress = (LinearLayout) header.findViewById(R.id.llCityStrategyAddress);
        llCityStrategyTime = (LinearLayout) header.findViewById(R.id.llCityStrategyTime);

        ivCityStrategyAddress = (ImageView) header.findViewById(R.id.ivCityStrategyAddress);
        ivCityStrategyTime = (ImageView) header.findViewById(R.id.ivCityStrategyTime);

        tvCityStrategyAddress = (TextView) header.findViewById(R.id.tvCityStrategyAddress);
        tvCityStrategyTime = (TextView) header.findViewById(R.id.tvCityStrategyTime);

        viewLine = header.findViewById(R.id.viewLine);
        tvCityStrategyNum = (TextView) header.findViewById(R.id.tvCityStrategyNum);
        tvCityStrategyTimeFilter = (TextView) header.findViewById(R.id.tvCityStrategyTimeFilter);
        tvCityStrategyAllNum = (TextView) header.findViewById(R.id.tvCityStrategyAllNum);
        tvCityStrategyAllNumName = (TextView) header.findViewById(R.id.tv2);

// 设置点击事件

        llCityStrategyAddress.setOnClickListener(this);
        llCityStrategyTime.setOnClickListener(this);

        llHeader.addView(header);

        // The default period is the current year and quarter. For quarter 3, the label shows the
        // year, then 年, then getNum2Str(3).
        date = Calendar.getInstance().get(Calendar.YEAR) + "";
        date_type = DateUtils.getQuarterOfYear() + "";
        tvCityStrategyTimeFilter.setText(date + "年" + DateUtils.getNum2Str(Integer.parseInt(date_type)));
        // date_str is the year followed by "0" and the quarter, so quarter 3 gives the four-digit
        // year followed by 03. date_type_str "2" is the type sent with this default quarterly
        // value.
        date_str = date + "0" + date_type;
        date_type_str = "2";

        // The ranking request starts at once with an empty city_id, and the area list is loaded in
        // parallel for the address filter.
        initData();//初始化数据

        // 加载地区数据
        initAllData();

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_city_strategy, R.string.title_city_strategy, MODE_BACK);
    }

    @Override
    protected void initView() {
        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        llEmptyResult = (LinearLayout) findViewById(R.id.llEmptyResult);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        viewCityName = findViewById(R.id.viewCityName);
        tvCityName = (TextView) findViewById(R.id.tvCityName);
        rvCityStrategy = (RecyclerView) findViewById(R.id.rvCityStrategy);
        llItemHead = (LinearLayout) findViewById(R.id.llItemHead);
        tvName = (TextView) findViewById(R.id.tvName);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        LinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        rvCityStrategy.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // mAreaList starts out as an empty list, so tapping the address filter before the area
        // data arrives takes the reload branch in initArea.
        mAreaList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCityStrategyAddress:
                initArea();
                break;
            case R.id.llCityStrategyTime:
                // The current date and date_type are passed so the selector can start from them.
                // Its result comes back in onActivityResult under the same request code.
                Bundle bundle = new Bundle();
                bundle.putString("date", date);
                bundle.putString("date_type", date_type);
                ISkipActivityUtil.startIntentForResult(this, this, CityContractTimeSelectorActivity.class, bundle, ConstantValues.REQUEST_CODE_HOME_TIME_SELECT);
                break;
        }
    }

    /**
     * Shows the progress bar, hides the no-network layout, and requests the ranking for the
     * current filters. The UI is filled in onAfter, not onSuccess, which is empty. Both the
     * onAfter and onError paths hide the progress bar.
     */
    public void initData() {
        progressBar.setVisibility(View.VISIBLE);
        findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
        // Tagged with the activity so onDestroy can cancel it. Each city and period has its own
        // cache key.
        OkGo.get(Api.getUrlCityStrategyList())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("city_id", city_id)
                .params("date", date_str)
                .params("date_type", date_type_str)
                .cacheKey(CityStrategyActivity.class.getSimpleName() + "_" + city_id + "_" + date_str + "_" + date_type_str)
                .execute(new DialogCallback<BaseBean<CityStrategyBean>>(this) {
                    @Override
                    public void onAfter(@Nullable final BaseBean<CityStrategyBean> body, @Nullable Exception e) {
                        super.onAfter(body, e);
                        progressBar.setVisibility(View.GONE);
                        //  当前品牌总量
                        //  全国总量
                        if (body != null && null != body.data && !StringUtils.isNullOrEmpty(body.data.getCompany_count())) {
                            String str = "当前品牌总量：" + body.data.getCompany_count();
                            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(str);
                            // Offset 7 is the length of the prefix 当前品牌总量： (six characters plus
                            // the full-width colon), so only the count after it is coloured red.
                            stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)), 7, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            tvCityStrategyNum.setText(stringBuilder);
                            tvCityStrategyAllNum.setText(CommonUtils.getTransNum(body.data.getCountry_volume()) + "万套");
                        }

                        // An empty companies list falls through to the empty-state branch below.
                        if (body != null && body.data != null && body.data.getCompanies().size() != 0) {
                            rl1.setVisibility(View.VISIBLE);
                            llEmptyResult.setVisibility(View.GONE);
                            // The total's label depends on whether a city filter is active.
                            if (StringUtils.isNullOrEmpty(city_id)) {
                                tvCityStrategyAllNumName.setText("全国总量：");
                            } else {
                                tvCityStrategyAllNumName.setText("城市总量：");
                            }

                            // The list comes straight from the response and is changed in place.
                            // Item 0 is drawn as bars in the header, and the rest goes to the
                            // adapter, so a response with a single company leaves the adapter with
                            // an empty list.
                            beanList = body.data.getCompanies();

                            // 排除第一条数据，用作排行榜数据

                            initFirstData(beanList.get(0));

                            beanList.remove(0);

                            // The adapter is created on the first result only. Later results swap
                            // its list and refresh it.
                            if (cityStrategyAdapter == null) {
                                cityStrategyAdapter = new CityStrategyAdapter(CityStrategyActivity.this, beanList);
                                rvCityStrategy.setAdapter(cityStrategyAdapter);
                            } else {
                                cityStrategyAdapter.setmList(beanList);
                                cityStrategyAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // Old empty-state views are removed before one is added, so repeated
                            // empty results do not stack copies.
                            llEmptyResult.removeAllViews();
                            rl1.setVisibility(View.GONE);
                            llEmptyResult.setVisibility(View.VISIBLE);

                            final View view = LayoutInflater.from(CityStrategyActivity.this).inflate(R.layout.layout_empty_project, null);
                            llEmptyResult.addView(view);
                        }

                    }

                    @Override
                    public void onSuccess(BaseBean<CityStrategyBean> body, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // A CustomExcepiton carries a server message, which is shown as a toast.
                        // Any other error shows the no-network layout, whose refresh button reruns
                        // initData with the same filters.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton excepiton = (CustomExcepiton) e;
                            int statusCode = excepiton.code;
                            String errorMsg = excepiton.msg;
                            ToastUtils.getInstance().showToast(errorMsg);
                        } else {
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    initData();
                                }
                            });
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new filter values are read only on RESULT_OK, so cancelling the selector keeps the
        // old period. If date_type comes back empty, the label shows only the year.
        if (requestCode == ConstantValues.REQUEST_CODE_HOME_TIME_SELECT) {
            if (resultCode == RESULT_OK) {
                date = data.getStringExtra("date");
                date_type = data.getStringExtra("date_type");
                date_str = data.getStringExtra("date_str");
                date_type_str = data.getStringExtra("date_type_str");
                String str = "";
                if (!StringUtils.isNullOrEmpty(date_type)) {
                    str = DateUtils.getNum2Str(Integer.parseInt(date_type));
                }

                tvCityStrategyTimeFilter.setText(date + "年" + str);
                initData();
            }
        }

    }

    /**
     * Always draws one bar for total_ratio. A second bar for city_ratio is added when
     * select_city_id is above 0. Ratios are parsed as percentages against a maximum of 100, so
     * total_ratio "12.5" is labelled 12.5% and fills 12.5% of the free bar width. Bar colours are
     * taken by index from colors, which has exactly the two entries needed.
     */
    private void initFirstData(CityStrategyItemBean bean) {
        // Bars from the previous request are cleared so they do not accumulate.
        llItemHead.removeAllViews();
        tvName.setText(bean.getCompany().getName());
        int num = 1;
        int[] colors = {Color.parseColor("#51b3ff"), Color.parseColor("#61e68a")};
        double[] str = new double[2];

        if (bean.getSelect_city_id() > 0) {
            num = 2;
            str[0] = Double.parseDouble(bean.getTotal_ratio());
            str[1] = Double.parseDouble(bean.getCity_ratio());
        } else {
            str[0] = Double.parseDouble(bean.getTotal_ratio());
        }
        for (int i = 0; i < num; i++) {
            View view = getView(str[i], str[i] + "%", 100.00, colors[i]);
            llItemHead.addView(view);

        }

    }

    /**
     * @category 选择地区
     */
    private void initArea() {
        // The popup is built once and reused. Its click listener is set again on every open.
        // Picking a city stores its id, shows its name, and reloads the ranking with the current
        // period.
        if (mAreaList != null && mAreaList.size() > 0) {
            if (null == areaCommonPopUp) {
                areaCommonPopUp = new AreaCityCommonPopUp(this, mAreaList, mAreaSubList, ivCityStrategyAddress, tvCityStrategyAddress);
            }
            areaCommonPopUp.areaListPopUp.showPopupWindowAsDropDown(viewLine);
            areaCommonPopUp.areaListPopUp.setClickListener(new AreaCityCommonPopUp.ClickListener() {
                @Override
                public void click(String provinceId, String cityId, String cityName) {
                    city_id = cityId;
                    viewCityName.setVisibility(View.VISIBLE);
                    tvCityName.setVisibility(View.VISIBLE);
                    tvCityName.setText(cityName);
                    initData();
                }
            });
        } else {
            // If the area data has not arrived yet, the tap starts another load and shows no
            // popup; a later tap opens it once the list is filled.
            initAllData();
        }
    }

    /**
     * @category 获取筛选数据
     */
    private void initAllData() {

        // Loads the filter data. On success, mAreaList is replaced only when data is non-null.
        // Errors show either the server message or the no-network text.
        OkGo.get(Api.getUrlCityProjectBaseData())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<SalesLeadsFilterBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<SalesLeadsFilterBean> body, Call call, Response response) {
                        if (null != body.data) {
                            mAreaList = body.data.getAreas();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, final Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton excepiton = (CustomExcepiton) e;
                            int statusCode = excepiton.code;
                            String errorMsg = excepiton.msg;
                            ToastUtils.getInstance().showToast(errorMsg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onAfter(@Nullable final BaseBean<SalesLeadsFilterBean> body, @Nullable Exception e) {
                        super.onAfter(body, e);

                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both requests are tagged with this activity, so this cancels either one still in flight
        // before its callback can touch the views.
        OkGo.getInstance().cancelTag(this);
        if (areaCommonPopUp != null) {
            // The popup is dismissed and both references are cleared so the popup and this
            // activity are not held past destroy.
            areaCommonPopUp.areaListPopUp.dismiss();
            areaCommonPopUp.areaListPopUp = null;
            areaCommonPopUp = null;
        }
    }
}
