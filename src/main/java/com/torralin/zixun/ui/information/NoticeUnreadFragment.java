package com.torralin.zixun.ui.information;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseListFragment;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.MessageWorkNoticeBean;
import com.torralin.zixun.ui.HomeSalesLeadsDetailActivity;
import com.torralin.zixun.ui.ProjectContractManagerDetailActivity;
import com.torralin.zixun.ui.ProjectManagerDetailActivity;
import com.torralin.zixun.ui.ProjectSchedulePlanDetailActivity;
import com.torralin.zixun.ui.strategy.StrategyManagerDetailActivity;
import com.torralin.zixun.ui.strategy.StrategySchedulePlanDetailActivity;
import com.torralin.zixun.utils.CustomView;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Unread work notices (status 0), the twin of NoticeReadFragment. A row opens the item it refers
 * to with the notice id as "key_case_id", so the detail screen marks it read; the row then leaves
 * this list.
 */
public class NoticeUnreadFragment extends BaseListFragment<MessageWorkNoticeBean.MessageSaleNotice> {

    private int page = 1;
    private LinearLayout llHeader;
    private LinearLayout llNoNetWork;

    public static NoticeUnreadFragment newInstance(int type) {
        NoticeUnreadFragment fragment = new NoticeUnreadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(NoticeReadFragment.TYPE_FRAGMENT, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_sale_task, parent, false);
        return new NoticeViewHolder(view);
    }

    @Override
    public void setUpView(View rootView) {
        super.setUpView(rootView);
        llHeader = (LinearLayout) rootView.findViewById(R.id.llHeader);
        llNoNetWork = (LinearLayout) rootView.findViewById(R.id.llNoNetWork);
        ((RelativeLayout) rootView.findViewById(R.id.rl)).setBackgroundColor(getResources().getColor(R.color.color_efefef));
    }

