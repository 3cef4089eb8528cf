/*
 * Shows one level of areas as a list whose names are blue when checked and gray otherwise, and
 * turns a row tap into a single selection. A tap goes through selectItem, which checks only rows
 * matching the tapped tid and then hands the bean to the listener; BottomDialog uses that listener
 * to extend its path. moveToPosition scrolls to the index AreaParser picks from the current data,
 * so it reflects whatever setData last loaded.
 */
package com.torralin.zixun.widgets.bottomPop;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torralin.zixun.R;

import java.util.List;

public class AreaAdapter extends BaseQuickAdapter<AreaBean, BaseViewHolder> {
    private AreaBean selectItem;
    private int currentTabPos;
    private Context mContext;

    public AreaAdapter(Context mContexts, int layoutResId) {
        super(layoutResId);
        mContext = mContexts;
    }

    public interface OnSelectedListener {
        void onSelected(AreaBean bean);
    }

    private OnSelectedListener onSelectedListener;

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }


    private void selectItem(AreaBean selectItem) {
        this.selectItem = selectItem;
        for (AreaBean itemBean : getData()) {
            // Matches by tid rather than by object, so any bean in the current data with the
            // tapped tid is checked and every other one is unchecked.
            itemBean.setCheck(this.selectItem.getTid() == itemBean.getTid());
        }
        // Rows are not redrawn here; in BottomDialog the listener calls setData, whose setNewData
        // rebinds the rows with their new flags.
        if (onSelectedListener != null) {
            onSelectedListener.onSelected(selectItem);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final AreaBean item) {
        helper.setText(R.id.tvName, item.getName());
        helper.setTextColor(R.id.tvName, item.getCheck() ? mContext.getResources().getColor(R.color.color_0478fd) : mContext.getResources().getColor(R.color.color_686868));
        // The click listener is set again on every bind, so a recycled row view always selects the
        // item it currently shows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(item);
            }
        });
    }

    /**
     * 移动到指定位置
     *
     * @param mLinearLayoutManager
     */
    public void moveToPosition(LinearLayoutManager mLinearLayoutManager) {
        int selectIndex = AreaParser.getInstance(AreaParser.allList).getChoosePos(getData());
        mLinearLayoutManager.scrollToPositionWithOffset(selectIndex, 0);
        mLinearLayoutManager.setStackFromEnd(true);
    }

    /**
     * setNewData replaces the whole list, so check flags set on the passed beans beforehand appear
     * on the next bind.
     */
    public void setData(int currentTabPos, List<AreaBean> data) {
        this.currentTabPos = currentTabPos;
        this.setNewData(data);
    }
}
