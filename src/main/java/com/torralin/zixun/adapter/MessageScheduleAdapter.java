/*
 * Shows schedule messages in a pull list built on BaseListAdapter, with one layout and one holder
 * for every row. The type of each MessageScheduleItemBean, 1 to 4, drives the whole row: the
 * marker color, whether the handler and company come from getProject(), getCentrally() or the
 * entry itself, which texts fill the hint and event lines, whether a status is shown, and which
 * detail screen a tap opens. The data list is held by reference, and both binding and clicks index
 * it by adapter position.
 */
package com.torralin.zixun.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.model.MessageScheduleItemBean;
import com.torralin.zixun.ui.ProcurmentProcessDetailActivity;
import com.torralin.zixun.ui.ProjectSchedulePlanDetailActivity;
import com.torralin.zixun.ui.strategy.StrategySchedulePlanDetailActivity;
import com.torralin.zixun.ui.strategynew.plan.process.TenderingPlanProcessActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.widgets.pull.BaseListAdapter;
import com.torralin.zixun.widgets.pull.BaseViewHolder;

import java.util.List;

public class MessageScheduleAdapter extends BaseListAdapter {

    private List<MessageScheduleItemBean> mDataList;//进度数据
    /**
     * Used for drawables and for starting detail screens; inflation uses the parent's context
     * instead.
     */
    private Context mContext;//上下文

    public MessageScheduleAdapter(Context context, List<MessageScheduleItemBean> list) {
        this.mContext = context;
        this.mDataList = list;
    }

    @Override
    protected int getDataCount() {
        // A null list gives zero rows.
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflation goes through the protected inflateViewHolder, which a subclass can override to
        // supply another row.
        return inflateViewHolder(parent, viewType);
    }

