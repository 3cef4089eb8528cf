/*
 * Backs a BaseAdapter grid from a caller-owned list of CategoryListBean. getView reuses a recycled
 * cell through a ViewHolder stored as the cell's tag, then fills in the logo and name of the bean
 * at that position.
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
import com.torralin.zixun.model.CategoryListBean;

import java.util.List;

/**
 * Home category grid: a logo over a name for each entry.
 */
public class CategoryAdapter extends BaseAdapter {

    private List<CategoryListBean> mList;

    private Context mContext;

    public CategoryAdapter(Context context, List<CategoryListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no cells; getItem and getView index
        // the list directly and rely on this count.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public CategoryListBean getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the index, not the bean.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a freshly inflated cell looks up its views. Later binds take the holder back from
        // the tag and skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_home_category, null);
            holder.ivHomeItemCategory = view.findViewById(R.id.ivHomeItemCategory);
            holder.tvHomeItemCategoryName = view.findViewById(R.id.tvHomeItemCategoryName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CategoryListBean bean = mList.get(position);
        // getCategoryLogo is used as a drawable resource id, not an image URL.
        holder.ivHomeItemCategory.setImageResource(bean.getCategoryLogo());
        holder.tvHomeItemCategoryName.setText(bean.getCategoryName());
        return view;
    }

    private static class ViewHolder {
        private ImageView ivHomeItemCategory;
        private TextView tvHomeItemCategoryName;
    }
}
