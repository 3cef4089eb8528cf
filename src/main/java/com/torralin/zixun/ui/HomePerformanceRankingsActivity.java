/*
 * Shows a paged ranking of contract-signing progress, either per colleague or per department, for
 * a chosen period. The header row holds a filter button and a time button. The filter opens a
 * two-choice picker that launches a colleague or department selector, and the time button opens
 * HomeTimeSelectActivity. Each selector's result lands in onActivityResult, which updates the
 * shared query state (date, date_type, data_type, idList, page) and asks the recycler to refresh.
 * onRefresh sets the page and calls initData, whose callback fills the shared dataList from either
 * the users or the departs block of the response.
 */
package com.torralin.zixun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.model.HomePerformanceRankBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.widgets.pickerview.builder.OptionsPickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectListener;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.torralin.zixun.widgets.pull.RecycleViewDivider;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HomePerformanceRankingsActivity extends BaseListActivity<HomePerformanceRankBean.DepartBean> implements View.OnClickListener {
    private LinearLayout llHomeFilter;
    private LinearLayout llHomeTimeSelect;
    private TextView tvHomeTime;
    private TextView tvHomeFilter;
    private LinearLayout llHeader;
    private LinearLayout llNoNetWork;
    private RelativeLayout rl;
    /**
     * Period sent as the date parameter, built in initData2 as year plus two-digit month, or
     * replaced by the value the time selector returns.
     */
    private String date = "";
    /**
     * "1" asks for and reads the users block, "2" the departs block; onSuccess parses it to choose
     * which block to read.
     */
    private String data_type = "";
    /**
     * Sent unchanged as date_type; the time selector can replace it, and it falls back to 0 if
     * that result lacks the extra.
     */
    private int date_type = 1;
    private List<String> depart_ids = new ArrayList<>();
    /**
     * Page requested from the server: reset to 1 on refresh and on every new filter, raised by one
     * for load-more.
     */
    private int page = 1;
    private int year;
    private int month;
    private String timeSelect = "";
    private OptionsPickerView pickerView;

    private List<CreateSaleCommonBean> filterList;
    private List<String> listName = new ArrayList<>();
    private ArrayList<String> idList = new ArrayList<>();
    /**
     * Filter kind (1 colleague, 2 department) last chosen in the picker; -1 until the first
     * choice.
     */
    private int type = -1;

    /**
     * Builds the two picker rows; their ids "1" and "2" are what initPicker compares against to
     * pick the selector screen.
     */
    private void initBaseData() {
        filterList = new ArrayList<>();
        CreateSaleCommonBean bean = new CreateSaleCommonBean();
        bean.setId("1");
        bean.setName("筛选同事");
        filterList.add(bean);
        CreateSaleCommonBean bean2 = new CreateSaleCommonBean();
        bean2.setId("2");
        bean2.setName("筛选部门");
        filterList.add(bean2);
    }

    /**
     * A new picker is built and shown on every filter tap, preselecting the first row.
     */
    private void initPicker() {
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (type == -1) {
                    // On the first choice there is no previous kind, so it is adopted without
                    // clearing idList.
                    type = Integer.parseInt(filterList.get(options1).getId());
                }
                // Switching kind discards the old ids, so colleague ids are never handed to the
                // department selector or the reverse. type then records the new kind.
                if (type != Integer.parseInt(filterList.get(options1).getId())) {
                    idList.clear();
                    type = Integer.parseInt(filterList.get(options1).getId());
                }
                // The current idList is passed so the selector opens with the existing choice;
                // each screen has its own request code so onActivityResult knows which kind came
                // back.
                if (filterList.get(options1).getId().equals("1")) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("idList", idList);
                    ISkipActivityUtil.startIntentForResult(HomePerformanceRankingsActivity.this, HomePerformanceRankingsActivity.this, HomePerformanceRankSelectorActivity.class, bundle, ConstantValues.REQUEST_CODE_HOME_PERFORMANCERANK);
                } else if (filterList.get(options1).getId().equals("2")) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("idList", idList);
                    ISkipActivityUtil.startIntentForResult(HomePerformanceRankingsActivity.this, HomePerformanceRankingsActivity.this, HomePerformanceRankDepartActivity.class, bundle, ConstantValues.REQUEST_CODE_HOME_PERFORMANCERANK_DEPART);
                }
                pickerView.dismiss();
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
            }
        }).build();
        pickerView.setPicker(filterList);
        pickerView.setSelectOptions(0, 1, 1);
        pickerView.show();
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_performance_rank, parent, false));
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        // The header is inflated with recycler as parent only for layout params, then added to
        // llHeader, which initView looked up; initView must therefore have run before this.
        View view2 = LayoutInflater.from(this).inflate(R.layout.head_home_performance_rankings, recycler, false);
        llHomeFilter = view2.findViewById(R.id.llHomeFilter);
        llHomeTimeSelect = view2.findViewById(R.id.llHomeTimeSelect);
        tvHomeTime = view2.findViewById(R.id.tvHomeTime);
        tvHomeFilter = view2.findViewById(R.id.tvHomeFilter);
        llHomeFilter.setOnClickListener(this);
        llHomeTimeSelect.setOnClickListener(this);
        llHeader.addView(view2);
        year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1; month 3 then gets a leading zero so date is
        // the year followed by 03, while month 11 gives the year followed by 11.
        month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        date = year + (month < 10 ? "0" : "") + month;  //默认当前时间
        data_type = "1"; //默认同事
        timeSelect = year + "年" + month + "月";
        tvHomeTime.setText(timeSelect);
        recycler.addItemDecoration(new RecycleViewDivider(getApplicationContext(), LinearLayoutManager.VERTICAL, -2, getResources().getColor(R.color.white)));
        // The first load is triggered only while dataList is still null; onRefresh is where that
        // list gets created.
        if (dataList == null) {
            recycler.setRefreshing();
        }
        initBaseData();
    }

    @Override
    protected void initView() {
        super.initView();
        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
    }

    /**
     * 加载数据
     *
     * @param loadType 1为刷新 2为加载更多
     */
    public void initData(final int loadType) {
        // All current filter state goes into one GET: idList is sent as repeated depart_ids[] URL
        // parameters whether it holds colleague or department ids. A refresh may fall back to the
        // cached response if the request fails, while load-more never uses the cache, so a cached
        // page is not appended.
        OkGo.<BaseBean<HomePerformanceRankBean>>get(Api.getUrlHomePerformanceRank()).tag(this)
                .headers(Api.OkGoHead())
                .params("date", date)
                .params("data_type", data_type)
                .params("date_type", date_type)
                .addUrlParams("depart_ids[]", idList)
                .params("page", page)
                .cacheMode(loadType == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .execute(new DialogCallback<BaseBean<HomePerformanceRankBean>>(HomePerformanceRankingsActivity.this) {

                    @Override
                    public void onSuccess(BaseBean<HomePerformanceRankBean> baseBean, Call call, Response response) {
                        llHeader.setVisibility(View.VISIBLE);
                        recycler.setVisibility(View.VISIBLE);
                        llNoNetWork.setVisibility(View.GONE);
                        if (loadType == 1) {
                            // A refresh replaces the list; load-more appends to it.
                            dataList.clear();
                        }
                        if (baseBean.data != null) {
                            if (Integer.parseInt(data_type) == 1) {
                                // An empty page ends paging. The empty view is shown only if
                                // nothing was loaded before, so an empty load-more keeps the rows
                                // already on screen.
                                if (baseBean.data.getUsers().getItems().size() == 0) {
                                    recycler.enableLoadMore(false);
                                    adapter.onShowEnd(false);
                                    if (dataList != null) {
                                        if (dataList.size() == 0) {
                                            //显示空界面
                                            View view = LayoutInflater.from(HomePerformanceRankingsActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                                            recycler.getAdapter().setEmptyView(view);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    recycler.getAdapter().removeEmptyView();
                                    recycler.enableLoadMore(true);
                                    dataList.addAll(baseBean.data.getUsers().getItems());
                                    adapter.notifyDataSetChanged();
                                    if (baseBean.data.getUsers().getPager() != null) {
                                        // When the pager reports the current page equal to the
                                        // last page, for example page 3 of 3, load-more is
                                        // switched off and the end marker shown.
                                        if (baseBean.data.getUsers().getPager().getCurrent_page() == baseBean.data.getUsers().getPager().getLast_page()) {
                                            recycler.enableLoadMore(false);
                                            adapter.onShowEnd(true);
                                        }
                                    }
                                }
                            }
                            // Same handling as the colleague branch, but it reads the departs
                            // block.
                            if (Integer.parseInt(data_type) == 2) {
                                if (baseBean.data.getDeparts().getItems().size() == 0) {
                                    recycler.enableLoadMore(false);
                                    adapter.onShowEnd(false);
                                    if (dataList != null) {
                                        if (dataList.size() == 0) {
                                            //显示空界面
                                            View view = LayoutInflater.from(HomePerformanceRankingsActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                                            recycler.getAdapter().setEmptyView(view);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    recycler.getAdapter().removeEmptyView();
                                    recycler.enableLoadMore(true);
                                    dataList.addAll(baseBean.data.getDeparts().getItems());
                                    adapter.notifyDataSetChanged();
                                    if (baseBean.data.getDeparts().getPager() != null) {
                                        if (baseBean.data.getDeparts().getPager().getCurrent_page() == baseBean.data.getDeparts().getPager().getLast_page()) {
                                            recycler.enableLoadMore(false);
                                            adapter.onShowEnd(true);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (loadType == 2) {
                            // Undo the increment made in onRefresh so the next load-more asks for
                            // the same page again.
                            page--;
                        }
                        // Only this exception type replaces the list area with the empty view;
                        // other failures leave the list as it was.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            recycler.onRefreshCompleted();
                            View view = LayoutInflater.from(HomePerformanceRankingsActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                            recycler.getAdapter().setEmptyView(view);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<HomePerformanceRankBean> body, @Nullable Exception e) {
                        super.onAfter(body, e);
                        // Runs after success and error alike, so the refresh spinner always stops.
                        recycler.onRefreshCompleted();
                    }

                });
    }

    @Override
    protected void loadData() {
        super.setToolbarTitle("签单排名");
    }

    @Override
    public void onRefresh(int type) {
        // Creates the list lazily, so initData2 sees null on first start.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // type 1 restarts at page 1; type 2 moves to the next page, which onError steps back if
        // the request fails.
        if (type == 1) {
            page = 1;
        } else if (type == 2) {
            page++;
        }
        initData(type);
    }

    class ViewHolder extends BaseViewHolder {
        private TextView tvPerformanceRankName;
        private ProgressBar pbProject;
        private TextView tvPerformanceRankPercent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvPerformanceRankName = itemView.findViewById(R.id.tvPerformanceRankName);
            pbProject = itemView.findViewById(R.id.pbProject);
            tvPerformanceRankPercent = itemView.findViewById(R.id.tvPerformanceRankPercent);
        }

        @Override
        public void onBindViewHolder(int position) {
            // One holder type serves both modes, since dataList holds DepartBean items for
            // colleagues too.
            HomePerformanceRankBean.DepartBean bean = dataList.get(position);
            if (bean != null) {
                // The rank is the list position plus one, so position 0 shows as "1.Name".
                tvPerformanceRankName.setText((position + 1) + "." + bean.getName());
                pbProject.setProgress(bean.getSign_contract_progress());
                tvPerformanceRankPercent.setText(bean.getSign_contract_progress() + "%");
                // Bar colour comes from progress bands: up to 25 yellow, 26 to 50 green, 51 to 75
                // blue, above 75 red; for example 60 picks blue.
                if (bean.getSign_contract_progress() <= 25) {
                    pbProject.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_yellow));
                } else if (bean.getSign_contract_progress() <= 50 && bean.getSign_contract_progress() > 25) {
                    pbProject.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_green));
                } else if (bean.getSign_contract_progress() > 50 && bean.getSign_contract_progress() <= 75) {
                    pbProject.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_blue));
                } else if (bean.getSign_contract_progress() > 75) {
                    pbProject.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_red));
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new period restarts at page 1; recycler.onRefresh is expected to lead back to
        // onRefresh and a fresh initData.
        if (requestCode == ConstantValues.REQUEST_CODE_HOME_TIME_SELECT && resultCode == RESULT_OK) {
            date = data.getStringExtra("date");
            date_type = data.getIntExtra("date_type", 0);
            timeSelect = data.getStringExtra("time");
            tvHomeTime.setText(timeSelect);
            page = 1;
            recycler.onRefresh();
        }
        if (requestCode == ConstantValues.REQUEST_CODE_HOME_PERFORMANCERANK && resultCode == RESULT_OK) {
            // The old list is cleared, then replaced by the selector's list, which becomes the
            // depart_ids[] sent from now on.
            idList.clear();
            listName.clear();
            data_type = "1";
            String text = "";
            idList = data.getStringArrayListExtra("idList");
            listName = data.getStringArrayListExtra("listName");
            // Names are joined with a trailing comma each, so ["A", "B"] shows as "A,B,".
            for (String l : listName) {
                text += l + ",";
            }
            tvHomeFilter.setText(text);
            page = 1;
            recycler.onRefresh();
        }
        if (requestCode == ConstantValues.REQUEST_CODE_HOME_PERFORMANCERANK_DEPART && resultCode == RESULT_OK) {
            idList.clear();
            listName.clear();
            // Same as the colleague result, but it switches the query and response parsing to
            // departments.
            data_type = "2";
            String text = "";
            idList = data.getStringArrayListExtra("idList");
            listName = data.getStringArrayListExtra("listName");
            for (String l : listName) {
                text += l + ",";
            }
            tvHomeFilter.setText(text);
            page = 1;
            recycler.onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llHomeFilter: //签单人员
                initPicker();
                break;
            case R.id.llHomeTimeSelect: //选择时间
                Intent intentTime = new Intent(this, HomeTimeSelectActivity.class);
                // The current period and its type are handed to the time screen, which returns
                // date, date_type and time.
                intentTime.putExtra("date", date);
                intentTime.putExtra("date_type", date_type);
                startActivityForResult(intentTime, ConstantValues.REQUEST_CODE_HOME_TIME_SELECT);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request initData tagged with this activity, so its callbacks do not run
        // after the activity is gone.
        OkGo.getInstance().cancelTag(this);
        if (pickerView != null) pickerView = null;
    }

}
