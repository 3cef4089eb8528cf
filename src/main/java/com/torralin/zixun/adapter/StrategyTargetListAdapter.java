/*
 * Renders a vertical timeline of ProjectTargetTimeAxisBean nodes, each with a time label, an icon
 * chosen by type and a nested set of child rows built by hand into a LinearLayout. Type 4 children
 * open a detail screen on tap, and on long-press they open DeletePopUp, which dims the window.
 * Confirming the popup calls detletProcess, which posts a delete request. On success it removes
 * the child from both the data list and the layout, drops the whole node if it is left empty, and
 * refreshes the list. The activity's class name picks both the delete endpoint and the detail
 * screen, and the adapter and popup share mDataList by group and child index.
 */
package com.torralin.zixun.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectTargetTimeAxisBean;
import com.torralin.zixun.ui.strategynew.plan.aim.TenderingPlanSchedulePlanDetailActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pull.BaseListAdapter;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class StrategyTargetListAdapter extends BaseListAdapter {
    private Context mContext;
    private List<ProjectTargetTimeAxisBean> mDataList;
    private Activity activity;
    /**
     * Holds the most recently opened delete popup; each long-press replaces it with a new
     * instance.
     */
    private DeletePopUp deletePopUp;


    /**
     * The activity is used for window dimming, for tagging requests and, through its class name,
     * for choosing endpoints and detail screens; the context inflates child rows and reads
     * strings.
     */
    public StrategyTargetListAdapter(Activity activity, Context context, List<ProjectTargetTimeAxisBean> mDataList) {
        this.mContext = context;
        this.mDataList = mDataList;
        this.activity = activity;
    }

    @Override
    protected int getDataCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createProcessViewHolder(parent, viewType);
    }

    /**
     * Every node uses the same layout, whatever the viewType.
     */
    protected BaseViewHolder createProcessViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_procurment_process, parent, false);
        return new ProcurementProcessViewHolder(view);
    }

    /**
     * Changes the alpha of the whole activity window: 0.6 dims the screen while the delete popup
     * is up, and 1 restores it when the popup is dismissed.
     */
    public void backgroundAlpha(float bgAlpha) {
        final WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = bgAlpha;
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * 删除排障计划
     *
     * @param id          排障计划的ID
     * @param view        要删除的item的view
     * @param layout      删除的item的父布局
     * @param groupPostion 当前item的第一级位置
     * @param chidlpostion  当前item的第二级位置
     */

    public void detletProcess(int id, final View view, final LinearLayout layout, final int groupPostion, final int chidlpostion) {

        // An activity whose class name contains ".ui.strategy." uses the strategy schedule-plan
        // endpoint, and any other uses the tendering aim-hinder one; the id is appended as a path
        // segment, e.g. id 42 gives ".../42".
        String url = (activity.getClass().getName().contains(".ui.strategy.") ? Api.getUrlStrategySchedulePlanDelete() : Api.getUrlStrategyTenderingPlanAimHinderDelete())+"/"+id;

        DialogCallback dialogCallback = new DialogCallback<BaseBean<OperateBean>>(activity) {

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A CustomExcepiton carries a server message, which is shown as is; any other
                // exception is reported with the no-network string.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton exception = (CustomExcepiton) e;
                    int code = exception.code;
                    String msg = exception.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    ToastUtils.getInstance().showToast(mContext.getString(R.string.text_no_network));
                }
            }

            @Override
            public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                // Nothing changes unless the body and its data are present and report success; a
                // null body or null data is ignored without a message.
                if (null != baseBean) {
                    if (null != baseBean.data) {
                        if (baseBean.data.isSuccess()) {
                            // The child is removed by index first, so the emptiness check below
                            // sees the new size. If the group empties, it is removed too, and
                            // every later group shifts down one index. notifyDataSetChanged then
                            // rebinds the nodes, which rebuilds the child rows from the list.
                            mDataList.get(groupPostion).getItems().remove(chidlpostion);
                            layout.removeView(view);
                            if (mDataList.get(groupPostion).getItems().size() == 0) {
                                mDataList.remove(groupPostion);
                            }
                            notifyDataSetChanged();
                            layout.removeView(view);
                        } else {
                            ToastUtils.getInstance().showToast(mContext.getString(R.string.text_msg_error));
                        }
                    }
                }
            }
        };

        // The request is tagged with the activity, so OkGo can find or cancel it by that tag.
        OkGo.<BaseBean<OperateBean>>post(url)
                .tag(activity)
                .headers(Api.OkGoHead())
                .execute(dialogCallback);
    }

    /**
     * Holds one timeline node: its time label, type icon, top and bottom connector views, and the
     * container for its child rows.
     */
    class ProcurementProcessViewHolder extends BaseViewHolder {
        private TextView tvProcessTime;
        private ImageView ivProcessIcon;
        private TextView tvHead;
        private TextView tvEnd;
        private LinearLayout llProcessChild;

        public ProcurementProcessViewHolder(View itemView) {
            super(itemView);
            tvProcessTime = (TextView) itemView.findViewById(R.id.tvProcessTime);
            ivProcessIcon = (ImageView) itemView.findViewById(R.id.ivProcessIcon);
            llProcessChild = (LinearLayout) itemView.findViewById(R.id.llProcessChild);
            tvHead = (TextView) itemView.findViewById(R.id.tvHead);
            tvEnd = (TextView) itemView.findViewById(R.id.tvEnd);
        }

        @Override
        public void onBindViewHolder(final int position) {
            // The adapter position indexes mDataList directly, so the list must not change size
            // between a count and a bind.
            ProjectTargetTimeAxisBean bean = mDataList.get(position);
            if (null != bean) {
                tvProcessTime.setText(!StringUtils.isNullOrEmpty(bean.getTime()) ? bean.getTime() : "");
                // The first node hides its top connector and keeps the space (INVISIBLE), and the
                // last node removes its bottom one (GONE). A one-node list matches position 0
                // first, so its bottom connector stays visible.
                if (position == 0) {
                    tvHead.setVisibility(View.INVISIBLE);
                    tvEnd.setVisibility(View.VISIBLE);
                } else if (position == mDataList.size()-1) {
                    tvHead.setVisibility(View.VISIBLE);
                    tvEnd.setVisibility(View.GONE);
                } else {
                    tvHead.setVisibility(View.VISIBLE);
                    tvEnd.setVisibility(View.VISIBLE);
                }
                // Type 1 is the head, types 2 and 3 are body nodes and type 4 is a target; any
                // other type leaves whatever image the reused holder already had.
                if (bean.getType() == 1) {
                    ivProcessIcon.setImageResource(R.drawable.ic_process_head);
                } else if (bean.getType() == 2 || bean.getType() == 3) {
                    ivProcessIcon.setImageResource(R.drawable.ic_process_body);
                } else if (bean.getType() == 4) {
                    ivProcessIcon.setImageResource(R.drawable.ic_project_target);
                }

                // Holders are reused across positions, so the old child rows must be cleared;
                // without this, rows from earlier binds would pile up.
                llProcessChild.removeAllViews();
                if (bean.getItems() != null && bean.getItems().size() > 0) {
                    // Head children show only the name, with the child icon hidden.
                    if (bean.getType() == 1) {//头节点
                        for (int i = 0; i < bean.getItems().size(); i++) {
                            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_process_child_head_or_none, null);
                            TextView tvProcessChildName = (TextView) itemView.findViewById(R.id.tvProcessChildName);
                            ImageView ivProcessIcon = (ImageView) itemView.findViewById(R.id.ivProcessChildIcon);
                            ivProcessIcon.setVisibility(View.GONE);
                            tvProcessChildName.setText(bean.getItems().get(i).getName());

                            llProcessChild.addView(itemView);
                        }
                    } else if (bean.getType() == 2) {
                        for (int i = 0; i < bean.getItems().size(); i++) {
                            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_procurment_process_child, null);
                            TextView tvProcessChildName = (TextView) itemView.findViewById(R.id.tvProcessChildName);
                            TextView tvProcessChildContent = (TextView) itemView.findViewById(R.id.tvProcessChildContent);
                            ImageView ivEnter = (ImageView) itemView.findViewById(R.id.ivEnter);
                            ivEnter.setVisibility(View.GONE);
                            tvProcessChildName.setText("名称：" + bean.getItems().get(i).getName());
                            tvProcessChildContent.setText("事件：" + bean.getItems().get(i).getEvent_name());
                            llProcessChild.addView(itemView);
                        }
                    } else if (bean.getType() == 3) {
                        for (int i = 0; i < bean.getItems().size(); i++) {
                            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_procurment_process_child, null);
                            TextView tvProcessChildName = (TextView) itemView.findViewById(R.id.tvProcessChildName);
                            TextView tvProcessChildContent = (TextView) itemView.findViewById(R.id.tvProcessChildContent);
                            ImageView ivEnter = (ImageView) itemView.findViewById(R.id.ivEnter);
                            ivEnter.setVisibility(View.GONE);
                            tvProcessChildName.setText("名称：" + bean.getItems().get(i).getName());
                            tvProcessChildContent.setText("事件：" + bean.getItems().get(i).getEvent_name());
                            llProcessChild.addView(itemView);
                        }
                    } else if (bean.getType() == 4) {//目标时间
                        // Target children carry the hindrance name, plan, grade and status, and
                        // are the only rows with click and long-press handlers.
                        for (int i = 0; i < bean.getItems().size(); i++) {
                            final View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_schedue_plan, null);
                            TextView tvProcessChildName = (TextView) itemView.findViewById(R.id.tvProcessChildName);
                            TextView tvProcessChildPlan = (TextView) itemView.findViewById(R.id.tvProcessChildPlan);
                            TextView tvProcessChildGrade = (TextView) itemView.findViewById(R.id.tvProcessChildGrade);
                            TextView tvProcessChildStatus = (TextView) itemView.findViewById(R.id.tvProcessChildStatus);
                            RelativeLayout rl = (RelativeLayout) itemView.findViewById(R.id.rl);
                            tvProcessChildName.setText("障碍名称：" + bean.getItems().get(i).getAim_hinder());
                            tvProcessChildPlan.setText("实施计划：" + bean.getItems().get(i).getImplementation_plan());
                            tvProcessChildGrade.setText("目标等级：" + bean.getItems().get(i).getGrade_name());
                            tvProcessChildStatus.setText(bean.getItems().get(i).getStatus_name());
                            // The id and, below, the loop index are copied into final locals
                            // because the anonymous listeners may only capture final or
                            // effectively final values.
                            final int aimId = bean.getItems().get(i).getId();
                            rl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("key_id", aimId);
                                    // The id goes in the bundle under "key_id", and the result
                                    // comes back with request code 2700; the detail screen is
                                    // chosen by the same class-name rule as the delete endpoint.
                                    ISkipActivityUtil.startIntentForResult(activity,mContext, activity.getClass().getName().contains(".ui.strategy.") ? com.torralin.zixun.ui.strategy.StrategySchedulePlanDetailActivity.class : TenderingPlanSchedulePlanDetailActivity.class, bundle, 2700);
                                }
                            });
                            final int finalI = i;
                            rl.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View view) {
                                    // The popup keeps the group position and child index as they
                                    // were when this node was bound; they are used unchanged when
                                    // the user confirms.
                                    deletePopUp = new DeletePopUp(activity, aimId, itemView, llProcessChild, position, finalI);//删除的pop
                                    // tvProcessTime serves only as the anchor for showAtLocation;
                                    // with Gravity.CENTER and zero offsets, the popup sits in the
                                    // middle of the window.
                                    deletePopUp.mPopupWindow.showAtLocation(tvProcessTime, Gravity.CENTER, 0, 0);
                                    deletePopUp.mPopupWindow.setOutsideTouchable(false);
                                    backgroundAlpha(0.6f);
                                    deletePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            backgroundAlpha(1f);
                                        }
                                    });
                                    // Returning true consumes the long-press, so the click
                                    // listener on the same view does not also fire.
                                    return true;
                                }
                            });

                            llProcessChild.addView(itemView);
                        }
                    }
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {
        }
    }

    /**
     * A confirmation popup that holds everything detletProcess needs: the record id, the child
     * view, its container and its two list positions.
     */
    public class DeletePopUp extends BasePopupWindow {
        private Activity mActivity;
        private int id;
        private View itemView;
        private LinearLayout layout;
        private int groupPostion;
        private int chidlpostion;

        public DeletePopUp(Activity mActivity, int id, View view, LinearLayout llProcessChild, int groupPostion, int childPosition) {
            super(mActivity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = mActivity;
            this.id = id;
            itemView = view;
            layout = llProcessChild;
            this.groupPostion = groupPostion;
            this.chidlpostion = childPosition;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        public View getPopupView() {
            // Reuses the pop_sale_detail layout and replaces its prompt with a delete
            // confirmation.
            View v = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancel = (Button) v.findViewById(R.id.btCancal);
            Button btSure = (Button) v.findViewById(R.id.btSure);
            TextView tvPop =  (TextView) v.findViewById(R.id.tvPop);
            tvPop.setText("确认要删除该排障计划?");
            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete request is sent, and the popup closes at once; list and layout
                    // changes happen later, in the request callback.
                    detletProcess(id, itemView,layout, groupPostion, chidlpostion);
                    mPopupWindow.dismiss();
                }
            });

            return v;
        }
    }
}
