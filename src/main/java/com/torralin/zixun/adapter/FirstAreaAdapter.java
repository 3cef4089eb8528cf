/*
 * Supplies the rows of a province list (AreaProvinceBean) to an Android list view, reusing
 * inflated rows through a holder kept in each row's tag. getView marks a row as selected when the
 * bean's own index equals the row's position, giving it a white background and blue text; every
 * other row gets a grey background and darker text. The adapter keeps the list reference it is
 * given and reads it directly on each call.
 */
package com.torralin.zixun.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.model.AreaProvinceBean;

import java.util.List;

public class FirstAreaAdapter extends BaseAdapter {

    /**
     * Used both to get the LayoutInflater and to resolve the row colors.
     */
    private Activity mContext;
    private List<AreaProvinceBean> mList;

    public FirstAreaAdapter(Activity context, List<AreaProvinceBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view asks for no rows at all.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public AreaProvinceBean getItem(int position) {
        // Returns null for a null or empty list; otherwise the position has to be within the list.
        return mList != null && mList.size() > 0 ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder holder;
        // A new row is inflated only when no recycled view is offered; the holder stored as the
        // tag spares later calls the findViewById lookups.
        if (convertView == null) {
            holder = new TextViewHolder();
            convertView = LayoutInflater.from(mContext).
                    inflate(R.layout.listview_item_new, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.viewLine = convertView.findViewById(R.id.viewLine);
            convertView.setTag(holder);
        } else {
            holder = (TextViewHolder) convertView.getTag();
        }
        // The list view asks only for positions below getCount, so mList is non-null here.
        AreaProvinceBean bean = mList.get(position);
        if (bean != null) {
            // The divider view is hidden on every row of this list.
            holder.viewLine.setVisibility(View.GONE);
            holder.tvName.setText(bean.getName());
            // For example, a bean at position 2 whose index is 2 is drawn selected, while one
            // whose index is 0 is drawn grey. Both branches set both colors, so a recycled row
            // never keeps the look of its previous item.
            if (bean.getIndex() == position) {
                holder.tvName.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                holder.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_0478fd));
            } else {
                holder.tvName.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_ebebeb));
                holder.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_686868));
            }
        }
        return convertView;
    }

    private static class TextViewHolder {
        private TextView tvName;
        private View viewLine;
    }
}
