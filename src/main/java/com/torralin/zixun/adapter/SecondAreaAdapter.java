/*
 * Lists province entries by name, with a divider under each. Blank names hide the divider. The
 * name uses a darker colour when the bean's stored index equals its row position. Views are
 * recycled through a tag holder, so each visual state is set on every bind.
 */
package com.torralin.zixun.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.model.AreaProvinceBean;
import com.torralin.zixun.utils.StringUtils;

import java.util.List;

public class SecondAreaAdapter extends BaseAdapter {
    private List<AreaProvinceBean.ProvincesBean> mList;
    private Activity mContext;

    public SecondAreaAdapter(Activity context, List<AreaProvinceBean.ProvincesBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not reached for it.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public AreaProvinceBean.ProvincesBean getItem(int position) {
        // Null only for a null or empty list.
        return mList != null && mList.size() > 0 ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        TextViewHolder holder;

        // Inflate only when there is no view to recycle; otherwise take the holder back from the
        // tag.
        if (view == null) {
            holder = new TextViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.listview_item_second, null);
            holder.tvName = view.findViewById(R.id.tvName);
            holder.viewLine = view.findViewById(R.id.viewLine);
            view.setTag(holder);
        } else {
            holder = (TextViewHolder) view.getTag();
        }


        AreaProvinceBean.ProvincesBean bean = mList.get(position);
        if (bean != null) {
            holder.tvName.setText(bean.getName());


            // Reset to visible first, because a recycled view may still have the divider hidden
            // from a blank-named row.
            holder.viewLine.setVisibility(View.VISIBLE);
            if (StringUtils.isNullOrEmpty(bean.getName())) {
                holder.viewLine.setVisibility(View.GONE);
            }

            // A bean at position 2 whose index is 2 gets color_393939; the same bean with index 3
            // or -1 gets color_686868.
            if (bean.getIndex() == position) {

                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.color_393939));
            } else {

                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.color_686868));
            }
        }


        return view;
    }


    private static class TextViewHolder {
        private View viewLine;
        private TextView tvName;

    }

}