    protected BaseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent supplies layout params, and the list itself attaches
        // the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_schedule, parent, false);
        // viewType is ignored, so every row gets the same holder.
        return new ProcurementProcessViewHolder(view);
    }

    //招采办进度Holder
    class ProcurementProcessViewHolder extends BaseViewHolder {

        /**
         * Marker whose background drawable shows the schedule kind.
         */
        private View viewFlag;
        private TextView messageScheduleName, messageScheduleCompanyName, messageScheduleHintName, messageScheduleEvent, tvMessageStatus;

        public ProcurementProcessViewHolder(View view) {
            super(view);
            viewFlag = view.findViewById(R.id.viewFlag);
            messageScheduleName = (TextView) view.findViewById(R.id.messageScheduleName);
            messageScheduleCompanyName = (TextView) view.findViewById(R.id.messageScheduleCompanyName);
            messageScheduleHintName = (TextView) view.findViewById(R.id.messageScheduleHintName);
            messageScheduleEvent = (TextView) view.findViewById(R.id.messageScheduleEvent);
            tvMessageStatus = (TextView) view.findViewById(R.id.tvMessageStatus);
        }

        @Override
        public void onBindViewHolder(int position) {
            // A null bean leaves every text and the status of a recycled row as it was bound
            // before.
            MessageScheduleItemBean bean = mDataList.get(position);
            if (bean != null) {
                //判断招采办进度还是是项目进度设置显示的环形
                if (bean.getType() == 1 || bean.getType() == 3) {
                    // Types 1 and 3 get the blue marker and read handler and company from the
                    // nested project (type 1) or centrally object (type 3), falling back to "暂无"
                    // when either is absent.
                    viewFlag.setBackground(mContext.getResources().getDrawable(R.drawable.oval_blue));
                    if (bean.getType() == 1) {
                        //说明招采办进度中经办人姓名
                        if (bean.getProject().getUser() != null) {
                            messageScheduleName.setText(bean.getProject().getUser().getName());
                        } else {
                            messageScheduleName.setText("暂无");
                        }
                        //招采办进度中所属公司
                        if (bean.getProject().getDeveloper_group() != null) {
                            messageScheduleCompanyName.setText(bean.getProject().getDeveloper_group().getName());
                        } else {
                            messageScheduleCompanyName.setText("暂无");
                        }
                    }
                    if (bean.getType() == 3) {
                        //说明政采项目进度中经办人姓名
                        if (bean.getCentrally().getUser() != null) {
                            messageScheduleName.setText(bean.getCentrally().getUser().getName());
                        } else {
                            messageScheduleName.setText("暂无");
                        }
                        //政采项目进度中所属公司
                        if (bean.getCentrally().getDeveloper_group() != null) {
                            messageScheduleCompanyName.setText(bean.getCentrally().getDeveloper_group().getName());
                        } else {
                            messageScheduleCompanyName.setText("暂无");
                        }
                    }
                } else {
                    // Every type other than 1 and 3 lands here, including values outside 1 to 4;
                    // those get the red marker and the entry's own user but no company text.
                    viewFlag.setBackground(mContext.getResources().getDrawable(R.drawable.oval_red));
                    //说明项目进度中责任人
                    if (bean.getUser() != null) {
                        messageScheduleName.setText(bean.getUser().getName());
                    } else {
                        messageScheduleName.setText("暂无");
                    }
                    // Type 2 takes the company from the project and type 4 from the centrally
                    // object, the same split as types 1 and 3.
                    if (bean.getType()==2) {
                        //招采办进度中所属公司
                        if (bean.getProject().getDeveloper_group() != null) {
                            messageScheduleCompanyName.setText(bean.getProject().getDeveloper_group().getName());
                        } else {
                            messageScheduleCompanyName.setText("暂无");
                        }
                    }
                    if (bean.getType()==4) {
                        //集采的所属公司
                        if (bean.getCentrally().getDeveloper_group() != null) {
                            messageScheduleCompanyName.setText(bean.getCentrally().getDeveloper_group().getName());
                        } else {
                            messageScheduleCompanyName.setText("暂无");
                        }
                    }

                }
                //判断招采项目进度
                if (bean.getType() == 1 || bean.getType() == 3) {
                    //招采办进度中目标/障碍名称
                    messageScheduleHintName.setText(bean.getName());
                    //招采办进度中事件
                    messageScheduleEvent.setText(bean.getEvent_name());
                    // The status view is hidden explicitly for types 1 and 3, because the holder
                    // may have shown it for a type 2 or 4 row before.
                    tvMessageStatus.setVisibility(View.GONE);
                } else {//项目进度
                    // For any type outside 2 and 4 here, the hint, the event and the status
                    // visibility stay as the recycled row last had them.
                    if (bean.getType() == 2|| bean.getType() == 4) {
                        //项目进度中目标/障碍名称
                        messageScheduleHintName.setText(bean.getAim_hinder());
                        //项目进度中事件
                        messageScheduleEvent.setText(bean.getImplementation_plan());
                        // Types 2 and 4 show the status name next to the aim/hinder text and the
                        // implementation plan.
                        tvMessageStatus.setVisibility(View.VISIBLE);
                        //项目进度状态
                        tvMessageStatus.setText(bean.getStatus_name());
                    }
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // "key_id" means a different id per type. For 1 it is the project id, for 3 the
            // centrally id, and for 2 and 4 the entry's own id. Type 1 also passes the entry id as
            // "key_case_id", type 3 as "key_index", and types 2 and 4 pass flag 1. Any other type opens nothing.
            Bundle bundle = null;
            //招采办进度
            if (mDataList.get(position).getType() == 1) {
                bundle = new Bundle();
                bundle.putInt("key_id", mDataList.get(position).getProject_id());
                bundle.putInt("key_case_id", mDataList.get(position).getId());
                ISkipActivityUtil.startIntent(mContext, ProcurmentProcessDetailActivity.class, bundle);
            } else if (mDataList.get(position).getType() == 2) {//项目进度
                bundle = new Bundle();
                bundle.putInt("key_id", mDataList.get(position).getId());
                bundle.putInt("flag", 1);
                // Types 2 and 4 build the same bundle and differ only in the screen they open.
                ISkipActivityUtil.startIntent(mContext, ProjectSchedulePlanDetailActivity.class, bundle);
            } else if (mDataList.get(position).getType() == 3) {//政采项目进度
                bundle = new Bundle();
                bundle.putInt("key_id", mDataList.get(position).getCentrally_id());
                bundle.putInt("key_index", mDataList.get(position).getId());
                // Here "key_id" carries the centrally id, which is not the entry's id.
                ISkipActivityUtil.startIntent(mContext, TenderingPlanProcessActivity.class, bundle);
            } else if (mDataList.get(position).getType() == 4) {
                bundle = new Bundle();
                bundle.putInt("key_id", mDataList.get(position).getId());
                bundle.putInt("flag", 1);
                ISkipActivityUtil.startIntent(mContext, StrategySchedulePlanDetailActivity.class, bundle);
            }
        }
    }
}
