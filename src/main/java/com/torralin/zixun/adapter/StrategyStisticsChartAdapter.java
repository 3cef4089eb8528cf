/*
 * Binds a list of StrategyStisticsWordsBean to legend rows that show a colour swatch, a name, a
 * count and a percentage. Each getView call inflates a new row and looks up its four child views.
 * It then fills them from getItem. A null list gives zero rows, and a null item leaves the row
 * blank.
 */
package com.torralin.zixun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.model.StrategyStisticsWordsBean;

import java.util.List;

public class StrategyStisticsChartAdapter extends BaseAdapter {
    private Context mContext;
    private List<StrategyStisticsWordsBean> mList;

    public StrategyStisticsChartAdapter(Context context, List<StrategyStisticsWordsBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public StrategyStisticsWordsBean getItem(int i) {
        // Returns null when the list is null or empty; otherwise the index must be in range, or
        // List.get throws.
        return null != mList && mList.size() > 0 ? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHoloder viewHoloder = new ViewHoloder();
        view = LayoutInflater.from(mContext).inflate(R.layout.item_strategy_stistics_chart, null);
        viewHoloder.viewColor = view.findViewById(R.id.viewColor);
        viewHoloder.tvName = (TextView) view.findViewById(R.id.tvName);
        viewHoloder.tvNum = (TextView) view.findViewById(R.id.tvNum);
        viewHoloder.tvPercentage = (TextView) view.findViewById(R.id.tvPercentage);
        view.setTag(viewHoloder);
        StrategyStisticsWordsBean bean = getItem(position);
        if (null != bean) {
            // The bean stores the colour without the leading hash, so one is prepended, e.g.
            // "FF8800" becomes "#FF8800"; Color.parseColor throws IllegalArgumentException on text
            // it cannot parse.
            viewHoloder.viewColor.setBackgroundColor(Color.parseColor("#" + bean.getColor()));
            viewHoloder.tvName.setText(bean.getName());
            // Appending an empty string makes the value a String, so the CharSequence form of
            // setText is called; if getNumber returns an int, passing it bare would be read as a
            // string resource id.
            viewHoloder.tvNum.setText(bean.getNumber() + "");
            // A literal percent sign is appended to the value as it is, e.g. 12.5 becomes "12.5%".
            viewHoloder.tvPercentage.setText(bean.getPercentage() + "%");

        }
        return view;
    }

    private static class ViewHoloder {
        private View viewColor;
        private TextView tvName;
        private TextView tvNum;
        private TextView tvPercentage;
    }

}
