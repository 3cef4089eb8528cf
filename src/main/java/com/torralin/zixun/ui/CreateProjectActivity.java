/*
 * Collects the fields of a new project and posts them to the server, returning RESULT_OK to the
 * caller once the server confirms. Province and city come from a popup built on an area list
 * cached as JSON in preferences. The contract date comes from a date dialog, and project people
 * come from a picker activity whose result fills selectedUserIds. These pickers only write shared
 * fields (province_id, city_id, parentProvinceName, signed_at, selectedUserIds). projectCreate
 * reads those fields, together with the trimmed text fields, when the create button is pressed.
 * Requests are tagged with the activity and cancelled in onDestroy.
 */
package com.torralin.zixun.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.AreaProvinceBean;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.KeyboardUtils;
import com.torralin.zixun.utils.PrefUtils;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.ClearEditText;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.customtreeview.tree.Node;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CreateProjectActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText etProjectName, etDetailAdress, etSupply, etProjectNum, etContact;
    private TextView tvPerson, tvProjectDataContract, tvProjectAdress;
    private Button btnCreate;
    private List<AreaProvinceBean> mAreaList;
    private List<AreaProvinceBean.ProvincesBean> mAreaSubList;
    /**
     * parentProvinceName keeps the last tapped province so a reopened popup can restore it;
     * province_id and city_id stay null until a city row is tapped, and are sent as they stand.
     */
    private String parentProvinceName = "",projectName, detailAdress, supply,  projectNum, contact,province_id,city_id,province_name = "";
    private int mYear, mMonth, mDay;
    /**
     * Taken once when the activity is built and never updated, so the date dialog always opens at
     * this date, not at the last confirmed one.
     */
    private Calendar calendar = Calendar.getInstance();
    List<Node> selectedNodes = new ArrayList<>();
    /**
     * Rebuilt from selectedNodes on each picker result and sent as List.toString, so ids 3 and 7
     * go out as "[3, 7]".
     */
    List<String > selectedUserIds = new ArrayList<>();
    /**
     * Empty until a date is confirmed, then holds a yyyy-MM-dd string.
     */
    private String signed_at = "";
    private ImageView ivProjectDate;
    /**
     * Popup currently built; reset to null after a city is picked, so the next tap creates a fresh
     * one that restores the previous choice.
     */
    private AreaListPopUp areaPopup;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Loads the cached area list that initArea and the popup adapters rely on.
        initData();

    }

    private void initArea() {
        // With no cached areas, tapping the address does nothing; the popup code below indexes
        // into mAreaList and assumes it is non-empty.
        if (mAreaList != null && mAreaList.size() > 0) {
            areaPopup = new AreaListPopUp(this);
            // Focusable so the popup, not the form behind it, takes key input while it is shown.
            areaPopup.mPopupWindow.setFocusable(true);
            areaPopup.mPopupWindow.showAtLocation(tvProjectAdress, Gravity.CENTER, 0, 0);
        }
    }


    private void initData() {
        // Reads the JSON stored under this key and parses it into province beans, each holding its
        // cities as nodes.
        String mAreas = PrefUtils.getDataLists(this, "KEY_COMMON_LIST_AREA");
        mAreaList = PrefUtils.fromJsonList(mAreas, AreaProvinceBean.class);
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_create_project, R.string.title_project_create, MODE_BACK);
    }

    @Override
    protected void initView() {
        etProjectName = (ClearEditText) findViewById(R.id.etProjectName);
        etDetailAdress = (ClearEditText) findViewById(R.id.etDetailAdress);
        etSupply = (ClearEditText) findViewById(R.id.etSupply);
        etProjectNum = (ClearEditText) findViewById(R.id.etProjectNum);
        etContact = (ClearEditText) findViewById(R.id.etContact);

        tvPerson = (TextView) findViewById(R.id.tvPerson);
        btnCreate = (Button) findViewById(R.id.btnCreate);
        tvProjectAdress = (TextView) findViewById(R.id.tvProjectAdress);
        tvProjectDataContract = (TextView) findViewById(R.id.tvProjectDataContract);
        ivProjectDate = (ImageView) findViewById(R.id.ivProjectDate);

        // Every clickable view routes to this activity's onClick, which switches on the view id.
        btnCreate.setOnClickListener(this);
        tvProjectDataContract.setOnClickListener(this);
        tvProjectAdress.setOnClickListener(this);
        ivProjectDate.setOnClickListener(this);
        tvPerson.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the person picker's RESULT_OK is handled; a cancelled pick keeps the earlier
        // selection and label.
        if(requestCode == ConstantValues.REQUEST_CODE_PROJECT_CREATE_PERSON && resultCode == RESULT_OK) {
            // Expects the picker to return a serializable node list under "listNode"; data must be
            // non-null here.
            selectedNodes = (List<Node>) data.getSerializableExtra("listNode");
            selectedUserIds.clear();
            String nodeNames = "";
            for(Node node : selectedNodes) {
                selectedUserIds.add(node.getId()+"");
                // Adds a comma before every name except the first: names "A" then "B" give "A"
                // then "A,B".
                nodeNames = nodeNames.equals("") ? nodeNames : nodeNames + ",";
                nodeNames += node.getName();
            }
            tvPerson.setText(nodeNames);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCreate://创建
                projectCreate();
                break;
            case R.id.tvPerson://添加人员
                ISkipActivityUtil.startIntentForResult(this, this, DistributionHelpMaleActivity.class, ConstantValues.REQUEST_CODE_PROJECT_CREATE_PERSON);
                break;
            // The date label and the calendar icon open the same dialog.
            case R.id.tvProjectDataContract:
            case R.id.ivProjectDate:
                showDialogs(1);
                break;
            case R.id.tvProjectAdress://区域选择
                // Closes any soft keyboard left open by the text fields before the area popup
                // appears.
                KeyboardUtils.hideKeyboard(this);
                initArea();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops in-flight requests tagged with this activity so their callbacks do not touch a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 工地创建
     */
    public void projectCreate() {
        Log.i("wangyi",selectedUserIds.toString());
        // Field values are read at submit time; each is trimmed, so whitespace-only input is sent
        // as an empty string.
        projectName = etProjectName.getText().toString().trim();
        detailAdress = etDetailAdress.getText().toString().trim();
        supply = etSupply.getText().toString().trim();
        projectNum = etProjectNum.getText().toString().trim();
        contact = etContact.getText().toString().trim();
        // Posts with id 0 in both the path and the params. Each conditional below sends the
        // trimmed text unchanged, so an empty field goes out as "". signed_at is "" when no date
        // was confirmed.
        OkGo.post(Api.URL_PROJECT_MANAGER_CREATE + "/0")
                .tag(this)
                .headers(Api.OkGoHead())
                .params("id", "0")                  //请求参数
                .params("province_id", province_id)
                .params("city_id", city_id)
                .params("project_name", projectName.equals("") || projectName == null ? "" : projectName)
                .params("address", detailAdress.equals("") || detailAdress == null ? "" : detailAdress)
                .params("developer_name", supply.equals("") || supply == null ? "" : supply)
                .params("project_volume", projectNum.equals("") || projectNum == null ? "" : projectNum)
                .params("contact_name", contact.equals("") || contact == null ? "" : contact)
                .params("signed_at", signed_at.equals("") || signed_at == null ? "" : signed_at)
                .params("project_corp_user_ids", selectedUserIds.toString())
                .cacheKey(CreateProjectActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a server message, which is shown as is; any
                        // other failure shows the no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int errorCode = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                    }
                    @Override
                    public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                        // A null body or data does nothing and leaves the form open. A false
                        // isSuccess shows the generic error, and only a true one closes the screen
                        // with RESULT_OK.
                        if (operateBeanBaseBean != null && operateBeanBaseBean.data != null) {
                            if (operateBeanBaseBean.data.isSuccess()) {
                                setResult(RESULT_OK);
                                finish();
                            } else
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }
                });
    }

    public void showDialogs(int i) {
        // Builds a dialog around the date_dialog layout, with the picker preset from calendar.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Inflated with a null root because the dialog supplies the parent when setView attaches
        // it.
        @SuppressLint("InflateParams") LinearLayout dateLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.date_dialog, null);
        final DatePicker datePicker = (DatePicker) dateLayout.findViewById(R.id.date_picker);

        // Hides the calendar view so only the picker's own fields are shown. The null listener in
        // init means the value is read only when OK is pressed.
        datePicker.setCalendarViewShown(false);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

        builder.setView(dateLayout);
        builder.setTitle("设置日期信息");
        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuffer stbu = new StringBuffer();
                // DatePicker months are zero-based, hence the +1. Month index 0 and day 5 give
                // "-01-05" after the year.
                stbu.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth()));
                tvProjectDataContract.setText(stbu.toString());
                // The same string is what projectCreate sends as signed_at.
                signed_at = stbu.toString();

                mYear = datePicker.getYear();
                mMonth = datePicker.getMonth();
                mDay = datePicker.getDayOfMonth();
                dialog.cancel();
            }
        });
        builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling leaves signed_at and the label at their previous values.
                dialog.cancel();
            }
        });
        //显示
        builder.create().show();

    }

    /**
     * Full-screen popup with provinces on the left and the chosen province's cities on the right.
     * A row shows as selected when its bean's index equals its own position, so marking a
     * selection sets index to the position, and -1 clears it.
     */
    private class AreaListPopUp extends BasePopupWindow {
        private ListView lvFirst, lvSecond;
        private Activity mActivity;
        private RelativeLayout rlPop;


        public AreaListPopUp(Activity mActivity) {
            super(mActivity, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            this.mActivity = mActivity;
        }

        @Override
        public View getAnimaView() {
            // The null returns supply no animation view, show animation or click-to-dismiss view
            // to the base class. Dismissal on the backdrop is wired through rlPop below.
            return null;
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
        public View getPopupView() {
            // Builds both lists and restores the last choice each time a popup is created.
            View rootView = getPopupViewById(R.layout.layout_pop_area_center);
            lvFirst = (ListView) rootView.findViewById(R.id.lvFirst);
            lvSecond = (ListView) rootView.findViewById(R.id.lvSecond);
            rlPop = (RelativeLayout) rootView.findViewById(R.id.rlPop);
            // A fresh list, shared by reference with adapter2. Later code only clears and refills
            // it in place, so adapter2 sees each refill after notifyDataSetChanged.
            mAreaSubList = new ArrayList<>();
            final FirstAreaAdapter adapter1 = new FirstAreaAdapter(CreateProjectActivity.this, mAreaList);
            final SecondAreaAdapter adapter2 = new SecondAreaAdapter(CreateProjectActivity.this, mAreaSubList);
            lvFirst.setAdapter(adapter1);
            // A backdrop tap dismisses without changing the selection and keeps areaPopup, so the
            // next address tap replaces it with a new popup.
            rlPop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != areaPopup) {
                        areaPopup.dismiss();
                    }
                }
            });
            lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The province name is stored at once, so a popup closed without choosing a
                    // city reopens on this province.
                    parentProvinceName = mAreaList.get(position).getName();

                    mAreaSubList.clear();
                    mAreaSubList.addAll(mAreaList.get(position).getNodes());
                    // Every province is cleared to -1 before the tapped one is marked, so only one
                    // row is highlighted.
                    for (AreaProvinceBean bean : mAreaList) {
                        bean.setIndex(-1);
                    }
                    mAreaList.get(position).setIndex(position);
                    adapter1.notifyDataSetChanged();
                    adapter2.notifyDataSetChanged();

                }
            });
            adapter1.notifyDataSetChanged();
            // Refills the city list to match the restored province rather than leaving it empty.
            mAreaSubList.clear();
            // With an earlier province, the entry of that name is marked and its cities are
            // loaded; the city whose id equals city_id is marked too. If no name matches, the city
            // list stays empty.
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
                        // Stops at the first province with a matching name.
                        break;
                    }
                }



            } else
            {
                // On a first opening, the first province's cities are shown and its name is stored
                // as the parent, though no province row is marked.
                mAreaSubList.addAll(mAreaList.get(0).getNodes());
                parentProvinceName = mAreaList.get(0).getName();
            }
            lvSecond.setAdapter(adapter2);

            lvSecond.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The province id comes from the city bean itself, not from the highlighted
                    // province.
                    province_id = mAreaSubList.get(position).getProvince_id();
                    city_id = mAreaSubList.get(position).getId();
                    province_name = mAreaSubList.get(position).getName();
                    tvProjectAdress.setTextColor(getResources().getColor(R.color.color_666666));
                    // Label reads "Province-City", using the stored parent name.
                    tvProjectAdress.setText(parentProvinceName + "-" + mAreaSubList.get(position).getName());
                    if (null != areaPopup) {
                        areaPopup.dismiss();
                        // Nulling the reference makes the next tap build a popup that restores
                        // this choice through parentProvinceName and city_id.
                        areaPopup = null;
                    }
                }
            });
            adapter2.notifyDataSetChanged();

            return rootView;
        }


    }


    /**
     * Holder shared by both adapters; each fills the fields from its own row layout.
     */
    private static class TextViewHolder {
        private TextView tvName;
        private ImageView ivRight;
        private View viewLine;
    }

    /**
     * Wraps the same list object as mAreaList, so index changes made in the popup show after
     * notifyDataSetChanged.
     */
    public class FirstAreaAdapter extends BaseAdapter {
        private List<AreaProvinceBean> mList;
        private Activity mContext;

        public FirstAreaAdapter(Activity context, List<AreaProvinceBean> list) {
            mContext = context;
            mList = list;
        }


        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public AreaProvinceBean getItem(int position) {
            // Returns null for an empty or null list instead of indexing into it.
            return mList != null && mList.size() > 0 ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handlers work from positions only.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextViewHolder holder = null;
            // New rows are inflated once and their views cached in the tag; recycled rows reuse
            // that holder.
            if (convertView == null) {
                holder = new TextViewHolder();
                convertView = LayoutInflater.from(CreateProjectActivity.this).inflate(
                        R.layout.listview_item_new, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.viewLine = convertView.findViewById(R.id.viewLine);
                holder.ivRight = (ImageView) convertView.findViewById(R.id.iv_right);
                convertView.setTag(holder);
            } else {
                holder = (TextViewHolder) convertView.getTag();
            }

            final AreaProvinceBean model = mList.get(position);
            if (model != null) {
                holder.viewLine.setVisibility(View.GONE);
                holder.tvName.setText(model.getName());
                // The selected province, whose index equals its position, gets a white background;
                // others use the toolbar color. Both branches set a color, because recycled rows
                // keep their old background.
                if (model.getIndex() == position) {
                    holder.tvName.setBackgroundColor(ContextCompat.getColor(CreateProjectActivity.this, R.color.white));
                } else {
                    holder.tvName.setBackgroundColor(ContextCompat.getColor(CreateProjectActivity.this, R.color.toolbar_bg_color));
                }
            }
            return convertView;
        }
    }


    /**
     * Wraps mAreaSubList, which the popup clears and refills in place.
     */
    public class SecondAreaAdapter extends BaseAdapter {
        private List<AreaProvinceBean.ProvincesBean> mList;
        private Activity mContext;

        public SecondAreaAdapter(Activity context, List<AreaProvinceBean.ProvincesBean> list) {
            mContext = context;
            mList = list;
        }


        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public AreaProvinceBean.ProvincesBean getItem(int position) {
            return mList != null && mList.size() > 0 ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextViewHolder holder = null;
            if (convertView == null) {
                holder = new TextViewHolder();
                convertView = LayoutInflater.from(CreateProjectActivity.this).inflate(
                        R.layout.listview_item_textview, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.ivRight = (ImageView) convertView.findViewById(R.id.iv_right);
                holder.viewLine = convertView.findViewById(R.id.viewLine);
                convertView.setTag(holder);
            } else {
                holder = (TextViewHolder) convertView.getTag();
            }

            final AreaProvinceBean.ProvincesBean model = mList.get(position);
            if (model != null) {
                holder.tvName.setText(model.getName());
                // The divider is reset to visible on each bind, because recycled rows keep their
                // old state; it is hidden for a row with an empty name.
                holder.viewLine.setVisibility(View.VISIBLE);
                if (StringUtils.isNullOrEmpty(model.getName())) {
                    holder.viewLine.setVisibility(View.GONE);
                }
                // The right-hand mark shows only on the city whose index was set to its own
                // position.
                if (model.getIndex() == position) {
                    holder.ivRight.setVisibility(View.VISIBLE);
                } else
                    holder.ivRight.setVisibility(View.GONE);
            }

            return convertView;
        }
    }


}
