/*
 * Builds a horizontal row of equal-width cells from a list of Tab, each cell a vertical icon over
 * its label, and tracks which cell is selected. setUpData replaces both the tab list and all child
 * views, so the child at index i always belongs to tabs.get(i). setCurrentTab relies on that match
 * to move the selected state and to hand the listener the right Tab.
 */
package com.torralin.zixun.widgets.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralin.zixun.core.ITabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar: one cell (icon over label) per Tab, in list order (a Tab's menu and position are
 * not needed). Tapping a cell, or setCurrentTab, selects it (its icon and label take the selected
 * state) and calls the OnTabClickListener.
 */
public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private OnTabClickListener listener;
    /**
     * The selected cell, compared by identity so that choosing it again does nothing.
     */
    private View selectedView;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setUpData(List<Tab> tabList, OnTabClickListener listener) {
        this.listener = listener;
        tabs.clear();
        tabs.addAll(tabList);
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            // Copied into a final local so each cell's click handler selects its own position.
            final int index = i;
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER);
            // 4 dp in pixels for the current screen; at density 2 that is 8 px above and below.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            cell.setPadding(0, pad, 0, pad);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(tabs.get(i).iconResId);
            cell.addView(icon);
            TextView label = new TextView(getContext());
            label.setText(tabs.get(i).labelResId);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            label.setGravity(Gravity.CENTER);
            cell.addView(label);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index);
                }
            });
            // Width 0 with weight 1 gives every cell an equal share: with 4 tabs, a quarter of the
            // bar each.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setCurrentTab(int position) {
        // Out-of-range positions are ignored, including calls made before setUpData adds any tabs.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        View view = getChildAt(position);
        // Tapping the tab already shown does nothing (MainActivity would hide its own fragment).
        if (view == selectedView) {
            return;
        }
        // Clearing the old cell first keeps at most one cell selected; a ViewGroup passes
        // setSelected on to its icon and label.
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        view.setSelected(true);
        selectedView = view;
        if (listener != null) {
            // Called only after the selection has moved, so the listener never gets the same tab
            // twice in a row.
            listener.onTabClick(tabs.get(position));
        }
    }

    public interface OnTabClickListener {
        void onTabClick(Tab tab);
    }

    public static class Tab {
        public int iconResId;
        public int labelResId;
        public Class<? extends ITabFragment> targetFragmentClz;

        public Tab(int iconResId, int labelResId, int menuResId, Class<? extends ITabFragment> targetFragmentClz, int position) {
            this.iconResId = iconResId;
            this.labelResId = labelResId;
            this.targetFragmentClz = targetFragmentClz;
        }
    }
}
