/*
 * Screen for filling in one person in a headquarters organization structure and posting that
 * person to the server. On start it reads ids from the intent, sets up empty option lists and
 * fetches the option data that replaces them. The role, relationship, result and support rows each
 * open a one-column picker over one of those lists. The character row opens a multi-select screen
 * and reads the chosen ids back in onActivityResult. The submit button reads the text fields and
 * posts them with the picked ids, while the toolbar back button and the hardware back key both
 * open a confirm popup instead of leaving directly.
 */
package com.torralin.zixun.ui.strategynew.struct;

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

public class CreateHeadQuartersStructureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as dg_centrally_id and parent_id in the create request; they come from the intent
     * extras "key_id" and "key_case_id" and default to 0 when an extra is absent.
     */
    private int dg_centrally_id;
    private int parent_id;
    /**
     * Picks the create endpoint in create(), where 1, 2 and 3 each map to a different URL; read
     * from the "index" extra.
     */
    private int index;
    /**
     * Last picker kind chosen in onClick; initPicker takes it as a parameter, so the picker
     * callback reads that argument rather than this field.
     */
    private int type;
    private OptionsPickerView pickerView;
    private CommonPopBack commonPopBack;
    private EditText etProjectStructureName, etProjectStructurePosition, etProjectStructurePhone, etProjectInterest, etProjectBreakPlan, etProjectProof;
    private EditText etProjectPain;
    private RelativeLayout rlProjectRole, rlProjectCurrentShip, rlProjectCharacter, rlProjectResult, rlProjectSupport;
    private TextView tvProjectRole, tvProjectCurrentShip, tvProjectCharacter, tvProjectResult, tvProjectSupport;
    /**
     * Copies of the form text, filled in create() just before posting.
     */
    private String name;
    private String position;
    private String phone;
    private String point;
    private String breakthrough_plan;
    private String proof;
    /**
     * Server ids of the picked options; each stays null until its picker is confirmed, and is sent
     * as it stands in create().
     */
    private String role;
    private String current_relationship;
    private String result_feedback;
    private String favor_against;
    private String pain_description;
    /**
     * Character ids returned by the selection screen; replaced in onActivityResult, sent as the
     * disposition_ids[] URL parameter and handed back to that screen when it opens again.
     */
    private ArrayList<String> idList = new ArrayList<>();
    /**
     * Option lists for the pickers; initData2 sets them to empty lists before the fetch, so the
     * pickers and the character screen can open while the data is still loading.
     */
    private List<CreateSaleCommonBean> roleList;
    private List<CreateSaleCommonBean> resultList;
    private List<CreateSaleCommonBean> supportList;
    private List<CreateSaleCommonBean> shipList;
    private List<CreateSaleCommonBean> characterList;

    /**
     * 初始化所有的下拉数据
     */
    private void initAllData() {
        // Fetches every option list in one GET; the activity tag lets onDestroy cancel it.
        OkGo.<BaseBean<ProjectOrganizationStructureBean>>get(Api.getUrlStrategyHeadQuartersBaseData())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<ProjectOrganizationStructureBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<ProjectOrganizationStructureBean> baseBean, Call call, Response response) {
                        // When data is null the empty lists from initData2 remain, so the pickers
                        // open with no options.
                        if (baseBean.data != null) {
                            roleList = baseBean.data.getRole_types();
                            shipList = baseBean.data.getCurrent_relationship_types();
                            resultList = baseBean.data.getResult_feedback_types();
                            characterList = baseBean.data.getDispositions();
                            supportList = baseBean.data.getFavor_against_types();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a server message that is shown as it is; any
                        // other exception is reported with the no-network text.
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
                    public void onAfter(@Nullable BaseBean<ProjectOrganizationStructureBean> baseBean, @Nullable Exception e) {
                        super.onAfter(baseBean, e);
                    }
                });
    }

    /**
     * 选项选择器
     *
     * @param type:1=角色;2=当前关系;3=结果反馈;4=态度支持
     */
    private void initPicker(int type) {
        //条件选择器
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (type == 1 && options1 < roleList.size()) {
                    tvProjectRole.setText(roleList.get(options1).getName());
                    role = roleList.get(options1).getId();
                } else if (type == 2 && options1 < shipList.size()) {
                    tvProjectCurrentShip.setText(shipList.get(options1).getName());
                    current_relationship = shipList.get(options1).getId();
                } else if (type == 3 && options1 < resultList.size()) {
                    tvProjectResult.setText(resultList.get(options1).getName());
                    result_feedback = resultList.get(options1).getId();
                } else if (type == 4 && options1 < supportList.size()) {
                    tvProjectSupport.setText(supportList.get(options1).getName());
                    favor_against = supportList.get(options1).getId();
                }
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        // type selects the same list here as in the select callback, so the positions the picker
        // returns index the list that was shown.
        if (type == 1) {
            pickerView.setPicker(roleList);//一级选择器
        } else if (type == 2) {
            pickerView.setPicker(shipList);//一级选择器
        } else if (type == 3) {
            pickerView.setPicker(resultList);//一级选择器
        } else if (type == 4) {
            pickerView.setPicker(supportList);//一级选择器
        }
        // Opens with the first item of the single column selected.
        pickerView.setSelectOptions(0, 1, 1);
        pickerView.show();
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        parent_id = getIntent().getIntExtra("key_case_id", 0);
        index = getIntent().getIntExtra("index", 0);
        // The lists exist before the request starts, so the picker and character-screen code has
        // lists to work with while it is pending.
        roleList = new ArrayList<>();
        shipList = new ArrayList<>();
        resultList = new ArrayList<>();
        supportList = new ArrayList<>();
        characterList = new ArrayList<>();
        initAllData();
    }

    /**
     * Dims or restores the whole window: 0.6 while the confirm popup is showing and 1 after it
     * closes.
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 创建
     */
    public void create() {
        // Each text field except the pain description is trimmed before sending.
        name = etProjectStructureName.getText().toString().trim();
        position = etProjectStructurePosition.getText().toString().trim();
        phone = etProjectStructurePhone.getText().toString().trim();
        point = etProjectInterest.getText().toString().trim();
        breakthrough_plan = etProjectBreakPlan.getText().toString().trim();
        proof = etProjectProof.getText().toString().trim();
        pain_description = etProjectPain.getText().toString();
        // index values 1, 2 and 3 each choose a different endpoint from Api.
        String url = index == 1 ? Api.getUrlStrategyHeadQuartersCreate() : index == 2 ? Api.getUrlStrategyHeadQuartersUpCreate() : index == 3 ? Api.getUrlStrategyHeadQuartersUpInsertCreate() : "";
        // The path ends in /0 and the form values go as body params, while the character ids go as
        // a repeated URL parameter.
        OkGo.<BaseBean<OperateBean>>post(url + "/" + 0)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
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
                .addUrlParams("disposition_ids[]", idList)//性格集合
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                        // Only a response whose data reports success closes the screen with
                        // RESULT_OK for the caller. A failed operation shows the generic error
                        // toast, and a missing body does nothing.
                        if (baseBean != null && baseBean.data != null) {
                            if (baseBean.data.isSuccess()) {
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

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_create_organization_structure, R.string.title_project_organization_structure_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // The toolbar back button opens the confirm popup and dims the window to 0.6. The dismiss
        // listener is set again on each open and restores full brightness.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPopBack.mPopupWindow.showAtLocation(etProjectBreakPlan, Gravity.CENTER, 0, 0);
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
                // create() runs only when isFastClick() returns false.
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
        // The popup is built here, so both back handlers depend on initView having run.
        commonPopBack = new CommonPopBack(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 3300 is the same request code passed when the character screen is opened in onClick.
            if (requestCode == 3300) {
                String nameStr = "";
                // The returned list replaces idList. Each id is matched against characterList and
                // its name is prepended, so ids "a" and "b" naming A and B produce "B,A,". Ids
                // with no match add nothing.
                idList = data.getStringArrayListExtra("idList");
                for (int i = 0; i < idList.size(); i++) {
                    for (int j = 0; j < characterList.size(); j++) {
                        if (idList.get(i).equals(characterList.get(j).getId())) {
                            nameStr = characterList.get(j).getName() + "," + nameStr;
                        }
                    }
                }
                tvProjectCharacter.setText(nameStr);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each picker row stores its kind in type and builds a fresh picker; the character row
        // instead sends the current lists to SelectCharacterActivity.
        switch (view.getId()) {
            case R.id.rlProjectRole:
                //角色
                type = 1;
                initPicker(type);
                break;
            case R.id.rlProjectCurrentShip:
                //当前关系
                type = 2;
                initPicker(type);
                break;
            case R.id.rlProjectCharacter:
                //性格
                Bundle bundle = new Bundle();
                // The cast relies on characterList being a Serializable list, as the ArrayList
                // created in initData2 is.
                bundle.putSerializable("characterList", (Serializable) characterList);
                bundle.putStringArrayList("idList", idList);
                ISkipActivityUtil.startIntentForResult(this, this, SelectCharacterActivity.class, bundle, 3300);
                break;
            case R.id.rlProjectResult:
                //结果反馈
                type = 3;
                initPicker(type);
                break;
            case R.id.rlProjectSupport:
                //态度支持
                type = 4;
                initPicker(type);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this activity, then closes the popup if it exists.
        OkGo.getInstance().cancelTag(this);
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
        if (pickerView != null) {
            pickerView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as handled, so the system back action never finishes this screen;
        // leaving goes through the popup. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow.showAtLocation(etProjectBreakPlan, Gravity.CENTER, 0, 0);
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
}
