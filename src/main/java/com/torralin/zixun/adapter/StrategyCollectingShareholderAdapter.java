/*
 * Shows one row per CentrallyShareholders entry with its name and a ratio line. setmList swaps the
 * list reference and redraws every row.
 */
package com.torralin.zixun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.model.CentrallyShareholders;

import java.util.List;

/**
 * Read-only controlling shareholders of a strategy's detail, with their ratios.
 */
public class StrategyCollectingShareholderAdapter extends RecyclerView.Adapter<StrategyCollectingShareholderAdapter.ViewHolder> {

    private Context mContext;
    private List<CentrallyShareholders> mList;

    public StrategyCollectingShareholderAdapter(Context mContext, List<CentrallyShareholders> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setmList(List<CentrallyShareholders> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, whether from the constructor or from setmList, shows zero rows.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CentrallyShareholders shareholder = mList.get(position);
        holder.tvName.setText(shareholder.getName());
        // The label is put before the ratio and a percent sign after it, so a ratio of 51 reads
        // 控股比例51%. The ratio is shown exactly as getShares_ratio returns it, with no formatting.
        holder.tvRatio.setText("控股比例" + shareholder.getShares_ratio() + "%");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself, while the layout params come
        // from viewGroup.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_strategy_controlling_shareholder, viewGroup, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName, tvRatio;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvRatio = (TextView) itemView.findViewById(R.id.tvRatio);
        }
    }
}
