/*
 * Read-only shareholder list where each row shows a name and a controlling-share ratio label built
 * from the bean. Rows bind straight from the list passed in; null entries are skipped. There is no
 * setter, so the adapter always reads the list object given at construction.
 */
package com.torralin.zixun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.model.ShareholderBean;

import java.util.List;

public class CreateShareHolderListAdapter extends RecyclerView.Adapter<CreateShareHolderListAdapter.ViewHolder> {

    private Context mContext;
    private List<ShareholderBean> mList;

    public CreateShareHolderListAdapter(Context mContext, List<ShareholderBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShareholderBean shareholderBean = mList.get(position);
        if (shareholderBean != null) {
            holder.tvName.setText(shareholderBean.getName());
            // The ratio is concatenated exactly as returned, followed by a percent sign, e.g. 30
            // gives "控股比例30%".
            holder.tvRatio.setText("控股比例" + shareholderBean.getShares_ratio() + "%");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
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
