/*
 * Shows a timeline of development events in a pull-refresh list, each row with time, content, an
 * icon and a connecting line. Events flagged as big get the pink-red colour and red icon, all
 * others the blue colour and blue icon. Clicking a row starts the detail activity for that event's
 * id as a request for a result with the detail request code, so the outcome returns to the host
 * activity.
 */
package com.torralin.zixun.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.model.DevelopmenthistoryBean;
import com.torralin.zixun.ui.strategynew.development.DevelopmentHistoryDetailActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.widgets.pull.BaseListAdapter;
import com.torralin.zixun.widgets.pull.BaseViewHolder;

import java.util.List;

public class DevelopmentHistoryAdapter extends BaseListAdapter {

    /**
     * Used only to resolve colour resources; mActivity is the one used to start the detail screen.
     */
    private Context mContext;
    private Activity mActivity;
    private List<DevelopmenthistoryBean> mList;

    public DevelopmentHistoryAdapter(Activity mActivity, Context mContext, List<DevelopmenthistoryBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.mActivity = mActivity;
    }

    @Override
    protected int getDataCount() {
        return mList.size();
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_development_history, parent, false);
        return new DevelopmentHistoryViewHolder(view);
    }

    class DevelopmentHistoryViewHolder extends BaseViewHolder {

        private TextView tvTime;
        private ImageView ivIcon;
        private View viewLine;
        private TextView tvContent;
        private TextView tvLine;

        public DevelopmentHistoryViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
            viewLine = itemView.findViewById(R.id.viewLine);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            tvLine = (TextView) itemView.findViewById(R.id.tvLine);
        }

        @Override
        public void onBindViewHolder(int position) {
            DevelopmenthistoryBean historyBean = mList.get(position);
            if (historyBean != null) {
                tvTime.setText(historyBean.getTime_at_str());
                tvContent.setText(historyBean.getContent());
                // The line segment above the first row is hidden so the timeline starts at the
                // first entry.
                tvLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                int colorResId;
                // Only the exact string "1" selects the big-event style; any other value falls to
                // blue, and a null value throws NullPointerException here.
                if (historyBean.getBig_event().equals("1")) {
                    colorResId = R.color.color_f254a6;
                    tvTime.setTextColor(mContext.getResources().getColor(R.color.color_f254a6));
                    ivIcon.setImageResource(R.drawable.ic_development_history_red);
                } else {
                    colorResId = R.color.color_0478fd;
                    ivIcon.setImageResource(R.drawable.ic_development_history_blue);
                    tvTime.setTextColor(mContext.getResources().getColor(R.color.color_0478fd));
                }
                // The connecting line takes the same colour chosen for the time text, through
                // colorResId.
                viewLine.setBackgroundColor(mContext.getResources().getColor(colorResId));
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Only the event's id is passed, under the key "key_id", not the whole bean.
            Bundle bundle = new Bundle();
            bundle.putInt("key_id", mList.get(position).getId());
            ISkipActivityUtil.startIntentForResult(mActivity, mActivity, DevelopmentHistoryDetailActivity.class, bundle, ConstantValues.REQUEST_CODE_DETAIL);
        }
    }

    /**
     * Replaces the backing list and refreshes all rows.
     */
    public void setmList(List<DevelopmenthistoryBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }
}
