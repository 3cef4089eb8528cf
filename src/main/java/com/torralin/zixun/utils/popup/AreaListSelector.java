/*
 * Shows a full-screen province/city picker that writes the pick into a TextView and reports the
 * ids through one of two callbacks. The outer class keeps the lists and the last picked names and
 * ids. The inner popup builds its views in getPopupView and changes that shared state from its
 * click handlers. When the popup is rebuilt, it restores both the remembered province and, through
 * city_id, the highlighted child. click is used when a child is tapped, and click1 when a province
 * without children is tapped.
 */
package com.torralin.zixun.utils.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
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

public class AreaListSelector {
    private Activity mActivity;

    private List<AreaProvinceBean> mAreaList;
    private List<AreaProvinceBean.ProvincesBean> mAreaSubList;
    private String parentProvinceName = "";
    private String flagProvince = "";
    /**
     * Last picked province id. It stays set across rebuilds and falls back to flagProvince when
     * empty.
     */
    private String province_id;
    /**
     * Last picked child id. It is used when the view is rebuilt to re-mark that child, and is set
     * to an empty string after a pick of a province without children.
     */
    private String city_id;

    public AreaListPopUp areaListPopUp = null;
    private TextView tv;

    /**
     * The mAreaSubList argument is stored, but getPopupView replaces it with a fresh list.
     */
    public AreaListSelector(Activity mActivity, List<AreaProvinceBean> mAreaList, List<AreaProvinceBean.ProvincesBean> mAreaSubList, TextView tv) {
        this.mActivity = mActivity;
        this.mAreaList = mAreaList;
        this.mAreaSubList = mAreaSubList;
        this.tv = tv;
        areaListPopUp = new AreaListPopUp(mActivity);
    }

    public class AreaListPopUp extends BasePopupWindow {
        private ListView lvFirst;
        private ListView lvSecond;
        private RelativeLayout rlPop;

        public AreaListPopUp(Activity context) {
            // Fills the whole screen in both directions, so rlPop acts as the tap-outside area.
            super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
            View view = getPopupViewById(R.layout.layout_pop_area_center);
            lvFirst = view.findViewById(R.id.lvFirst);
            lvSecond = view.findViewById(R.id.lvSecond);
            rlPop = view.findViewById(R.id.rlPop);


            // A new list shared with secondAreaAdapter, so filling it and then notifying refreshes
            // the right column.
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
            lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    parentProvinceName = mAreaList.get(position).getName();
                    province_id = mAreaList.get(position).getId() + "";
                    mAreaSubList.clear();
                    if (mAreaList.get(position).getNodes() != null)
                        mAreaSubList.addAll(mAreaList.get(position).getNodes());
                    // Only the tapped entry keeps a non-negative index, equal to its position.
                    for (AreaProvinceBean bean : mAreaList) {
                        bean.setIndex(-1);
                    }
                    mAreaList.get(position).setIndex(position);
                    firstAreaAdapter.notifyDataSetChanged();
                    secondAreaAdapter.notifyDataSetChanged();
                    // A province with no children ends the pick at once. The TextView shows just
                    // the province name, and click1 runs before the dismiss.
                    if (mAreaList.get(position).getNodes() == null || mAreaList.get(position).getNodes().size() == 0){
                        province_id = mAreaList.get(position).getId()+ "";
                        city_id = "";
                        tv.setHint("");
                        tv.setText(parentProvinceName);
                        if (listener != null) {
                            listener.click1(province_id, city_id);
                        }
                        dismiss();
                    }

                }
            });
            firstAreaAdapter.notifyDataSetChanged();
            mAreaSubList.clear();
            // Restores the remembered province and re-marks the child whose id equals city_id. For
            // example, with city_id "12", only the child with id "12" gets its own position as
            // index.
            if (!StringUtils.isNullOrEmpty(parentProvinceName)) {
                for (int i = 0; i < mAreaList.size(); i++) {
                    mAreaList.get(i).setIndex(-1);
                    if (mAreaList.get(i).getName().equals(parentProvinceName)) {
                        mAreaList.get(i).setIndex(i);
                        mAreaSubList.addAll(mAreaList.get(i).getNodes());
                        for (int j = 0; j < mAreaSubList.size(); j++) {
                            mAreaSubList.get(j).setIndex(-1);
                            if (mAreaSubList.get(j).getId().equals(city_id)) {
                                mAreaSubList.get(j).setIndex(j);
                            }
                        }
                        break;
                    }
                }
            } else {
                // First build: preload the first province's children, which needs a non-empty list
                // whose first entry has non-null nodes.
                if (mAreaList.get(0).getNodes().size() > 0) {
                    mAreaSubList.addAll(mAreaList.get(0).getNodes());
                    parentProvinceName = mAreaList.get(0).getName();
                    flagProvince = mAreaList.get(0).getId() + "";

                }
            }
            lvSecond.setAdapter(secondAreaAdapter);
            lvSecond.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A child can be tapped before any province tap, because the first province's
                    // children are preloaded. The id then comes from flagProvince.
                    if (StringUtils.isNullOrEmpty(province_id)) {
                        province_id = flagProvince;
                    }
                    city_id = mAreaSubList.get(position).getId();
                    if (listener != null) {
                        listener.click(province_id, city_id);
                    }
                    tv.setHint("");
                    // The text joins both names with a hyphen. For example, parent "A" and child
                    // "B" give "A-B".
                    tv.setText(parentProvinceName + "-" + mAreaSubList.get(position).getName());
                    dismiss();
                }
            });
            secondAreaAdapter.notifyDataSetChanged();
            return view;
        }

        public void setClickListener(ClickListener listener) {
            this.listener = listener;
        }

    }

    /**
     * click reports a child pick with both ids; click1 reports a childless province with an empty
     * city id.
     */
    public interface ClickListener {
        void click(String province_id, String city_id);
        void click1(String province_id, String city_id);
    }
}
