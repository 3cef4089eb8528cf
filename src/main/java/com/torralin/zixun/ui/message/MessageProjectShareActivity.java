/*
 * Shows a paged list of project-share records fetched from one of two server lists, with a toolbar
 * drop-down that switches between them. The list widget calls onRefresh with a loading type, which
 * adjusts the page number and hands off to initData. initData picks the URL from index and fetches
 * with OkGo. Its onAfter callback merges the items into dataList and switches between the list, an
 * empty view and a no-network panel. The popup changes index, resets page and refreshes. Rows bind
 * share records and open a detail screen when tapped.
 */
package com.torralin.zixun.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.ProjectGreatsAdapter;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.MessageProjectShareBean;
import com.torralin.zixun.model.MessageShareBean;
import com.torralin.zixun.model.SupplyFilterBean;
import com.torralin.zixun.ui.ProjectManagerDetailShareActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.imageloader.GlideImgManager;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.imageview.CircularImageView;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * List screen whose rows are MessageProjectShareBean items held in the inherited dataList. Paging
 * state lives in page, and the chosen list lives in index.
 */
public class MessageProjectShareActivity extends BaseListActivity<MessageProjectShareBean> implements
        View.OnClickListener {
    /**
     * One-based page requested next. It is set to 1 on refresh, raised on load-more, and lowered
     * again when a load-more fails.
     */
    private int page = 1;
    private LinearLayout llHeader;
    private LinearLayout llNoNetWork;
    /**
     * Two-entry source for the drop-down. Each entry's id string parses to the value stored in
     * index.
     */
    private List<SupplyFilterBean> strategyList;
    private StrategyListPopUp projectListPopUp;
    private RelativeLayout rl;
    /**
     * Selects the endpoint in initData: 1 and 2 each map to one URL, and it starts at 1. It is
     * only changed from the popup, to the parsed id of the tapped entry.
     */
    private int index = 1;
    /**
     * Label of the most recently chosen drop-down entry, also shown as the toolbar title.
     */
    private String projectName = "";
    /**
     * Rebuilds strategyList with ids "1" and "2", matching the two cases in initData. Calling it
     * again replaces the list, so any selection marks set on the old entries are lost.
     */
    public void StrategyData() {
        strategyList = new ArrayList<>();
        SupplyFilterBean itemBean_1 = new SupplyFilterBean();
        itemBean_1.setName("分享项目");
        itemBean_1.setId("1");
        strategyList.add(itemBean_1);
        SupplyFilterBean itemBean_2 = new SupplyFilterBean();
        itemBean_2.setName("被分享项目");
        itemBean_2.setId("2");
        strategyList.add(itemBean_2);
    }
    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message_share_new, parent, false);
        return new ProjectViewHolder(view);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        // The drop-down entries must exist before the popup is built, because getPopupView reads
        // strategyList.
        StrategyData();
        // A null dataList means no load has happened yet. onRefresh creates the list, so only the
        // first setup asks the widget to refresh.
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        rl = (RelativeLayout) findViewById(R.id.rl);
        // The container is looked up here, after super.initView, and given the screen's background
        // color.
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
    }

    /**
     * loadingType 1 is a refresh, 2 is a load-more, and 0 is a retry from the no-network panel,
     * which keeps page unchanged and does not clear dataList. The request is tagged with this
     * activity so onDestroy can cancel it.
     */
    public void initData(final int loadingType) {
        String url = "";
        // An index other than 1 or 2 leaves url empty.
        switch (index) {
            case 1://分享
                url = Api.getUrlProjectFormShareList();
                break;
            case 2://被分享
                url = Api.getUrlProjectToShareList();
                break;
        }
        GetRequest getRequest = OkGo.get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("page", page);
        getRequest
                .cacheMode(loadingType == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(MessageProjectShareActivity.class.getSimpleName() + (index == 1 ? "" : "_" + index))
                .execute(new DialogCallback<BaseBean<MessageShareBean>>(this) {
            @Override
            public void onSuccess(BaseBean<MessageShareBean> bean, Call call, Response response) {

            }

            @Override
            public void onAfter(@Nullable BaseBean<MessageShareBean> bean, @Nullable Exception e) {
                super.onAfter(bean, e);
                if (e != null) {
                    // Undoes the increment from onRefresh, so the next load-more asks for the same
                    // page again. For example, page goes 2 → 3, the call fails, and page is back
                    // to 2.
                    if (loadingType == 2) page--;
                    // With rows already on screen, a failure only shows a toast. With nothing to
                    // show, the header and list are swapped for the no-network panel, whose
                    // refresh link retries with loadingType 0.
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
                    llHeader.setVisibility(View.VISIBLE);
                    recycler.setVisibility(View.VISIBLE);
                    llNoNetWork.setVisibility(View.GONE);
                    // A successful refresh replaces the rows, so the old ones are cleared before
                    // the new page is added.
                    if (loadingType == 1) dataList.clear();
                    // An empty or missing page ends paging. The empty view is shown only when
                    // there are no rows at all, so an empty load-more page leaves the existing
                    // rows in place.
                    if (bean == null || bean.data == null || bean.data.getItems().size() == 0) {
                        recycler.enableLoadMore(false);
                        adapter.onShowEnd(false);
                        if (dataList != null && dataList.size() == 0) {
                            View emptyView = LayoutInflater.from(MessageProjectShareActivity.this).inflate(
                                    R.layout.layout_empty_project, recycler, false);
                            ((TextView) emptyView.findViewById(R.id.tvEmptyName)).setText("暂无任务");
                            recycler.getAdapter().setEmptyView(emptyView);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Items were returned, so any earlier empty view is removed and load-more
                        // is enabled again before the rows are appended.
                        recycler.getAdapter().removeEmptyView();
                        recycler.enableLoadMore(true);
                        dataList.addAll(bean.data.getItems());
                        adapter.notifyDataSetChanged();
                        // Paging stops once the server's current page equals its last page. For
                        // example, current 3 of last 3 disables load-more and shows the end
                        // marker. A missing pager leaves load-more on.
                        if (bean.data.getPager() != null && bean.data.getPager().getCurrent_page() == bean.data.getPager().getLast_page()) {
                            recycler.enableLoadMore(false);
                            adapter.onShowEnd(true);
                        }
                    }
                }
                // The refresh indicator is cleared on every outcome, including failure.
                recycler.onRefreshCompleted();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Also clears the indicator from the error callback, so it does not stay on after
                // a failure.
                recycler.onRefreshCompleted();
            }
        });
    }

    /**
     * Flips the toolbar arrow up while the popup is open. The dismiss listener flips it back down,
     * whether the popup closes by a pick, by the shade or by onDestroy.
     */
    public void initStrategy() {
        moreButton.setImageResource(R.drawable.toobar_more_up);
        // A new popup is built on every open, so getPopupView runs each time and rebinds its
        // adapter to the current strategyList.
        projectListPopUp = new StrategyListPopUp(this);
        projectListPopUp.showPopupWindowAsDropDown(toolbar);
        projectListPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreButton.setImageResource(R.drawable.toobar_more_down);
            }
        });
    }

    @Override
    protected void loadData() {
        super.setToolbarTitle("分享项目");
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initStrategy();
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initStrategy();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back always reports RESULT_OK to the caller, whether or not anything changed.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen started with request code 100 that returns RESULT_OK triggers a reload
        // from page 1. RESULT_OK is also passed on to this screen's own caller.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            page = 1;
            recycler.onRefresh();
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        if (projectListPopUp != null) {
            projectListPopUp.dismiss();
            projectListPopUp = null;
        }
    }

    @Override
    public void onRefresh(int loadingType) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (loadingType == 1) {
            // A refresh restarts at page 1, while a load-more moves to the next page. Any other
            // type keeps the page, as the no-network retry does.
            page = 1;
        } else if (loadingType == 2) {
            page++;
        }
        initData(loadingType);
    }

    /**
     * Drop-down for choosing between shared and received projects.
     */
    public class StrategyListPopUp extends BasePopupWindow {
        private Activity mActivity;
        private ListView lvFirst;

        public StrategyListPopUp(Activity context) {
            super(context, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                    .LayoutParams.WRAP_CONTENT);
            this.mActivity = context;
        }

        /**
         * No show animation, no animated view and no built-in click-to-dismiss view. Dismissal
         * happens through the shade listener below.
         */
        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        public View getPopupView() {
            View view = getPopupViewById(R.layout.layout_popup_great);
            lvFirst = (ListView) view.findViewById(R.id.lvFirst);
            // Tapping the shaded area outside the list closes the popup.
            final RelativeLayout pop_shadow = (RelativeLayout) view.findViewById(R.id.pop_shadow);
            final ProjectGreatsAdapter adapter = new ProjectGreatsAdapter(MessageProjectShareActivity.this, strategyList);
            lvFirst.setAdapter(adapter);
            pop_shadow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    projectListPopUp.dismiss();
                }
            });
            lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int
                        position, long id) {
                    projectName = strategyList.get(position).getName();
                    // Clears every entry's mark to -1, then gives each entry whose name matches
                    // the chosen label its own position. With the two distinct labels, only the
                    // tapped entry ends up marked, with 0 or 1.
                    for (SupplyFilterBean supplyFilterBean : strategyList) {
                        supplyFilterBean.setIndex(-1);
                    }
                    for (int i = 0; i < strategyList.size(); i++) {
                        if(strategyList.get(i).getName().equals(projectName)){
                            strategyList.get(i).setIndex(i);
                        }
                    }
                    // The id string becomes the new list selector. "1" gives index 1 and "2" gives
                    // index 2, which initData maps to the two endpoints.
                    index = Integer.parseInt(strategyList.get(position).getId());
                    adapter.notifyDataSetChanged();
                    title.setText(projectName);
                    // Resets paging before the refresh, so the new list starts at its first page.
                    page = 1;
                    recycler.setRefreshing();
                    if (projectListPopUp != null) {
                        projectListPopUp.dismiss();
                    }
                }
            });
            return view;
        }
    }
    /**
     * Row holder for one share record. It fills the avatar, the from-user, the time, the project
     * and the to-user, and shows one marker per share type.
     */
    class ProjectViewHolder extends BaseViewHolder {
        private CircularImageView circleHead;
        private TextView tvProjectShareName;
        private TextView tvProjectShareTime;
        private TextView tvProjectShareProjectName;
        private TextView tvProjectShareUserName;
        private RelativeLayout rlArchive;
        private RelativeLayout rlStructure;
        private RelativeLayout rlPurchase;
        private RelativeLayout rlAnalysis;

        public ProjectViewHolder(View view) {
            super(view);
            circleHead = (CircularImageView) view.findViewById(R.id.circleHead);
            tvProjectShareName = (TextView) view.findViewById(R.id.tvProjectShareName);
            tvProjectShareTime = (TextView) view.findViewById(R.id.tvProjectShareTime);
            tvProjectShareProjectName = (TextView) view.findViewById(R.id.tvProjectShareProjectName);
            tvProjectShareUserName = (TextView) view.findViewById(R.id.tvProjectShareUserName);
            rlArchive = (RelativeLayout) view.findViewById(R.id.rlArchive);
            rlStructure = (RelativeLayout) view.findViewById(R.id.rlStructure);
            rlPurchase = (RelativeLayout) view.findViewById(R.id.rlPurchase);
            rlAnalysis = (RelativeLayout) view.findViewById(R.id.rlAnalysis);
        }

        @Override
        public void onBindViewHolder(int position) {
            MessageProjectShareBean shareBean = dataList.get(position);
            if (shareBean != null && !StringUtils.isNullOrEmpty(shareBean.getImage_url())) {
                GlideImgManager.loadImage(MessageProjectShareActivity.this,
                        shareBean.getImage_url(), circleHead);
            }
            if (shareBean != null) {
                MessageProjectShareBean.Project project = shareBean.getProject();
                if (shareBean.getFrom_user() != null && shareBean.getFrom_user().getName() != null) {
                    // The from-user name is trimmed before display.
                    tvProjectShareName.setText(shareBean.getFrom_user().getName().trim());
                } else {
                    tvProjectShareName.setText("");
                }
                if (!StringUtils.isNullOrEmpty(shareBean.getUpdated_at_str())) {
                    tvProjectShareTime.setText(shareBean.getUpdated_at_str());
                } else {
                    tvProjectShareTime.setText("");
                }
                if (project != null && !StringUtils.isNullOrEmpty(project.getName())) {
                    tvProjectShareProjectName.setText(project.getName());
                } else {
                    tvProjectShareProjectName.setText("");
                }
                if (shareBean.getTo_user() != null) {
                    tvProjectShareUserName.setText(shareBean.getTo_user().getName());
                } else {
                    tvProjectShareUserName.setText("");
                }
                // Each share-type flag shows or hides its own row section independently, so any
                // combination of the four can appear.
                if (shareBean.getShare_types() != null) {
                    if (shareBean.getShare_types().isIs_archive()) {
                        rlArchive.setVisibility(View.VISIBLE);
                    } else {
                        rlArchive.setVisibility(View.GONE);
                    }
                    if (shareBean.getShare_types().isIs_purchase()) {
                        rlPurchase.setVisibility(View.VISIBLE);
                    } else {
                        rlPurchase.setVisibility(View.GONE);
                    }
                    if (shareBean.getShare_types().isIs_analysis()) {
                        rlAnalysis.setVisibility(View.VISIBLE);
                    } else {
                        rlAnalysis.setVisibility(View.GONE);
                    }
                    if (shareBean.getShare_types().isIs_structure()) {
                        rlStructure.setVisibility(View.VISIBLE);
                    } else {
                        rlStructure.setVisibility(View.GONE);
                    }
                }
            }
        }
        @Override
        public void onItemClick(View view, int position) {
            if (dataList.get(position).getId() > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dataList.get(position).getId());
                bundle.putInt("key_case_id", dataList.get(position).getProject_id());
                ISkipActivityUtil.startIntent(MessageProjectShareActivity.this,
                        ProjectManagerDetailShareActivity.class, bundle);
            }

        }
    }
}
