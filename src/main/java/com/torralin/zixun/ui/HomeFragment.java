/*
 * Runs the home tab of a sales app. It shows six shortcut tiles, a grid of sale-kit counters and
 * three amount rows with progress bars, all filled from one home-index request. That request is
 * filtered by the fields date, data_id, data_type and date_type. A user-info request stores the
 * user's type, and type 2 gets a reduced counter set and is blocked from the filter and the
 * rankings screen. Picker activities for time, person/department and counter selection return
 * through onActivityResult, which updates the filter fields or the counter list and reloads. The
 * counter list is shared with its adapter and changed in place, and the last home-index payload is
 * cached so a rebuilt list can get its counts back.
 */
package com.torralin.zixun.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.CategoryAdapter;
import com.torralin.zixun.adapter.SaleKitAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.core.BaseFragment;
import com.torralin.zixun.core.ITabFragment;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CategoryListBean;
import com.torralin.zixun.model.HomeIndexBean;
import com.torralin.zixun.model.SalekitBean;
import com.torralin.zixun.model.UserLoginInfoBean;
import com.torralin.zixun.ui.mine.ProjectProductLibraryActivity;
import com.torralin.zixun.ui.strategy.StrategyManagerActivity;
import com.torralin.zixun.utils.ApiUtil;
import com.torralin.zixun.utils.CommonUtils;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.PullScrollView;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.UserUtils;
import com.torralin.zixun.widgets.GridViewForScrollView;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HomeFragment extends BaseFragment implements ITabFragment, View.OnClickListener {

    /**
     * The category grid holds the six fixed shortcut tiles; the sale-kit grid holds the counter
     * tiles whose set depends on user type and picker choices.
     */
    private GridViewForScrollView gvHomeCategory, gvHomeSaleKit;
    private CategoryAdapter categoryAdapter;
    private List<CategoryListBean> categoryListBeanList;
    private SaleKitAdapter saleKitAdapter;
    /**
     * Once initBaseData has passed this list to SaleKitAdapter, it is only cleared and refilled in
     * place, so notifyDataSetChanged on that adapter shows the new contents.
     */
    private List<SalekitBean> salekitBeanList;
    private LinearLayout llHomeTimeSelect, llHomeFilter, llReturnProgress, llSignSchedule, llReturnForecast, llHomeSaleKit;
    private TextView tvHomeTime, tvHomeFilter, tvHomeReturnProgress, tvHomeSignSchedule, tvHomeReturnForecast, tvHomeSaleKit;
    private ProgressBar pbHomeReturnProgress, pbHomeSignSchedule, pbHomeReturnForecast;
    /**
     * Set in onCreateView from the current calendar; month is stored 1-based.
     */
    private int year, month;
    /**
     * Holds counter ids as strings; it is sent to the sale-kit picker and replaced by the picker's
     * returned list.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Request and navigation filters: date is year plus two-digit month, data_id starts as the
     * logged-in user's id, userName and time_name are display labels copied into bundles for
     * detail screens.
     */
    private String date = "", data_id = "", data_type = "", companyCode, userName = "", time_name = "", status_type = "";
    /**
     * Starts at 1 and is replaced by the value the time picker returns.
     */
    private int date_type = 1;
    /**
     * Last home-index payload. It stays null until the first successful response and is read
     * whenever the counter list is rebuilt.
     */
    private HomeIndexBean bean;
    private PullScrollView refreshLayout;
    /**
     * Null until the user-info response arrives; the filter and ranking actions request it again
     * while it is still null.
     */
    private UserLoginInfoBean loginInfoBean;
    /**
     * Parallel to categoryLogo; a tile's grid position equals its index here, and the category
     * click handler dispatches on that position.
     */
    private String[] categoryName = {"销售线索", "项目管理", "合同管理", "战略管理", "签单排名", "产品库"};
    private int[] categoryLogo = {R.drawable.ic_home_saleleads, R.drawable.ic_home_projectmanage, R.drawable.ic_home_contractmanage, R.drawable
            .ic_home_centrallymanager, R.drawable.ic_home_datamanager, R.drawable.ic_home_product_library};
    /**
     * Parallel to saleKitLogo and indexed by counter id minus one, so ids run from 1 to 8; id 3,
     * for example, uses saleKitName[2] and saleKitLogo[2].
     */
    private String[] saleKitName = {"总项目数量", "已签约项目数量", "跟进中项目数量", "已丢失项目数量", "待回款合同数量", "待领取线索数量", "未跟进项目数量", "新增线索数量"};
    private int[] saleKitLogo = {R.drawable.ic_home_item_sale_kit1, R.drawable.ic_home_item_sale_kit2, R.drawable.ic_home_item_sale_kit3, R
            .drawable.ic_home_item_sale_kit4, R.drawable.ic_home_item_sale_kit5, R.drawable.ic_home_item_sale_kit6, R.drawable
            .ic_home_item_sale_kit7, R.drawable.ic_home_item_sale_kit8};

    /**
     * Builds the six category entries and the default counter set. It must run before
     * initBaseData, which wraps both lists in adapters.
     */
    private void initData() {
        categoryListBeanList = new ArrayList<>();
        for (int i = 0; i < categoryName.length; i++) {
            CategoryListBean categoryListBean = new CategoryListBean();
            categoryListBean.setCategoryName(categoryName[i]);
            categoryListBean.setCategoryLogo(categoryLogo[i]);
            categoryListBeanList.add(categoryListBean);
        }
        salekitBeanList = new ArrayList<>();
        // Only the first four names are used by default, giving ids 1 to 4; ids 5 to 8 appear only
        // through the user-type rebuild or the picker.
        for (int i = 0; i < 4; i++) {
            SalekitBean salekitBean = new SalekitBean();
            salekitBean.setId(i + 1);
            salekitBean.setName(saleKitName[i]);
            salekitBean.setLogo(saleKitLogo[i]);
            salekitBeanList.add(salekitBean);
        }
    }

    /**
     * Loads the dashboard summary with the current four filters. The request is tagged with this
     * fragment so onDestroy can cancel it, and results are handled in onAfter while onSuccess
     * stays empty.
     */
    private void initNetData() {
        OkGo.get(Api.getHomeIndex()).tag(this).headers(Api.OkGoHead()).params("date", date).params("data_id", data_id)
                .params("data_type", data_type).params("date_type", date_type).execute(new DialogCallback<BaseBean<HomeIndexBean>>
                (getActivity()) {
            @Override
            public void onAfter(@Nullable BaseBean<HomeIndexBean> homeIndexBeanBaseBean, @Nullable Exception e) {
                super.onAfter(homeIndexBeanBaseBean, e);

                // A null body, a code other than 200 or null data leaves every view and the cached
                // bean unchanged.
                if (homeIndexBeanBaseBean != null) {
                    if (homeIndexBeanBaseBean.code == 200) {
                        if (homeIndexBeanBaseBean.data != null) {
                            bean = homeIndexBeanBaseBean.data;
                            tvHomeFilter.setText(bean.getName());
                            // The name shown in the filter box is also kept for the bundles sent
                            // to detail screens, so it follows the person or department last
                            // chosen.
                            userName = bean.getName();
                            // Each amount row shows two comma-formatted values joined by a slash,
                            // in the order the getters are called here.
                            tvHomeReturnProgress.setText(CommonUtils.formatNumberWithCommaSplit(bean.getPlan_return_amount()) + "/" +
                                    CommonUtils.formatNumberWithCommaSplit(bean.getReturn_amount()));
                            tvHomeSignSchedule.setText(CommonUtils.formatNumberWithCommaSplit(bean.getReal_sign_contract_amount()) + "/" +
                                    CommonUtils.formatNumberWithCommaSplit(bean.getSign_contract_amount()));
                            tvHomeReturnForecast.setText(CommonUtils.formatNumberWithCommaSplit(bean.getReal_return_amount()) + "/" + CommonUtils.formatNumberWithCommaSplit(bean.getPlan_return_amount()));
                            // Progress values are passed to the bars exactly as the server sends
                            // them.
                            pbHomeReturnProgress.setProgress(bean.getReturn_amount_progress());
                            pbHomeSignSchedule.setProgress(bean.getSign_contract_progress());
                            pbHomeReturnForecast.setProgress(bean.getPlan_return_amount_progress());
                            // Counts are matched by id and not by position, so the same loop
                            // serves the default, type-2 and picker-chosen lists in any order; an
                            // id outside 1 to 8 keeps its old count.
                            for (int i = 0; i < salekitBeanList.size(); i++) {
                                if (salekitBeanList.get(i).getId() == 1) {
                                    salekitBeanList.get(i).setNum(bean.getProject_num());
                                } else if (salekitBeanList.get(i).getId() == 2) {
                                    salekitBeanList.get(i).setNum(bean.getProject_sign_num());
                                } else if (salekitBeanList.get(i).getId() == 3) {
                                    salekitBeanList.get(i).setNum(bean.getProject_hand_num());
                                } else if (salekitBeanList.get(i).getId() == 4) {
                                    salekitBeanList.get(i).setNum(bean.getProject_lose_num());
                                } else if (salekitBeanList.get(i).getId() == 5) {
                                    salekitBeanList.get(i).setNum(bean.getContract_need_return_num());
                                } else if (salekitBeanList.get(i).getId() == 6) {
                                    salekitBeanList.get(i).setNum(bean.getSale_to_be_confirmed_num());
                                } else if (salekitBeanList.get(i).getId() == 7) {
                                    salekitBeanList.get(i).setNum(bean.getProject_not_follow_num());
                                } else if (salekitBeanList.get(i).getId() == 8) {
                                    salekitBeanList.get(i).setNum(bean.getSale_to_be_claimed_num());
                                }
                            }
                            saleKitAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A CustomExcepiton carries a server message, which is shown as is; any other
                // exception shows the no-network string.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int errCode = customExcepiton.code;
                    String errMsg = customExcepiton.msg;
                    ToastUtils.getInstance().showToast(errMsg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }

            @Override
            public void onSuccess(BaseBean<HomeIndexBean> homeIndexBeanBaseBean, Call call, Response response) {
            }
        });
    }

    /**
     * Stores the page number in the arguments under "key_fragment_page" before the fragment is
     * attached.
     */
    public static HomeFragment newInstance(int page) {
        HomeFragment pageFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_fragment_page", page);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    /**
     * Fetches the logged-in user's info, caches it in loginInfoBean and passes the type to
     * UserUtils.setIsManager. It is called once from initBaseData and again from the filter and
     * ranking actions when no info has arrived yet.
     */
    public void UserLoginInfo() {
        OkGo.get(Api.getUrlHomeUserInfo()).tag(this).headers(Api.OkGoHead()).execute(new
                DialogCallback<BaseBean<UserLoginInfoBean>>(getActivity()) {
                    @Override
                    public void onAfter(@Nullable BaseBean<UserLoginInfoBean> userLoginInfoBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(userLoginInfoBeanBaseBean, e);
                        if (userLoginInfoBeanBaseBean != null) {
                            if (userLoginInfoBeanBaseBean.code == 200) {
                                if (userLoginInfoBeanBaseBean.data != null) {
                                    loginInfoBean = userLoginInfoBeanBaseBean.data;
                                    UserUtils.setIsManager(loginInfoBean.getType());
                                    // Only type 2 changes the counter list here; any other type
                                    // keeps whatever list is already shown.
                                    if (loginInfoBean.getType() == 2) {
                                        //类型2只显示总项目数量和第6到8项
                                        salekitBeanList.clear();
                                        SalekitBean salekitBean = new SalekitBean();
                                        salekitBean.setId(1);
                                        salekitBean.setName(saleKitName[0]);
                                        salekitBean.setLogo(saleKitLogo[0]);
                                        salekitBeanList.add(salekitBean);
                                        // Indexes 5 to 7 give ids 6, 7 and 8, so this user type
                                        // sees ids 1, 6, 7 and 8. The counts are copied from the
                                        // home index data when it has already loaded.
                                        for (int i = 5; i < 8; i++) {
                                            SalekitBean bean = new SalekitBean();
                                            bean.setId(i + 1);
                                            bean.setName(saleKitName[i]);
                                            bean.setLogo(saleKitLogo[i]);
                                            salekitBeanList.add(bean);
                                        }
                                        // The fragment's cached payload is reached through
                                        // HomeFragment.this because this code runs inside the
                                        // callback object. Positions 0 to 3 hold ids 1, 6, 7 and 8
                                        // in that order, which is why each gets the matching
                                        // getter.
                                        if (HomeFragment.this.bean != null) {
                                            salekitBeanList.get(0).setNum(HomeFragment.this.bean.getProject_num());
                                            salekitBeanList.get(1).setNum(HomeFragment.this.bean.getSale_to_be_confirmed_num());
                                            salekitBeanList.get(2).setNum(HomeFragment.this.bean.getProject_not_follow_num());
                                            salekitBeanList.get(3).setNum(HomeFragment.this.bean.getSale_to_be_claimed_num());
                                        }
                                        // The list is rebuilt even when the payload is still null;
                                        // the later home-index response fills the counts by id.
                                        saleKitAdapter.notifyDataSetChanged();

                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }

                    @Override
                    public void onSuccess(BaseBean<UserLoginInfoBean> userLoginInfoBeanBaseBean, Call call, Response response) {
                    }
                });
    }


    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);


    }

    /**
     * Binds the views, sets the default filters and builds the lists and adapters. initData must
     * come before initBaseData so the adapters get non-null lists.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        refreshLayout = (PullScrollView) view.findViewById(R.id.refresh_layout);
        gvHomeCategory = (GridViewForScrollView) view.findViewById(R.id.gvHomeCategory);
        gvHomeSaleKit = (GridViewForScrollView) view.findViewById(R.id.gvHomeSaleKit);
        tvHomeSaleKit = (TextView) view.findViewById(R.id.tvHomeSaleKit);
        llHomeTimeSelect = (LinearLayout) view.findViewById(R.id.llHomeTimeSelect);
        llHomeFilter = (LinearLayout) view.findViewById(R.id.llHomeFilter);
        tvHomeTime = (TextView) view.findViewById(R.id.tvHomeTime);
        tvHomeFilter = (TextView) view.findViewById(R.id.tvHomeFilter);
        tvHomeReturnProgress = (TextView) view.findViewById(R.id.tvHomeReturnProgress);
        tvHomeSignSchedule = (TextView) view.findViewById(R.id.tvHomeSignSchedule);
        tvHomeReturnForecast = (TextView) view.findViewById(R.id.tvHomeReturnForecast);
        pbHomeReturnProgress = (ProgressBar) view.findViewById(R.id.pbHomeReturnProgress);
        pbHomeSignSchedule = (ProgressBar) view.findViewById(R.id.pbHomeSignSchedule);
        pbHomeReturnForecast = (ProgressBar) view.findViewById(R.id.pbHomeReturnForecast);
        llHomeSaleKit = (LinearLayout) view.findViewById(R.id.llHomeSaleKit);
        llSignSchedule = (LinearLayout) view.findViewById(R.id.llSignSchedule);
        llReturnProgress = (LinearLayout) view.findViewById(R.id.llReturnProgress);
        llReturnForecast = (LinearLayout) view.findViewById(R.id.llReturnForecast);
        llHomeSaleKit.setOnClickListener(this);
        tvHomeSaleKit.setOnClickListener(this);
        llHomeTimeSelect.setOnClickListener(this);
        llHomeFilter.setOnClickListener(this);
        llSignSchedule.setOnClickListener(this);
        llReturnProgress.setOnClickListener(this);
        llReturnForecast.setOnClickListener(this);
        // The default scope is the current user, with data_type "1" alongside it.
        data_id = UserUtils.getUserId() + "";
        data_type = "1";
        year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // Months below ten get a leading zero, so month 3 gives the year followed by "03" and
        // month 11 gives the year followed by "11".
        date = year + (month < 10 ? "0" : "") + month;
        tvHomeTime.setText(year + "年" + month + "月");
        time_name = year + "年" + month + "月";
        initData();
        initBaseData();
        refreshLayout.setHeaderViewColor(R.color.colorAccent, R.color.dark,
                android.R.color.white);
        refreshLayout.setRefreshProgressStyle(23);
        refreshLayout.setRefreshListener(new PullScrollView.RefreshListener() {
            @Override
            public void onRefresh() {

                // The Handler posts to the thread that builds the view, so initNetData runs on
                // that thread one second after the pull. setRefreshCompleted runs right after the
                // request is started, not when the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initNetData();
                        refreshLayout.setRefreshCompleted();
                    }
                }, 1000);
            }
        });
        // initNetData is not called directly during view creation, only from the refresh listener
        // above and from picker results.
        refreshLayout.refreshWithPull();
        return view;

    }

    @Override
    protected void initTitleBar() {
        initToolbar(R.string.title_home_fragment, -1, -1, BaseActivity.MODE_HOME);
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    @Override
    public void setUpView(View view) {

    }

    @Override
    public void setUpData() {


    }

    /**
     * Reads the company code, attaches both adapters and their click handlers, and starts the
     * user-info request. It needs the views bound and the lists built first.
     */
    public void initBaseData() {
        companyCode = ApiUtil.getCompanyCode();
        categoryAdapter = new CategoryAdapter(getActivity(), categoryListBeanList);
        gvHomeCategory.setAdapter(categoryAdapter);
        saleKitAdapter = new SaleKitAdapter(getActivity(), salekitBeanList);
        gvHomeSaleKit.setAdapter(saleKitAdapter);
        // Every counter tap passes the current filters, labels and the tapped counter's name; the
        // target screen and status_type depend on the counter id.
        gvHomeSaleKit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("data_type", data_type);
                bundle.putString("data_id", data_id);
                bundle.putString("date_type", date_type + "");
                bundle.putString("date", date);
                bundle.putString("userName", userName);
                bundle.putString("time_name", time_name);
                bundle.putString("saleKitName", salekitBeanList.get(position).getName());
                // Routing by id: id 5 opens contract management with time_type and status_type
                // "1". Ids 6 and 8 open sales leads with status_type equal to id minus one ("5"
                // and "7"). Ids 1 to 4 and 7 open project management with status_type equal to the
                // id, except that 7 sends "6".
                if (salekitBeanList.get(position).getId() > 4 && salekitBeanList.get(position).getId() != 7) {
                    if (salekitBeanList.get(position).getId() == 5) {
                        bundle.putString("time_type", "1");
                        bundle.putString("status_type", "1");
                        ISkipActivityUtil.startIntent(getActivity(), ProjectContractManagerActivity.class, bundle);
                    } else {
                        bundle.putString("status_type", salekitBeanList.get(position).getId() - 1 + "");
                        ISkipActivityUtil.startIntent(getActivity(), HomeSalesLeadsActivity.class, bundle);
                    }
                } else {
                    bundle.putString("status_type", salekitBeanList.get(position).getId() == 7 ? "6" : salekitBeanList.get(position).getId
                            () + "");
                    ISkipActivityUtil.startIntent(getActivity(), ProjectManagementActivity.class, bundle);
                }
            }
        });
        // User info is requested only after the counter adapter exists, because its callback calls
        // notifyDataSetChanged on it.
        UserLoginInfo();
        // Dispatches on tile position. Position 0 always opens sales leads. Any other position is
        // first checked against the company code: one fixed code gets a no-permission toast and
        // nothing opens, while a null or empty code passes.
        gvHomeCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    ISkipActivityUtil.startIntent(getActivity(), HomeSalesLeadsActivity.class);
                } else {
                    if (!StringUtils.isNullOrEmpty(companyCode)) {
                        if (companyCode.equals("ht0706")) {
                            ToastUtils.getInstance().showToast("无查看权限");
                            return;
                        }
                    }
                }

                if (position == 1) {
                    ISkipActivityUtil.startIntent(getActivity(), ProjectManagementActivity.class);
                }

                if (position == 2) {
                    ISkipActivityUtil.startIntent(getActivity(), ProjectContractManagerActivity.class);
                }

                if (position == 3) {
                    ISkipActivityUtil.startIntent(getActivity(), StrategyManagerActivity.class);
                }
                // The rankings tile needs user info. When it is missing, the request is restarted
                // and the tap does nothing, so the user must tap again; type 2 gets a
                // no-permission toast.
                if (position == 4) {
                    if (loginInfoBean == null) {
                        UserLoginInfo();
                        return;
                    }
                    if (loginInfoBean.getType() == 2) {
                        ToastUtils.getInstance().showToast("无查看权限");
                        return;
                    }
                    ISkipActivityUtil.startIntent(getActivity(), HomePerformanceRankingsActivity.class);
                }
                if (position == 5) {
                    ISkipActivityUtil.startIntent(getActivity(), ProjectProductLibraryActivity.class);
                }
            }
        });

    }

    /**
     * Each of the three request codes is handled on its own, and any result other than RESULT_OK
     * is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstantValues.REQUEST_CODE_HOME_SALE_KIT && resultCode == Activity.RESULT_OK) {
            // The returned ids replace the counter list in the order given. Each must parse to 1
            // to 8, since it indexes the name and logo arrays as id minus one.
            list = data.getStringArrayListExtra("idList");
            salekitBeanList.clear();
            for (int i = 0; i < list.size(); i++) {
                SalekitBean bean = new SalekitBean();
                bean.setId(Integer.parseInt(list.get(i)));
                bean.setName(saleKitName[Integer.parseInt(list.get(i)) - 1]);
                bean.setLogo(saleKitLogo[Integer.parseInt(list.get(i)) - 1]);
                // 首页数据可能尚未加载
                if (this.bean != null) {
                    // Same id-to-count mapping as initNetData; when no payload is cached yet, the
                    // counts stay unset until the next home-index response.
                    if (Integer.parseInt(list.get(i)) == 1) {
                        bean.setNum(this.bean.getProject_num());
                    } else if (Integer.parseInt(list.get(i)) == 2) {
                        bean.setNum(this.bean.getProject_sign_num());
                    } else if (Integer.parseInt(list.get(i)) == 3) {
                        bean.setNum(this.bean.getProject_hand_num());
                    } else if (Integer.parseInt(list.get(i)) == 4) {
                        bean.setNum(this.bean.getProject_lose_num());
                    } else if (Integer.parseInt(list.get(i)) == 5) {
                        bean.setNum(this.bean.getContract_need_return_num());
                    } else if (Integer.parseInt(list.get(i)) == 6) {
                        bean.setNum(this.bean.getSale_to_be_confirmed_num());
                    } else if (Integer.parseInt(list.get(i)) == 7) {
                        bean.setNum(this.bean.getProject_not_follow_num());
                    } else if (Integer.parseInt(list.get(i)) == 8) {
                        bean.setNum(this.bean.getSale_to_be_claimed_num());
                    }
                }
                salekitBeanList.add(bean);
            }
            saleKitAdapter.notifyDataSetChanged();
        }
        // The time picker returns the date string, the date_type (0 when the extra is absent) and
        // a label, which is both shown and kept as time_name. The dashboard then reloads.
        if (requestCode == ConstantValues.REQUEST_CODE_HOME_TIME_SELECT && resultCode == Activity.RESULT_OK) {
            date = data.getStringExtra("date");
            date_type = data.getIntExtra("date_type", 0);
            tvHomeTime.setText(data.getStringExtra("time"));
            time_name = data.getStringExtra("time");
            initNetData();
        }
        // The person/department picker returns integer id and type, stored as strings (0 when
        // absent). The shown name is updated when the reload's response arrives.
        if (requestCode == ConstantValues.REQUEST_CODE_HOME_PERSON_DEPARTMENT && resultCode == Activity.RESULT_OK) {
            data_id = String.valueOf(data.getIntExtra("key_id", 0));
            data_type = String.valueOf(data.getIntExtra("type", 0));
            initNetData();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The current date and date_type are passed to the time picker.
            case R.id.llHomeTimeSelect:
                intent = new Intent(getActivity(), HomeTimeSelectActivity.class);
                intent.putExtra("date", date);
                intent.putExtra("date_type", date_type);
                startActivityForResult(intent, ConstantValues.REQUEST_CODE_HOME_TIME_SELECT);
                break;
            case R.id.llHomeFilter:
                // Same gating as the rankings tile: missing user info restarts the request and
                // ignores the tap, and type 2 is refused.
                if (loginInfoBean == null) {
                    UserLoginInfo();
                    return;
                }
                if (loginInfoBean.getType() == 2) {
                    ToastUtils.getInstance().showToast("无筛选权限");
                    return;
                }
                intent = new Intent(getActivity(), HomePersonDepartmentActivity.class);
                intent.putExtra("data_id", data_id);
                startActivityForResult(intent, ConstantValues.REQUEST_CODE_HOME_PERSON_DEPARTMENT);
                break;
            // Sends the ids of the counters now shown, in display order, reusing the list field
            // after clearing it.
            case R.id.tvHomeSaleKit:
                list.clear();
                for (SalekitBean bean : salekitBeanList) {
                    list.add(bean.getId() + "");
                }
                intent = new Intent(getActivity(), HomeSaleKitActivity.class);
                intent.putStringArrayListExtra("idList", list);
                startActivityForResult(intent, ConstantValues.REQUEST_CODE_HOME_SALE_KIT);
                break;
            // The three amount rows all open contract management with the current filters and
            // labels; only time_type differs: 1 here, 2 for return progress, 3 for return
            // forecast.
            case R.id.llSignSchedule:
                Bundle signScheduleBundle = new Bundle();
                signScheduleBundle.putString("data_type", data_type);
                signScheduleBundle.putString("data_id", data_id);
                signScheduleBundle.putString("date_type", date_type + "");
                signScheduleBundle.putString("date", date);
                signScheduleBundle.putString("time_type", "1");
                signScheduleBundle.putString("userName", userName);
                signScheduleBundle.putString("time_name", time_name);
                ISkipActivityUtil.startIntent(getActivity(), ProjectContractManagerActivity.class, signScheduleBundle);
                break;
            case R.id.llReturnProgress:
                Bundle returnProgressBundle = new Bundle();
                returnProgressBundle.putString("data_type", data_type);
                returnProgressBundle.putString("data_id", data_id);
                returnProgressBundle.putString("date_type", date_type + "");
                returnProgressBundle.putString("date", date);
                returnProgressBundle.putString("time_type", "2");
                returnProgressBundle.putString("userName", userName);
                returnProgressBundle.putString("time_name", time_name);
                ISkipActivityUtil.startIntent(getActivity(), ProjectContractManagerActivity.class, returnProgressBundle);
                break;
            case R.id.llReturnForecast:
                Bundle returnForecastBundle = new Bundle();
                returnForecastBundle.putString("data_type", data_type);
                returnForecastBundle.putString("data_id", data_id);
                returnForecastBundle.putString("date_type", date_type + "");
                returnForecastBundle.putString("date", date);
                returnForecastBundle.putString("time_type", "3");
                returnForecastBundle.putString("userName", userName);
                returnForecastBundle.putString("time_name", time_name);
                ISkipActivityUtil.startIntent(getActivity(), ProjectContractManagerActivity.class, returnForecastBundle);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onMenuItemClick() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both requests in this class are tagged with this fragment, so this cancels any that are
        // still pending.
        OkGo.getInstance().cancelTag(this);
        if (categoryAdapter != null) {
            categoryAdapter = null;
        }
        if (saleKitAdapter != null) {
            saleKitAdapter = null;
        }
    }
}
