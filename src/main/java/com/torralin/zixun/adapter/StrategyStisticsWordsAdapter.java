/*
 * Binds StrategyStisticsWordsBean entries to simple two-column rows holding a name and a count.
 * Each getView call inflates a new row and looks up the two text views. It fills them from
 * getItem, and a null list or null item leaves nothing to show.
 */
package com.torralin.zixun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.model.StrategyStisticsWordsBean;

import java.util.List;

public class StrategyStisticsWordsAdapter extends BaseAdapter {
    private Context mContext;
    private List<StrategyStisticsWordsBean> mList;

    public StrategyStisticsWordsAdapter(Context context, List<StrategyStisticsWordsBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public StrategyStisticsWordsBean getItem(int i) {
        // Gives null for a null or empty list; any other index must lie within the list's size.
        return null != mList && mList.size() > 0 ? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHoloder viewHoloder = new ViewHoloder();
        view = LayoutInflater.from(mContext).inflate(R.layout.item_strategy_stistics_words,null);
        viewHoloder.tvName = (TextView) view.findViewById(R.id.tvName);
        viewHoloder.tvNum = (TextView) view.findViewById(R.id.tvNum);
        view.setTag(viewHoloder);
        StrategyStisticsWordsBean bean = getItem(position);
        if (null != bean) {
            viewHoloder.tvName.setText(bean.getName());
            // Concatenating with an empty string turns the count into text, so setText gets a
            // String rather than a value it could read as a resource id.
            viewHoloder.tvNum.setText(bean.getNumber()+"");
        }
        return view;
    }

    private static class ViewHoloder {
        private TextView tvName;
        private TextView tvNum;
    }

}
