/*
 * Loads a paged list of work notices from the server and shows one row per notice. Each row is
 * filled according to the notice's msg_type, and tapping a row opens the detail screen of the
 * linked record. onRefresh picks the page and calls initData. initData's request is tagged with
 * the fragment so onDestroy can cancel it, and its onAfter callback updates the list, the
 * load-more state and the no-network panel. The holder and the callback share dataList, adapter
 * and recycler from BaseListFragment, along with the page field.
 */
package com.torralin.zixun.ui.information;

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
import com.torralin.zixun.ui.HomeSalesLeadsDetailActivity;
import com.torralin.zixun.ui.ProjectContractManagerDetailActivity;
import com.torralin.zixun.ui.ProjectManagerDetailActivity;
import com.torralin.zixun.ui.ProjectSchedulePlanDetailActivity;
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

public class NoticeReadFragment extends BaseListFragment<MessageWorkNoticeBean.MessageSaleNotice> {

    /**
     * Bundle key under which newInstance stores the type and setUpView reads it back, so both
     * sides must use this same key.
     */
    public static String TYPE_FRAGMENT = "type_fragment";
    /**
     * Page sent as the "page" query parameter and also used in the cache key, for example
     * "NoticeReadFragment_2" for page 2. onRefresh sets it to 1 or advances it, and onAfter steps
     * it back after a failed load-more. For example, on page 3 a load-more asks for 4, and if that
     * fails page returns to 3 so the next attempt asks for 4 again.
     */
    private int page = 1;
    /**
     * Value handed to newInstance, read from the fragment arguments in setUpView.
     */
    private int type;
    /**
     * Header above the list: hidden together with the list when a request fails while no rows are
     * loaded, and shown again on any success.
     */
    private LinearLayout llHeader;
    /**
     * Container found in setUpView only to give the screen its background colour.
     */
    private RelativeLayout rl;
    /**
     * No-network panel, shown instead of header and list after a failed request with nothing
     * loaded; its retry view calls initData again.
     */
    private LinearLayout llNoNetWork;

