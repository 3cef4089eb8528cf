/*
 * Shows a home dashboard: a banner of broadcast images, four fixed category shortcuts, a grid of
 * sales-kit count tiles, and signing and payment-return progress for a chosen person or department
 * and period. onCreateView binds the views and calls initTopBanner, which seeds the local tiles
 * and fires the broadcast and user-info requests. The home figures come from initNetData, which
 * runs after each pull refresh and whenever the filter or period changes. The filter state (date,
 * date_type, data_id, data_type) is shared by every home request and by the bundles handed to
 * detail screens, and the person, time and tile pickers rewrite it through onActivityResult. The
 * user type from the user-info call decides toolbar visibility, filter access and which tiles
 * show.
 */
package com.torralin.zixun.ui.newUi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.CategoryAdapter;
import com.torralin.zixun.adapter.MyBannerAdapter;
import com.torralin.zixun.adapter.SaleKitAdapterNew;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.core.BaseFragment;
import com.torralin.zixun.core.ITabFragment;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CategoryListBean;
import com.torralin.zixun.model.HomeBoardcastBean;
import com.torralin.zixun.model.HomeBoardcastListBean;
import com.torralin.zixun.model.HomeIndexBean;
import com.torralin.zixun.model.SalekitBean;
import com.torralin.zixun.model.UserLoginInfoBean;
import com.torralin.zixun.ui.HomePersonDepartmentActivity;
import com.torralin.zixun.ui.HomeSaleKitActivity;
import com.torralin.zixun.ui.HomeSalesLeadsActivity;
import com.torralin.zixun.ui.HomeTimeSelectActivity;
import com.torralin.zixun.ui.ProjectContractManagerActivity;
import com.torralin.zixun.ui.ProjectManagementActivity;
import com.torralin.zixun.ui.mine.MineCnSercetDetailActivity;
import com.torralin.zixun.ui.strategynew.StrategyManagerNewActivity;
import com.torralin.zixun.ui.strategynew.StrategyStatisticsActivity;
import com.torralin.zixun.utils.ApiUtil;
import com.torralin.zixun.utils.CircleProgressBar;
import com.torralin.zixun.utils.CommonUtils;
import com.torralin.zixun.utils.DateUtils;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.PullScrollView;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.UserUtils;
import com.torralin.zixun.widgets.GridViewForScrollView;
import com.torralin.zixun.widgets.cardbanner.CardBanner;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/*
* 首页
*
* */
public class HomeFragmentNew extends BaseFragment implements ITabFragment, View.OnClickListener {

    /*views*/
    private PullScrollView refreshLayout;
    /**
     * Gets an adapter only once a non-empty broadcast list arrives; auto play is started in
     * onStart and stopped in onDestroy.
     */
    private CardBanner homeCardBanner;
    /**
     * gvHomeCategory holds the four fixed shortcuts; gvHomeSaleKit shows the tiles in
     * salekitBeanList.
     */
    private GridViewForScrollView gvHomeCategory, gvHomeSaleKit;
    private RelativeLayout rlHomeFilter, rlSignSchedule;
    private TextView tvHomeFilter, tvHomeSaleKit, tvHomeTime, tvHomeSignScheduleNum, tvHomeSignScheduleProgress,
            tvHomeReturnProgressCurrent, tvHomeReturnProgressCount, tvHomeReturnForecastCurrent, tvHomeReturnForecastCount;
    /**
     * Step the selected period back or forward by one unit of the current date_type and reload the
     * figures.
     */
    private ImageView homeTimeLast, homeTimeNext;
    private ProgressBar pbHomeReturnProgress, pbHomeReturnForecast;
    private CircleProgressBar circleProgressBar;
    /**
     * Together with rlSignSchedule these open the contract screen, differing only in the time_type
     * they pass (1 for signing, 2 for return progress, 3 for forecast).
     */
    private LinearLayout rlReturnProgress, rlReturnForecast;

    /*adapter*/
    private CategoryAdapter categoryAdapter;
    /**
     * Set to null in onDestroy; initNetData and onActivityResult call notifyDataSetChanged on it,
     * so they rely on initTopBanner having created it first.
     */
    private SaleKitAdapterNew saleKitAdapter;

