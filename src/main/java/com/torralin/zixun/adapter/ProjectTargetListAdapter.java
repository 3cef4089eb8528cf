/*
 * Shows a vertical time axis: each row has a time label, top and bottom connector views, an icon
 * chosen by an integer type, and a container of child views rebuilt on every bind from the row's
 * items. Type 4 children can be tapped to open a detail screen for result, or long-pressed to open
 * a confirm popup. While the popup is open the activity window is dimmed through backgroundAlpha,
 * and its dismiss listener restores it. Confirming calls detletProcess, which posts a delete
 * request and, on success, edits mDataList in place and refreshes the adapter.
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
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectTargetTimeAxisBean;
import com.torralin.zixun.ui.ProjectSchedulePlanDetailActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pull.BaseListAdapter;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ProjectTargetListAdapter extends BaseListAdapter {

    /**
     * Holds the caller's list reference as passed, so the removals in detletProcess change the
     * caller's list as well.
     */
    private List<ProjectTargetTimeAxisBean> mDataList;

    private Context mContext;

    private Activity activity;

    /**
     * Only the popup from the latest long-press is kept; each long-press replaces it.
     */
    private DeletePopUp deletePopUp;

    /**
     * The activity is used for the window alpha, the popup and the request tag and dialog; the
     * context is used to inflate child rows and to read strings.
     */
    public ProjectTargetListAdapter(Activity activity, Context context, List<ProjectTargetTimeAxisBean> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
        this.activity = activity;
    }

    @Override
    protected int getDataCount() {
        // A null list counts as empty.
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createProcurementProcessViewHolder(parent, viewType);
    }

    /**
     * Every view type gets the same layout and holder.
     */
    protected BaseViewHolder createProcurementProcessViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_procurment_process, parent, false);
        return new ProcurementProcessViewHolder(v);
    }

    class ProcurementProcessViewHolder extends BaseViewHolder {

        private TextView tvProcessTime, tvHead, tvEnd;

        private ImageView ivProcessIcon;

        private LinearLayout llProcessChild;

        public ProcurementProcessViewHolder(View itemView) {
            super(itemView);

            tvProcessTime = itemView.findViewById(R.id.tvProcessTime);
            ivProcessIcon = itemView.findViewById(R.id.ivProcessIcon);
            llProcessChild = itemView.findViewById(R.id.llProcessChild);
            tvHead = itemView.findViewById(R.id.tvHead);
            tvEnd = itemView.findViewById(R.id.tvEnd);
        }

        @Override
        public void onBindViewHolder(int position) {

            // A null entry skips all binding, so the holder keeps whatever its previous bind set.
            ProjectTargetTimeAxisBean bean = mDataList.get(position);
            if (bean != null) {
                // An empty or null time is set to "" so a recycled row does not show a previous
                // row's time.
                if (!StringUtils.isNullOrEmpty(bean.getTime())) {
                    tvProcessTime.setText(bean.getTime());
                } else {
                    tvProcessTime.setText("");
                }

                // The first row hides the connector above the icon and the last row hides the one
                // below. A one-item list matches only the first branch, which then hides both.
                if (position == 0) {

                    tvHead.setVisibility(View.INVISIBLE);
                    tvEnd.setVisibility(mDataList.size() == 1 ? View.GONE : View.VISIBLE);

                } else if (position == mDataList.size() - 1) {

                    // Last row of two or more: show the connector above, hide the one below.
                    tvHead.setVisibility(View.VISIBLE);
                    tvEnd.setVisibility(View.GONE);

                } else {


                    // Middle rows show both connectors.
                    tvHead.setVisibility(View.VISIBLE);
                    tvEnd.setVisibility(View.VISIBLE);
                }

                // Type 1 uses the head icon, 2 and 3 the body icon, 4 the target icon; any other
                // type leaves the icon from a previous bind in place.
                if (bean.getType() == 1) {
                    ivProcessIcon.setImageResource(R.drawable.ic_process_head);
                } else {
                    if (bean.getType() == 2 || bean.getType() == 3) {
                        ivProcessIcon.setImageResource(R.drawable.ic_process_body);
                    } else if (bean.getType() == 4) {
                        ivProcessIcon.setImageResource(R.drawable.ic_project_target);
                    }
                }


                // Holders are recycled, so without this clear the child views of earlier binds
                // would pile up in the container.
                llProcessChild.removeAllViews();

                // Null or empty items leave the container empty.
                if (bean.getItems() != null && bean.getItems().size() > 0) {

                    if (bean.getType() == 1) {

                        // Type 1 children show only the name, with the child icon hidden.
                        for (int i = 0; i < bean.getItems().size(); i++) {
                            View childView = LayoutInflater.from(mContext).inflate(R.layout.item_process_child_head_or_none, null);
                            TextView tvProcessChildName = childView.findViewById(R.id.tvProcessChildName);
                            childView.findViewById(R.id.ivProcessChildIcon).setVisibility(View.GONE);
                            tvProcessChildName.setText(bean.getItems().get(i).getName());
                            llProcessChild.addView(childView);
                        }
                    } else {

                        if (bean.getType() == 2 || bean.getType() == 3) {
                            // Types 2 and 3 show the name and event with label prefixes, with the
                            // enter arrow hidden.
                            for (int i = 0; i < bean.getItems().size(); i++) {
                                View childView = LayoutInflater.from(mContext).inflate(R.layout.item_procurment_process_child, null);

                                TextView tvProcessChildName = childView.findViewById(R.id.tvProcessChildName);
                                TextView tvProcessChildContent = childView.findViewById(R.id.tvProcessChildContent);
                                childView.findViewById(R.id.ivEnter).setVisibility(View.GONE);
                                tvProcessChildName.setText("名称：" + bean.getItems().get(i).getName());
                                tvProcessChildContent.setText("事件：" + bean.getItems().get(i).getEvent_name());
                                llProcessChild.addView(childView);
                            }
                        } else if (bean.getType() == 4) {

                            // Only type 4 children get click and long-click handlers.
                            for (int i = 0; i < bean.getItems().size(); i++) {

                                final View childView = LayoutInflater.from(mContext).inflate(R.layout.item_schedue_plan, null);
                                TextView tvName = childView.findViewById(R.id.tvProcessChildName);
                                TextView tvPlan = childView.findViewById(R.id.tvProcessChildPlan);
                                TextView tvGrade = childView.findViewById(R.id.tvProcessChildGrade);
                                TextView tvStatus = childView.findViewById(R.id.tvProcessChildStatus);
                                final RelativeLayout rl = childView.findViewById(R.id.rl);


                                tvName.setText("障碍名称：" + bean.getItems().get(i).getAim_hinder());
                                tvPlan.setText("实施计划：" + bean.getItems().get(i).getImplementation_plan());
                                tvGrade.setText("目标等级：" + bean.getItems().get(i).getGrade_name());
                                tvStatus.setText(bean.getItems().get(i).getStatus_name());
                                // The id and the child index are copied into finals so the
                                // listeners can use them; ii is the index in this row's items at
                                // bind time.
                                final int id = bean.getItems().get(i).getId();
                                final int ii = i;

                                rl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The detail screen receives the item id under "key_id"
                                        // and is started for a result with the plan-detail request
                                        // code.
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("key_id", id);
                                        ISkipActivityUtil.startIntentForResult(activity, mContext, ProjectSchedulePlanDetailActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_SCHEDULE_PLAN_DETAIL);
                                    }
                                });

                                rl.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {


                                        // position and ii are bind-time indices into mDataList and
                                        // this row's items; detletProcess later removes by exactly
                                        // these indices.
                                        deletePopUp = new DeletePopUp(activity, id, childView, llProcessChild,position,ii);
                                        // Shown centred in the window; tvProcessTime only provides
                                        // the window to attach to.
                                        deletePopUp.mPopupWindow.showAtLocation(tvProcessTime,
                                                Gravity.CENTER, 0, 0);
                                        deletePopUp.mPopupWindow.setOutsideTouchable(false);
                                        // Dims the activity to 0.6 while the popup is open; the
                                        // dismiss listener below sets it back to 1.
                                        backgroundAlpha(0.6f);
                                        deletePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                backgroundAlpha(1f);
                                            }
                                        });

                                        // Returning true consumes the long press so the click
                                        // handler does not also fire.
                                        return true;
                                    }
                                });

                                llProcessChild.addView(childView);
                            }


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
     * Changes the alpha of the whole activity window, not of this list.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Carries the plan id, the child view, its container and the two indices only so they can be
     * passed to detletProcess when the user confirms.
     */
    public class DeletePopUp extends BasePopupWindow {
        private Activity mActivity;
        private int id;
        private View view;
        private LinearLayout layout;
        private int pos,index;

        public DeletePopUp(Activity activity, int id,View view,LinearLayout layout,int pos,int index) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            mActivity = activity;
            this.id = id;
            this.view = view;
            this.layout = layout;
            this.pos = pos;
            this.index = index;
        }

        /**
         * No view is set to dismiss on click, no show animation and no animated view; the popup
         * closes only through its two buttons.
         */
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
            // Reuses a generic two-button layout and replaces its prompt text.
            View view = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = view.findViewById(R.id.btCancal);
            Button btSure = view.findViewById(R.id.btSure);
            TextView tvPop = view.findViewById(R.id.tvPop);
            tvPop.setText("确认要删除该排障计划?");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();

                }
            });

            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // DeletePopUp.this.view is needed because the local view in getPopupView hides
                    // the field; without the qualifier the popup's own layout would be passed
                    // instead of the child row.
                    detletProcess(id,DeletePopUp.this.view,layout,pos,index);
                    mPopupWindow.dismiss();
                }
            });
            return view;
        }

    }

    /**
     * The id is added as a path segment, so id 42 posts to the delete URL followed by "/42"; the
     * request is tagged with the activity and sent with the shared headers.
     */
    public void detletProcess(int id,final View view,final LinearLayout layout, final int pos, final int index) {


        PostRequest request = OkGo.post(Api.getUrlProjectSchedulePlanDelete() + "/" + id).tag(activity).headers(Api.OkGoHead());
        // DialogCallback is built with the activity so it can show its dialog while the request
        // runs.
        request.execute(new DialogCallback<BaseBean<OperateBean>>(this.activity) {
            @Override
            public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {

                // A null bean or null data ends silently, with no toast and no change.
                if (bean != null) {

                    if (bean.data != null) {

                        if (bean.data.isSuccess()) {

                            // The item is removed before the size check, so a row with one item
                            // becomes empty and is then removed itself, which moves every later
                            // row up by one position.
                            mDataList.get(pos).getItems().remove(index);
                            layout.removeView(view);

                            if(mDataList.get(pos).getItems().size()==0){
                                mDataList.remove(pos);
                            }

                            ProjectTargetListAdapter.this.notifyDataSetChanged();

                            layout.removeView(view);

                        } else {

                            // Data arrived but did not report success: show the generic error
                            // text.
                            ToastUtils.getInstance().showToast(mContext.getString(R.string.text_msg_error));
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // super runs first so DialogCallback does its own error handling before the toast.
                super.onError(call, response, e);

                // A CustomExcepiton carries a message to show as it is; any other failure is shown
                // as a network error.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int code = customExcepiton.code;
                    String msg = customExcepiton.msg;
                    ToastUtils.getInstance().showToast(msg);

                } else {
                    ToastUtils.getInstance().showToast(mContext.getString(R.string.text_no_network));
                }

            }
        });

    }

}