    /**
     * Only logs the change after the base handling; showing or hiding the fragment starts no new
     * request.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("devuser", "onHiddenChange");
    }

    /**
     * Creates the fragment with the type stored in its arguments, where the framework keeps it
     * across re-creation. setUpView reads getArguments(), so a fragment built without these
     * arguments would fail there.
     */
    public static NoticeReadFragment newInstance(int type) {
        NoticeReadFragment fragment = new NoticeReadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_FRAGMENT, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No extra listeners are needed here; row taps are handled in the holder's onItemClick.
     */
    @Override
    protected void setUpListener() {

    }

    /**
     * Every view type gets the same row layout and holder, because the holder decides at bind time
     * which fields to show from the row's msg_type.
     */
    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_sale_task, parent, false);
        return new CentralPurchaseViewHolder(view);
    }

    /**
     * Holder for one notice row: caches the eight row views once, then fills them in
     * onBindViewHolder and routes taps in onItemClick. Both methods read the fragment's dataList
     * by adapter position.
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
         * Views are looked up once per holder so each later bind only sets text and images.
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
        public void onBindViewHolder(int pos) {
            // dataList stays null until the first onRefresh creates it, so a bind before that
            // leaves the row unfilled.
            if (dataList == null) {
                return;
            }
            MessageWorkNoticeBean.MessageSaleNotice messageSaleNotice = dataList.get(pos);
            int msg_type = messageSaleNotice.getMsg_type();
            // The avatar is made visible and the row's texts and icon are cleared on every bind,
            // whichever group the row belongs to.
            cvSaleTaskHead.setVisibility(View.VISIBLE);
            cvSaleTaskHead.setText("");
            tvSaleTaskUserName.setText("");
            tvSaleTaskTime.setText("");
            tvSaleMessageStage.setText("");
            ivSaleMessageStage.setImageDrawable(null);
            tvSaleTaskProjectName.setText("");
            tvSaleTaskSupply.setText("");
            tvSaleTaskVolume.setText("");
            // msg_type picks both the payload and the row layout. Codes 1–15 are sale leads, 28,
            // 35–39, 42 and 48 are strategy items, 16–27 are schedule plans, 29, 31–33 and 41 are
            // projects, and 30 and 34 are contracts. Any other code leaves the row's texts empty.
            switch (msg_type) {
                //销售线索
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    // Sale-lead branch: the sender goes in the avatar and name, then the sale
                    // payload supplies the time, the status and the three detail lines.
                    MessageWorkNoticeBean.MessageSaleNotice.Sale sale = messageSaleNotice.getSale();
                    // The avatar gets the first character of the trimmed sender name and the name
                    // view gets the whole trimmed name, for example "  abc " gives "a" and "abc".
                    // Without a from_user both stay empty from the reset above.
                    if (messageSaleNotice.getFrom_user() != null) {
                        cvSaleTaskHead.setText(messageSaleNotice.getFrom_user().getName().trim().substring(0, 1).toString());
                        tvSaleTaskUserName.setText(messageSaleNotice.getFrom_user().getName().trim());
                    }
                    if (sale != null) {
                        // Optional values are written only when non-empty; otherwise the view
                        // keeps the empty text set by the reset.
                        if (!StringUtils.isNullOrEmpty(sale.getUpdated_at_str())) {
                            tvSaleTaskTime.setText(sale.getUpdated_at_str());
                        }
                        // The stage label comes from sale_status_name, and sale_status 1 to 7 each
                        // select one icon. If the name is present but the status is outside 1 to
                        // 7, the icon is made visible while still holding no drawable from the
                        // reset.
                        if (!StringUtils.isNullOrEmpty(sale.getSale_status_name())) {
                            tvSaleMessageStage.setText(sale.getSale_status_name());
                            ivSaleMessageStage.setVisibility(View.VISIBLE);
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
                    // Without a sale payload the row stops here, so the project name, developer
                    // and volume lines are left empty.
                    if (sale == null) {
                        return;
                    }
                    // Each detail line is a fixed label followed by the value, and is written only
                    // when the value is non-empty.
                    if (!StringUtils.isNullOrEmpty(sale.getName())) {
                        tvSaleTaskProjectName.setText("项目名称：" + sale.getName());
                    }
                    if (!StringUtils.isNullOrEmpty(sale.getDeveloper_name())) {
                        tvSaleTaskSupply.setText("所属开发商：" + sale.getDeveloper_name());
                    }
                    if (!StringUtils.isNullOrEmpty(sale.getVolume())) {
                        tvSaleTaskVolume.setText("项目体量：" + sale.getVolume());
                    }

                    break;
                //战略
                case 28:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 42:
                case 48:
                    // Strategy branch: the data comes from the centrally payload, and the stage
                    // text is fixed per msg_type rather than taken from a status field.
                    CentrallyItemBean centralItem = messageSaleNotice.getCentrally();
                    if (messageSaleNotice.getFrom_user() != null) {
                        cvSaleTaskHead.setText(messageSaleNotice.getFrom_user().getName().trim().substring(0, 1).toString());
                        tvSaleTaskUserName.setText(messageSaleNotice.getFrom_user().getName().trim());
                    }
                    // Without the payload the row keeps only the sender; time, stage and details
                    // stay empty.
                    if (centralItem == null) {
                        return;
                    }
                    if (!StringUtils.isNullOrEmpty(centralItem.getUpdated_at_str())) {
                        tvSaleTaskTime.setText(centralItem.getUpdated_at_str());
                    }
                    // Code 28 shows the transfer icon. Codes 35, 36, 37, 38, 42 and 48 set a label
                    // and make the icon INVISIBLE, which keeps its space in the layout. Code 39
                    // matches none of these chains, so its stage label stays empty.
                    if (msg_type == 28) {
                        tvSaleMessageStage.setText("已转交");
                        ivSaleMessageStage.setVisibility(View.VISIBLE);
                        ivSaleMessageStage.setImageResource(R.drawable.ic_strategy_trans);
                    } else if (msg_type == 35) {
                        tvSaleMessageStage.setText("新增战略");
                        ivSaleMessageStage.setVisibility(View.INVISIBLE);
                    } else if (msg_type == 36) {
                        tvSaleMessageStage.setText("战略丢失");
                        ivSaleMessageStage.setVisibility(View.INVISIBLE);
                    }
                    // The three if chains test distinct codes, so at most one label is written for
                    // any row.
                    if (msg_type == 37) {
                        tvSaleMessageStage.setText("战略签约");
                        ivSaleMessageStage.setVisibility(View.INVISIBLE);
                    }
                    if (msg_type == 38) {
                        tvSaleMessageStage.setText("战略合伙");
                        ivSaleMessageStage.setVisibility(View.INVISIBLE);
                    } else if (msg_type == 42) {
                        tvSaleMessageStage.setText("战略信息填写完整");
                        ivSaleMessageStage.setVisibility(View.INVISIBLE);
                    } else if (msg_type == 48) {
                        tvSaleMessageStage.setText("战略过期");
                        ivSaleMessageStage.setVisibility(View.INVISIBLE);
                    }
                    // The first line shows the developer group name whenever that object is
                    // present.
                    if (centralItem.getDeveloper_group() != null) {
                        tvSaleTaskProjectName.setText("开发商集团名称：" + centralItem.getDeveloper_group().getName());
                    }
                    // Joins province and city names with "-", for example province "A" and city
                    // "B" give "A-B". The city is read whenever a province is present.
                    if (centralItem.getProvince() != null) {
                        tvSaleTaskSupply.setText("战略招标所在地：" + centralItem.getProvince().getName() + "-" + centralItem.getCity().getName());
                    }
                    // Tendering-type line, shown only for a non-empty type name.
                    if (!StringUtils.isNullOrEmpty(centralItem.getTendering_type_name())) {
                        tvSaleTaskVolume.setText("招标类型：" + centralItem.getTendering_type_name());
                    }
                    break;
                //进度计划
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27: {
                    // Schedule-plan branch for codes 16 to 27: the data comes from the aim_hinder
                    // payload, and its own status field picks the stage icon.
                    MessageWorkNoticeBean.MessageSaleNotice.AimHinder aimHinderData = messageSaleNotice.getAim_hinder();
                    if (messageSaleNotice.getFrom_user() != null) {
                        cvSaleTaskHead.setText(messageSaleNotice.getFrom_user().getName().trim().substring(0, 1).toString());
                        tvSaleTaskUserName.setText(messageSaleNotice.getFrom_user().getName().trim());
                    }
                    // With no aim_hinder data, only the sender is shown.
                    if (aimHinderData == null) {
                        return;
                    }
                    if (!StringUtils.isNullOrEmpty(aimHinderData.getUpdated_at_str())) {
                        tvSaleTaskTime.setText(aimHinderData.getUpdated_at_str());
                    }
                    // The stage text comes from status_name. Status 1, 2, 3 and 5 are matched in
                    // the first chain and 4 and 6 in the second, and each status sets one icon.
                    // For example, status 4 passes the first chain untouched and gets its icon
                    // from the second, while any other status leaves the icon empty.
                    if (!StringUtils.isNullOrEmpty(aimHinderData.getStatus_name())) {
                        tvSaleMessageStage.setText(aimHinderData.getStatus_name());
                        ivSaleMessageStage.setVisibility(View.VISIBLE);

                        if (aimHinderData.getStatus() == 1) {
                            ivSaleMessageStage.setImageResource(R.drawable.ic_schedule_dsh);
                        } else if (aimHinderData.getStatus() == 2) {
                            ivSaleMessageStage.setImageResource(R.drawable.ic_schedule_ytg);
                        } else if (aimHinderData.getStatus() == 3) {
                            ivSaleMessageStage.setImageResource(R.drawable.ic_schedule_ybh);
                        } else if (aimHinderData.getStatus() == 5) {
                            ivSaleMessageStage.setImageResource(R.drawable.ic_schedule_ycg);
                        }

                        if (aimHinderData.getStatus() == 4) {
                            ivSaleMessageStage.setImageResource(R.drawable.ic_schedule_ytj);
                        } else if (aimHinderData.getStatus() == 6) {
                            ivSaleMessageStage.setImageResource(R.drawable.ic_schedule_ysb);
                        }
                    }
                    // The detail lines here are the resource application, the execution time and
                    // the implementation plan, each written only when non-empty.
                    if (!StringUtils.isNullOrEmpty(aimHinderData.getResource_application())) {
                        tvSaleTaskProjectName.setText("资源申请：" + aimHinderData.getResource_application());
                    }
                    if (!StringUtils.isNullOrEmpty(aimHinderData.getImplement_at_str())) {
                        tvSaleTaskSupply.setText("执行时间：" + aimHinderData.getImplement_at_str());
                    }
                    if (!StringUtils.isNullOrEmpty(aimHinderData.getImplementation_plan())) {
                        tvSaleTaskVolume.setText("实施计划：" + aimHinderData.getImplementation_plan());
                    }
                    break;
                }
                //项目
                case 29:
                case 31:
                case 32:
                case 33:
                case 41: {
                    // Project branch: the data comes from the project payload, and the stage text
                    // and icon are chosen by msg_type.
                    MessageWorkNoticeBean.MessageSaleNotice.ProjectItemBean projectItemBean = messageSaleNotice.getProject();
                    if (messageSaleNotice.getFrom_user() != null) {
                        cvSaleTaskHead.setText(messageSaleNotice.getFrom_user().getName().trim().substring(0, 1).toString());
                        tvSaleTaskUserName.setText(messageSaleNotice.getFrom_user().getName().trim());
                    }
                    if (projectItemBean == null) {
                        return;
                    }
                    // The update time is written as given, without the empty check the other
                    // branches use.
                    tvSaleTaskTime.setText(projectItemBean.getUpdated_at_str());
                    // The icon is made visible first. Codes 29, 31, 32 and 33 each set their own
                    // label and icon, while 41 sets a label and then hides the icon again with
                    // INVISIBLE.
                    ivSaleMessageStage.setVisibility(View.VISIBLE);
                    if (msg_type == 29) {
                        tvSaleMessageStage.setText("已转交");
                        ivSaleMessageStage.setImageResource(R.drawable.ic_strategy_trans);
                    } else if (msg_type == 31) {
                        tvSaleMessageStage.setText("已丢失");
                        ivSaleMessageStage.setImageResource(R.drawable.ic_strategy_lose);
                    } else if (msg_type == 32) {
                        tvSaleMessageStage.setText("已签约");
                        ivSaleMessageStage.setImageResource(R.drawable.ic_strategy_sign);
                    } else if (msg_type == 33) {
                        tvSaleMessageStage.setText("已合伙");
                        ivSaleMessageStage.setImageResource(R.drawable.ic_strategy_partner);
                    } else if (msg_type == 41) {
                        tvSaleMessageStage.setText("项目信息填写完整");
                        ivSaleMessageStage.setVisibility(View.INVISIBLE);
                    }
                    // Name, developer and volume lines use the same labels and non-empty checks as
                    // the sale-lead branch.
                    if (!StringUtils.isNullOrEmpty(projectItemBean.getName())) {
                        tvSaleTaskProjectName.setText("项目名称：" + projectItemBean.getName());
                    }
                    if (!StringUtils.isNullOrEmpty(projectItemBean.getDeveloper_name())) {
                        tvSaleTaskSupply.setText("所属开发商：" + projectItemBean.getDeveloper_name());
                    }
                    if (!StringUtils.isNullOrEmpty(projectItemBean.getVolume())) {
                        tvSaleTaskVolume.setText("项目体量：" + projectItemBean.getVolume());
                    }
                    break;
                }
                //项目合同
                case 30:
                case 34: {
                    // Contract branch: the sender is filled in before the contract payload is
                    // read, so a row without a contract still shows who sent it.
                    if (messageSaleNotice.getFrom_user() != null) {
                        cvSaleTaskHead.setText(messageSaleNotice.getFrom_user().getName().trim().substring(0, 1).toString());
                        tvSaleTaskUserName.setText(messageSaleNotice.getFrom_user().getName().trim());
                    }
                    MessageWorkNoticeBean.MessageSaleNotice.ProjectContract projectContractBean = messageSaleNotice.getProject_contract();
                    if (projectContractBean == null) {
                        return;
                    }
                    // Code 30 shows the transfer icon. Code 34 shows a fixed label and makes the
                    // icon GONE, so it takes no space.
                    tvSaleTaskTime.setText(projectContractBean.getUpdated_at_str());
                    if (msg_type == 30) {
                        tvSaleMessageStage.setText("已转交");
                        ivSaleMessageStage.setVisibility(View.VISIBLE);
                        ivSaleMessageStage.setImageResource(R.drawable.ic_strategy_trans);
                    } else if (msg_type == 34) {
                        tvSaleMessageStage.setText("回款计划");
                        ivSaleMessageStage.setVisibility(View.GONE);
                    }

                    // Unlike the other branches, the contract lines are written without empty
                    // checks. The amount goes through CommonUtils.formatNumberWithCommaSplit
                    // before it gets its label.
                    tvSaleTaskProjectName.setText("合同名称：" + projectContractBean.getName());
                    tvSaleTaskSupply.setText("所属开发商：" + projectContractBean.getDeveloper_name());
                    tvSaleTaskVolume.setText("金额：" + CommonUtils.formatNumberWithCommaSplit(projectContractBean.getAmount()));
                    break;
                }
                // Codes not listed in any case keep the row as cleared at the top of the bind,
                // apart from the icon's visibility, which no step here sets.
                default:
                    break;
            }


        }

        /**
         * Uses the same msg_type groups as the bind, except that schedule plans are split in two.
         * Codes 16 to 21 open the project schedule plan and 22 to 27 the strategy schedule plan.
         * Each target screen gets the record id under "key_id".
         */
        @Override
        public void onItemClick(View view, int pos) {
            int msg_type = dataList.get(pos).getMsg_type();
            int id = -1;
            Bundle bundle;
            switch (msg_type) {
                //销售线索
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    // The sale-lead and strategy branches first return when their payload is
                    // missing.
                    if (dataList.get(pos).getSale() == null) {
                        return;
                    }
                    id = dataList.get(pos).getSale().getId();
                    // An id of 0 or below opens nothing, so a row whose record has no usable id
                    // ignores the tap.
                    if (id <= 0) {
                        return;
                    }
                    bundle = new Bundle();
                    bundle.putInt("key_id", id);
                    ISkipActivityUtil.startIntent(getActivity(), HomeSalesLeadsDetailActivity.class, bundle);
                    break;
                //战略
                case 28:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 42:
                case 48:
                    if (dataList.get(pos).getCentrally() == null) {
                        return;
                    }
                    id = dataList.get(pos).getCentrally().getId();
                    if (id <= 0) {
                        return;
                    }
                    bundle = new Bundle();
                    bundle.putInt("key_id", id);
                    ISkipActivityUtil.startIntent(getActivity(), StrategyManagerDetailActivity.class, bundle);
                    break;
                //项目进度计划
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                    id = dataList.get(pos).getAim_hinder().getId();
                    if (id <= 0) {
                        return;
                    }
                    bundle = new Bundle();
                    bundle.putInt("key_id", id);
                    ISkipActivityUtil.startIntent(getActivity(), ProjectSchedulePlanDetailActivity.class, bundle);
                    break;
                //战略进度计划
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                    id = dataList.get(pos).getAim_hinder().getId();
                    if (id <= 0) {
                        return;
                    }
                    bundle = new Bundle();
                    bundle.putInt("key_id", id);
                    ISkipActivityUtil.startIntent(getActivity(), StrategySchedulePlanDetailActivity.class, bundle);
                    break;
                //项目详情
                case 29:
                case 31:
                case 32:
                case 33:
                case 41:
                    id = dataList.get(pos).getProject().getId();
                    if (id <= 0) {
                        return;
                    }
                    bundle = new Bundle();
                    bundle.putInt("key_id", id);
                    ISkipActivityUtil.startIntent(getActivity(), ProjectManagerDetailActivity.class, bundle);
                    break;
                //合同
                case 30:
                case 34:
                    id = dataList.get(pos).getProject_contract().getId();
                    if (id <= 0) {
                        return;
                    }
                    bundle = new Bundle();
                    bundle.putInt("key_id", id);
                    ISkipActivityUtil.startIntent(getActivity(), ProjectContractManagerDetailActivity.class, bundle);
                    break;
                // Codes outside the listed groups do nothing on tap.
                default:
                    break;
            }
        }
    }


    /**
     * Calls the base setup first, then finds this screen's own views and reads the type argument,
     * and finally sets the container background.
     */
    @Override
    public void setUpView(View rootView) {
        super.setUpView(rootView);
        llHeader = (LinearLayout) rootView.findViewById(R.id.llHeader);
        llNoNetWork = (LinearLayout) rootView.findViewById(R.id.llNoNetWork);
        type = getArguments().getInt(NoticeReadFragment.TYPE_FRAGMENT);
        rl = (RelativeLayout) rootView.findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));

    }

    /**
     * Starts a refresh only while dataList is still null, so a fragment that already has rows
     * keeps them without another request.
     */
    @Override
    public void setUpData() {

        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    /**
     * Called with 1 for a refresh and 2 for load-more; any other value keeps the current page.
     * dataList is created here, before the request, because onAfter adds to it and clears it.
     */
    @Override
    public void onRefresh(int type) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        // For example, with page 2 a type 2 call requests page 3, and a type 1 call requests page
        // 1 again.
        switch (type) {
            case 1:
                page = 1;
                break;
            case 2:
                page = page + 1;
                break;
            default:
                break;
        }
        initData(type);
    }

    /**
     * Cancels every request tagged with this fragment, so initData's callbacks do not run after
     * the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 描述：初始化数据
     */
    private void initData(final int type) {
        ((GetRequest) OkGo.get(Api.getUrlMessageSaleTaskNotice()).tag(this)
                .headers(Api.OkGoHead())
                .params("status", 1)
                .params("page", page)
                .cacheKey(NoticeReadFragment.class.getSimpleName() + "_" + page))
                .execute(new DialogCallback<BaseBean<MessageWorkNoticeBean>>(getActivity()) {

                             // List updates are made in onAfter, which receives the same parsed
                             // body, or the exception if the request failed.
                             @Override
                             public void onSuccess(BaseBean<MessageWorkNoticeBean>sale, Call call, Response response) {

                             }

                             // After the base error handling, the refresh indicator is stopped.
                             @Override
                             public void onError(Call call, Response response, Exception e) {
                                 super.onError(call, response, e);
                                 recycler.onRefreshCompleted();
                             }

                             // Handles both outcomes: a non-null e means the request failed,
                             // otherwise sale holds the parsed page, which may be null or have no
                             // items.
                             @Override
                             public void onAfter(@Nullable BaseBean<MessageWorkNoticeBean> sale, @Nullable Exception e) {
                                 super.onAfter(sale, e);
                                 if (e != null) {
                                     // A failed load-more undoes the page step made in onRefresh,
                                     // so page again names the last page that loaded.
                                     if (type == 2) {
                                         page = page - 1;
                                     }
                                     // With rows on screen a failure only shows a toast and keeps
                                     // the list. With no rows, the no-network panel replaces the
                                     // header and the list.
                                     if (dataList != null && dataList.size() > 0) {
                                         ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                                     } else {
                                         //断网
                                         llHeader.setVisibility(View.GONE);
                                         recycler.setVisibility(View.GONE);
                                         llNoNetWork.setVisibility(View.VISIBLE);
                                         // Retry calls initData(0) with the current page. Type 0
                                         // neither clears the list on success nor steps the page
                                         // back on failure.
                                         View textView = llNoNetWork.findViewById(R.id.tvRefesh);
                                         textView.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 //刷新,重新加载数据
                                                 initData(0);
                                             }
                                         });
                                     }
                                 } else {
                                     // Any success restores the header and the list and hides the
                                     // no-network panel.
                                     llHeader.setVisibility(View.VISIBLE);
                                     recycler.setVisibility(View.VISIBLE);
                                     llNoNetWork.setVisibility(View.GONE);
                                     // A refresh clears the old rows so page 1 replaces them.
                                     // Load-more and retry append to what is already shown.
                                     if (type == 1) {
                                         dataList.clear();
                                     }
                                     // A page with items removes the empty view, enables load-more
                                     // and appends the items. Load-more is then switched off again
                                     // if this was the last page.
                                     if (sale != null && sale.data != null && sale.data.getItems().size() != 0) {
                                         //说明有数据，移除空View,同时下拉加载可用
                                         recycler.getAdapter().removeEmptyView();
                                         recycler.enableLoadMore(true);
                                         dataList.addAll(sale.data.getItems());
                                         adapter.notifyDataSetChanged();
                                         // When current_page equals last_page, for example 3 and
                                         // 3, load-more is turned off and the end footer is shown.
                                         // A missing pager leaves load-more on.
                                         if (sale.data.getPager() != null && sale.data.getPager().getCurrent_page() == sale.data.getPager().getLast_page()) {
                                             //当前页是最后一页，则显示不可加载更多
                                             recycler.enableLoadMore(false);
                                             adapter.onShowEnd(true);
                                         }
                                     } else {
                                         // An empty or missing page turns load-more off. The empty
                                         // layout is set only when no rows are loaded at all, so
                                         // an empty later page keeps the existing rows.
                                         recycler.enableLoadMore(false);
                                         adapter.onShowEnd(false);
                                         if (dataList != null && dataList.size() == 0) {
                                             View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_project, recycler, false);
                                             recycler.getAdapter().setEmptyView(emptyView);
                                             adapter.notifyDataSetChanged();
                                         }
                                     }

                                 }
                                 // The refresh indicator is completed on every path through
                                 // onAfter.
                                 recycler.onRefreshCompleted();

                             }


                         }

                );
    }

}