    @Override
    public void setUpData() {
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    /**
     * Reloads from page 1, e.g. after all notices were marked read.
     */
    public void refresh() {
        if (recycler != null) {
            recycler.setRefreshing();
        }
    }

    @Override
    public void onRefresh(int type) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (type == 1) {
            page = 1;
        } else if (type == 2) {
            page++;
        }
        initData(type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

    private void initData(final int type) {
        OkGo.<BaseBean<MessageWorkNoticeBean>>get(Api.getUrlMessageSaleTaskNotice()).tag(this)
                .headers(Api.OkGoHead())
                .params("status", 0)
                .params("page", page)
                .execute(new DialogCallback<BaseBean<MessageWorkNoticeBean>>(getActivity()) {
                    @Override
                    public void onSuccess(BaseBean<MessageWorkNoticeBean> notice, Call call, Response response) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        recycler.onRefreshCompleted();
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<MessageWorkNoticeBean> notice, @Nullable Exception e) {
                        super.onAfter(notice, e);
                        if (e != null) {
                            if (type == 2) {
                                page--;
                            }
                            if (dataList.size() > 0) {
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
                            if (type == 1) {
                                dataList.clear();
                            }
                            if (notice != null && notice.data != null && notice.data.getItems() != null && notice.data.getItems().size() != 0) {
                                recycler.getAdapter().removeEmptyView();
                                recycler.enableLoadMore(true);
                                dataList.addAll(notice.data.getItems());
                                adapter.notifyDataSetChanged();
                                if (notice.data.getPager() != null && notice.data.getPager().getCurrent_page() == notice.data.getPager().getLast_page()) {
                                    recycler.enableLoadMore(false);
                                    adapter.onShowEnd(true);
                                }
                            } else {
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList.size() == 0) {
                                    View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_project, recycler, false);
                                    recycler.getAdapter().setEmptyView(emptyView);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        recycler.onRefreshCompleted();
                    }
                });
    }

    private class NoticeViewHolder extends BaseViewHolder {
        private CustomView cvSaleTaskHead;
        private TextView tvSaleTaskUserName;
        private TextView tvSaleTaskTime;
        private TextView tvSaleMessageStage;
        private TextView tvSaleTaskProjectName;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            cvSaleTaskHead = (CustomView) itemView.findViewById(R.id.cvSaleTaskHead);
            tvSaleTaskUserName = (TextView) itemView.findViewById(R.id.tvSaleTaskUserName);
            tvSaleTaskTime = (TextView) itemView.findViewById(R.id.tvSaleTaskTime);
            tvSaleMessageStage = (TextView) itemView.findViewById(R.id.tvSaleMessageStage);
            tvSaleTaskProjectName = (TextView) itemView.findViewById(R.id.tvSaleTaskProjectName);
            itemView.findViewById(R.id.ivSaleMessageStage).setVisibility(View.GONE);
            itemView.findViewById(R.id.tvSaleTaskSupply).setVisibility(View.GONE);
            itemView.findViewById(R.id.tvSaleTaskVolume).setVisibility(View.GONE);
        }

        @Override
        public void onBindViewHolder(int pos) {
            MessageWorkNoticeBean.MessageSaleNotice notice = dataList.get(pos);
            String name = "", time = "", stage = "";
            int t = notice.getMsg_type();
            if (t >= 1 && t <= 15 && notice.getSale() != null) {
                name = "项目名称：" + notice.getSale().getName();
                time = notice.getSale().getUpdated_at_str();
                stage = notice.getSale().getSale_status_name();
            } else if (t >= 16 && t <= 27 && notice.getAim_hinder() != null) {
                name = "资源申请：" + notice.getAim_hinder().getResource_application();
                time = notice.getAim_hinder().getUpdated_at_str();
                stage = notice.getAim_hinder().getStatus_name();
            } else if (isStrategy(t) && notice.getCentrally() != null) {
                name = "开发商集团名称：" + notice.getCentrally().getDeveloper_group_name();
                time = notice.getCentrally().getUpdated_at_str();
                stage = notice.getCentrally().getStatus_name();
            } else if (isProject(t) && notice.getProject() != null) {
                name = "项目名称：" + notice.getProject().getName();
                time = notice.getProject().getUpdated_at_str();
                stage = notice.getProject().getProject_status_name();
            } else if ((t == 30 || t == 34) && notice.getProject_contract() != null) {
                name = "合同名称：" + notice.getProject_contract().getName();
                time = notice.getProject_contract().getUpdated_at_str();
            }
            String user = notice.getFrom_user() != null ? notice.getFrom_user().getName().trim() : "";
            cvSaleTaskHead.setText(user.length() > 0 ? user.substring(0, 1) : "");
            tvSaleTaskUserName.setText(user);
            tvSaleTaskProjectName.setText(name);
            tvSaleTaskTime.setText(time);
            tvSaleMessageStage.setText(stage);
        }

        @Override
        public void onItemClick(View view, int pos) {
            MessageWorkNoticeBean.MessageSaleNotice notice = dataList.get(pos);
            int t = notice.getMsg_type();
            Class<?> target = null;
            int id = 0;
            if (t >= 1 && t <= 15 && notice.getSale() != null) {
                target = HomeSalesLeadsDetailActivity.class;
                id = notice.getSale().getId();
            } else if (t >= 16 && t <= 27 && notice.getAim_hinder() != null) {
                target = t <= 21 ? ProjectSchedulePlanDetailActivity.class : StrategySchedulePlanDetailActivity.class;
                id = notice.getAim_hinder().getId();
            } else if (isStrategy(t) && notice.getCentrally() != null) {
                target = StrategyManagerDetailActivity.class;
                id = notice.getCentrally().getId();
            } else if (isProject(t) && notice.getProject() != null) {
                target = ProjectManagerDetailActivity.class;
                id = notice.getProject().getId();
            } else if ((t == 30 || t == 34) && notice.getProject_contract() != null) {
                target = ProjectContractManagerDetailActivity.class;
                id = notice.getProject_contract().getId();
            }
            if (target == null || id <= 0) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("key_id", id);
            bundle.putInt("key_case_id", notice.getId());
            ISkipActivityUtil.startIntent(getActivity(), target, bundle);
            dataList.remove(pos);
            adapter.notifyDataSetChanged();
        }
    }

    private static boolean isStrategy(int t) {
        return t == 28 || (t >= 35 && t <= 39) || t == 42 || t == 48;
    }

    private static boolean isProject(int t) {
        return t == 29 || (t >= 31 && t <= 33) || t == 41;
    }
}
