/*
 * Loads one project organization-structure entry, selected by the "key_id" intent extra, into an
 * edit form and posts the edited values back. Two GET requests start back to back and can finish
 * in any order. One fills the option lists for role, relationship, result feedback, support and
 * dispositions. The other fills the form and seeds the selected ids. The pickers and the
 * character-selection screen overwrite the shared id strings and idList, which edit() reads when
 * it builds the update POST. The back key and the back button open a confirmation popup instead of
 * leaving the screen.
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
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectOrganizationStructureBean;
import com.torralin.zixun.model.ProjectStructureDetailBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pickerview.builder.OptionsPickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectListener;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Every request is tagged with this activity so that onDestroy can cancel any that are still
 * running.
 */
public class EditOrganizationStructureActivity extends BaseActivity implements View.OnClickListener {

    private EditText etProjectStructureName;
    private EditText etProjectStructurePosition;
    private EditText etProjectStructurePhone;
    private EditText etProjectInterest;
    private EditText etProjectBreakPlan;
    private EditText etProjectProof;
    private EditText etProjectPain;
    private RelativeLayout rlProjectRole;
    private RelativeLayout rlProjectCurrentShip;
    private RelativeLayout rlProjectCharacter;
    private RelativeLayout rlProjectResult;
    private RelativeLayout rlProjectSupport;
    private TextView tvProjectRole;
    private TextView tvProjectCurrentShip;
    private TextView tvProjectCharacter;
    private TextView tvProjectResult;
    private TextView tvProjectSupport;
    private CommonPopBack commonPopBack;
    /**
     * Entry id from the intent, or 0 when the extra is absent. It is used in the detail URL, the
     * cache key and the update URL.
     */
    private int id;
    private OptionsPickerView pickerView;

    /**
     * Picker kind of the last row tapped: 1 role, 2 relationship, 3 result feedback, 4 support.
     */
    private int type;

