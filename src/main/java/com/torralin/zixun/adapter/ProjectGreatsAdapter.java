/*
 * Lists filter options as single text rows, with the divider hidden. A row is drawn in the
 * highlight colour when its bean's index equals the row's position, and in grey otherwise.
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
import com.torralin.zixun.model.SupplyFilterBean;

import java.util.List;

public class ProjectGreatsAdapter extends BaseAdapter {

    private Context mContext;
    private List<SupplyFilterBean> mList;

    public ProjectGreatsAdapter(Activity activity, List<SupplyFilterBean> list) {
        this.mContext = activity;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty list.
        return (null != mList && mList.size() > 0) ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for a null or empty list; otherwise `i` must be in range.
        return (null != mList && mList.size() > 0) ? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup) {
        TextViewHolder textHolder = null;
        // A new row inflates the layout and keeps its views in a holder on the tag; a recycled row
        // reads the holder back.
        if(contentView == null){
            textHolder = new TextViewHolder();
            contentView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_textview, null);
            textHolder.tvName = contentView.findViewById(R.id.tvName);
            textHolder.viewLine = contentView.findViewById(R.id.viewLine);
            contentView.setTag(textHolder);
        }else {
            textHolder = (TextViewHolder) contentView.getTag();
        }
        SupplyFilterBean bean = mList.get(i);
        if (null != bean) {
            textHolder.viewLine.setVisibility(View.GONE);
            textHolder.tvName.setText(bean.getName());
            // For example, a bean whose index is 2 at position 2 gets colour 7f9cbd; the same bean
            // at position 3 gets 999999.
            textHolder.tvName.setTextColor(bean.getIndex() == i ?
                    mContext.getResources().getColor(R.color.color_7f9cbd) :
                    mContext.getResources().getColor(R.color.color_999999));
        }
        return contentView;
    }

    private static class TextViewHolder {
        private TextView tvName;
        private View viewLine;
    }
}
