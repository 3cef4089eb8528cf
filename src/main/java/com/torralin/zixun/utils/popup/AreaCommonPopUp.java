/*
 * Shows a full-width two-column picker, with provinces on the left and each province's child
 * entries on the right, and reports the chosen ids to a listener. The outer class holds the data
 * lists, the remembered selection and the ImageView/TextView to restyle. The inner popup builds
 * its list views in getPopupView and reads and writes that outer state from its click handlers.
 * Tapping a left entry with children fills the right column. Tapping a left entry without
 * children, or any right entry, finishes the pick, updates the views, dismisses and calls the
 * listener.
 */
package com.torralin.zixun.utils.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.FirstAreaAdapter;
import com.torralin.zixun.adapter.SecondAreaAdapter;
import com.torralin.zixun.model.AreaProvinceBean;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class AreaCommonPopUp {
    private Activity mActivity;

    private List<AreaProvinceBean> mAreaList;
    private List<AreaProvinceBean.ProvincesBean> mAreaSubList;
    /**
     * Name of the last tapped left entry, kept on the outer object so that a later getPopupView
     * call can find that entry again, highlight it and reload its children.
     */
    private String parentProvinceName = "";
    /**
     * Id of the first left entry, recorded only when nothing was remembered yet. It serves as the
     * province id if a right entry is tapped before any left entry.
     */
    private String flagProvince = "";
    private String select_province_id;
    private String select_city_id;

    /**
     * Created in the constructor, so callers can attach a listener and show it right away.
     */
    public AreaListPopUp areaListPopUp = null;
    private ImageView iv;
    private TextView tv;

    /**
     * The mAreaSubList argument is stored, but getPopupView replaces the field with a new list
     * before filling it.
     */
    public AreaCommonPopUp(Activity mActivity, List<AreaProvinceBean> mAreaList, List<AreaProvinceBean.ProvincesBean> mAreaSubList, ImageView iv, TextView tv) {
        this.mActivity = mActivity;
        this.mAreaList = mAreaList;
        this.mAreaSubList = mAreaSubList;
        this.iv = iv;
        this.tv = tv;
        areaListPopUp = new AreaListPopUp(mActivity);
    }

    public class AreaListPopUp extends BasePopupWindow {
        private ListView lvFirst;
        private ListView lvSecond;

        public AreaListPopUp(Activity context) {
            // Matches the parent's width and wraps its content height.
            super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        private ClickListener listener = null;

        @Override
        public View getPopupView() {
            View view = getPopupViewById(R.layout.layout_popup_area);
            lvFirst = view.findViewById(R.id.lvFirst);
            lvSecond = view.findViewById(R.id.lvSecond);
            RelativeLayout rlPop = view.findViewById(R.id.pop_shadow);

            // This same list object is handed to secondAreaAdapter, so later clear/addAll calls
            // followed by notifyDataSetChanged redraw the right column.
            mAreaSubList = new ArrayList<>();
            final FirstAreaAdapter firstAreaAdapter = new FirstAreaAdapter(mActivity, mAreaList);
            final SecondAreaAdapter secondAreaAdapter = new SecondAreaAdapter(mActivity, mAreaSubList);
            lvFirst.setAdapter(firstAreaAdapter);
            rlPop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Left-column tap: remember the entry, swap the right column's contents and mark the
            // entry as selected.
            lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    parentProvinceName = mAreaList.get(position).getName();
                    select_province_id = mAreaList.get(position).getId() + "";
                    mAreaSubList.clear();
                    if (mAreaList.get(position).getNodes() != null)
                        mAreaSubList.addAll(mAreaList.get(position).getNodes());
                    // Single selection is kept through the index field. For example, tapping
                    // position 2 resets every entry to -1 and then sets entry 2's index to 2.
                    for (AreaProvinceBean bean : mAreaList) {
                        bean.setIndex(-1);
                    }
                    mAreaList.get(position).setIndex(position);
                    firstAreaAdapter.notifyDataSetChanged();
                    secondAreaAdapter.notifyDataSetChanged();

                    // An entry with null or empty nodes has nothing to choose below it, so the
                    // pick completes here with an empty city id.
                    if (mAreaList.get(position).getNodes() == null || mAreaList.get(position).getNodes().size() == 0){
                        select_province_id = mAreaList.get(position).getId()+ "";
                        select_city_id = "";
                        dismiss();
                        if (iv != null)
                            iv.setImageResource(R.drawable.ic_home_sale_leads_icon_blue1);
                        tv.setTextColor(mActivity.getResources().getColor(R.color.color_0478fd));
                        // Shows "不限" instead of a name, since no child was chosen.
                        tv.setText("不限");
                        if (listener != null) {
                            // The child list passed here is the just-cleared, empty right-column
                            // list.
                            listener.click(select_province_id, select_city_id, mAreaList, mAreaSubList);
                        }
                    }

                }
            });
            firstAreaAdapter.notifyDataSetChanged();
            // Rebuilds the right column every time the view is built, either from the remembered
            // entry or from the first entry.
            mAreaSubList.clear();
            if (!StringUtils.isNullOrEmpty(parentProvinceName)) {
                // The loop resets indexes up to the matching name, marks that match with its own
                // position and stops. A match with null nodes leaves the right column empty.
                for (int i = 0; i < mAreaList.size(); i++) {
                    mAreaList.get(i).setIndex(-1);
                    if (mAreaList.get(i).getName().equals(parentProvinceName)) {
                        mAreaList.get(i).setIndex(i);

                        if (mAreaList.get(i).getNodes() == null) {
                            break;
                        }
                        mAreaSubList.addAll(mAreaList.get(i).getNodes());
                        break;
                    }
                }
            } else {
                // Nothing remembered yet. Preload the first entry's children without marking it,
                // which requires mAreaList to be non-empty.
                if (mAreaList.get(0).getNodes() != null) {
                    mAreaSubList.addAll(mAreaList.get(0).getNodes());
                    parentProvinceName = mAreaList.get(0).getName();
                    flagProvince = mAreaList.get(0).getId() + "";

                }
            }
            lvSecond.setAdapter(secondAreaAdapter);
            lvSecond.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Falls back to the first entry's id when no left entry has been tapped in
                    // this outer object.
                    if (StringUtils.isNullOrEmpty(select_province_id)) {
                        select_province_id = flagProvince;
                    }
                    select_city_id = mAreaSubList.get(position).getId();
                    // Marks every child whose id equals the tapped one, so duplicate ids would all
                    // be marked.
                    for (int i = 0; i < mAreaSubList.size(); i++) {
                        mAreaSubList.get(i).setIndex(-1);
                        if (mAreaSubList.get(i).getId().equals(select_city_id)) {
                            mAreaSubList.get(i).setIndex(i);
                        }
                    }
                    dismiss();
                    if (iv != null)
                        iv.setImageResource(R.drawable.ic_home_sale_leads_icon_blue1);
                    tv.setTextColor(mActivity.getResources().getColor(R.color.color_0478fd));
                    // If the tapped child's id is "0", the TextView shows the parent province
                    // name; any other id shows the child's own name.
                    tv.setText(select_city_id.equals("0") ? parentProvinceName : (mAreaSubList.get(position).getName()));
                    if (listener != null) {
                        listener.click(select_province_id, select_city_id, mAreaList, mAreaSubList);
                    }
                }
            });
            secondAreaAdapter.notifyDataSetChanged();


            return view;
        }

        /**
         * The listener starts out null. Until this is called, picks still update the views but
         * notify no one.
         */
        public void setClickListener(ClickListener listener) {
            this.listener = listener;
        }

    }

    /**
     * Receives the province id, the city id (empty when a childless province was picked) and the
     * live left and right lists.
     */
    public interface ClickListener {
        void click(String province_id, String city_id, List<AreaProvinceBean> parentList, List<AreaProvinceBean.ProvincesBean> childList);
    }
}
