/*
 * Runs a form screen that creates one organization-structure entry for a project and submits it to
 * the server. On start it reads the ids from the launching Intent and fetches the option lists
 * that back four picker rows and a character row. Picker selections store the chosen item's id in
 * a submit field and show its name; the character row delegates to SelectCharacterActivity and
 * maps the returned ids back to names. The submit button posts every field to one of three URLs
 * chosen by the `index` extra. Both the back key and the back button show a confirmation popup and
 * dim the window while it is shown.
 */
package com.torralin.zixun.ui.strategy;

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
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectOrganizationStructureBean;
import com.torralin.zixun.ui.SelectCharacterActivity;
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
 * Description：创建组织架构
 */

public class CreateStrategyOrganizationStructureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Option lists for the four pickers, keyed by `pickerType` 1 to 4 in initPicker. They are
     * created empty in initData2 and replaced by the server lists in initAllData, so a picker
     * opened before the response arrives has nothing to choose.
     */
    private List<CreateSaleCommonBean> roleList;
    private List<CreateSaleCommonBean> shipList;
    private List<CreateSaleCommonBean> resultList;
    private List<CreateSaleCommonBean> supportList;
    //board
    private EditText etProjectStructureName;
    private EditText etProjectStructurePosition;
    private EditText etProjectStructurePhone;
    private RelativeLayout rlProjectRole;
    private RelativeLayout rlProjectCurrentShip;
    private RelativeLayout rlProjectCharacter;
    private RelativeLayout rlProjectResult;
    private RelativeLayout rlProjectSupport;
    private EditText etProjectInterest;
    private EditText etProjectBreakPlan;
    private EditText etProjectProof;
    private EditText etProjectPain;
    private CommonPopBack commonPopBack;
    private TextView tvProjectRole;
    private TextView tvProjectCurrentShip;
    private TextView tvProjectCharacter;
    private TextView tvProjectResult;
    private TextView tvProjectSupport;
    /**
     * Rebuilt on every initPicker call, so only the most recently opened picker is referenced
     * here.
     */
    private OptionsPickerView pickerView;
    //获取的数据
    private int project_id;
    private int parent_id;
    /**
     * Set by onClick just before initPicker to record which picker row was tapped.
     */
    private int type;
    //提交内容
    private String name;
    private String position;
    private String phone;
    private String point;
    private String breakthrough_plan;
    private String proof;
    private String pain_description;
    private String role;
    private String current_relationship;
    private String result_feedback;
    private String favor_against;
    //标签的id集合
    private ArrayList<String> idList = new ArrayList<>();
    /**
     * Not shown in a picker. It is passed to SelectCharacterActivity and used in onActivityResult
     * to turn returned ids into names.
     */
    private List<CreateSaleCommonBean> characterList;
    /**
     * Chooses the submit URL in create(): 1, 2 and 3 each map to a different endpoint, and any
     * other value leaves the URL empty.
     */
    private int index;

    /**
     * 弹出下拉选择框
     */
    private void initPicker(final int pickerType) {
        // The selection listener reads only the first column (options1). It writes that item's
        // name to the row's TextView and its id to the matching submit field.
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The isEmpty checks make a selection a no-op when the list has not been loaded
                // yet, which also avoids get(options1) on an empty list.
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
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
            }
        }).build();
        // The picker is given the same list that the listener reads for this pickerType, so
        // options1 indexes the list that was shown.
        if (pickerType == 1) {
            pickerView.setPicker(roleList);
        } else if (pickerType == 2) {
            pickerView.setPicker(shipList);
        } else if (pickerType == 3) {
            pickerView.setPicker(resultList);
        } else if (pickerType == 4) {
            pickerView.setPicker(supportList);
        }
        // Preselects index 0 in the first column. Only one list is supplied, so the other two
        // indices play no part in what the listener reads.
        pickerView.setSelectOptions(0, 1, 1);
        pickerView.show();
    }

    /**
     * 得到所有数据
     */
    private void initAllData() {
        // Loads all option lists in a single GET. tag(this) lets onDestroy cancel the request if
        // the screen closes first.
        OkGo.<BaseBean<ProjectOrganizationStructureBean>>get(Api.getUrlStrategyOrganizationStructureBase())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<ProjectOrganizationStructureBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<ProjectOrganizationStructureBean> body, Call call, Response response) {
                        // When data is null, the lists keep the empty instances created in
                        // initData2.
                        if (body.data != null) {
                            roleList = body.data.getRole_types();
                            shipList = body.data.getCurrent_relationship_types();
                            resultList = body.data.getResult_feedback_types();
                            characterList = body.data.getDispositions();
                            supportList = body.data.getFavor_against_types();
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectOrganizationStructureBean> body, @Nullable Exception e) {
                        super.onAfter(body, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a server message, which is shown as it is. Any
                        // other failure shows the generic no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = ((CustomExcepiton) e);
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    @Override
    protected void initData2(Bundle bundle) {
        project_id = getIntent().getIntExtra("key_id", 0);
        parent_id = getIntent().getIntExtra("key_case_id", 0);
        index = getIntent().getIntExtra("index",0);
        // The lists are created before the fetch starts, so onClick and initPicker never see null
        // lists even if the request fails.
        roleList = new ArrayList<>();
        shipList = new ArrayList<>();
        resultList = new ArrayList<>();
        supportList = new ArrayList<>();
        characterList = new ArrayList<>();
        initAllData();
    }

    @Override
    protected void initLayout() {
        // Inflates the form with its title in back mode. The right title becomes the submit
        // action.
        setContentView(R.layout.activity_create_organization_structure, R.string.title_project_organization_structure_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // Replaces the default back behaviour with the same confirmation popup used in onKeyDown.
        // The window dims to 0.6 while the popup is shown and returns to 1 when it is dismissed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPopBack.mPopupWindow.showAtLocation(etProjectBreakPlan,
                        Gravity.CENTER, 0, 0);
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
            public void onClick(View view) {
                // isFastClick filters rapid repeated taps so one press does not send duplicate
                // create requests.
                if (!isFastClick()) {
                    create();
                }
            }
        });
    }

    /**
     * 创建数据
     */
    public void create() {
        name = etProjectStructureName.getText().toString().trim();
        position = etProjectStructurePosition.getText().toString().trim();
        phone = etProjectStructurePhone.getText().toString().trim();
        point = etProjectInterest.getText().toString().trim();
        breakthrough_plan = etProjectBreakPlan.getText().toString().trim();
        proof = etProjectProof.getText().toString().trim();
        // Unlike the other text fields, pain_description is sent without trimming.
        pain_description = etProjectPain.getText().toString();
        // With an `index` outside 1 to 3 the URL stays empty, and the request goes to just "/0".
        String url = "";
        if (index==1){
            url = Api.getUrlStrategyOrganizationStructureCreate();
        }else if (index==2){
            url = Api.getUrlStrategyOrganizationStructureUpCreate();
        }else if (index==3){
            url = Api.getUrlStrategyOrganizationStructureUpInsertCreate();
        }
        // Appends the path segment "/0" to the chosen endpoint. The text fields go in the body,
        // while disposition_ids[] is added to the URL query once per id in idList.
        OkGo.<BaseBean<OperateBean>>post(url + "/" + 0)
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
                    public void onSuccess(BaseBean<OperateBean> body, Call call, Response response) {
                        // On success the caller receives RESULT_OK and the screen closes. A
                        // response with isSuccess false shows an error toast and keeps the form
                        // open, and a null body or data does nothing.
                        if (body != null && body.data != null) {
                            if (body.data.isSuccess()) {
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
                            CustomExcepiton customExcepiton = ((CustomExcepiton) e);
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        etProjectStructureName = (EditText) findViewById(R.id.etProjectStructureName);
        etProjectStructurePosition = (EditText) findViewById(R.id.etProjectStructurePosition);
        etProjectStructurePhone = (EditText) findViewById(R.id.etProjectStructurePhone);
        etProjectInterest = (EditText) findViewById(R.id.etProjectInterest);
        etProjectBreakPlan = (EditText) findViewById(R.id.etProjectBreakPlan);
        etProjectProof = (EditText) findViewById(R.id.etProjectProof);
        etProjectPain = (EditText) findViewById(R.id.etProjectPain);
        rlProjectRole = (RelativeLayout) findViewById(R.id.rlProjectRole);
        rlProjectCurrentShip = (RelativeLayout) findViewById(R.id.rlProjectCurrentShip);
        rlProjectCharacter = (RelativeLayout) findViewById(R.id.rlProjectCharacter);
        rlProjectResult = (RelativeLayout) findViewById(R.id.rlProjectResult);
        rlProjectSupport = (RelativeLayout) findViewById(R.id.rlProjectSupport);
        tvProjectRole = (TextView) findViewById(R.id.tvProjectRole);
        tvProjectCurrentShip = (TextView) findViewById(R.id.tvProjectCurrentShip);
        tvProjectCharacter = (TextView) findViewById(R.id.tvProjectCharacter);
        tvProjectResult = (TextView) findViewById(R.id.tvProjectResult);
        tvProjectSupport = (TextView) findViewById(R.id.tvProjectSupport);
        // All five rows share this activity's onClick, which tells them apart by view id.
        rlProjectRole.setOnClickListener(this);
        rlProjectCurrentShip.setOnClickListener(this);
        rlProjectCharacter.setOnClickListener(this);
        rlProjectResult.setOnClickListener(this);
        rlProjectSupport.setOnClickListener(this);
        //创建返回时的弹出框
        commonPopBack = new CommonPopBack(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3300 matches the request code used when the character row launches
        // SelectCharacterActivity.
        if (requestCode == 3300 && resultCode == RESULT_OK) {
            String character = "";
            idList = data.getStringArrayListExtra("idList");
            // Each matching name is prepended to the result, so the display order is the reverse
            // of idList and ends with a comma. For example, ids [a, b] mapping to names A and B
            // give "A," and then "B,A,". Ids with no match in characterList are skipped.
            for (int i = 0; i < idList.size(); i++) {
                for (int j = 0; j < characterList.size(); j++) {
                    if (idList.get(i).equals(characterList.get(j).getId())) {
                        character = characterList.get(j).getName() + "," + character;
                    }
                }
            }
            tvProjectCharacter.setText(character);
        }
    }

    @Override
    public void onClick(View v) {
        // The role, relationship, result and support rows open pickers of type 1 to 4. The
        // character row instead passes the full characterList and the current idList so the
        // selection screen can show existing choices.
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
                // characterList is cast to Serializable for the Bundle, which assumes the runtime
                // list (ArrayList here) implements it.
                Bundle bundle = new Bundle();
                bundle.putSerializable("characterList", (Serializable) characterList);
                bundle.putStringArrayList("idList", idList);
                ISkipActivityUtil.startIntentForResult(this, this, SelectCharacterActivity.class, bundle, 3300);
                break;
            case R.id.rlProjectResult:
                type = 3;
                initPicker(type);
                break;
            case R.id.rlProjectSupport:
                type = 4;
                initPicker(type);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, both the option fetch and any pending
        // submit, so no callbacks run against a destroyed screen.
        OkGo.getInstance().cancelTag(this);
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
        if (pickerView != null) {
            pickerView = null;
        }
    }

    /**
     * 按返回键时弹出确认框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is handled: it shows the confirmation popup instead
        // of finishing, and returning true consumes the event. All other keys fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow.showAtLocation(etProjectBreakPlan,
                    Gravity.CENTER, 0, 0);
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
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window. It is set to 0.6 while the back popup is
        // visible and restored to 1 on dismiss.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0~1.0
        getWindow().setAttributes(lp);
    }
}
