/*
 * Shows a paged list of work notices fetched from the server with status 1, one row per notice,
 * and opens a detail screen when a row is tapped. onRefresh adjusts the shared page counter and
 * calls initData, whose callback either adds the results to the inherited items list or swaps the
 * list for a no-network view. A failed load-more rolls the page counter back. Rows are bound by
 * CentralPurchaseViewHolder, which chooses the nested object of the notice to read (sale,
 * aim_hinder, centrally, project or project contract) from its msg_type. Requests are tagged with
 * the fragment so that onDestroy can cancel them.
 */
package com.torralin.zixun.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseListFragment;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CentrallyItemBean;
import com.torralin.zixun.model.MessageWorkNoticeBean;
import com.torralin.zixun.ui.strategy.StrategyManagerDetailActivity;
import com.torralin.zixun.ui.strategy.StrategySchedulePlanDetailActivity;
import com.torralin.zixun.utils.CommonUtils;
import com.torralin.zixun.utils.CustomView;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * List items are MessageSaleNotice objects. The items list, the adapter and refreshList used
 * throughout are inherited from BaseListFragment.
 */
public class NoticeReadFragment extends BaseListFragment<MessageWorkNoticeBean.MessageSaleNotice> {


    /**
     * Argument key under which newInstance stores the int that setUpView reads back into type.
     */
    public static String TYPE_FRAGMENT = "type_fragment";

    /***
     * 页码
     */
    private int page = 1;

    /**
     * Header row that is hidden together with the list when a request fails with nothing loaded,
     * and shown again after any successful response.
     */
    private LinearLayout llHeader;

    /**
     * Replacement view with a tvRefesh retry button. It is made visible only after a failed
     * request while no rows are loaded.
     */
    private LinearLayout llNoNetWork;

    /**
     * The int passed to newInstance, read from the arguments in setUpView.
     */
    private int type;

    private RelativeLayout rl;

    @Override
    protected void onPreLoad() {
    }

    /**
     * items stays null until the first onRefresh creates it, so the refreshing state is started
     * only on the first setup. A later setup with rows already loaded keeps them without
     * refetching.
     */
    @Override
    public void setUpData() {
        if (items == null) {
            refreshList.setRefreshing();
        }
    }

    @Override
    public void setUpView(View view) {
        super.setUpView(view);
        llHeader = view.findViewById(R.id.llHeader);
        llNoNetWork = view.findViewById(R.id.llNoNetWork);
        // getArguments() returns null for a fragment that was not built by newInstance, so this
        // line relies on the fragment being created that way.
        type = getArguments().getInt(TYPE_FRAGMENT);
        rl = view.findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
    }

