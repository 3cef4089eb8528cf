/*
 * Lists a caller-owned list of CreateSaleCommonBean as item_strategy_cooperation_company rows,
 * each showing a name.
 */
package com.torralin.zixun.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.model.CreateSaleCommonBean;

import java.util.List;

/**
 * Cooperation brands (companies) of a strategy cooperation record, one name per row.
 */
public class StrategyCooperationCompanyAdapter extends BaseAdapter {

    private Context mContext;
    private List<CreateSaleCommonBean> mList;

    public StrategyCooperationCompanyAdapter(Activity activity, List<CreateSaleCommonBean> list) {
        this.mContext = activity;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they follow the index rather than the bean.
        return i;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup) {
        TextView tvName;
        // With one TextView per row, the row stores that view as its own tag. Recycled rows skip
        // findViewById and only reset the text.
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_strategy_cooperation_company, null);
            tvName = contentView.findViewById(R.id.tvName);
            contentView.setTag(tvName);
        } else {
            tvName = (TextView) contentView.getTag();
        }
        tvName.setText(mList.get(i).getName());
        return contentView;
    }
}
