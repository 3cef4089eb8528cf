/*
 * Shows a contract's return plans as rows, each with its return records inflated into a nested
 * LinearLayout, and lets the user edit, add or delete them. Tapping a plan or a record opens an
 * edit screen for result, and the row's button opens a create-record screen. A long-press sets the
 * shared `type` field and then opens a DeletePopUp. The popup's confirm button calls detete, which
 * posts a delete request; on success it removes the item from the caller's list and from the
 * screen. Because the popup text, the request URL and the removal branch all read `type` when they
 * run, the long-press handlers must set it before building the popup.
 */
package com.torralin.zixun.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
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
import com.torralin.zixun.model.ProjectContractDetailPlanBean;
import com.torralin.zixun.ui.CreateReimbursementRecordActivity;
import com.torralin.zixun.ui.EditReimbursementPlanActivity;
import com.torralin.zixun.ui.EditReimbursementRecordActivity;
import com.torralin.zixun.utils.CommonUtils;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ProjectContractPlanAdapter extends RecyclerView.Adapter<ProjectContractPlanAdapter.ViewHolder> {

    /**
     * The caller's list, changed in place: detete removes whole plans from it or records from a
     * plan's record list.
     */
    private List<ProjectContractDetailPlanBean> planBeanList;
    /**
     * The last popup created; each long-press replaces it with a new instance.
     */
    private DeletePopUp deletePopUp;
    private Activity activity;
    private Context mContext;
    /**
     * Set to 1 for a record delete or 2 for a plan delete by the long-press handlers; stays 0
     * until the first long-press.
     */
    private int type;

    /**
     * `mContext` is used for strings and inflating record rows, and `activity` for the window, the
     * request tag and starting screens.
     */
    public ProjectContractPlanAdapter(Activity activity, Context mContext, List<ProjectContractDetailPlanBean> planBeanList) {
        this.mContext = mContext;
        this.planBeanList = planBeanList;
        this.activity = activity;
    }

    /**
     * Changes the alpha of the whole activity window. The popups use 0.6 while showing and 1 on
     * dismiss.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * The URL is the record endpoint plus "/" plus the record id when `type` is 1, otherwise the
     * plan endpoint plus the id of the plan at `position`. For example, record id 15 gives the
     * record endpoint followed by "/15".
     */
    public void detete(ProjectContractDetailPlanBean.Record recordBean, View view, LinearLayout linearLayout, int position) {
        String urlString;
        if (type == 1) {
            urlString = Api.getUrlProjectContractManagerRecordDeltet() + "/" + recordBean.getId();
        } else {
            urlString = Api.getUrlProjectContractManagerPlanDelete() + "/" + planBeanList.get(position).getId();
        }
        // The activity is the OkGo tag for this request, with the shared headers from Api.
        PostRequest request = OkGo.post(urlString)
                .tag(activity)
                .headers(Api.OkGoHead());
        request.execute(new DialogCallback<BaseBean<OperateBean>>(activity) {
            @Override
            public void onSuccess(BaseBean<OperateBean> data, Call call, Response response) {
                // A null body or a null `data` ends the callback silently, with no toast.
                if (data != null) {
                    if (data.data != null) {
                        if (data.data.isSuccess()) {
                            // A record delete updates the model and detaches only that inflated
                            // row without notifying the adapter. A plan delete removes the plan
                            // and rebinds every row.
                            if (type == 1) {
                                planBeanList.get(position).getRecords().remove(recordBean);
                                linearLayout.removeView(view);
                            } else if (type == 2) {
                                planBeanList.remove(position);
                                notifyDataSetChanged();
                            }
                        } else {
                            // The server answered but reported failure, so the generic error
                            // string is shown.
                            ToastUtils.getInstance().showToast(mContext.getString(R.string.text_msg_error));
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The base callback's error handling runs before the toast.
                super.onError(call, response, e);
                // A CustomExcepiton carries a message that is shown as it is. Any other exception
                // shows the no-network string.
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

    @Override
    public int getItemCount() {
        // No null check: the list passed to the constructor must not be null.
        return planBeanList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ProjectContractDetailPlanBean planBean = planBeanList.get(position);
        holder.tvContractPlanName.setText(planBean.getReturn_period_name());
        holder.tvContractPlanTime.setText(planBean.getPlan_return_at_str());
        holder.tvContractPlanPrice.setText(CommonUtils.formatNumberWithCommaSplit(planBean.getPlan_return_price()));

        // Tapping a plan passes the whole Serializable plan under "planBean". The caller activity
        // gets the result under the plan request code.
        holder.rlContractPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("planBean", planBean);
                ISkipActivityUtil.startIntentForResult(activity, mContext, EditReimbursementPlanActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_CONTRACT_PLAN);
            }
        });

        holder.rlContractPlan.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A plan that still has records cannot be deleted; the toast asks the user to
                // delete its return records first.
                if (null != planBeanList.get(position).getRecords() && planBeanList.get(position).getRecords().size() > 0) {
                    ToastUtils.getInstance().showToast("请先删除回款记录");
                } else {
                    type = 2;
                    // A plan delete needs only the position, so the record, row view and container
                    // are null.
                    deletePopUp = new DeletePopUp(activity, null, null, null, position);
                    // The name view only anchors the popup to this window; the popup is centred in
                    // it with no offset.
                    deletePopUp.mPopupWindow.showAtLocation(holder.tvContractPlanName, Gravity.CENTER, 0, 0);
                    deletePopUp.mPopupWindow.setOutsideTouchable(false);
                    backgroundAlpha(0.6F);
                    // Every dismiss, whether from cancel or confirm, restores the window to full
                    // opacity.
                    deletePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1F);
                        }
                    });
                }
                // Returning true consumes the long-press, so the plain click listener does not
                // fire as well.
                return true;
            }
        });

        // Passes the contract id under "key_id" and this plan's id under "key_case_id" to the
        // create-record screen.
        holder.btnContractPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", planBean.getContract_id());
                bundle.putInt("key_case_id", planBean.getId());
                ISkipActivityUtil.startIntentForResult(activity, mContext, CreateReimbursementRecordActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_CONTRACT_RECORD);
            }
        });

        // Recycled holders may still show the records of another plan
        holder.llContractPlanAdd.removeAllViews();
        // Each record gets a freshly inflated row. Because the parent passed to inflate is null,
        // the row root's layout_ attributes are not applied.
        if (null != planBean.getRecords() && planBean.getRecords().size() > 0) {
            for (int i = 0; i < planBean.getRecords().size(); i++) {
                View viewContract = LayoutInflater.from(mContext).inflate(R.layout.item_project_contract_record, null);
                TextView tvContractRecordName = viewContract.findViewById(R.id.tvContractRecordName);
                TextView tvContractRecordTime = viewContract.findViewById(R.id.tvContractRecordTime);
                TextView tvContractRecordPrice = viewContract.findViewById(R.id.tvContractRecordPrice);
                RelativeLayout rlContractRecord = viewContract.findViewById(R.id.rlContractRecord);
                tvContractRecordName.setText("回款记录");
                tvContractRecordTime.setText(planBean.getRecords().get(i).getReturn_at_str());
                tvContractRecordPrice.setText(CommonUtils.formatNumberWithCommaSplit(planBean.getRecords().get(i).getPrice()));

                // Final copy so the listeners below keep the record for this row, not the last one
                // in the loop.
                final ProjectContractDetailPlanBean.Record record = planBean.getRecords().get(i);
                // Uses the same request code as creating a record, so the caller sees both results
                // under one code.
                rlContractRecord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("recordBean", record);
                        ISkipActivityUtil.startIntentForResult(activity, mContext, EditReimbursementRecordActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_CONTRACT_RECORD);
                    }
                });

                rlContractRecord.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // A record delete keeps the record, its row view and the container, so
                        // that on success detete can detach just this row.
                        type = 1;
                        deletePopUp = new DeletePopUp(activity, record, viewContract, holder.llContractPlanAdd, position);
                        deletePopUp.mPopupWindow.showAtLocation(tvContractRecordName, Gravity.CENTER, 0, 0);
                        deletePopUp.mPopupWindow.setOutsideTouchable(false);
                        backgroundAlpha(0.6F);
                        deletePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                backgroundAlpha(1F);
                            }
                        });
                        return true;
                    }
                });
                // Rows are appended in the order of the plan's record list.
                holder.llContractPlanAdd.addView(viewContract);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_contract_plan, parent, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContractPlanName;
        private TextView tvContractPlanTime;
        private TextView tvContractPlanPrice;
        private LinearLayout llContractPlanAdd;
        private Button btnContractPlan;
        private RelativeLayout rlContractPlan;

        public ViewHolder(View itemView) {
            super(itemView);
            tvContractPlanName = (TextView) itemView.findViewById(R.id.tvContractPlanName);
            tvContractPlanTime = (TextView) itemView.findViewById(R.id.tvContractPlanTime);
            tvContractPlanPrice = (TextView) itemView.findViewById(R.id.tvContractPlanPrice);
            llContractPlanAdd = (LinearLayout) itemView.findViewById(R.id.llContractPlanAdd);
            btnContractPlan = (Button) itemView.findViewById(R.id.btnContractPlan);
            rlContractPlan = (RelativeLayout) itemView.findViewById(R.id.rlContractPlan);
        }
    }

    /**
     * Confirmation popup that stores the arguments for detete and calls it when the user confirms.
     */
    public class DeletePopUp extends BasePopupWindow {
        private View view;
        private int pos;
        private LinearLayout layout;
        private Activity mActivity;
        private ProjectContractDetailPlanBean.Record record;

        public DeletePopUp(Activity activity, ProjectContractDetailPlanBean.Record record, View view, LinearLayout layout, int position) {
            // The popup is sized to wrap its content in both directions.
            super(activity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.mActivity = activity;
            this.view = view;
            this.layout = layout;
            this.pos = position;
            this.record = record;
        }

        /**
         * Returns null for the animated view, for the click-to-dismiss view and for the show
         * animation.
         */
        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        public View getPopupView() {
            View rootView = getPopupViewById(R.layout.pop_sale_detail);
            Button bt_cancal = rootView.findViewById(R.id.btCancal);
            Button bt_sure = rootView.findViewById(R.id.btSure);
            TextView tv_pop = rootView.findViewById(R.id.tvPop);
            if (type == 1) {
                tv_pop.setText("确认要删除该回款记录?");
            } else if (type == 2) {
                tv_pop.setText("确认要删除该回款计划?");
            }
            bt_cancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            bt_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    detete(record, view, layout, pos);
                }
            });
            return rootView;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }
    }
}
