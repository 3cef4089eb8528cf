/*
 * Binds each ContractProductExcelBean in the given list to one item_contract_product_excel row
 * that shows only its name. The holder keeps the TextView it finds once, when the row is created.
 */
package com.torralin.zixun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.model.ContractProductExcelBean;

import java.util.List;

/**
 * Product files (product_files) of a contract's detail, one name per row.
 */
public class ContractProductExcelAdapter extends RecyclerView.Adapter<ContractProductExcelAdapter.ViewHolder> {

    private List<ContractProductExcelBean> mList;
    private Context mContext;

    public ContractProductExcelAdapter(Context mContext, List<ContractProductExcelBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called against it.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvContractProductName.setText(mList.get(position).getName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row root the parent's layout
        // params. RecyclerView then attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contract_product_excel, parent, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContractProductName;

        public ViewHolder(View itemView) {
            super(itemView);
            // The view is looked up once per holder; each bind only sets its text.
            tvContractProductName = itemView.findViewById(R.id.tvContractProductName);
        }
    }
}