    /*beans*/
    private List<CategoryListBean> categoryListBeanList;
    /**
     * The tiles now shown; after initData creates it the list object is never replaced, only
     * cleared and refilled by the user-info callback and the tile picker result.
     */
    private List<SalekitBean> salekitBeanList;
    /**
     * Null until the user-info request succeeds; the filter click and the fourth category shortcut
     * check it before acting.
     */
    private UserLoginInfoBean loginInfoBean;
    /**
     * Kept in the same order as the banner image list, so a banner position indexes both.
     */
    private List<HomeBoardcastListBean> boardcastList;

    /**
     * Parallel to categoryLogo: index i gives the name and icon of shortcut i, and the category
     * click handler acts on positions 0 to 3 in this same order.
     */
    private String[] categoryName = {
            "销售线索", "项目管理", "合同管理", "战略管理"
    };

    private int[] categoryLogo = {
            R.drawable.ic_home_saleleads_new, R.drawable.ic_home_projectmanage_new,
            R.drawable.ic_home_contractmanage_new, R.drawable.ic_home_centrallymanager_new
    };

    /**
     * Indexed by tile id minus one, so tile ids run from 1 to 8; for example tile id 3 is labelled
     * saleKitName[2].
     */
    private String[] saleKitName = {
            "总项目数量", "已签约项目数量", "跟进中项目数量", "已丢失项目数量",
            "待回款合同数量", "待领取线索数量", "未跟进项目数量", "新增线索数量"
    };

    /**
     * Tile ids as strings, exchanged with HomeSaleKitActivity under the "idList" extra.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * date is read according to date_type; data_id and data_type stay empty until a home response
     * or the person picker fills them; userName and time_name are only passed on to detail
     * screens.
     */
    private String date = "", data_id = "", data_type = "", userName = "", time_name = "";
    /**
     * Starts at 1, where the arrows step by month; 2 and 3 make them step by quarter and by year,
     * and any other value leaves date as it is.
     */
    private int date_type = 1;
    private String status_type = "";

    /*home data*/
    private HomeIndexBean bean;

    /*banner*/
    private ArrayList<String> image;
    /**
     * Rebuilt, together with a fresh image URL list, each time a non-empty broadcast list arrives.
     */
    private MyBannerAdapter bannerAdapter;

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

    @Override
    public void onMenuItemClick() {

    }

