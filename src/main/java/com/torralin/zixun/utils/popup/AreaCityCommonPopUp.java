/*
 * Shows a two-column province/city picker in a popup and reports the chosen city. The inner
 * AreaListPopUp builds its view from layout_popup_area. The left list shows mAreaList, and tapping
 * a province refills the shared mAreaSubList with that province's child nodes for the right list.
 * Tapping a city marks it, dismisses the popup, restyles the caller's ImageView and TextView, and
 * passes province id, city id and city name to the ClickListener. Selection fields live on the
 * outer object, so rebuilding the view reopens the last expanded province.
 */
package com.torralin.zixun.utils.popup;

import android.app.Activity;
import android.view.View;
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

/**
 * 省/市两级区域选择弹窗
 */

public class AreaCityCommonPopUp {
    private Activity mActivity;
    private List<AreaProvinceBean> mAreaList;
    private List<AreaProvinceBean.ProvincesBean> mAreaSubList;
    /**
     * This is the key used to restore the expanded province; empty means none has been chosen yet.
     */
    private String parentProvinceName = "";
    private String select_province_id;
    private String select_city_id;
    /**
     * Holds the id of the province expanded by default, used when a city is picked before any
     * province was tapped.
     */
    private String flagProvince = "";
    private ImageView iv;
    private TextView tv;

    /**
     * Created once in the constructor; callers reach the popup and set its listener through this
     * field.
     */
    public AreaListPopUp areaListPopUp = null;
    public AreaCityCommonPopUp(Activity activity , List<AreaProvinceBean> mAreaList ,
                               List<AreaProvinceBean.ProvincesBean> mAreaSubList ,
                               ImageView iv , TextView tv){
        this.mActivity = activity;
        this.mAreaList = mAreaList;
        this.mAreaSubList = mAreaSubList;
        this.iv = iv;
        this.tv = tv;

        areaListPopUp = new AreaListPopUp(activity);
    }

    /**
     * A non-static inner class, so it reads and writes the outer lists and selection fields
     * directly.
     */
    public class AreaListPopUp extends BasePopupWindow{
        private ListView lvFirst;
        private ListView lvSecond;
        private ClickListener listener = null;
        public AreaListPopUp(Activity context) {
            // Full width, with height wrapped to content.
            super(context, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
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

            View root = getPopupViewById(R.layout.layout_popup_area);
            lvFirst = (ListView) root.findViewById(R.id.lvFirst);
            lvSecond = (ListView) root.findViewById(R.id.lvSecond);
            RelativeLayout pop_shadow = (RelativeLayout) root.findViewById(R.id.pop_shadow);

            // Replaces the list passed to the constructor with a fresh one, which both the second
            // adapter and the click handlers share from here on.
            mAreaSubList = new ArrayList<>();
            setLvFirst();
            // Tapping the shadow area outside the lists closes the popup.
            pop_shadow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            return root;
        }


        /**
         * 一级列表
         */
        private void setLvFirst() {
            // 一级adapter
            final FirstAreaAdapter firstAdapter = new FirstAreaAdapter(mActivity, mAreaList);
            // 二级adapter
            final SecondAreaAdapter secondAdapter = new SecondAreaAdapter(mActivity, mAreaSubList);
            lvFirst.setAdapter(firstAdapter);
            lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Stores the tapped province's name and id (id turned into a String) so later
                    // city taps and rebuilds use them.
                    parentProvinceName = mAreaList.get(position).getName();
                    select_province_id = mAreaList.get(position).getId() + "";
                    // Clears and refills in place rather than reassigning, because secondAdapter
                    // holds this same list object; a province with null nodes leaves the city
                    // column empty.
                    mAreaSubList.clear();
                    if (mAreaList.get(position).getNodes() != null) {
                        mAreaSubList.addAll(mAreaList.get(position).getNodes());
                    }
                    // Index -1 clears every mark, then the tapped province stores its own
                    // position. For example, tapping row 3 sets index 3 on that item only.
                    for (AreaProvinceBean bean : mAreaList) {
                        bean.setIndex(-1);
                    }
                    mAreaList.get(position).setIndex(position);
                    firstAdapter.notifyDataSetChanged();
                    secondAdapter.notifyDataSetChanged();
                }
            });
            firstAdapter.notifyDataSetChanged();

            mAreaSubList.clear();
            // The loop stops at the first name match, so provinces before it are reset to -1 while
            // those after it keep their old index.
            if (!StringUtils.isNullOrEmpty(parentProvinceName)) {// 已选择省份: 标记选中项
                for (int i = 0; i < mAreaList.size(); i++) {
                    mAreaList.get(i).setIndex(-1);
                    if (mAreaList.get(i).getName().equals(parentProvinceName)) {
                        mAreaList.get(i).setIndex(i);
                        if (mAreaList.get(i).getNodes() != null) {
                            mAreaSubList.addAll(mAreaList.get(i).getNodes()); // 二级也展开
                        }
                        break;
                    }
                }
            } else {// 未选择: 展开第一个
                // mAreaList must have at least one entry. If the first province has null nodes,
                // nothing is expanded and parentProvinceName and flagProvince are left as they
                // were.
                if (mAreaList.get(0).getNodes() != null) {
                    mAreaSubList.addAll(mAreaList.get(0).getNodes());
                    parentProvinceName = mAreaList.get(0).getName();
                    flagProvince = mAreaList.get(0).getId()+"";
                }
            }
            lvSecond.setAdapter(secondAdapter);
            lvSecond.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int position, long l) {
                    // select_province_id is set only by a province tap, so it falls back to the
                    // default first province's id when no province was tapped.
                    if (StringUtils.isNullOrEmpty(select_province_id)){
                        select_province_id = flagProvince;
                    }
                    select_city_id = mAreaSubList.get(position).getId();
                    // Ids are compared with equals, so every city sharing the tapped id is marked,
                    // each with its own position, and all others are cleared.
                    for (int i = 0; i < mAreaSubList.size(); i++) {
                        mAreaSubList.get(i).setIndex(-1);
                        if (mAreaSubList.get(i).getId().equals(select_city_id)) {
                            mAreaSubList.get(i).setIndex(i);
                        }
                    }

                    // Dismisses first, then switches the caller's icon and label to the selected
                    // style and shows the city name.
                    dismiss();
                    iv.setImageResource(R.drawable.ic_home_sale_leads_icon_blue1);
                    tv.setTextColor(mActivity.getResources().getColor(R.color.color_0478fd));
                    tv.setText(mAreaSubList.get(position).getName());
                    // The listener is optional; without one the choice shows only in the label.
                    if (listener != null){
                        listener.click(select_province_id,select_city_id,mAreaSubList.get(position).getName());
                    }
                }
            });
            secondAdapter.notifyDataSetChanged();

        }

        public void setClickListener(ClickListener listener){
            this.listener = listener;
        }
    }

    /**
     * Receives the chosen province id, city id and city name.
     */
    public interface ClickListener{
        public void click(String select_province_id , String select_city_id , String city_name);
    }
}
