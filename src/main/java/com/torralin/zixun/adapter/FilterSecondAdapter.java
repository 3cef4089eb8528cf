/*
 * Supplies the second-level filter column: the child options of one category, each with a divider
 * and a check icon. Views are reused through a tag holder, as in the first column. The check icon
 * shows only on a row whose position equals that child's stored index, and the divider is hidden
 * when the name is null or empty.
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
import com.torralin.zixun.model.FilterBean;
import com.torralin.zixun.utils.StringUtils;

import java.util.List;

public class FilterSecondAdapter extends BaseAdapter {

    private Context mContext;
    private List<FilterBean.FilterChildBean> mList;

    public FilterSecondAdapter(Context mContext, List<FilterBean.FilterChildBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public FilterBean.FilterChildBean getItem(int i) {
        if (mList != null && mList.size() > 0) {
            return mList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TextViewHolder viewHolder;
        if (view == null) {
            viewHolder = new TextViewHolder();
            // Uses a different row layout from the first column.
            view = LayoutInflater.from(mContext).inflate(R.layout.listview_item_textview, null);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tvName);
            viewHolder.viewLine = view.findViewById(R.id.viewLine);
            viewHolder.ivRight = (ImageView) view.findViewById(R.id.iv_right);
            view.setTag(viewHolder);
        } else {
            viewHolder = (TextViewHolder) view.getTag();
        }
        FilterBean.FilterChildBean filterBean = mList.get(position);
        if (filterBean != null) {
            viewHolder.tvName.setText(filterBean.getName());
            // Reset to visible before the empty-name check because a recycled row may still carry
            // GONE from an earlier blank entry.
            viewHolder.viewLine.setVisibility(View.VISIBLE);
            if (StringUtils.isNullOrEmpty(filterBean.getName())) {
                viewHolder.viewLine.setVisibility(View.GONE);
            }
            // Set on every bind so a recycled row does not keep an old check; e.g. a child at
            // position 3 with index 3 shows the icon, any other index hides it.
            if (filterBean.getIndex() == position) {
                viewHolder.ivRight.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivRight.setVisibility(View.GONE);
            }
        }
        return view;
    }

    private static class TextViewHolder {
        private TextView tvName;
        private View viewLine;
        private ImageView ivRight;
    }
}
