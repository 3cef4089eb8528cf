/*
 * Shows a paged product list under a header with two filters, category and company type, and opens
 * a product's detail screen when an item is tapped. On load it fetches the filter data: the
 * company types, plus a category tree flattened into a node list. The list itself is refreshed
 * through the base layout's refresh callback, which sets the page number and calls the list
 * request. Categories are picked in a separate selector screen, whose result replaces the selected
 * ids and names. Company types are picked in a drop-down popup. Either choice resets the page to 1
 * and triggers a refresh.
 */
package com.torralin.zixun.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.ProjectGreatsAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseListGridLayoutActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CategoryCreateBean;
import com.torralin.zixun.model.ProductLibraryBean;
import com.torralin.zixun.model.ProductLibraryListBean;
import com.torralin.zixun.model.SalesLeadsFilterBean;
import com.torralin.zixun.model.SupplyFilterBean;
import com.torralin.zixun.ui.strategy.SelectorStrategyManagerActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.ViewUtils;
import com.torralin.zixun.utils.imageloader.GlideImgManager;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ProjectProductLibraryActivity extends BaseListGridLayoutActivity<ProductLibraryListBean> implements View.OnClickListener {


    /**
     * Page number sent with the list request. onRefresh sets it to 1 for a pull refresh and adds
     * one for a load-more, and the list request's error handler takes that step back.
     */
    private int page = 1;

    private RelativeLayout rl;
    private LinearLayout llHeader, llNoNetWork, llEmpty;

    /**
     * Flat list of category nodes built from the base data, in depth-first order with each parent
     * before its children. It is handed to the category selector as a Serializable.
     */
    private List<MyNodeBean> mDataCategory = new ArrayList<>();

    /**
     * Company types from the base data. This one list is shared by the popup adapter and its item
     * click handler, which writes selection indexes into its entries.
     */
    private List<SupplyFilterBean> companyTypeList;

    private LinearLayout llProductLibraryCategory, llProductLibraryCompany;
    private TextView tvProductLibraryCategory, tvProductLibraryCompany;
    private ProjectProductLibraryActivity.ProjectCompanyTypeListPopUp projectCompanyTypeListPopUp;
    private ImageView ivProductLibraryCategory, ivProductLibraryCompany;
    private View viewLine;


    /**
     * 数据ID
     */
    ArrayList<String> x = new ArrayList<>();


    /**
     * Display names of the selected categories, kept beside the ids in x. The selector result
     * replaces both, and the names are joined for the header label.
     */
    private ArrayList<String> listName = new ArrayList<>();


    /**
     * Id of the chosen company type as a string. Empty means no company filter, which also allows
     * the cached first page to be used.
     */
    private String company_type = "";
    private String companyTypeName = "";


    @Override
    public void onClick(View view) {

        // Both header filter rows route here, since initData2 registers the activity as their
        // click listener.
        switch (view.getId()) {
            case R.id.llProductLibraryCategory:
                // The selector only opens once category data has loaded. Otherwise the base data
                // is requested again and the user has to tap a second time.
                if (mDataCategory.size() > 0) {
                    Bundle bundle = new Bundle();
                    // The current ids and names are passed along with the tree so the selector
                    // receives the existing selection. Request code 1300 is the one
                    // onActivityResult checks.
                    bundle.putSerializable("category", (Serializable) mDataCategory);
                    bundle.putStringArrayList("idList", x);
                    bundle.putStringArrayList("listName", listName);
                    ISkipActivityUtil.startIntentForResult(this, this, SelectorStrategyManagerActivity.class, bundle, 1300);
                } else {
                    ToastUtils.getInstance().showToast("暂无品类");
                    initAllData();
                }
                break;

            case R.id.llProductLibraryCompany:
                initCompanyType();
                break;

            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both requests in this activity are tagged with the activity, so this cancels any that
        // are still in flight when the screen closes.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void loadData() {
        setToolbarTitle("产品库");
        // The toolbar's close button is reused as a search button that opens the search screen
        // with request code 100.
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setImageResource(R.drawable.ic_toolbarsearch);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ISkipActivityUtil.startIntentForResult(ProjectProductLibraryActivity.this, ProjectProductLibraryActivity.this, SearchProjectProductLibraryActivity.class, 100);

            }
        });
        // Starts the company type list empty, so initCompanyType reloads the base data until a
        // response fills it.
        companyTypeList = new ArrayList<>();
        initAllData();
    }



    /**
     * Recursively appends each node and then its descendants to mDataCategory, giving a
     * depth-first order. For example, A with child B, where B has child C, is added as A, B, C.
     * The level is stored as a string.
     */
    public void getNodes(List<CategoryCreateBean.Nodes> list) {
        for (int i = 0; i < list.size(); i++) {
            mDataCategory.add(new MyNodeBean(list.get(i).getId(), list.get(i).getParent_id(), list.get(i).getName(), "" + list.get(i).getLevel()));
            if (list.get(i).getNodes() != null) {
                getNodes(list.get(i).getNodes());
            }
        }
    }

    /**
     * 获取公司类型和品类数据
     */
    private void initAllData() {
        OkGo.<BaseBean<SalesLeadsFilterBean>>get(Api.getUrlProjectProductLibraryBaseData())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<SalesLeadsFilterBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<SalesLeadsFilterBean> listBaseBean, Call call, Response response) {
                        // The category list is cleared and the company types replaced only when
                        // the response has data, so a response without data keeps the old filter
                        // lists.
                        if (listBaseBean.data != null) {
                            companyTypeList = listBaseBean.data.getCompany_types();
                            mDataCategory.clear();
                            if (listBaseBean.data.getCategories() != null) {
                                // The top two levels are unrolled here and getNodes handles the
                                // third level and below, so the result has the same depth-first
                                // order as calling getNodes on the whole list.
                                for (int i = 0; i < listBaseBean.data.getCategories().size(); i++) {
                                    CategoryCreateBean bean = listBaseBean.data.getCategories().get(i);
                                    mDataCategory.add(new MyNodeBean(bean.getId(), bean.getParent_id(), bean.getName(), bean.getLevel() + ""));
                                    if (bean.getNodes() != null) {
                                        for (int j = 0; j < bean.getNodes().size(); j++) {
                                            mDataCategory.add(new MyNodeBean(bean.getNodes().get(j).getId(), bean.getNodes().get(j).getParent_id(), bean.getNodes().get(j).getName(), bean.getNodes().get(j).getLevel() + ""));
                                            if (bean.getNodes().get(j).getNodes() != null) {
                                                getNodes(bean.getNodes().get(j).getNodes());
                                            }
                                        }

                                    }
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A server-side error carries its own message, which is shown. Any other
                        // exception is reported as a network problem.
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
                    public void onAfter(@Nullable BaseBean<SalesLeadsFilterBean> baseBean, @Nullable Exception e) {
                        super.onAfter(baseBean, e);

                    }
                });
    }

    private void initCompanyType() {
        // The popup opens only when company types are available. Otherwise the base data is
        // fetched again.
        if (companyTypeList != null && companyTypeList.size() > 0) {
            // The arrow points up while the popup is open, and the dismiss listener turns it back
            // down.
            ivProductLibraryCompany.setImageResource(R.drawable.ic_home_up);
            projectCompanyTypeListPopUp = new ProjectCompanyTypeListPopUp(this);
            projectCompanyTypeListPopUp.showPopupWindowAsDropDown(viewLine);
            projectCompanyTypeListPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivProductLibraryCompany.setImageResource(R.drawable.ic_home_down);
                }
            });
        } else {
            initAllData();
        }
    }

    /**
     * Drop-down list of company types, anchored below the header's divider line. It reads and
     * writes the outer activity's filter fields directly.
     */
    public class ProjectCompanyTypeListPopUp extends BasePopupWindow {
        private Activity mActivity;
        private ListView lvFirst;

        public ProjectCompanyTypeListPopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = activity;

        }

        @Override
        protected View getClickToDismissView() {
            // No view is given here for click-to-dismiss. Dismissing is instead wired by hand to
            // the shadow area in getPopupView.
            return null;
        }


        @Override
        public View getPopupView() {
            View view = getPopupViewById(R.layout.layout_popup_great);
            lvFirst = (ListView) view.findViewById(R.id.lvFirst);
            lvFirst.setBackgroundColor(getResources().getColor(R.color.white));
            RelativeLayout pop_shadow = (RelativeLayout) view.findViewById(R.id.pop_shadow);
            // The adapter is built over the shared companyTypeList, so the index changes made in
            // the click handler show up after notifyDataSetChanged.
            final ProjectGreatsAdapter greatsAdapter = new ProjectGreatsAdapter(ProjectProductLibraryActivity.this, companyTypeList);
            lvFirst.setAdapter(greatsAdapter);

            pop_shadow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    projectCompanyTypeListPopUp.dismiss();
                }
            });

            lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                //Item的点击位置
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //Item的值
                    companyTypeName = companyTypeList.get(position).getName();
                    //将所有的值都设置-1
                    for (SupplyFilterBean s : companyTypeList) {
                        s.setIndex(-1);
                    }
                    //名称相同的项记录其位置
                    for (int i = 0; i < companyTypeList.size(); i++) {
                        if (companyTypeList.get(i).getName().equals(companyTypeName)) {
                            companyTypeList.get(i).setIndex(i);
                        }
                    }

                    // The id is sent as a string form parameter. For an id of 5 the request
                    // carries company_type=5.
                    company_type = companyTypeList.get(position).getId() + "";
                    tvProductLibraryCompany.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                    tvProductLibraryCompany.setText(companyTypeName + "");
                    greatsAdapter.notifyDataSetChanged();
                    if (projectCompanyTypeListPopUp != null) {
                        projectCompanyTypeListPopUp.dismiss();
                        // The field is cleared after dismissing, and initCompanyType builds a new
                        // popup on each open.
                        projectCompanyTypeListPopUp = null;
                    }

                    // A changed filter always restarts from the first page. setRefreshing leads to
                    // onRefresh, which reloads the list.
                    page = 1;
                    recycler.setRefreshing();

                }
            });


            return view;
        }


        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }
    }


    @Override
    protected void initView() {
        super.initView();

        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        // These three views are toggled by the list request: header, no-network and empty layouts.
        llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_list, parent, false);
        return new ProjectProductLibraryActivity.ProjectViewHolder(itemView);
    }


    // 品类、公司类型筛选头部
    @Override
    protected void initData2(Bundle bundle) {
        super.initData2(bundle);
        // The filter header is inflated and placed into llHeader above the list, not added as a
        // list row.
        View headLibraryView = LayoutInflater.from(this).inflate(R.layout.head_product_library, recycler, false);
        llProductLibraryCategory = (LinearLayout) headLibraryView.findViewById(R.id.llProductLibraryCategory);
        llProductLibraryCompany = (LinearLayout) headLibraryView.findViewById(R.id.llProductLibraryCompany);
        tvProductLibraryCategory = (TextView) headLibraryView.findViewById(R.id.tvProductLibraryCategory);
        tvProductLibraryCompany = (TextView) headLibraryView.findViewById(R.id.tvProductLibraryCompany);
        ivProductLibraryCategory = (ImageView) headLibraryView.findViewById(R.id.ivProductLibraryCategory);
        ivProductLibraryCompany = (ImageView) headLibraryView.findViewById(R.id.ivProductLibraryCompany);
        viewLine = headLibraryView.findViewById(R.id.viewLine);
        llProductLibraryCategory.setOnClickListener(this);
        llProductLibraryCompany.setOnClickListener(this);

        llHeader.addView(headLibraryView);
        // Triggers the first load only when no list exists yet. onRefresh creates the list on its
        // first call.
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    /**
     * 获取产品库列表数据
     */
    public void initData(final int loadingType) {
        // The request sends company_type and page as parameters and every selected category id as
        // a repeated category_ids URL parameter.
        OkGo.<BaseBean<ProductLibraryBean>>get(Api.getUrlProjectProductLibraryList())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("company_type", company_type)
                .addUrlParams("category_ids", x)
                .params("page", page)
                .cacheMode(loadingType == 1 && company_type.isEmpty() && x.isEmpty() ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(ProjectProductLibraryActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<ProductLibraryBean>>(this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Undoes the page++ from onRefresh so the next load-more asks for the same
                        // page again.
                        if (loadingType == 2) {
                            page--;
                        }
                        recycler.onRefreshCompleted();
                    }

                    // Results are handled in onAfter, which receives both the response and any
                    // error.
                    @Override
                    public void onSuccess(BaseBean<ProductLibraryBean> productLibraryListBeanBaseBean, Call call, Response response) {

                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ProductLibraryBean> baseBean, @Nullable Exception e) {
                        super.onAfter(baseBean, e);
                        if (e != null) {
                            // With nothing shown yet, the whole list area is replaced by the
                            // no-network layout, whose retry button calls initData(0). With items
                            // already on screen, only a toast is shown.
                            if (dataList == null || dataList.size() <= 0) {
                                llHeader.setVisibility(View.GONE);
                                recycler.setVisibility(View.GONE);
                                llEmpty.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initData(0);
                                    }
                                });
                            } else {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            }
                        } else {
                            llHeader.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // Only a pull refresh clears the list before adding. A load-more (2)
                            // or a retry (0) appends to whatever is already there.
                            if (loadingType == 1) {    //下拉刷新可能会有缓存数据
                                dataList.clear();
                            }
                            // A non-empty page re-enables load-more. An empty or missing page
                            // turns it off, and the empty layout appears only if the list ended up
                            // with no items.
                            if (baseBean != null && baseBean.data != null && baseBean.data.getItems().size() != 0) {
                                //有数据 隐藏空布局
                                llEmpty.setVisibility(View.GONE);
                                recycler.getAdapter().removeEmptyView();

                                recycler.enableLoadMore(true);//有数据，设置可以加载更多
                                dataList.addAll(baseBean.data.getItems());
                                adapter.notifyDataSetChanged();
                            } else {
                                //暂无更多数据
                                recycler.enableLoadMore(false);//无数据，设置不可以加载更多
                                if (dataList != null && dataList.size() == 0) {
                                    //显示空布局
                                    llEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // The refresh indicator is stopped on both success and error paths.
                        recycler.onRefreshCompleted();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1300 is the category selector request started from onClick.
        if (requestCode == 1300) {
            if (resultCode == Activity.RESULT_OK) {
                x.clear();
                listName.clear();
                // Both lists are replaced by the selector's returned lists, under the keys
                // listNode and listName.
                x = data.getStringArrayListExtra("listNode");
                listName = data.getStringArrayListExtra("listName");
                String str = "";
                // Joins the names with commas and no spaces. For example, ["A","B","C"] becomes
                // "A,B,C".
                for (int i = 0; i < listName.size(); i++) {
                    if (str.equals("")) {
                        str += listName.get(i);
                    } else {
                        str = str + "," + listName.get(i);
                    }
                }
                tvProductLibraryCategory.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                // An empty selection puts back the default label "品类", while the text colour stays
                // at the selected colour either way.
                if (x.size() == 0) {
                    tvProductLibraryCategory.setText("品类");
                } else {
                    tvProductLibraryCategory.setText(str);
                }
                page = 1;
                recycler.setRefreshing();
            }
        }
    }

    @Override
    public void onRefresh(int loadingStrategy) {
        // dataList is created lazily here, which is why initData2 uses null to mean that nothing
        // has been loaded yet.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        // 1 means pull refresh and restarts at page 1. 2 means load-more and moves to the next
        // page. Any other value, such as 0 from the retry button, keeps the current page.
        if (loadingStrategy == 1) {
            page = 1;
        } else if (loadingStrategy == 2) {
            page++;
        }

        initData(loadingStrategy);
    }

    /**
     * Item view for one product: its name and image, with a tap that opens the detail screen.
     */
    class ProjectViewHolder extends BaseViewHolder {

        private TextView tvProductName;
        private ImageView ivProductImage;


        public ProjectViewHolder(View itemView) {
            super(itemView);
            ivProductImage = (ImageView) itemView.findViewById(R.id.ivProductImage);
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
        }

        @Override
        public void onBindViewHolder(int position) {
            ProductLibraryListBean productLibraryListBean = dataList.get(position);
            if (productLibraryListBean != null) {
                tvProductName.setText(productLibraryListBean.getName());
                // The image is requested at 300dp by 300dp, converted to pixels for the current
                // screen density.
                int itemWidth = ViewUtils.dp2px(ProjectProductLibraryActivity.this, 300);
                int itemHeight = ViewUtils.dp2px(ProjectProductLibraryActivity.this, 300);
                GlideImgManager.loadImage(ProjectProductLibraryActivity.this, productLibraryListBean.getProduct_image_url(), ivProductImage, itemWidth, itemHeight);
            }
        }

        @Override
        public void onItemClick(View v, int layoutPosition) {
            // Only items with a positive id open the detail screen. The id is passed under key_id.
            if (dataList.get(layoutPosition).getId() > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dataList.get(layoutPosition).getId());
                ISkipActivityUtil.startIntent(ProjectProductLibraryActivity.this, ProjectProductLibraryDetailActivity.class,bundle);
            }
        }
    }

}