    @Override
    protected void initTitleBar() {
        // The right title is a static view on BaseActivity shared with other screens; it starts
        // INVISIBLE and is later set VISIBLE or GONE by the user type in UserLoginInfo and
        // onHiddenChanged.
        setToolbar(R.string.title_home_fragment, 0, R.string.title_home_city_insight, View.INVISIBLE);
        setToolbarSubtitle(ApiUtil.getCompanyName());
        BaseActivity.toolbar_right_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right title opens the city insight screen whenever it is tapped, once this
                // listener is set.
                ISkipActivityUtil.startIntent(getActivity(), CityInsightActivity.class);
            }
        });

    }

    /**
     * 分类、销售工具数据初始化
     */
    private void initData() {
        // Builds the four shortcut beans from the parallel name and logo arrays; the loop bound
        // matches both array lengths.
        categoryListBeanList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            CategoryListBean bean = new CategoryListBean();
            bean.setCategoryName(categoryName[i]);
            bean.setCategoryLogo(categoryLogo[i]);
            categoryListBeanList.add(bean);
        }

        // Default tiles get ids 1 to 4 and names saleKitName[0] to [3], with no figures until a
        // home response arrives.
        salekitBeanList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            SalekitBean bean = new SalekitBean();
            bean.setId(i + 1);
            bean.setName(saleKitName[i]);
            salekitBeanList.add(bean);
        }
    }


    /**
     * 綁定首页数据
     */
    private void initNetData() {

        // Sends the current filter and period; on the first call data_id and data_type are still
        // empty strings. Tagging with the fragment lets onDestroy cancel the request.
        GetRequest request = OkGo.get(Api.getHomeIndex())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("date", date)
                .params("data_id", data_id)
                .params("data_type", data_type)
                .params("date_type", date_type);


        // onSuccess is left empty; all handling is in onAfter, which receives the parsed body or
        // null, so the null and code checks below decide whether anything is applied.
        request.execute(new DialogCallback<BaseBean<HomeIndexBean>>(getActivity()) {
            @Override
            public void onSuccess(BaseBean<HomeIndexBean> bean, Call call, Response response) {

            }

            @Override
            public void onAfter(@Nullable BaseBean<HomeIndexBean> bean, @Nullable Exception e) {
                super.onAfter(bean, e);

                if (bean != null) {
                    if (bean.code == 200) {
                        if (bean.data != null) {
                            // Keeping the response in a field lets the tile picker result fill
                            // figures later without a new request.
                            HomeFragmentNew.this.bean = bean.data;
                            tvHomeFilter.setText(HomeFragmentNew.this.bean.getName());
                            userName = HomeFragmentNew.this.bean.getName();

                            // The ids echoed by the server become the filter for the next request
                            // and for the detail bundles.
                            data_id = bean.data.getData_id();
                            data_type = bean.data.getData_type();

                            //签约进度
                            tvHomeSignScheduleNum.setText(CommonUtils.getTransNum(HomeFragmentNew.this.bean.getReal_sign_contract_amount()));
                            // The same sign progress number drives the text and the ring, so a
                            // value of 45 shows "45%" and sets the ring to 45.
                            tvHomeSignScheduleProgress.setText(HomeFragmentNew.this.bean.getSign_contract_progress() + "%");
                            circleProgressBar.setProgress(HomeFragmentNew.this.bean.getSign_contract_progress());

                            //预测回款
                            tvHomeReturnForecastCurrent.setText(CommonUtils.getTransNum(HomeFragmentNew.this.bean.getPlan_return_amount()));
                            // The forecast card reads as planned return amount over total return
                            // amount.
                            tvHomeReturnForecastCount.setText(("/" + CommonUtils.getTransNum(HomeFragmentNew.this.bean.getReturn_amount())));

                            //回款进度
                            tvHomeReturnProgressCurrent.setText(CommonUtils.getTransNum(HomeFragmentNew.this.bean.getReal_return_amount()));
                            // The progress card reads as real return amount over planned return
                            // amount.
                            tvHomeReturnProgressCount.setText(("/" + CommonUtils.getTransNum(HomeFragmentNew.this.bean.getPlan_return_amount())));

                            pbHomeReturnForecast.setProgress(HomeFragmentNew.this.bean.getReturn_amount_progress());
                            pbHomeReturnProgress.setProgress(HomeFragmentNew.this.bean.getPlan_return_amount_progress());

                            // Figures are matched by tile id, not by position, so any subset or
                            // order of tiles works; for the ids 1, 6, 7 and 8 they are
                            // project_num, sale_to_be_confirmed_num, project_not_follow_num and
                            // sale_to_be_claimed_num. An id outside 1 to 8 keeps its old figure.
                            for (int i = 0; i < salekitBeanList.size(); i++) {
                                if (salekitBeanList.get(i).getId() == 1) {
                                    salekitBeanList.get(i).setNum(HomeFragmentNew.this.bean.getProject_num());
                                } else if (salekitBeanList.get(i).getId() == 2) {
                                    salekitBeanList.get(i).setNum(HomeFragmentNew.this.bean.getProject_sign_num());
                                } else if (salekitBeanList.get(i).getId() == 3) {
                                    salekitBeanList.get(i).setNum(HomeFragmentNew.this.bean.getProject_hand_num());
                                } else if (salekitBeanList.get(i).getId() == 4) {
                                    salekitBeanList.get(i).setNum(HomeFragmentNew.this.bean.getProject_lose_num());
                                } else if (salekitBeanList.get(i).getId() == 5) {
                                    salekitBeanList.get(i).setNum(HomeFragmentNew.this.bean.getContract_need_return_num());
                                } else if (salekitBeanList.get(i).getId() == 6) {
                                    salekitBeanList.get(i).setNum(HomeFragmentNew.this.bean.getSale_to_be_confirmed_num());
                                } else if (salekitBeanList.get(i).getId() == 7) {
                                    salekitBeanList.get(i).setNum(HomeFragmentNew.this.bean.getProject_not_follow_num());
                                } else if (salekitBeanList.get(i).getId() == 8) {
                                    salekitBeanList.get(i).setNum(HomeFragmentNew.this.bean.getSale_to_be_claimed_num());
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
                // A CustomExcepiton carries a message that is shown as is; any other failure shows
                // the generic no-network text.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int code = customExcepiton.code;
                    String message = customExcepiton.msg;
                    ToastUtils.getInstance().showToast(message);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }
        });


    }

    /**
     * Stores the page index under "key_fragment_page" in the arguments.
     */
    public static HomeFragmentNew newInstance(int page) {
        HomeFragmentNew fragment = new HomeFragmentNew();
        Bundle args = new Bundle();
        args.putInt("key_fragment_page", page);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 用户信息
     */
    public void UserLoginInfo() {
        // Fetches the user's info; the type is saved through UserUtils and the company code
        // through ApiUtil so later calls, such as onHiddenChanged, can read them.
        GetRequest request = OkGo.get(Api.getUrlHomeUserInfo())
                .tag(this)
                .headers(Api.OkGoHead());
        request.execute(new DialogCallback<BaseBean<UserLoginInfoBean>>(getActivity()) {
            @Override
            public void onSuccess(BaseBean<UserLoginInfoBean> bean, Call call, Response response) {

            }

            @Override
            public void onAfter(@Nullable BaseBean<UserLoginInfoBean> bean, @Nullable Exception e) {
                super.onAfter(bean, e);
                if (bean != null) {
                    if (bean.code == 200) {
                        if (bean.data != null) {
                            loginInfoBean = bean.data;
                            UserUtils.setIsManager(loginInfoBean.getType());
                            ApiUtil.setCompanyCode(loginInfoBean.getCompany_code());

                            // Type 1 shows the toolbar's right title; any other type hides it.
                            if (loginInfoBean.getType() == 1) {
                                BaseActivity.toolbar_right_title.setVisibility(View.VISIBLE);
                            } else {
                                BaseActivity.toolbar_right_title.setVisibility(View.GONE);
                            }

                            // A type-2 user gets exactly four tiles: id 1 and, from the loop with
                            // i = 5 to 7, ids 6, 7 and 8 named saleKitName[5] to [7]. The two
                            // requests started by initTopBanner finish in no fixed order, so these
                            // new beans may carry no figures until the next home response.
                            if (loginInfoBean.getType() == 2) {
                                salekitBeanList.clear();

                                //个人筛选，只有4个按钮
                                SalekitBean bean1 = new SalekitBean();
                                bean1.setId(1);
                                bean1.setName(saleKitName[0]);
                                salekitBeanList.add(bean1);
                                for (int i = 5; i < 8; i++) {
                                    SalekitBean bean2 = new SalekitBean();
                                    bean2.setId(i + 1);
                                    bean2.setName(saleKitName[i]);
                                    salekitBeanList.add(bean2);
                                }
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
        });
    }

    /**
     * 通知服务
     */
    public void getHomeBoardcastList() {
        // Fetches the banner entries; runs from initTopBanner and again after a cover-replace
        // result.
        GetRequest request = OkGo.get(Api.getUrlHomeBroadcastList())
                .tag(this)
                .headers(Api.OkGoHead());
        request.execute(new DialogCallback<BaseBean<HomeBoardcastBean>>(getActivity()) {
            @Override
            public void onSuccess(BaseBean<HomeBoardcastBean> bean, Call call, Response response) {

            }

            @Override
            public void onAfter(@Nullable BaseBean<HomeBoardcastBean> bean, @Nullable Exception e) {
                super.onAfter(bean, e);
                if (bean != null) {
                    if (bean.code == 200) {
                        // Only a non-empty list rebuilds the banner; a null or empty list keeps
                        // whatever banner was shown before.
                        if (bean.data != null && bean.data.getCheats_images() != null && bean.data.getCheats_images().size() > 0) {
                            image = new ArrayList<>();
                            boardcastList = new ArrayList<>();
                            boardcastList = bean.data.getCheats_images();
                            //Url
                            for (int i = 0; i < bean.data.getCheats_images().size(); i++) {
                                image.add(bean.data.getCheats_images().get(i).getImage_url());
                            }
                            bannerAdapter = new MyBannerAdapter(getActivity(), image);
                            homeCardBanner.setBannerAdapter(bannerAdapter);
                            // start is called after the adapter is set, so the banner begins with
                            // the new images.
                            homeCardBanner.start();

                            homeCardBanner.setOnItemClickListener(new CardBanner.OnItemClickListener() {
                                @Override
                                public void onItem(int position) {
                                    Bundle bundle = new Bundle();
                                    // The tapped position indexes boardcastList in the same order
                                    // as the image URLs, and that entry's id opens its detail
                                    // screen.
                                    bundle.putInt("key_id", boardcastList.get(position).getId());
                                    ISkipActivityUtil.startIntent(getActivity(), MineCnSercetDetailActivity.class, bundle);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /**
     * 表头及列表初始化
     */
    public void initTopBanner() {
        //筛选时间默认当前月份
        date = DateUtils.dateToString(Calendar.getInstance().getTime());
        // The period starts at the current moment in month mode: date holds the
        // DateUtils.dateToString form for requests, and the label and time_name hold the Chinese
        // form.
        tvHomeTime.setText(DateUtils.dateToChinaString(Calendar.getInstance().getTime()));
        time_name = DateUtils.dateToChinaString(Calendar.getInstance().getTime());

        // Must run before the adapters are built, since they are given the two lists it creates.
        initData();

        categoryAdapter = new CategoryAdapter(getActivity(), categoryListBeanList);
        gvHomeCategory.setAdapter(categoryAdapter);

        saleKitAdapter = new SaleKitAdapterNew(getActivity(), salekitBeanList);
        gvHomeSaleKit.setAdapter(saleKitAdapter);

        // Both requests run at once and may finish in either order; neither waits for the home
        // figures.
        getHomeBoardcastList();

        UserLoginInfo();

        // Positions follow the category arrays; position 3 opens the statistics screen when
        // isSee_dg_centrally is set and the manager screen otherwise, and does nothing while the
        // user info or its permissions are null.
        gvHomeCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    ISkipActivityUtil.startIntent(getActivity(), HomeSalesLeadsActivity.class);
                }

                if (position == 1) {
                    ISkipActivityUtil.startIntent(getActivity(), ProjectManagementActivity.class);
                }

                if (position == 2) {
                    ISkipActivityUtil.startIntent(getActivity(), ProjectContractManagerActivity.class);
                }

                if (position == 3) {
                    if (loginInfoBean != null) {
                        if (loginInfoBean.getPermissions() != null) {
                            if (loginInfoBean.getPermissions().isSee_dg_centrally()) {
                                ISkipActivityUtil.startIntent(getActivity(), StrategyStatisticsActivity.class);
                            } else {
                                ISkipActivityUtil.startIntent(getActivity(), StrategyManagerNewActivity.class);
                            }
                        }
                    }
                }
            }
        });

        // Every tile passes the filter, period and its own name; status_type and the target screen
        // come from the tile id. Id 5 opens contracts with time_type and status_type "1"; ids 6
        // and 8 open leads with id minus one, "5" or "7"; ids 1 to 4 and 7 open projects.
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
                if (salekitBeanList.get(position).getId() > 4 && salekitBeanList.get(position).getId() != 7) {
                    if (salekitBeanList.get(position).getId() == 5) {
                        bundle.putString("time_type", "1");
                        bundle.putString("status_type", "1");
                        ISkipActivityUtil.startIntent(getActivity(), ProjectContractManagerActivity.class, bundle);
                    } else {
                        bundle.putString("status_type", (salekitBeanList.get(position).getId() - 1) + "");
                        ISkipActivityUtil.startIntent(getActivity(), HomeSalesLeadsActivity.class, bundle);
                    }
                } else {
                    // For the project screen the id is sent as is, except that id 7 maps to "6";
                    // for example id 3 sends "3".
                    bundle.putString("status_type", salekitBeanList.get(position).getId() == 7 ? "6" : salekitBeanList.get(position).getId() + "");
                    ISkipActivityUtil.startIntent(getActivity(), ProjectManagementActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is acted on only when the launched screen returned RESULT_OK.
        if (requestCode == ConstantValues.REQUEST_CODE_HOME_REPLACE_COVER) {
            if (resultCode == Activity.RESULT_OK) {
                getHomeBoardcastList();
            }
        }

        if (requestCode == ConstantValues.REQUEST_CODE_HOME_PERSON_DEPARTMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // Both extras arrive as ints and are stored as strings; a missing extra becomes
                // "0".
                data_id = String.valueOf(data.getIntExtra("key_id", 0));
                data_type = String.valueOf(data.getIntExtra("type", 0));
                initNetData();
            }
        }

        if (requestCode == ConstantValues.REQUEST_CODE_HOME_TIME_SELECT) {
            if (resultCode == Activity.RESULT_OK) {
                date = data.getStringExtra("date");
                // A missing date_type extra gives 0, after which the arrow buttons leave date
                // unchanged but still reload.
                date_type = data.getIntExtra("date_type", 0);
                tvHomeTime.setText(data.getStringExtra("time"));
                time_name = data.getStringExtra("time");
                initNetData();
            }
        }

        if (requestCode == ConstantValues.REQUEST_CODE_HOME_SALE_KIT) {
            if (resultCode == Activity.RESULT_OK) {
                // Expects the "idList" extra; each id must be a numeric string from 1 to 8 because
                // it indexes saleKitName. The picked order is kept, and figures come from the
                // stored home response; for example "7" gives the name saleKitName[6] and
                // project_not_follow_num.
                list = data.getStringArrayListExtra("idList");
                salekitBeanList.clear();
                for (int i = 0; i < list.size(); i++) {
                    SalekitBean bean = new SalekitBean();
                    bean.setId(Integer.parseInt(list.get(i)));
                    bean.setName(saleKitName[Integer.parseInt(list.get(i)) - 1]);
                    if (this.bean == null) {
                        // No home response yet; the figures are filled in when one arrives.
                    } else if (Integer.parseInt(list.get(i)) == 1) {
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
                    salekitBeanList.add(bean);
                }
                saleKitAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rlHomeFilter:
                // A type-2 user only gets a toast; while the user info has not loaded, a tap just
                // requests it again, so a second tap is needed to open the picker.
                if (loginInfoBean != null) {
                    if (loginInfoBean.getType() == 2) {
                        ToastUtils.getInstance().showToast("无筛选权限");
                        break;
                    }
                    intent = new Intent(getActivity(), HomePersonDepartmentActivity.class);
                    // The current data_id goes to the picker, whose result comes back under
                    // REQUEST_CODE_HOME_PERSON_DEPARTMENT.
                    intent.putExtra("data_id", data_id);
                    startActivityForResult(intent, ConstantValues.REQUEST_CODE_HOME_PERSON_DEPARTMENT);
                } else {
                    UserLoginInfo();
                }
                break;
            case R.id.tvHomeSaleKit:
                // The ids of the tiles now shown are collected into a new list and handed over as
                // the current selection.
                list = new ArrayList<>();
                // Ids are sent as strings in display order, the same form the result handler
                // parses.
                for (SalekitBean bean : salekitBeanList) {
                    list.add(bean.getId() + "");
                }
                intent = new Intent(getActivity(), HomeSaleKitActivity.class);
                intent.putStringArrayListExtra("idList", list);
                startActivityForResult(intent, ConstantValues.REQUEST_CODE_HOME_SALE_KIT);
                break;
            case R.id.tvHomeTime:
                intent = new Intent(getActivity(), HomeTimeSelectActivity.class);
                // The current period and mode go to the picker, which returns date, date_type and
                // a display label.
                intent.putExtra("date", date);
                intent.putExtra("date_type", date_type);
                startActivityForResult(intent, ConstantValues.REQUEST_CODE_HOME_TIME_SELECT);
                break;
            case R.id.homeTimeLast:
                // Month mode passes -1 as the third argument of getLastMonths; if it throws, the
                // stack trace is printed, date keeps its old value and the reload below still
                // runs. Year mode treats date as a whole number, so year N becomes N - 1.
                if (date_type == 1) {
                    try {
                        date = DateUtils.getLastMonths(date, 0, -1, 0);
                        tvHomeTime.setText(DateUtils.dateToChinaString(DateUtils.ConverToDate(date)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (date_type == 3) {
                    date = (Integer.parseInt(date) - 1) + "";
                    tvHomeTime.setText(date + "年");
                } else if (date_type == 2) {
                    date = DateUtils.getLastSeason(date);
                    // The label takes the year from characters 0 to 3 and the quarter from index 5
                    // on, so date must look like four year digits, one separator and the quarter
                    // number.
                    tvHomeTime.setText(date.substring(0, 4) + "年" + "第" + date.substring(5, date.length()) + "季度");
                }
                initNetData();
                break;
            // Mirrors the previous-period branch with +1, getNextSeason and the same label rules.
            case R.id.homeTimeNext:
                if (date_type == 1) {
                    try {
                        date = DateUtils.getLastMonths(date, 0, 1, 0);
                        tvHomeTime.setText(DateUtils.dateToChinaString(DateUtils.ConverToDate(date)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (date_type == 3) {
                    date = (Integer.parseInt(date) + 1) + "";
                    tvHomeTime.setText(date + "年");
                } else if (date_type == 2) {
                    date = DateUtils.getNextSeason(date);
                    tvHomeTime.setText(date.substring(0, 4) + "年" + "第" + date.substring(5, date.length()) + "季度");
                }
                initNetData();
                break;
            // The three cards build the same bundle from the current filter and period and differ
            // only in time_type.
            case R.id.rlSignSchedule:
                Bundle bundle = new Bundle();
                bundle.putString("data_type", data_type);
                bundle.putString("data_id", data_id);
                bundle.putString("date_type", date_type + "");
                bundle.putString("date", date);
                bundle.putString("time_type", "1");
                bundle.putString("userName", userName);
                bundle.putString("time_name", time_name);
                ISkipActivityUtil.startIntent(getActivity(), ProjectContractManagerActivity.class, bundle);
                break;
            case R.id.rlReturnProgress:
                Bundle bundle2 = new Bundle();
                bundle2.putString("data_type", data_type);
                bundle2.putString("data_id", data_id);
                bundle2.putString("date_type", date_type + "");
                bundle2.putString("date", date);
                bundle2.putString("time_type", "2");
                bundle2.putString("userName", userName);
                bundle2.putString("time_name", time_name);
                ISkipActivityUtil.startIntent(getActivity(), ProjectContractManagerActivity.class, bundle2);
                break;
            case R.id.rlReturnForecast:
                Bundle bundle3 = new Bundle();
                bundle3.putString("data_type", data_type);
                bundle3.putString("data_id", data_id);
                bundle3.putString("date_type", date_type + "");
                bundle3.putString("date", date);
                bundle3.putString("time_type", "3");
                bundle3.putString("userName", userName);
                bundle3.putString("time_name", time_name);
                ISkipActivityUtil.startIntent(getActivity(), ProjectContractManagerActivity.class, bundle3);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_home_new, null);
        refreshLayout = (PullScrollView) contentView.findViewById(R.id.refresh_layout);

        homeCardBanner = (CardBanner) contentView.findViewById(R.id.homeCardBanner);
        gvHomeCategory = (GridViewForScrollView) contentView.findViewById(R.id.gvHomeCategory);
        gvHomeSaleKit = (GridViewForScrollView) contentView.findViewById(R.id.gvHomeSaleKit);
        rlHomeFilter = (RelativeLayout) contentView.findViewById(R.id.rlHomeFilter);
        tvHomeFilter = (TextView) contentView.findViewById(R.id.tvHomeFilter);
        tvHomeSaleKit = (TextView) contentView.findViewById(R.id.tvHomeSaleKit);
        tvHomeTime = (TextView) contentView.findViewById(R.id.tvHomeTime);
        homeTimeLast = (ImageView) contentView.findViewById(R.id.homeTimeLast);
        homeTimeNext = (ImageView) contentView.findViewById(R.id.homeTimeNext);
        tvHomeSignScheduleNum = (TextView) contentView.findViewById(R.id.tvHomeSignScheduleNum);
        tvHomeSignScheduleProgress = (TextView) contentView.findViewById(R.id.tvHomeSignScheduleProgress);
        tvHomeReturnProgressCurrent = (TextView) contentView.findViewById(R.id.tvHomeReturnProgressCurrent);
        tvHomeReturnProgressCount = (TextView) contentView.findViewById(R.id.tvHomeReturnProgressCount);
        tvHomeReturnForecastCurrent = (TextView) contentView.findViewById(R.id.tvHomeReturnForecastCurrent);
        tvHomeReturnForecastCount = (TextView) contentView.findViewById(R.id.tvHomeReturnForecastCount);
        pbHomeReturnProgress = (ProgressBar) contentView.findViewById(R.id.pbHomeReturnProgress);
        pbHomeReturnForecast = (ProgressBar) contentView.findViewById(R.id.pbHomeReturnForecast);
        circleProgressBar = (CircleProgressBar) contentView.findViewById(R.id.circleProgressBar);
        rlSignSchedule = (RelativeLayout) contentView.findViewById(R.id.rlSignSchedule);
        rlReturnProgress = (LinearLayout) contentView.findViewById(R.id.rlReturnProgress);
        rlReturnForecast = (LinearLayout) contentView.findViewById(R.id.rlReturnForecast);

        // All eight views route to onClick, whose cases switch on these view ids.
        rlHomeFilter.setOnClickListener(this);
        tvHomeSaleKit.setOnClickListener(this);
        tvHomeTime.setOnClickListener(this);
        homeTimeLast.setOnClickListener(this);
        homeTimeNext.setOnClickListener(this);
        rlSignSchedule.setOnClickListener(this);
        rlReturnProgress.setOnClickListener(this);
        rlReturnForecast.setOnClickListener(this);

        circleProgressBar.setFirstColor(getActivity().getResources().getColor(R.color.color_c7c8cd));
        circleProgressBar.setCircleWidth(14);

        // Runs after every view is bound, because it writes tvHomeTime and sets adapters and
        // listeners on both grids.
        initTopBanner();

        refreshLayout.setRefreshProgressStyle(23);
        refreshLayout.setRefreshListener(new PullScrollView.RefreshListener() {
            @Override
            public void onRefresh() {
                //refresh data here
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initNetData();
                        refreshLayout.setRefreshCompleted();
                    }
                }, 1000);
            }
        });
        // Called only after the listener is set, so a refresh it starts goes through the listener
        // above.
        refreshLayout.refreshWithPull();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every request built in this class is tagged with the fragment, so this cancels any still
        // running.
        OkGo.getInstance().cancelTag(this);
        if (categoryAdapter != null) {
            categoryAdapter = null;
        }
        if (saleKitAdapter != null) {
            saleKitAdapter = null;
        }
        // Pairs with startAutoPlay in onStart.
        homeCardBanner.stopAutoPlay();

        if (bannerAdapter != null) {
            bannerAdapter = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The toolbar is shared, so each time this fragment is shown again it restores the
        // subtitle and the right title from the user type saved by UserLoginInfo.
        if (!hidden) {
            setToolbarSubtitle(ApiUtil.getCompanyName());
            if (UserUtils.getIsManager() == 1) {
                BaseActivity.toolbar_right_title.setVisibility(View.VISIBLE);
                BaseActivity.toolbar_right_title.setText("城市洞察");
            } else {
                BaseActivity.toolbar_right_title.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, resuming the auto play that onDestroy stops.
        homeCardBanner.startAutoPlay();
    }
}
