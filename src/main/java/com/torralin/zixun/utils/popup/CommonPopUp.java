/*
 * Shows a full-width list popup of SupplyFilterBean items and reports which one was tapped. The
 * constructor stores the activity and list, then builds the inner PopUp, whose view binds that
 * same list to a ProjectGreatsAdapter. Tapping a row marks the selection on the beans through
 * their index, records the tapped name in the outer name field, notifies any registered listener
 * with the position and name, and closes the popup. Tapping the pop_shadow area only closes it.
 */
package com.torralin.zixun.utils.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.ProjectGreatsAdapter;
import com.torralin.zixun.model.SupplyFilterBean;
import com.torralin.zixun.utils.ClickListener;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;

import java.util.List;

/**
 * 通用选择弹出框
 */
public class CommonPopUp {

    public CommonPopUp.PopUp popUp = null;
    /**
     * Passed to the adapter and changed in place by row taps, so selection marks land on the
     * caller's own bean objects.
     */
    private List<SupplyFilterBean> mList;
    private Activity mActivity;
    /**
     * Name of the most recently tapped row, written by the inner popup's item listener; it stays
     * null until the first tap.
     */
    private String name;

    public CommonPopUp(Activity activity, List<SupplyFilterBean> list) {
        this.mList = list;
        this.mActivity = activity;
        popUp = new PopUp(mActivity);
    }

    public class PopUp extends BasePopupWindow {
        private ListView lvFirst;
        private ClickListener listener = null;

        public PopUp(Activity context) {
            super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        public View getPopupView() {
            View contentView = getPopupViewById(R.layout.layout_popup_great);
            lvFirst = (ListView) contentView.findViewById(R.id.lvFirst);
            lvFirst.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
            RelativeLayout relativeLayout = (RelativeLayout) contentView.findViewById(R.id.pop_shadow);
            ProjectGreatsAdapter adapter = new ProjectGreatsAdapter(mActivity, mList);
            lvFirst.setAdapter(adapter);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    name = mList.get(position).getName();
                    // Clears every mark first, so after the tap only beans whose name matches the
                    // new choice carry an index.
                    for (SupplyFilterBean bean : mList) {
                        bean.setIndex(-1);
                    }
                    // Each bean whose name equals the tapped one gets its own position as index,
                    // so duplicates are all marked: with "A" at 0 and 3, tapping either row sets
                    // index 0 on the first and 3 on the second, and every other bean keeps -1.
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).getName().equals(name)) {
                            mList.get(i).setIndex(i);
                        }
                    }
                    // The listener is optional; without one the tap still updates the marks and
                    // closes the popup.
                    if (listener != null) {
                        listener.click(position, name);
                    }
                    dismiss();
                }
            });
            return contentView;
        }

        public void setClickListener(ClickListener listener) {
            this.listener = listener;
        }
    }
}
