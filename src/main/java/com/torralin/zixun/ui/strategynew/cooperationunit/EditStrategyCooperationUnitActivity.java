/*
 * Edit form for an existing cooperation unit. It takes a serialized list bean from the
 * "detailBean" extra, fills the fields from it, and keeps its id and dg_centrally_id for the
 * submit. initData2 then loads the type options and the area tree into typeList and mAreaList. The
 * type and area rows open pickers built from those lists, or fetch the lists again while they are
 * empty, and the pickers write the chosen ids into type and city_id. edit() posts those ids with
 * the trimmed field texts and, on a success flag, returns RESULT_OK and finishes. Both the toolbar
 * back button and the hardware back key open the CommonPopBack popup instead of leaving.
 */
package com.torralin.zixun.ui.strategynew.cooperationunit;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.AreaProvinceBean;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.model.CreateSalesleadsFilterBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.StrtegyCooperationUnitListBean;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.AreaListSelector;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pickerview.builder.OptionsPickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectListener;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 编辑合作单位
 */
public class EditStrategyCooperationUnitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Area tree from the base-data response. It starts as an empty list in initView, and initArea
     * checks it to decide between showing the selector and fetching the data.
     */
    private List<AreaProvinceBean> mAreaList;
    private List<AreaProvinceBean.ProvincesBean> mAreaSubList;
    /**
     * Created once, on the first successful initArea call, and reused after that, so it keeps the
     * area list it was built with.
     */
    private AreaListSelector areaListSelector;
    private CommonPopBack commonPopBack;
    private RelativeLayout rlCooperationUnitType;
    private RelativeLayout rlCooperationUnitArea;
    private OptionsPickerView typePickerView;
    private TextView tvCooperationUnitType;
    private TextView tvCooperationUnitArea;
    private EditText etCooperationUnitName;
    private EditText etCooperationUnitProjectNum;
    private EditText etCooperationContactPeople;
    private EditText etCooperationUnitWork;
    private EditText etCooperationUnitPhone;
    private EditText etCooperationUnitDesc;
    /**
     * City id as a string. It is seeded from the bean in initBaseInfo, overwritten by either
     * area-selector callback, and posted unchanged as "city_id".
     */
    private String city_id = "";
    /**
     * Type id as a string. It is seeded from the bean and replaced by the id of the option picked
     * in initTypePicker.
     */
    private String type = "";
    private List<CreateSaleCommonBean> typeList;
    private int dg_centrally_id;
    /**
     * Unit id from the passed bean. It is appended to the edit URL and stays 0 when no bean
     * arrives.
     */
    private int id;
    /**
     * These six values are read from the fields only when edit() runs, so they hold nothing before
     * the first submit.
     */
    private String name = "";
    private String project_num = "";
    private String contact_name = "";
    private String position = "";
    private String contact_phone = "";
    private String desc = "";
    private StrtegyCooperationUnitListBean bean;

    /**
     * Fetches the type options and the area tree. On success it only replaces the lists and opens
     * no picker, so the user must tap the row again after a fetch.
     */
    private void initAllData() {
        String url = Api.getUrlStrtegyCooperationUnitBaseData();
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {

                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> bean, Call call, Response response) {
                        // When the response has no data, the current lists are kept as they are.
                        if (bean.data != null) {
                            typeList = bean.data.getDg_centrally_cooperation_unit_types();
                            mAreaList = bean.data.getAreas();
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a server message, which is shown. Any other
                        // exception shows the generic no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton excepiton = (CustomExcepiton) e;
                            int errorCode = excepiton.code;
                            String errorMsg = excepiton.msg;
                            ToastUtils.getInstance().showToast(errorMsg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }


    private void initArea() {
        // An empty area list means the base data has not arrived yet, so the method requests it
        // instead of showing an empty selector.
        if (mAreaList != null && mAreaList.size() > 0) {
            if (areaListSelector == null) {
                areaListSelector = new AreaListSelector(this, mAreaList, mAreaSubList, tvCooperationUnitArea);
            }
            // Focus is set before showAtLocation so that the popup receives touches and key events
            // while it is shown.
            areaListSelector.areaListPopUp.mPopupWindow.setFocusable(true);
            areaListSelector.areaListPopUp.mPopupWindow.showAtLocation(rlCooperationUnitArea, Gravity.CENTER, 0, 0);
            // The listener is set again on every show. Both callbacks store only the city id; the
            // area name is not kept in this class.
            areaListSelector.areaListPopUp.setClickListener(new AreaListSelector.ClickListener() {
                @Override
                public void click(String areaName, String cityId) {
                    city_id = cityId;
                }

                @Override
                public void click1(String areaName, String cityId) {
                    city_id = cityId;
                }
            });
        } else {
            initAllData();
        }
    }

    /**
     * Builds a new picker on every tap. Choosing option options1 writes typeList[options1]'s
     * toString() into the label and its id into type.
     */
    private void initTypePicker() {

        typePickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Clears the hint so that it cannot show alongside the chosen text.
                tvCooperationUnitType.setHint("");
                tvCooperationUnitType.setText(typeList.get(options1).toString());
                type = typeList.get(options1).getId();
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        }).build();
        typePickerView.setPicker(typeList);
        // The picker opens with the first type preselected in the first column.
        typePickerView.setSelectOptions(0, 1, 1);
        typePickerView.show();
    }


    /**
     * Called from the right toolbar action. Each field is trimmed, and empty fields are still
     * posted as empty strings.
     */
    public void edit() {
        name = etCooperationUnitName.getText().toString().trim();
        project_num = etCooperationUnitProjectNum.getText().toString().trim();
        contact_name = etCooperationContactPeople.getText().toString().trim();
        position = etCooperationUnitWork.getText().toString().trim();
        contact_phone = etCooperationUnitPhone.getText().toString().trim();
        desc = etCooperationUnitDesc.getText().toString().trim();
        // The unit id is appended as a path segment. For example, id 42 gives the edit URL
        // followed by "/42".
        String url = Api.getUrlStrtegyCooperationUnitEdit() + "/" + id;
        PostRequest mRequest = OkGo.post(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
                .params("type", type)
                .params("name", name)
                .params("city_id", city_id)
                .params("project_num", project_num)
                .params("contact_name", contact_name)
                .params("position", position)
                .params("contact_phone", contact_phone)
                .params("desc", desc)
                .cacheKey(EditStrategyCooperationUnitActivity.class.getSimpleName());
        mRequest.execute(new DialogCallback<BaseBean<OperateBean>>(EditStrategyCooperationUnitActivity.this) {
            @Override
            public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                // Only a response with a true success flag closes the screen. A false flag shows
                // an error toast, and a null bean or null data does nothing.
                if (bean != null && bean.data != null) {
                    if (bean.data.isSuccess()) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton excepiton = (CustomExcepiton) e;
                    int errorCode = excepiton.code;
                    String errorMsg = excepiton.msg;
                    ToastUtils.getInstance().showToast(errorMsg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }
        });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // If the "detailBean" extra is missing, the form stays blank and id and dg_centrally_id
        // stay 0.
        bean = (StrtegyCooperationUnitListBean) getIntent().getSerializableExtra("detailBean");
        if (bean != null) {
            // The form is filled before the base data is requested, so the stored type and area
            // names show even before the option lists arrive.
            initBaseInfo(bean);
            dg_centrally_id = bean.getDg_centrally_id();
            id = bean.getId();
        }
        // Runs whether or not a bean was passed, so the pickers have data ready.
        initAllData();
    }

    @Override
    protected void initLayout() {
        // Reuses the create-form layout with the edit title. The right toolbar text acts as the
        // submit button.
        setContentView(R.layout.activity_strategy_cooperation_unit_create, R.string.title_strategy_cooperation_unit_edit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // Replaces the default back behaviour: the CommonPopBack popup is shown centred and the
        // window is dimmed to 60% alpha.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPopBack.mPopupWindow.showAtLocation(etCooperationUnitName, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                // On dismiss, the window alpha is restored to full.
                commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        commonPopBack.dismiss();
                        backgroundAlpha(1f);
                    }
                });
            }
        });
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops rapid repeat taps, so one quick double tap does not send two
                // edit posts.
                if (isFastClick()) {
                    return;
                }
                edit();
            }
        });
    }

    @Override
    protected void initView() {
        // The popup is created here, and both back paths use it. It must exist before either back
        // action fires.
        commonPopBack = new CommonPopBack(this);
        rlCooperationUnitType = (RelativeLayout) findViewById(R.id.rlCooperationUnitType);
        rlCooperationUnitArea = (RelativeLayout) findViewById(R.id.rlCooperationUnitArea);
        tvCooperationUnitType = (TextView) findViewById(R.id.tvCooperationUnitType);
        tvCooperationUnitArea = (TextView) findViewById(R.id.tvCooperationUnitArea);
        etCooperationUnitName = (EditText) findViewById(R.id.etCooperationUnitName);
        etCooperationUnitProjectNum = (EditText) findViewById(R.id.etCooperationUnitProjectNum);
        etCooperationContactPeople = (EditText) findViewById(R.id.etCooperationContactPeople);
        etCooperationUnitWork = (EditText) findViewById(R.id.etCooperationUnitWork);
        etCooperationUnitPhone = (EditText) findViewById(R.id.etCooperationUnitPhone);
        etCooperationUnitDesc = (EditText) findViewById(R.id.etCooperationUnitDesc);
        rlCooperationUnitType.setOnClickListener(this);
        rlCooperationUnitArea.setOnClickListener(this);
        // Empty lists let onClick and initArea call size() without a null check before the base
        // data arrives.
        typeList = new ArrayList<>();
        mAreaList = new ArrayList<>();
    }

    /**
     * Needs initView to have run first, because it writes into the views found there. getCity()
     * and getName() are called without checks, so both must be non-null.
     */
    public void initBaseInfo(StrtegyCooperationUnitListBean bean) {
        tvCooperationUnitType.setText(bean.getCooperation_unit_type_name());
        // The numeric type is turned into a string so that it can be posted the same way as a
        // picked id.
        type = bean.getType() + "";
        tvCooperationUnitArea.setText(bean.getCity().getName());
        city_id = bean.getCity_id() + "";
        etCooperationUnitName.setText(bean.getName());
        // Moves the cursor to the end of the filled-in name.
        etCooperationUnitName.setSelection(bean.getName().length());
        etCooperationUnitProjectNum.setText(bean.getProject_num());
        // Optional fields are set only when they have text, so empty ones keep the layout's hint.
        if (!StringUtils.isNullOrEmpty(bean.getContact_name())) {
            etCooperationContactPeople.setText(bean.getContact_name());
        }
        if (!StringUtils.isNullOrEmpty(bean.getPosition())) {
            etCooperationUnitWork.setText(bean.getPosition());
        }
        if (!StringUtils.isNullOrEmpty(bean.getContact_phone())) {
            etCooperationUnitPhone.setText(bean.getContact_phone());
        }
        if (!StringUtils.isNullOrEmpty(bean.getDesc())) {
            etCooperationUnitDesc.setText(bean.getDesc());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The type row opens the picker only when types have loaded. Otherwise it fetches them,
        // and the user taps again.
        switch (v.getId()) {
            case R.id.rlCooperationUnitType://合作单位类型
                if (typeList.size() > 0) {
                    initTypePicker();
                } else {
                    initAllData();
                }
                break;
            case R.id.rlCooperationUnitArea:
                /* 地区 */
                initArea();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This cancels only requests tagged with this activity: the base-data load and the POST
        // in Create.
        OkGo.getInstance().cancelTag(this);
        // The popup is dismissed and released here so that it does not outlive the activity's
        // window.
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the back key's ACTION_DOWN. It returns true to consume the event, so the
        // activity does not close on its own.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow.showAtLocation(etCooperationUnitName, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f);
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1f);
                }
            });
            return true;
        }
        // Other key-downs go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
