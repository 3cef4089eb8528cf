/*
 * Form for adding one person to a project's organization structure. initData2 reads the project
 * id, parent id and index, creates empty option lists, and fetches the real option lists from the
 * server; until that reply arrives, pickers and the character lookup work on the empty lists. Four
 * single-choice fields use a picker that initPicker rebuilds on each tap, with a type number
 * choosing both the list and the field it fills. The character field opens SelectCharacterActivity
 * and comes back through onActivityResult as a list of ids. The right title button calls create,
 * which posts every field to a URL chosen by index and returns RESULT_OK on success; both the
 * toolbar back button and the hardware back key show the CommonPopBack confirmation over a dimmed
 * window.
 */
package com.torralin.zixun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectOrganizationStructureBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pickerview.builder.OptionsPickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectListener;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;
import com.lzy.okgo.OkGo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 查看组织架构 - 新建组织架构
 */

public class CreateOrganizationStructureActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvProjectRole, tvProjectCurrentShip, tvProjectCharacter, tvProjectResult, tvProjectSupport;
    private RelativeLayout rlProjectRole, rlProjectCurrentShip, rlProjectCharacter, rlProjectResult, rlProjectSupport;

    /**
     * Ids of the chosen characters; starts empty, is replaced by the list returned from
     * SelectCharacterActivity, and is sent by create as disposition_ids[].
     */
    private ArrayList<String> idList = new ArrayList<>();
    /**
     * Picker kind set in onClick: 1 role, 2 current relationship, 3 result feedback, 4
     * favor/against.
     */
    private int type;
    private OptionsPickerView pickerView;
    private EditText etProjectStructureName, etProjectStructurePosition, etProjectStructurePhone, etProjectInterest, etProjectBreakPlan, etProjectProof, etProjectPain;
    private int project_id;
    private int parent_id;
    private String name;
    private String position;
    private String phone;
    /**
     * role, current_relationship, result_feedback and favor_against hold the ids picked in
     * initPicker; they stay null until a picker is confirmed, and create sends whatever they hold.
     */
    private String role;
    private String current_relationship;
    private String point;
    private String breakthrough_plan;
    private String result_feedback;
    private String proof;
    private String pain_description;
    private String favor_against;
    /**
     * The five option lists start as empty lists in initData2 and are replaced in initAllData's
     * onSuccess when the reply carries data.
     */
    private List<CreateSaleCommonBean> roleList;
    private List<CreateSaleCommonBean> shipList;
    private List<CreateSaleCommonBean> resultList;
    private List<CreateSaleCommonBean> supportList;
    private List<CreateSaleCommonBean> characterList;
    /**
     * Chooses the endpoint in create: 1, 2 or 3 pick one of three Api URLs; the extra defaults to
     * 0.
     */
    private int index;
    /**
     * Confirmation popup for leaving the form, created in initView and dropped in onDestroy.
     */
    private CommonPopBack commonPopBack = null;

    /**
     * Fetches the option lists for all five choice fields in one GET; a reply with null data
     * leaves the empty lists from initData2 in place.
     */
    private void initAllData() {
        OkGo.<BaseBean<ProjectOrganizationStructureBean>>get(Api.getUrlProjectOrganizationStructureBase())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<ProjectOrganizationStructureBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectOrganizationStructureBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a server message that is shown as is; any
                        // other error shows the generic no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton excepiton = (CustomExcepiton) e;
                            int code = excepiton.code;
                            String msg = excepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<ProjectOrganizationStructureBean> bean, Call call, Response response) {
                        if (bean.data != null) {
                            roleList = bean.data.getRole_types();
                            shipList = bean.data.getCurrent_relationship_types();
                            resultList = bean.data.getResult_feedback_types();
                            characterList = bean.data.getDispositions();
                            supportList = bean.data.getFavor_against_types();
                        }
                    }
                });
    }

    /**
     * A new picker is built on every call; options1 in the confirm callback is the index into the
     * same list that setPicker receives below.
     */
    private void initPicker(final int pickerType) {
        // 完成选中状态的监听
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The isEmpty checks mean a confirm on a list that has not loaded yet changes
                // neither the label nor the stored id.
                if (pickerType == 1 && !roleList.isEmpty()) {
                    tvProjectRole.setText(roleList.get(options1).getName());
                    role = roleList.get(options1).getId();
                } else if (pickerType == 2 && !shipList.isEmpty()) {
                    tvProjectCurrentShip.setText(shipList.get(options1).getName());
                    current_relationship = shipList.get(options1).getId();
                } else if (pickerType == 3 && !resultList.isEmpty()) {
                    tvProjectResult.setText(resultList.get(options1).getName());
                    result_feedback = resultList.get(options1).getId();
                } else if (pickerType == 4 && !supportList.isEmpty()) {
                    tvProjectSupport.setText(supportList.get(options1).getName());
                    favor_against = supportList.get(options1).getId();
                }
            }
        })
                //滚轮文字的选中监听
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();

        // Only types 1 to 4 load data; onClick never passes any other value.
        if (pickerType == 1) {
            pickerView.setPicker(roleList);
        } else if (pickerType == 2) {
            pickerView.setPicker(shipList);
        } else if (pickerType == 3) {
            pickerView.setPicker(resultList);
        } else if (pickerType == 4) {
            pickerView.setPicker(supportList);
        }
        //设置默认选中项
        pickerView.setSelectOptions(0, 1, 1);
        //弹出选择器
        pickerView.show();
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // key_id is the project and key_case_id the parent node; both default to 0 when missing.
        project_id = getIntent().getIntExtra("key_id", 0);
        parent_id = getIntent().getIntExtra("key_case_id", 0);
        index = getIntent().getIntExtra("index", 0);
        // Lists are created before the request so the pickers and the lookup in onActivityResult
        // have lists to read while the reply is pending.
        roleList = new ArrayList<>();
        shipList = new ArrayList<>();
        resultList = new ArrayList<>();
        supportList = new ArrayList<>();
        characterList = new ArrayList<>();
        initAllData();

    }

    /**
     * 设置添加屏幕的背景透明度
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // 0.6 dims the window while the back popup shows; the dismiss listener restores 1.0.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 创建
     */
    public void create() {
        name = etProjectStructureName.getText().toString().trim();
        position = etProjectStructurePosition.getText().toString().trim();
        phone = etProjectStructurePhone.getText().toString().trim();
        point = etProjectInterest.getText().toString().trim();
        breakthrough_plan = etProjectBreakPlan.getText().toString().trim();
        proof = etProjectProof.getText().toString().trim();
        pain_description = etProjectPain.getText().toString();
        String url = "";
        // Any index other than 1, 2 or 3 leaves url as the empty string.
        if (index == 1) {
            url = Api.getUrlProjectOrganizationStructureCreate();
        } else if (index == 2) {
            url = Api.getUrlProjectOrganizationStructureUpCreate();
        } else if (index == 3) {
            url = Api.getUrlProjectOrganizationStructureUpInsertCreate();
        }
        // "/0" is appended to whichever URL was chosen.
        OkGo.<BaseBean<OperateBean>>post(url + "/0")
                .tag(this)
                .headers(Api.OkGoHead())
                .params("project_id", project_id)
                .params("parent_id", parent_id)
                .params("name", name)
                .params("position", position)
                .params("phone", phone)
                .params("role", role)
                .params("current_relationship", current_relationship)
                .params("point", point)
                .params("breakthrough_plan", breakthrough_plan)
                .params("result_feedback", result_feedback)
                .params("proof", proof)
                .params("pain_description", pain_description)
                .params("favor_against", favor_against)
                .addUrlParams("disposition_ids[]", idList)
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton excepiton = (CustomExcepiton) e;
                            int code = excepiton.code;
                            String msg = excepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        // Only data.isSuccess() closes the form with RESULT_OK for the caller;
                        // false shows an error toast, and a null bean or null data does nothing.
                        if (bean != null) {
                            if (bean.data != null) {
                                if (bean.data.isSuccess()) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_create_organization_structure, R.string.title_project_organization_structure_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // Overrides the toolbar back button so it shows the confirmation popup instead of leaving
        // at once.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // etProjectBreakPlan only serves as the anchor view for the popup; Gravity.CENTER
                // with zero offsets centres it in the window.
                commonPopBack.mPopupWindow.showAtLocation(etProjectBreakPlan, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        commonPopBack.dismiss();
                        backgroundAlpha(1.0f);
                    }
                });
            }
        });
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // create runs only when isFastClick returns false, which keeps rapid repeated taps
                // from posting more than once.
                if (!isFastClick()) {
                    create();

                }
            }
        });
    }

    @Override
    protected void initView() {
        etProjectStructureName = findViewById(R.id.etProjectStructureName);
        etProjectStructurePosition = findViewById(R.id.etProjectStructurePosition);
        etProjectStructurePhone = findViewById(R.id.etProjectStructurePhone);
        etProjectInterest = findViewById(R.id.etProjectInterest);
        etProjectBreakPlan = findViewById(R.id.etProjectBreakPlan);
        etProjectProof = findViewById(R.id.etProjectProof);
        etProjectPain = findViewById(R.id.etProjectPain);
        rlProjectRole = findViewById(R.id.rlProjectRole);
        rlProjectCurrentShip = findViewById(R.id.rlProjectCurrentShip);
        rlProjectCharacter = findViewById(R.id.rlProjectCharacter);
        rlProjectResult = findViewById(R.id.rlProjectResult);
        rlProjectSupport = findViewById(R.id.rlProjectSupport);
        tvProjectRole = findViewById(R.id.tvProjectRole);
        tvProjectCurrentShip = findViewById(R.id.tvProjectCurrentShip);
        tvProjectCharacter = findViewById(R.id.tvProjectCharacter);
        tvProjectResult = findViewById(R.id.tvProjectResult);
        tvProjectSupport = findViewById(R.id.tvProjectSupport);
        rlProjectRole.setOnClickListener(this);
        rlProjectCurrentShip.setOnClickListener(this);
        rlProjectCharacter.setOnClickListener(this);
        rlProjectResult.setOnClickListener(this);
        rlProjectSupport.setOnClickListener(this);
        //初始化返回时的确认弹窗
        commonPopBack = new CommonPopBack(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_ORGANIZATION_STRUCTURE_CREATE && resultCode == RESULT_OK) {
            // The returned list replaces idList, so the next trip to SelectCharacterActivity
            // starts from these ids.
            idList = data.getStringArrayListExtra("idList");
            String charater = "";
            // Each returned id that matches a character's id prepends that name, e.g. ids
            // ["3","5"] with 3→A and 5→B give "A," then "B,A,"; ids with no match add nothing.
            for (int j = 0; j < idList.size(); j++) {
                for (int i = 0; i < characterList.size(); i++) {
                    if (idList.get(j).equals(characterList.get(i).getId())) {
                        charater = characterList.get(i).getName() + "," + charater;
                    }
                }
            }
            tvProjectCharacter.setText(charater);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlProjectRole:
                type = 1;
                initPicker(type);
                break;
            case R.id.rlProjectCurrentShip:
                type = 2;
                initPicker(type);
                break;
            case R.id.rlProjectCharacter:
                Bundle bundle = new Bundle();
                // Sends the loaded character list and the current selection so the next screen can
                // show what is already chosen.
                bundle.putSerializable("characterList", (Serializable) characterList);
                bundle.putStringArrayList("idList", idList);
                ISkipActivityUtil.startIntentForResult(this, this, SelectCharacterActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_ORGANIZATION_STRUCTURE_CREATE);
                break;
            case R.id.rlProjectResult:
                type = 3;
                initPicker(type);
                break;
            case R.id.rlProjectSupport:
                type = 4;
                initPicker(type);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity so their callbacks do not run after it is
        // gone.
        OkGo.getInstance().cancelTag(this);
        // The popup is dismissed here so its window does not outlive the activity.
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
        if (pickerView != null) {
            pickerView = null;
        }
    }

    /**
     * 重写返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is handled here; it shows the popup and returns
        // true, so the default back handling that would close the activity does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow.showAtLocation(etProjectBreakPlan, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f);
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1.0f);
                }
            });
            return true;
        }
        // Every other key event goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
