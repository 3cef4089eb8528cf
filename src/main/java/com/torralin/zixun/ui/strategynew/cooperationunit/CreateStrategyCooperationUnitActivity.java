/*
 * A form screen for creating a cooperation unit under the parent id passed in the "key_id" extra.
 * On setup it fetches base data holding a list of unit types and a list of areas. The type row
 * opens a one-level options picker and the area row opens an area popup, and each stores the
 * chosen id into a field; while a list is still empty, a tap reloads base data instead. The submit
 * title button reads the text fields and posts them with the stored type and city ids, and a
 * success result sends RESULT_OK and closes the screen. Back presses open a confirmation popup
 * instead of leaving.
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
import com.torralin.zixun.utils.LoadingDialog;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.AreaListSelector;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pickerview.builder.OptionsPickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectListener;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/** 新增合作单位 */
public class CreateStrategyCooperationUnitActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlCooperationUnitType;
    private RelativeLayout rlCooperationUnitArea;
    private TextView tvCooperationUnitType;
    private TextView tvCooperationUnitArea;
    private EditText etCooperationUnitName;
    private EditText etCooperationUnitProjectNum;
    private EditText etCooperationContactPeople;
    private EditText etCooperationUnitDesc;
    private EditText etCooperationUnitWork;
    private EditText etCooperationUnitPhone;
    /**
     * Unit types for the picker, replaced by the list from each successful base-data response.
     */
    private List<CreateSaleCommonBean> typeList;
    private LoadingDialog dialog;
    private OptionsPickerView typePickerView;
    private CommonPopBack commonPopBack;
    /**
     * Parent id read from the intent; it is 0 when the "key_id" extra is absent and is sent as is.
     */
    private int dg_centrally_id;
    /**
     * Empty until the area popup reports a code; Create sends whatever is here, so an unpicked
     * area goes out as an empty parameter.
     */
    private String city_id = "";
    /**
     * Empty until a type is picked; it holds the picked bean's id and is sent unchecked, like
     * city_id.
     */
    private String type = "";
    /**
     * Fields from name through desc hold a trimmed snapshot of the edit texts, refreshed on each
     * Create call.
     */
    private String name = "";
    private String project_num = "";
    private String contact_name = "";
    private String position = "";
    private String contact_phone = "";
    private String desc = "";
    private List<AreaProvinceBean> mAreaList;
    private List<AreaProvinceBean.ProvincesBean> mAreaSubList;
    /**
     * Built on the first area tap that finds data, then reused on later taps.
     */
    private AreaListSelector areaListSelector;

    /**
     * GETs the type and area lists. The request is tagged with this activity so the cancel in
     * onDestroy covers it.
     */
    private void initAllData() {
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlStrtegyCooperationUnitBaseData()).tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> baseBean, Call call,
                            Response response) {

                        CreateSalesleadsFilterBean data = baseBean.data;
                        // When data is null the earlier lists stay in place, so the empty lists
                        // from initView remain and the next row tap triggers another load.
                        if (data != null) {
                            typeList = baseBean.data.getDg_centrally_cooperation_unit_types();
                            mAreaList = baseBean.data.getAreas();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a server message, which is shown; any other
                        // failure shows the no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> baseBean,
                            @Nullable Exception e) {
                        super.onAfter(baseBean, e);
                    }
                });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Read before the load starts so the id is ready for any later Create call.
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        initAllData();
    }

    @Override
    protected void initLayout() {
        // MODE_BACK shows the title back button, and the listener below replaces its default
        // action.
        setContentView(R.layout.activity_strategy_cooperation_unit_create,
                R.string.title_strategy_cooperation_unit_create, MODE_BACK);
        // The right title text acts as the submit button.
        setRightTitle(R.string.project_edit_submit);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the leave-confirmation popup centred on the window, using the name field
                // only as the anchor view.
                commonPopBack.mPopupWindow
                        .showAtLocation(etCooperationUnitName, Gravity.CENTER,
                                0, 0);
                // Dims the screen while the popup is open. The dismiss listener set next restores
                // full alpha, and it is set again on each press.
                backgroundAlpha(0.6f);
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
                // When isFastClick returns true the tap does nothing, so a quick second tap
                // neither adds a dialog nor sends a second post.
                if (!isFastClick()) {
                    // A new loading dialog is made on each submit. It is kept in the field so both
                    // Create callbacks and onDestroy can dismiss it.
                    dialog = new LoadingDialog(CreateStrategyCooperationUnitActivity.this);
                    dialog.show();
                    Create();
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Created here because both back handlers read commonPopBack and would fail if it were
        // still null.
        commonPopBack = new CommonPopBack(this);
        rlCooperationUnitType = findViewById(R.id.rlCooperationUnitType);
        rlCooperationUnitArea = findViewById(R.id.rlCooperationUnitArea);
        tvCooperationUnitType = findViewById(R.id.tvCooperationUnitType);
        tvCooperationUnitArea = findViewById(R.id.tvCooperationUnitArea);
        etCooperationUnitName = findViewById(R.id.etCooperationUnitName);
        etCooperationUnitProjectNum = findViewById(R.id.etCooperationUnitProjectNum);
        etCooperationContactPeople = findViewById(R.id.etCooperationContactPeople);
        etCooperationUnitWork = findViewById(R.id.etCooperationUnitWork);
        etCooperationUnitPhone = findViewById(R.id.etCooperationUnitPhone);
        etCooperationUnitDesc = findViewById(R.id.etCooperationUnitDesc);
        rlCooperationUnitType.setOnClickListener(this);
        rlCooperationUnitArea.setOnClickListener(this);
        // Starting with empty lists lets the size checks in onClick and initArea run before the
        // first load returns.
        typeList = new ArrayList<>();
        mAreaList = new ArrayList<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlCooperationUnitType:
                // Without types, the tap only starts a reload and no picker appears, so the user
                // must tap again once data arrives.
                if (typeList.size() > 0) {
                    initTypePicker();
                } else {
                    initAllData();
                }
                break;
            case R.id.rlCooperationUnitArea:
                initArea();
                break;
            default:
                break;
        }

    }

    private void initArea() {
        // Same pattern as the type row: with no areas the tap only reloads base data.
        if (mAreaList != null && mAreaList.size() > 0) {
            if (areaListSelector == null) {
                areaListSelector = new AreaListSelector(this, mAreaList, mAreaSubList,
                        tvCooperationUnitArea);
            }
            // Making the popup focusable lets it take focus while it is shown.
            areaListSelector.areaListPopUp.mPopupWindow.setFocusable(true);
            areaListSelector.areaListPopUp.mPopupWindow
                    .showAtLocation(rlCooperationUnitArea, Gravity.CENTER, 0, 0);

            // The listener is set again on each open. Both callbacks store only the code, so
            // city_id holds the code from the last callback to fire.
            areaListSelector.areaListPopUp.setClickListener(new AreaListSelector.ClickListener() {
                @Override
                public void click(String text, String code) {
                    city_id = code;
                }

                @Override
                public void click1(String text, String code) {
                    city_id = code;
                }
            });
        } else {
            initAllData();
        }
    }

    /**
     * Trims every field, so whitespace-only input goes out as an empty string. Nothing is checked
     * on the client before the post.
     */
    public void Create() {
        name = etCooperationUnitName.getText().toString().trim();
        project_num = etCooperationUnitProjectNum.getText().toString().trim();
        contact_name = etCooperationContactPeople.getText().toString().trim();
        position = etCooperationUnitWork.getText().toString().trim();
        contact_phone = etCooperationUnitPhone.getText().toString().trim();
        desc = etCooperationUnitDesc.getText().toString().trim();
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrtegyCooperationUnitCreate() + "/0")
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
                .cacheKey(CreateStrategyCooperationUnitActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(CreateStrategyCooperationUnitActivity.this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                        // The loading dialog is closed first, whatever the outcome.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Only a body whose data reports success returns RESULT_OK to the caller
                        // and closes the screen.
                        if (baseBean != null) {
                            //判断返回结果
                            if (baseBean.data != null) {
                                if (baseBean.data.isSuccess()) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    // A reported failure keeps the form open with its input, so
                                    // the user can resubmit.
                                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The error path also closes the loading dialog so it does not stay on
                        // screen.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Same error mapping as the base-data load.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    /**
     * A new picker is built on each tap from the current typeList.
     */
    private void initTypePicker() {
        typePickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tvCooperationUnitType.setHint("");
                // options1 indexes typeList directly: picking the third entry gives options1 = 2,
                // so the label is typeList.get(2).toString() and type is typeList.get(2).getId().
                tvCooperationUnitType.setText(typeList.get(options1).toString());
                type = typeList.get(options1).getId();
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int option2, int options3) {

            }
        }).build();
        // Only one level is supplied, so only options1 carries a selection.
        typePickerView.setPicker(typeList);//一级选择器
        // The first argument preselects the first type in the list.
        typePickerView.setSelectOptions(0, 1, 1);
        typePickerView.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This cancels requests tagged with this activity: the base-data load and the create
        // request.
        OkGo.getInstance().cancelTag(this);

        // The loading dialog and popup are dismissed and cleared so neither outlives the activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press, on its down event, opens the same leave-confirmation popup as the title
        // back button and is consumed, so the activity never closes here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow
                    .showAtLocation(etCooperationUnitName, Gravity.CENTER, 0, 0);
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
        // Volume and other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
