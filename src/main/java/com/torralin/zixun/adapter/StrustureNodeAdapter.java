/*
 * Lists DistributionSaleLeadsBean.Nodes entries, one level down the structure, using the same row
 * layout as the top-level list. Each row shows the node's name and an enter arrow only when the
 * node has users or further nodes. getView reuses a recycled row through the holder kept in its
 * tag. It sets the arrow's visibility on every bind.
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

public class StrustureNodeAdapter extends BaseAdapter {
    private List<DistributionSaleLeadsBean.Nodes> mList;
    private Context mContext;

    public StrustureNodeAdapter(List<DistributionSaleLeadsBean.Nodes> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // The list is used without a null check here, so the list given to the constructor must
        // not be null, even though getItem tolerates one.
        return mList.size();
    }

    @Override
    public DistributionSaleLeadsBean.Nodes getItem(int i) {
        return null != mList && mList.size() > 0 ? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // All rows return the same id, 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextViewHolder textViewHolder;
        // A new row is inflated and its views cached in the tag; otherwise the cached holder is
        // read back, which avoids repeated view lookups.
        if (view == null) {
            textViewHolder = new TextViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_structure_first, null);
            textViewHolder.tvName = (TextView) view.findViewById(R.id.tvName);
            textViewHolder.ivEnter = (ImageView) view.findViewById(R.id.ivEnter);
            view.setTag(textViewHolder);
        } else {
            textViewHolder = (TextViewHolder) view.getTag();
        }
        // Reads the list directly rather than through getItem, so i must be a valid index.
        DistributionSaleLeadsBean.Nodes leadsBean = mList.get(i);
        if (leadsBean != null) {
            textViewHolder.tvName.setText(leadsBean.getName());

            // Because && groups before ||, either a non-empty user list or a non-empty node list
            // makes the arrow visible, e.g. two users and null nodes shows it. Setting GONE
            // otherwise clears the state left by a recycled row.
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
