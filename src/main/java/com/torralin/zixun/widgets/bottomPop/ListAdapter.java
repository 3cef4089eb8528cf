/*
 * Renders the picked path as a list of names, blue for entries whose flag is set and gray
 * otherwise, with dividers between rows. It keeps the list it is given rather than a copy, so
 * BottomDialog edits that same list and redraws through addList, setmList or notifyDataSetChanged.
 */
package com.torralin.zixun.widgets.bottomPop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralin.zixun.R;

import java.util.List;

public class ListAdapter extends BaseAdapter {
    private List<ListBean> mList;
    private Context mContext;

    public ListAdapter(List<ListBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    /**
     * Appends to the shared list, so the caller's list grows as well, then redraws.
     */
    public void addList(ListBean listBean) {
        mList.add(listBean);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are recycled through the ViewHolder stored as the tag, so every visible property
        // below is set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_text, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = convertView.findViewById(R.id.tvName);
            viewHolder.topDivider = convertView.findViewById(R.id.view1);
            viewHolder.bottomDivider = convertView.findViewById(R.id.view2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(mList.get(position).getName());
        viewHolder.textView.setTextColor(mList.get(position).isFlag()?mContext.getResources().getColor(R.color.color_0478fd):mContext.getResources().getColor(R.color.color_686868));
        // Dividers are hidden only at the ends: with three entries, row 0 hides its top divider,
        // row 2 its bottom one, and row 1 shows both. The VISIBLE branches undo a hidden state
        // left by a recycled view.
        if (position==mList.size()-1){
            viewHolder.bottomDivider.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.bottomDivider.setVisibility(View.VISIBLE);
        }
        if (position==0){
            viewHolder.topDivider.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.topDivider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    /**
     * Swaps in the given list and redraws; BottomDialog passes back the list this adapter already
     * holds.
     */
    public void setmList(List<ListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView textView;
        View topDivider;
        View bottomDivider;
    }
}
