/*
 * Draws, for each company item, one or two horizontal percentage bars: the total ratio, plus the
 * city ratio when a city is selected. Binding clears the row's container and inflates a fresh bar
 * view per value, and each bar sets its own width on its first pre-draw pass, once the container
 * and label have been measured. Ratios arrive as strings and are parsed to doubles on every bind.
 */
package com.torralin.zixun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.model.CityStrategyItemBean;

import java.util.List;

public class CityStrategyAdapter extends RecyclerView.Adapter<CityStrategyAdapter.ViewHolder> {

    private Context mContext;
    private List<CityStrategyItemBean> mList;

    public CityStrategyAdapter(Context mContext, List<CityStrategyItemBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CityStrategyItemBean cityStrategyItemBean = mList.get(position);
        if (cityStrategyItemBean != null) {
            holder.tvName.setText(cityStrategyItemBean.getCompany().getName());

            // Recycled holders still contain the bars of an earlier item, so the container is
            // emptied before new bars are added.
            holder.linearlayout.removeAllViews();
            // Index 0 colours the total-ratio bar and index 1 the city-ratio bar, matching the
            // order of percents.
            int[] colors = {Color.parseColor("#51b3ff"), Color.parseColor("#61e68a")};
            double[] percents = new double[2];
            int count;
            // A positive select_city_id draws both bars; zero or negative draws only the total.
            // Double.parseDouble throws NumberFormatException for non-numeric text and
            // NullPointerException for null.
            if (cityStrategyItemBean.getSelect_city_id() > 0) {
                count = 2;
                percents[0] = Double.parseDouble(cityStrategyItemBean.getTotal_ratio());
                percents[1] = Double.parseDouble(cityStrategyItemBean.getCity_ratio());
            } else {
                count = 1;
                percents[0] = Double.parseDouble(cityStrategyItemBean.getTotal_ratio());
            }

            for (int i = 0; i < count; i++) {
                // The label is the double followed by "%", so "45" becomes "45.0%"; total is fixed
                // at 100, treating the value as a percentage of the full bar length.
                View view = getView(percents[i], percents[i] + "%", 100, colors[i]);
                holder.linearlayout.addView(view);
            }
        }
    }

    /**
     * Inflates one bar row and colours bar and label; sizing waits for a pre-draw callback because
     * widths are zero until layout has measured the views.
     */
    private View getView(final double width, String percent, final double total, int color) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_city_stratgy, null);
        final LinearLayout barContainer = (LinearLayout) view.findViewById(R.id.barContainer);
        final TextView percentText = (TextView) view.findViewById(R.id.percent);
        final TextView bar = (TextView) view.findViewById(R.id.bar);
        bar.setBackgroundColor(color);
        percentText.setText(percent);
        percentText.setTextColor(color);
        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        // Removing the listener first makes the width be set once per view rather
                        // than on every frame.
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        // space left for the bar beside the percent label
                        int barSpace = barContainer.getWidth() - percentText.getWidth();
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bar.getLayoutParams();
                        // Example: container 600 px, label 120 px gives barSpace 480; a width of
                        // 25 out of 100 gives 120 px, with the int cast truncating any fraction.
                        layoutParams.width = (int) (barSpace * width / total);
                        bar.setLayoutParams(layoutParams);
                        // Returning true lets the current frame go ahead and draw.
                        return true;
                    }
                });
        return view;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_city_strategy_all, viewGroup, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private LinearLayout linearlayout;

        public ViewHolder(View itemView) {
            super(itemView);
            linearlayout = (LinearLayout) itemView.findViewById(R.id.linearlayout);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }

    public void setmList(List<CityStrategyItemBean> mList) {
        this.mList = mList;
    }
}
