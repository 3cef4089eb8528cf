/*
 * Supplies the first-level column of a filter picker in a ListView, one text row per category. Row
 * views are reused through a holder stored in each view's tag. A row gets a white background when
 * its bean's index equals the row's position, otherwise the toolbar colour, so selection is read
 * from the beans rather than kept in the adapter. The arrow icon is hidden on the first row and
 * shown on all others.
 */
package com.torralin.zixun.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.model.FilterBean;

import java.util.List;

public class FilterFirstAdapter extends BaseAdapter {

    private Context mContext;
    private List<FilterBean> mList;

    public FilterFirstAdapter(Context mContext, List<FilterBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public FilterBean getItem(int i) {
        // A null or empty list yields null; on a non-empty list an out-of-range index still
        // throws.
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
            // Inflated with a null root, so the layout's own root layout attributes are not
            // applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.listview_item_new, null);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tvName);
            viewHolder.viewLine = view.findViewById(R.id.viewLine);
            viewHolder.ivRight = (ImageView) view.findViewById(R.id.iv_right);
            view.setTag(viewHolder);
        } else {
            // Recycled row: the holder from the tag is reused instead of looking the views up
            // again.
            viewHolder = (TextViewHolder) view.getTag();
        }
        FilterBean filterBean = mList.get(position);
        if (filterBean != null) {
            // The divider is always hidden in this column.
            viewHolder.viewLine.setVisibility(View.GONE);
            viewHolder.tvName.setText(filterBean.getName());
            viewHolder.ivRight.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
            // Example: at position 2 a bean with index 2 shows white, while a bean with index 0
            // shows the toolbar colour.
            viewHolder.tvName.setBackgroundColor(filterBean.getIndex() == position ? ContextCompat.getColor(mContext, R.color.white) :
                    ContextCompat.getColor(mContext, R.color.toolbar_bg_color));
        }
        return view;
    }

    private static class TextViewHolder {
        private TextView tvName;
        private View viewLine;
        private ImageView ivRight;
    }
}
