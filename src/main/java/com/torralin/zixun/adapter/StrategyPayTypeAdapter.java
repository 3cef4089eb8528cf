/*
 * Renders each SupplyFilterBean in the list as one item_strategy_pay_type row showing its name.
 * setmList replaces the list and redraws.
 */
package com.torralin.zixun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.model.SupplyFilterBean;

import java.util.List;

/**
 * Read-only payment types of a strategy's detail, one name per row.
 */
public class StrategyPayTypeAdapter extends RecyclerView.Adapter<StrategyPayTypeAdapter.ViewHolder> {

    private Context mContext;
    private List<SupplyFilterBean> mList;

    public StrategyPayTypeAdapter(Context mContext, List<SupplyFilterBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setmList(List<SupplyFilterBean> mList) {
        this.mList = mList;
        // Every row is rebound, since nothing tracks which entries differ between the old list and
        // the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero rows when the list is null, so onBindViewHolder never indexes it.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvName.setText(mList.get(position).getName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_strategy_pay_type, viewGroup, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            // The view is found once per holder; binds only set its text.
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