    /**
     * Passes type through the arguments bundle instead of a constructor parameter, because the
     * platform keeps arguments when it recreates a fragment.
     */
    public static NoticeReadFragment newInstance(int type) {

        NoticeReadFragment fragment = new NoticeReadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_FRAGMENT, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Every row uses item_message_sale_task. It is inflated with attachToRoot false because the
     * list attaches the view itself.
     */
    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_message_sale_task, parent, false);
        return new CentralPurchaseViewHolder(view);
    }

    /**
     * Every request built in initData carries this fragment as its tag, so cancelling by that tag
     * covers all requests started here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消对应的网络请求
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Only logs the change. Nothing is reloaded when the fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("jdoe", "" + "onHiddenChange");
    }

    /**
     * refreshType 1 restarts at page 1 and 2 asks for the next page. Any other value, such as the
     * 0 sent by the retry button, leaves page unchanged. items is created here on first use so
     * that initData's callback always has a list to add to.
     */
    @Override
    public void onRefresh(int refreshType) {
        if (items == null) {
            items = new ArrayList<>();
        }

        if (refreshType == 1) {
            page = 1;
        } else if (refreshType == 2) {
            page++;
        }

        initData(refreshType);

    }

    /**
     * Requests one page of status-1 notices for the current page value. The callback captures
     * refreshType to decide whether items is cleared (1) and whether a failure rolls page back
     * (2). The cache key is the class's simple name for every page.
     */
    private void initData(final int refreshType) {

        GetRequest getRequest = (GetRequest) OkGo.get(Api.getUrlMessageSaleTaskNotice())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("status", 1)
                .params("page", page)
                .cacheKey(NoticeReadFragment.class.getSimpleName());
        getRequest.execute(new DialogCallback<BaseBean<MessageWorkNoticeBean>>(getActivity()) {
            // All result handling happens in onAfter, which receives both the parsed body and any
            // exception.
            @Override
            public void onSuccess(BaseBean<MessageWorkNoticeBean> data, Call call, Response response) {

            }

            // Stops the refresh indicator on failure. onAfter also stops it at its end, after
            // choosing between a toast and the no-network view.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                refreshList.onRefreshCompleted();
            }

            @Override
            public void onAfter(@Nullable BaseBean<MessageWorkNoticeBean> t, @Nullable Exception e) {
                super.onAfter(t, e);
                // On failure with rows already shown, the rows are kept and only a toast appears.
                // With nothing loaded, the whole list area is replaced by the no-network view.
                if (e != null) {
                    if (items != null && items.size() > 0) {
                        // Undoes the increment from onRefresh. Example: page was 2, load-more
                        // raised it to 3 and the request failed, so page returns to 2 and the next
                        // load-more asks for page 3 again.
                        if (refreshType == 2) {
                            page--;
                        }
                        ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                    } else {
                        llHeader.setVisibility(View.GONE);
                        refreshList.setVisibility(View.GONE);
                        llNoNetWork.setVisibility(View.VISIBLE);
                        // The retry passes 0, so page keeps its value and items is not cleared.
                        // items is empty in this branch, so a successful retry's page becomes the
                        // whole list.
                        llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initData(0);
                            }
                        });
                    }

                } else {
                    // Restores the views that an earlier failure may have hidden.
                    llHeader.setVisibility(View.VISIBLE);
                    refreshList.setVisibility(View.VISIBLE);
                    llNoNetWork.setVisibility(View.GONE);

                    // Only a refresh replaces the list. Load-more and retry append to what is
                    // already there.
                    if (refreshType == 1) {
                        items.clear();
                    }

                    // A missing or empty page turns off load-more. The empty view is attached only
                    // when no rows remain at all, such as a refresh that returns nothing after the
                    // clear above.
                    if (t == null || t.data == null || t.data.getItems().size() == 0) {
                        refreshList.enableLoadMore(false);
                        if (items != null && items.size() == 0) {
                            LayoutInflater inflater = LayoutInflater.from(getActivity());
                            View emptyView = inflater.inflate(R.layout.layout_empty_project, refreshList, false);
                            refreshList.getAdapter().setEmptyView(emptyView);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-empty page removes any empty view left by an earlier empty result
                        // and turns load-more back on, because further pages may follow.
                        refreshList.getAdapter().removeEmptyView();
                        refreshList.enableLoadMore(true);
                        items.addAll(t.data.getItems());
                        adapter.notifyDataSetChanged();

                    }
                }
                // Runs for both outcomes, so the refresh or load-more indicator stops either way.
                refreshList.onRefreshCompleted();
            }
        });
    }

    /**
     * Binds one notice row and routes taps on it. It reads the enclosing fragment's items by
     * adapter position, so positions must match that list.
     */
    private class CentralPurchaseViewHolder extends BaseViewHolder {

        private CustomView cvSaleTaskHead;
        private TextView tvSaleTaskUserName;
        private TextView tvSaleTaskTime;
        private TextView tvSaleMessageStage;
        private ImageView ivSaleMessageStage;
        private TextView tvSaleTaskProjectName;
        private TextView tvSaleTaskSupply;
        private TextView tvSaleTaskVolume;

        /**
         * Finds the eight row views once per holder, so binding does not search the view tree
         * again.
         */
        public CentralPurchaseViewHolder(View itemView) {
            super(itemView);

            cvSaleTaskHead = (CustomView) itemView.findViewById(R.id.cvSaleTaskHead);
            tvSaleTaskUserName = (TextView) itemView.findViewById(R.id.tvSaleTaskUserName);
            tvSaleTaskTime = (TextView) itemView.findViewById(R.id.tvSaleTaskTime);
            tvSaleMessageStage = (TextView) itemView.findViewById(R.id.tvSaleMessageStage);
            ivSaleMessageStage = (ImageView) itemView.findViewById(R.id.ivSaleMessageStage);
            tvSaleTaskProjectName = (TextView) itemView.findViewById(R.id.tvSaleTaskProjectName);
            tvSaleTaskSupply = (TextView) itemView.findViewById(R.id.tvSaleTaskSupply);
            tvSaleTaskVolume = (TextView) itemView.findViewById(R.id.tvSaleTaskVolume);

        }

        @Override
        public void onBindViewHolder(int position) {

            // msg_type groups: 1–15 read getSale(), 16–27 getAim_hinder(), 28 getCentrally(), 29
            // getProject(), 30 getProject_contract(). Any other value only makes the avatar
            // visible and leaves the text fields empty.
            if (items != null) {
                MessageWorkNoticeBean.MessageSaleNotice messageSaleNotice = items.get(position);
                int msgType = messageSaleNotice.getMsg_type();

                // Every field is reset first because holders are reused. Without this, a row whose
                // data lacks a field would show the previous row's text or icon.
                cvSaleTaskHead.setVisibility(View.VISIBLE);
                tvSaleTaskUserName.setText("");
                tvSaleTaskTime.setText("");
                tvSaleMessageStage.setText("");
                ivSaleMessageStage.setImageDrawable(null);
                tvSaleTaskProjectName.setText("");
                tvSaleTaskSupply.setText("");
                tvSaleTaskVolume.setText("");

                if (msgType == 1 || msgType == 2 || msgType == 3 || msgType == 4 ||
                        msgType == 5 || msgType == 6 || msgType == 7 || msgType == 8
                        || msgType == 9 || msgType == 10 || msgType == 11 || msgType == 12
                        || msgType == 13 || msgType == 14 || msgType == 15) {
                    MessageWorkNoticeBean.MessageSaleNotice.Sale sale = messageSaleNotice.getSale();
                    if (messageSaleNotice.getFrom_user() != null) {
                        // The avatar shows the first character of the trimmed sender name.
                        // Example: " Abc " becomes "Abc", and the avatar shows "A".
                        cvSaleTaskHead.setText(messageSaleNotice.getFrom_user().getName().trim().substring(0, 1).toString());
                        tvSaleTaskUserName.setText(messageSaleNotice.getFrom_user().getName().trim());
                    }

                    if (sale != null) {

                        if (!StringUtils.isNullOrEmpty(sale.getUpdated_at_str())) {
                            tvSaleTaskTime.setText(sale.getUpdated_at_str());
                        }

                        if (!StringUtils.isNullOrEmpty(sale.getSale_status_name())) {
                            tvSaleMessageStage.setText(sale.getSale_status_name());
                            // Only sale_status 1–7 map to an icon. Any other value leaves the
                            // image view empty.
                            if (sale.getSale_status() == 1) {
                                ivSaleMessageStage.setImageResource(R.drawable.ic_home_sp);
                            } else if (sale.getSale_status() == 2) {
                                ivSaleMessageStage.setImageResource(R.drawable.ic_home_lq);
                            } else if (sale.getSale_status() == 3) {
                                ivSaleMessageStage.setImageResource(R.drawable.ic_home_dlq);
                            } else if (sale.getSale_status() == 4) {
                                ivSaleMessageStage.setImageResource(R.drawable.ic_home_qr);
                            } else if (sale.getSale_status() == 5) {
                                ivSaleMessageStage.setImageResource(R.drawable.ic_home_rl);
                            } else if (sale.getSale_status() == 6) {
                                ivSaleMessageStage.setImageResource(R.drawable.ic_home_dgb);
                            } else if (sale.getSale_status() == 7) {
                                ivSaleMessageStage.setImageResource(R.drawable.ic_home_gb);
                            }
                        }

                    }

                    // These three fields are read from sale outside the null check above, so each
                    // check also tests sale.
                    if (sale != null && !StringUtils.isNullOrEmpty(sale.getName())) {
                        tvSaleTaskProjectName.setText("项目名称：" + sale.getName());
                    }

                    if (sale != null && !StringUtils.isNullOrEmpty(sale.getDeveloper_name())) {
                        tvSaleTaskSupply.setText("所属开发商：" + sale.getDeveloper_name());
                    }

                    if (sale != null && !StringUtils.isNullOrEmpty(sale.getVolume())) {
                        tvSaleTaskVolume.setText("项目体量：" + sale.getVolume());
                    }

                } else if (msgType == 16 || msgType == 17 || msgType == 18 || msgType == 19 ||
                        msgType == 20 || msgType == 21 || msgType == 22 || msgType == 23
                        || msgType == 24 || msgType == 25 || msgType == 26 || msgType == 27) {

                    // Notice types 16–27 all bind from aim_hinder here. onItemClick splits them
                    // into two detail screens.
                    MessageWorkNoticeBean.MessageSaleNotice.AimHinder aimHinder = messageSaleNotice.getAim_hinder();
                    if (messageSaleNotice.getFrom_user() != null) {
                        cvSaleTaskHead.setText(messageSaleNotice.getFrom_user().getName().trim().substring(0, 1).toString());
                        tvSaleTaskUserName.setText(messageSaleNotice.getFrom_user().getName().trim());
                    }

                    if (aimHinder != null) {

                        if (!StringUtils.isNullOrEmpty(aimHinder.getUpdated_at_str())) {
                            tvSaleTaskTime.setText(aimHinder.getUpdated_at_str());
                        }

                        if (!StringUtils.isNullOrEmpty(aimHinder.getStatus_name())) {
                            tvSaleMessageStage.setText(aimHinder.getStatus_name());
                            // Only aim_hinder statuses 2, 3, 5 and 6 have icons. Other statuses
                            // show the name without an icon.
                            if (aimHinder.getStatus() == 2) {
                                ivSaleMessageStage.setImageResource(R.drawable.ic_schedule_ytg);
                            } else if (aimHinder.getStatus() == 3) {
                                ivSaleMessageStage.setImageResource(R.drawable.ic_schedule_ybh);
                            } else if (aimHinder.getStatus() == 5) {
                                ivSaleMessageStage.setImageResource(R.drawable.ic_schedule_ycg);
                            } else if (aimHinder.getStatus() == 6) {
                                ivSaleMessageStage.setImageResource(R.drawable.ic_schedule_ysb);
                            }
                        }

                        if (!StringUtils.isNullOrEmpty(aimHinder.getResource_application())) {
                            tvSaleTaskProjectName.setText("资源申请：" + aimHinder.getResource_application());
                        }

                        if (!StringUtils.isNullOrEmpty(aimHinder.getImplement_at_str())) {
                            tvSaleTaskSupply.setText("执行时间：" + aimHinder.getImplement_at_str());
                        }

                        if (!StringUtils.isNullOrEmpty(aimHinder.getImplementation_plan())) {
                            tvSaleTaskVolume.setText("实施计划：" + aimHinder.getImplementation_plan());
                        }
                    }

                } else if (msgType == 28) {

                    CentrallyItemBean centrally = messageSaleNotice.getCentrally();

                    if (messageSaleNotice.getFrom_user() != null) {
                        cvSaleTaskHead.setText(messageSaleNotice.getFrom_user().getName().trim().substring(0, 1).toString());
                        tvSaleTaskUserName.setText(messageSaleNotice.getFrom_user().getName().trim());
                    }

                    if (centrally != null) {

                        if (!StringUtils.isNullOrEmpty(centrally.getUpdated_at_str())) {
                            tvSaleTaskTime.setText(centrally.getUpdated_at_str());
                        }

                        // A centrally notice always shows the fixed transferred label and transfer
                        // icon, whatever its status.
                        tvSaleMessageStage.setText("已转交");
                        ivSaleMessageStage.setImageResource(R.drawable.ic_strategy_trans);

                        if (centrally.getDeveloper_group() != null) {
                            tvSaleTaskProjectName.setText("开发商集团名称：" + centrally.getDeveloper_group().getName());
                        }

                        if (centrally.getProvince() != null) {
                            // The location text joins the province name and the city name with
                            // "-".
                            tvSaleTaskSupply.setText("战略招标所在地：" + centrally.getProvince().getName() + "-" + centrally.getCity().getName());
                        }

                        if (!StringUtils.isNullOrEmpty(centrally.getTendering_type_name())) {
                            tvSaleTaskVolume.setText("招标类型：" + centrally.getTendering_type_name());
                        }

                    }

                } else if (msgType == 29) {
                    if (messageSaleNotice.getFrom_user() != null) {
                        cvSaleTaskHead.setText(messageSaleNotice.getFrom_user().getName().trim().substring(0, 1).toString());
                        tvSaleTaskUserName.setText(messageSaleNotice.getFrom_user().getName().trim());
                    }

                    // Types 29 and 30 use the same fixed transferred label and icon as type 28.
                    // The update time is set as given, without the empty check the earlier
                    // branches use.
                    MessageWorkNoticeBean.MessageSaleNotice.ProjectItemBean projectItemBean = messageSaleNotice.getProject();
                    tvSaleTaskTime.setText(projectItemBean.getUpdated_at_str());
                    tvSaleMessageStage.setText("已转交");
                    ivSaleMessageStage.setImageResource(R.drawable.ic_strategy_trans);

                    if (!StringUtils.isNullOrEmpty(projectItemBean.getName())) {
                        tvSaleTaskProjectName.setText("项目名称：" + projectItemBean.getName());
                    }

                    if (!StringUtils.isNullOrEmpty(projectItemBean.getDeveloper_name())) {
                        tvSaleTaskSupply.setText("所属开发商：" + projectItemBean.getDeveloper_name());
                    }

                    if (!StringUtils.isNullOrEmpty(projectItemBean.getVolume())) {
                        tvSaleTaskVolume.setText("项目体量：" + projectItemBean.getVolume());
                    }

                } else if (msgType == 30) {

                    if (messageSaleNotice.getFrom_user() != null) {
                        cvSaleTaskHead.setText(messageSaleNotice.getFrom_user().getName().trim().substring(0, 1).toString());
                        tvSaleTaskUserName.setText(messageSaleNotice.getFrom_user().getName().trim());
                    }

                    MessageWorkNoticeBean.MessageSaleNotice.ProjectContract projectContract = messageSaleNotice.getProject_contract();

                    tvSaleTaskTime.setText(projectContract.getUpdated_at_str());
                    tvSaleMessageStage.setText("已转交");
                    ivSaleMessageStage.setImageResource(R.drawable.ic_strategy_trans);
                    tvSaleTaskProjectName.setText("合同名称：" + projectContract.getName());
                    tvSaleTaskSupply.setText("所属开发商：" + projectContract.getDeveloper_name());
                    // The amount passes through CommonUtils.formatNumberWithCommaSplit before it
                    // is shown after its label.
                    tvSaleTaskVolume.setText("金额：" + CommonUtils.formatNumberWithCommaSplit(projectContract.getAmount()));
                }

            }

        }

        /**
         * Maps msg_type to the detail screen of the notice's nested object and passes that
         * object's id under key_id. An id of 0 or below opens nothing, and types outside 1–30 do
         * nothing. Aim_hinder types are split here: 16–21 open the project schedule plan detail
         * and 22–27 the strategy schedule plan detail.
         */
        @Override
        public void onItemClick(View view, int position) {
            int msgType = items.get(position).getMsg_type();
            if (msgType == 1 || msgType == 2 || msgType == 3 || msgType == 4 ||
                    msgType == 5 || msgType == 6 || msgType == 7 || msgType == 8
                    || msgType == 9 || msgType == 10 || msgType == 11 || msgType == 12
                    || msgType == 13 || msgType == 14 || msgType == 15) {
                // Example: a type 5 notice whose sale id is 12 starts HomeSalesLeadsDetailActivity
                // with key_id 12.
                int saleId = items.get(position).getSale().getId();
                if (saleId > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_id", saleId);
                    ISkipActivityUtil.startIntent(getActivity(), HomeSalesLeadsDetailActivity.class, bundle);
                }
            } else if (msgType == 16 || msgType == 17 || msgType == 18 || msgType == 19 ||
                    msgType == 20 || msgType == 21) {
                int aim_hinderId = items.get(position).getAim_hinder().getId();
                if (aim_hinderId > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_id", aim_hinderId);
                    ISkipActivityUtil.startIntent(getActivity(), ProjectSchedulePlanDetailActivity.class, bundle);
                }
            } else if (msgType == 22 || msgType == 23 || msgType == 24 || msgType == 25
                    || msgType == 26 || msgType == 27) {
                int aim_hinderId = items.get(position).getAim_hinder().getId();
                if (aim_hinderId > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_id", aim_hinderId);
                    ISkipActivityUtil.startIntent(getActivity(), StrategySchedulePlanDetailActivity.class, bundle);
                }
            } else if (msgType == 28) {

                // Type 28 opens the strategy manager detail for the centrally item's id.
                int centrally_id = items.get(position).getCentrally().getId();
                if (centrally_id > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_id", centrally_id);
                    ISkipActivityUtil.startIntent(getActivity(), StrategyManagerDetailActivity.class, bundle);
                }
            } else if (msgType == 29) {
                int project_id = items.get(position).getProject().getId();
                if (project_id > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_id", project_id);
                    ISkipActivityUtil.startIntent(getActivity(), ProjectManagerDetailActivity.class, bundle);
                }
            } else if (msgType == 30) {
                // Type 30 opens the contract detail for the project contract's id.
                int project_contract_id = items.get(position).getProject_contract().getId();
                if (project_contract_id > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_id", project_contract_id);
                    ISkipActivityUtil.startIntent(getActivity(), ProjectContractManagerDetailActivity.class, bundle);
                }
            }
        }
    }

}