    private String name;
    private String position;
    private String phone;
    /**
     * Selected option ids kept as strings. initBase seeds them from the loaded entry, and the
     * picker replaces them. edit() sends them unchanged, so a value that was never seeded or
     * picked goes out as null.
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
     * These start empty and are replaced as whole lists when the option request succeeds.
     */
    private List<CreateSaleCommonBean> roleList;
    private List<CreateSaleCommonBean> shipList;
    private List<CreateSaleCommonBean> resultList;
    private List<CreateSaleCommonBean> supportList;
    private List<CreateSaleCommonBean> characterList;
    private ProjectStructureDetailBean detailBean;
    /**
     * Selected disposition ids. initBase appends to this list, and a result from the character
     * screen replaces it.
     */
    private ArrayList<String> idList = new ArrayList<>();

    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id", 0);
        // Empty lists let the pickers and the isEmpty checks run safely if a row is tapped before
        // the options arrive.
        roleList = new ArrayList<>();
        shipList = new ArrayList<>();
        resultList = new ArrayList<>();
        supportList = new ArrayList<>();
        characterList = new ArrayList<>();
        // Both requests are in flight at the same time, and nothing waits for one before handling
        // the other.
        initAllData();
        initData();
    }

    private void initAllData() {
        GetRequest getRequest = OkGo.get(Api.getUrlProjectOrganizationStructureBase());
        getRequest
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<ProjectOrganizationStructureBean>>(this) {


                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectOrganizationStructureBean> body, @Nullable Exception e) {
                        super.onAfter(body, e);

                    }

                    @Override
                    public void onSuccess(BaseBean<ProjectOrganizationStructureBean> body, Call call, Response response) {
                        // With null data the empty placeholder lists stay, so the pickers show
                        // nothing to choose.
                        if (body.data != null) {
                            roleList = body.data.getRole_types();
                            shipList = body.data.getCurrent_relationship_types();
                            resultList = body.data.getResult_feedback_types();
                            characterList = body.data.getDispositions();
                            supportList = body.data.getFavor_against_types();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a server message, which is shown as is. Any
                        // other failure is reported as a network problem.
                        if (e instanceof CustomExcepiton){
                            CustomExcepiton ce = (CustomExcepiton) e;
                            int code = ce.code;
                            String msg = ce.msg;
                            ToastUtils.getInstance().showToast(msg);
                        }else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    private void initData() {
        // For id 42 this builds the detail base URL plus "/42".
        String url = "/" + id;
        GetRequest getRequest = OkGo.get(Api.getUrlProjectOrganizationStructureDetail() + url);
        getRequest
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(EditOrganizationStructureActivity.class.getSimpleName() + "_" + id)

                .execute(new DialogCallback<BaseBean<ProjectStructureDetailBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectStructureDetailBean> body, @Nullable Exception e) {
                        super.onAfter(body, e);
                        // The form is filled here in onAfter rather than in onSuccess. The content
                        // only becomes visible when the response code is 200 and data is present.
                        if (body != null && body.code == 200 && body.data != null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            detailBean = body.data;
                            initBase(detailBean);
                        }
                    }

                    // Left empty on purpose, because all result handling is in onAfter.
                    @Override
                    public void onSuccess(BaseBean<ProjectStructureDetailBean> body, Call call, Response response) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton ce = (CustomExcepiton) e;
                            int code = ce.code;
                            String msg = ce.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            // On a failure without a server message, the form is swapped for the
                            // no-network view. Its refresh button reruns this request.
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);

                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    initData();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Builds a new single-column picker on each tap. flag picks both the list shown and the field
     * that receives the result. Choosing index options1 writes that option's name to the label and
     * its id to the matching field.
     */
    private void initPicker(final int flag) {
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The isEmpty guard avoids get() on a list that has not loaded yet, so a selection
                // in that state does nothing.
                if (flag == 1 && !roleList.isEmpty()) {
                    tvProjectRole.setText(roleList.get(options1).getName());
                    role = roleList.get(options1).getId();
                } else if (flag == 2 && !shipList.isEmpty()) {
                    tvProjectCurrentShip.setText(shipList.get(options1).getName());
                    current_relationship = shipList.get(options1).getId();
                } else if (flag == 3 && !resultList.isEmpty()) {
                    tvProjectResult.setText(resultList.get(options1).getName());
                    result_feedback = resultList.get(options1).getId();
                } else if (flag == 4 && !supportList.isEmpty()) {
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
        // onClick only ever passes 1 to 4 here, so one of these branches always sets the data.
        if (flag == 1) {
            pickerView.setPicker(roleList);
        } else if (flag == 2) {
            pickerView.setPicker(shipList);
        } else if (flag == 3) {
            pickerView.setPicker(resultList);
        } else if (flag == 4) {
            pickerView.setPicker(supportList);
        }
        // The picker always opens on the first entry, not on the value currently selected.
        pickerView.setSelectOptions(0, 1, 1);
        pickerView.show();
    }

    @Override
    protected void initLayout() {
        // Layout with a back-mode title bar. The right-hand title acts as the submit button.
        setContentView(R.layout.activity_edit_organization_structure, R.string.title_project_organization_structure_edit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // The same confirmation flow as the back key: show the popup centered, dim the window to
        // 0.6, and restore full alpha when it is dismissed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // isFastClick drops rapid repeat taps, so one tap sends at most one update.
                if (!isFastClick()) {
                    edit();
                }
            }
        });
    }

    /**
     * Does nothing until the entry detail has loaded, because project_id and parent_id come from
     * it. Free-text fields are read at submit time, and the picker-backed ids come from the shared
     * fields. The POST goes to the update URL with the id appended.
     */
    public void edit() {
        if (detailBean == null) {
            return;
        }
        // These fields are trimmed, but the pain description on the next line is sent exactly as
        // typed.
        name = etProjectStructureName.getText().toString().trim();
        position = etProjectStructurePosition.getText().toString().trim();
        phone = etProjectStructurePhone.getText().toString().trim();
        point = etProjectInterest.getText().toString().trim();
        breakthrough_plan = etProjectBreakPlan.getText().toString().trim();
        proof = etProjectProof.getText().toString().trim();
        pain_description = etProjectPain.getText().toString();
        PostRequest postRequest = OkGo.post(Api.getUrlProjectOrganizationStructureUpdate() + "/" + id);
        postRequest
                .tag(this)
                .headers(Api.OkGoHead())
                .params("project_id", detailBean.getProject_id())
                .params("parent_id", detailBean.getParent_id())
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
                        // The screen only closes with RESULT_OK when the server reports success. A
                        // missing body or missing data leaves the screen open without a message.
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
                            CustomExcepiton ce = (CustomExcepiton) e;
                            int code = ce.code;
                            String msg = ce.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        // Binds every form view. The detail callback and the pickers write into these, so they
        // must exist before any response arrives.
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
        // All five selector rows go to this activity's onClick, which switches on the view id.
        rlProjectRole.setOnClickListener(this);
        rlProjectCurrentShip.setOnClickListener(this);
        rlProjectCharacter.setOnClickListener(this);
        rlProjectResult.setOnClickListener(this);
        rlProjectSupport.setOnClickListener(this);
        // Both back handlers rely on this popup, so it has to be created before any back press.
        commonPopBack = new CommonPopBack(this);
    }

    /**
     * Only non-empty values are written, so the layout's default text stays for missing fields. A
     * picker-backed id is seeded only when its display name is present. For example, a role of 5
     * becomes the string "5".
     */
    public void initBase(ProjectStructureDetailBean detailBean) {
        if (!StringUtils.isNullOrEmpty(detailBean.getName())) {
            etProjectStructureName.setText(detailBean.getName());
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getPosition())) {
            etProjectStructurePosition.setText(detailBean.getPosition());
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getPhone())) {
            etProjectStructurePhone.setText(detailBean.getPhone());
        }

        if (!StringUtils.isNullOrEmpty(detailBean.getRole_name())) {
            tvProjectRole.setText(detailBean.getRole_name());
            role = detailBean.getRole() + "";
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getCurrent_relationship_name())) {
            tvProjectCurrentShip.setText(detailBean.getCurrent_relationship_name());
            current_relationship = detailBean.getCurrent_relationship() + "";
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getPoint())) {
            etProjectInterest.setText(detailBean.getPoint());
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getBreakthrough_plan())) {
            etProjectBreakPlan.setText(detailBean.getBreakthrough_plan());
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getResult_feedback_name())) {
            tvProjectResult.setText(detailBean.getResult_feedback_name());
            result_feedback = detailBean.getResult_feedback() + "";
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getProof())) {
            etProjectProof.setText(detailBean.getProof());
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getPain_description())) {
            etProjectPain.setText(detailBean.getPain_description());
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getFavor_against_name())) {
            tvProjectSupport.setText(detailBean.getFavor_against_name());
            favor_against = detailBean.getFavor_against() + "";
        }
        // The disposition names are joined with a comma after each one, so names A and B show as
        // "A,B,". Their ids are added to idList at the same time.
        if (detailBean.getDispositions() != null) {
            String text = "";
            for (int i = 0; i < detailBean.getDispositions().size(); i++) {
                text = text + detailBean.getDispositions().get(i).getName() + ",";
                idList.add(detailBean.getDispositions().get(i).getId() + "");
            }
            tvProjectCharacter.setText(text);
        }

    }

    /**
     * 3300 is the request code used when the character-selection screen is opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3300 && resultCode == RESULT_OK) {
            // The returned list replaces the selection completely. The label is then rebuilt in
            // idList order by matching each id against characterList.
            idList = data.getStringArrayListExtra("idList");
            String text = "";
            // For idList ["7","3"] the label lists the name for 7 and then the name for 3, each
            // followed by a comma. An id with no match in characterList is left out of the label
            // but is still submitted.
            for (int i = 0; i < idList.size(); i++) {
                for (int j = 0; j < characterList.size(); j++) {
                    if (idList.get(i).equals(characterList.get(j).getId())) {
                        text = text + characterList.get(j).getName() + ",";
                    }
                }
            }
            tvProjectCharacter.setText(text);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
                // Passes the loaded dispositions and the current selection so the next screen can
                // show which ones are already chosen.
                bundle.putSerializable("characterList", (Serializable) characterList);
                bundle.putStringArrayList("idList", idList);
                // The result comes back through onActivityResult with request code 3300.
                ISkipActivityUtil.startIntentForResult(this, EditOrganizationStructureActivity.this, SelectCharacterActivity.class, bundle, 3300);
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
        // Cancels every request tagged with this activity, so their callbacks cannot touch views
        // after the activity is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;//0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the confirmation popup instead of finishing. Only the back key is consumed;
        // other keys reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow.showAtLocation(etProjectBreakPlan, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f);
            // The dismiss listener is set again on each press, and it always restores full alpha.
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
