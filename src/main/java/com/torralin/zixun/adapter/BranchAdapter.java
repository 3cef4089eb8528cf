/*
 * Shows company entries by name in a pull-refresh list and lets a long press delete one after a
 * confirmation popup. A long press builds a PopDetailPopUp for that row, dims the host activity
 * window, and restores full opacity when the popup is dismissed. Confirming removes the entry from
 * the list, switches between the list and the empty view depending on what remains, and sets the
 * remaining list as the activity's result under the "list" extra. The list passed in is the same
 * object that gets mutated, so the caller's reference reflects deletions.
 */
package com.torralin.zixun.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.model.SearchCompanyBean.SaleCompanyBean;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pull.BaseListAdapter;
import com.torralin.zixun.widgets.pull.BaseViewHolder;

import java.io.Serializable;
import java.util.List;

public class BranchAdapter extends BaseListAdapter {

    private Context mContext;
    private Activity mActivity;
    /**
     * Same list object passed to the constructor or to setmList; its size drives getDataCount, and
     * deletions remove from it directly.
     */
    private List<SaleCompanyBean> mList;
    /**
     * Holds the most recent confirmation popup; each long press replaces it with a new instance.
     */
    private PopDetailPopUp popDetailPopUp;
    /**
     * Toggled against rvList after each deletion, so exactly one of the two is visible.
     */
    private LinearLayout llEmpty;
    private RecyclerView rvList;

    @Override
    protected int getDataCount() {
        return mList.size();
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }



    public BranchAdapter(Context context, Activity activity, List<SaleCompanyBean> list, LinearLayout llEmpty, RecyclerView rvList) {
        this.mContext = context;
        this.mActivity = activity;
        this.mList = list;
        this.llEmpty = llEmpty;
        this.rvList = rvList;
    }

    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_company, parent, false);
        return new BranchViewHolder(view);
    }

    class BranchViewHolder extends BaseViewHolder {

        private TextView tvCompanyName;

        public BranchViewHolder(View itemView) {
            super(itemView);
            tvCompanyName = (TextView) itemView.findViewById(R.id.tvCompanyName);
        }

        @Override
        public void onBindViewHolder(int position) {
            tvCompanyName.setText(mList.get(position).getName());
        }

        @Override
        public void onItemClick(View view, int position) {

        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            // The row index is fixed here at long-press time and is the index that confirm later
            // removes from mList.
            popDetailPopUp = new PopDetailPopUp(mActivity, position);
            popDetailPopUp.mPopupWindow.showAtLocation(tvCompanyName, Gravity.CENTER, 0, 0);
            popDetailPopUp.mPopupWindow.setOutsideTouchable(false);
            // Dims the whole activity window to 60% opacity while the popup shows; the dismiss
            // listener below sets it back to 1.
            backgroundAlpha(0.6f);
            popDetailPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            return true;
        }
    }

    /**
     * Confirmation dialog for deleting one entry, bound to the row index given at construction. It
     * returns null for the dismiss-on-click view, show animation and animated view, so any
     * behaviour for those comes from BasePopupWindow.
     */
    private class PopDetailPopUp extends BasePopupWindow {

        private Activity mActivity;
        private int position;

        public PopDetailPopUp(Activity mActivity, int position) {
            super(mActivity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.mActivity = mActivity;
            this.position = position;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        public View getPopupView() {
            // Inflates the confirmation layout and wires its two buttons; cancel only dismisses,
            // confirm deletes and then dismisses.
            View customView = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = (Button) customView.findViewById(R.id.btCancal);
            Button btSure = (Button) customView.findViewById(R.id.btSure);
            TextView tvPop = (TextView) customView.findViewById(R.id.tvPop);
            tvPop.setText("请确定是否删除?");
            //1.取消
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            //2.确定
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by index and refreshes every row; if the list is now empty the
                    // recycler is hidden and the empty view shown, otherwise the reverse.
                    mList.remove(position);
                    notifyDataSetChanged();
                    if (mList.size() == 0) {
                        rvList.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.VISIBLE);
                    } else {
                        rvList.setVisibility(View.VISIBLE);
                        llEmpty.setVisibility(View.GONE);
                    }
                    // The result carries the whole remaining list, not the deleted item; the cast
                    // throws ClassCastException if the list's class does not implement
                    // Serializable.
                    Intent intent = new Intent();
                    intent.putExtra("list", (Serializable) mList);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    dismiss();
                }
            });
            return customView;
        }
    }

    /**
     * 弹出框背景
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha in the activity window's attributes and reapplies them, so it affects
        // the whole window, e.g. 0.6f during the popup and 1f after.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Replaces the backing list and redraws; later deletions and the result intent then use this
     * new list.
     */
    public void setmList(List<SaleCompanyBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }
}
