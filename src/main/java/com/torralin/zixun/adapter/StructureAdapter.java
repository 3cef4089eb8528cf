/*
 * Lists DistributionSaleLeadsBean entries by name, with an enter arrow shown only for entries that
 * have users or child nodes. getView reuses a recycled row through the holder stored in its tag
 * and inflates a new row only when none is passed in. The arrow's visibility is set on every bind,
 * so recycled rows never keep a stale arrow.
 */
package com.torralin.zixun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.model.DistributionSaleLeadsBean;

import java.util.List;

public class StructureAdapter extends BaseAdapter {
    private List<DistributionSaleLeadsBean> mList;
    private Context mContext;

    public StructureAdapter(List<DistributionSaleLeadsBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // Unlike getItem, this reads the list without a null check, so the list passed to the
        // constructor must not be null.
        return mList.size();
    }

    @Override
    public DistributionSaleLeadsBean getItem(int i) {
        return null != mList && mList.size() > 0 ? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextViewHolder textViewHolder;
        // Inflates and caches the child views only for a new row; a recycled row gets its holder
        // back from its tag.
        if (view == null) {
            textViewHolder = new TextViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_structure_first, null);
            textViewHolder.tvName = (TextView) view.findViewById(R.id.tvName);
            textViewHolder.ivEnter = (ImageView) view.findViewById(R.id.ivEnter);
            view.setTag(textViewHolder);
        } else {
            textViewHolder = (TextViewHolder) view.getTag();
        }
        DistributionSaleLeadsBean leadsBean = mList.get(i);
        if (leadsBean != null) {
            textViewHolder.tvName.setText(leadsBean.getName());
            // && binds tighter than ||, so the arrow shows when users is non-empty or nodes is
            // non-empty, e.g. null users with two nodes shows it. The else branch resets rows that
            // were recycled while still visible.
            if (leadsBean.getUsers() != null && leadsBean.getUsers().size() != 0 ||
                leadsBean.getNodes() != null && leadsBean.getNodes().size() != 0) {
                textViewHolder.ivEnter.setVisibility(View.VISIBLE);
            } else {
                textViewHolder.ivEnter.setVisibility(View.GONE);
            }
        }


        return view;
    }

    private static class TextViewHolder {
        private TextView tvName;
        private ImageView ivEnter;
    }
}
