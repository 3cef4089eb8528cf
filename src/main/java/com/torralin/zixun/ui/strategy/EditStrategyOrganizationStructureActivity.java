/*
 * Lets the user edit one organization-structure entry of a project, identified by the id passed in
 * the "key_id" extra, and post the changes back to the server. On start it sends two requests one
 * after the other without waiting between them. The first fetches the option lists (roles,
 * relationships, feedback results, dispositions, favor/against) that feed the pickers. The second
 * fetches the entry itself, which fills the form and is kept in detailBean. Picker choices and the
 * character screen's result store option ids in String fields and idList, while the free-text
 * fields are read from the EditTexts only at submit time. Submitting posts all of these and
 * finishes with RESULT_OK when the server reports success; the back button and the back key both
 * open a confirmation popup instead of leaving directly.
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
import com.torralin.zixun.model.ProjectStructureDetailBean;
import com.torralin.zixun.ui.SelectCharacterActivity;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * desc   :组织结构
 */
public class EditStrategyOrganizationStructureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Option lists shown by the pickers and the character screen; each is replaced wholesale by
     * the matching list from the base response, so until that response arrives they are the empty
     * lists created in initData2.
     */
    private List<CreateSaleCommonBean> roleList, shipList, resultList, supportList, characterList;
    /**
     * Last picker kind chosen in onClick (1 role, 2 current relationship, 3 result feedback, 4
     * favor/against); initPicker receives the kind as its own parameter.
     */
    private int type;
    private OptionsPickerView pickerView;
    private EditText etProjectStructureName, etProjectStructurePosition, etProjectStructurePhone, etProjectInterest,
            etProjectBreakPlan, etProjectProof, etProjectPain;
    private RelativeLayout rlProjectRole, rlProjectCurrentShip, rlProjectCharacter, rlProjectResult, rlProjectSupport;
    private TextView tvProjectRole, tvProjectCurrentShip, tvProjectCharacter, tvProjectResult, tvProjectSupport;
    /**
     * Ids of the selected dispositions, as strings; first filled from the loaded entry, then
     * replaced by the list returned from the character screen, and sent as repeated
     * disposition_ids[] URL parameters.
     */
    private ArrayList<String> idList = new ArrayList<>();
    /**
     * Entry id from the "key_id" extra, 0 when the extra is absent; it is appended to the detail
     * URL, the cache key and the update URL.
     */
    private int id;
    /**
     * Null until the detail request succeeds with code 200; edit() does nothing while it is null,
     * because its project_id and parent_id are sent back with every update.
     */
    private ProjectStructureDetailBean detailBean;
    /**
     * Values posted by edit(); role, current_relationship, result_feedback and favor_against hold
     * option ids set either from the loaded entry or from a picker, while the rest are overwritten
     * from the EditTexts at submit time.
     */
    private String name, position, phone, role, current_relationship, point, breakthrough_plan, result_feedback, proof,
            pain_description, favor_against;
    private CommonPopBack commonPopBack;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id", 0);
        // Lists exist before any response arrives, so opening a picker or the character screen
        // early works on an empty list rather than a null one.
        roleList = new ArrayList<>();
        shipList = new ArrayList<>();
        resultList = new ArrayList<>();
        supportList = new ArrayList<>();
        characterList = new ArrayList<>();
        // Both requests are asynchronous; filling the form does not need the option lists, but the
        // character label rebuilt in onActivityResult looks names up in characterList.
        initAllData();
        initData();
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Dims or restores the whole window behind the popup: 0.6 while it is shown, 1.0 once it
        // is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_edit_organization_structure, R.string.title_project_organization_structure_edit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // Replaces the default back behaviour with the same confirmation popup used by onKeyDown;
        // showAtLocation with Gravity.CENTER centres it in the window, and the anchor view only
        // supplies the window token.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPopBack.mPopupWindow.showAtLocation(etProjectBreakPlan, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                // A new dismiss listener is set on every click, replacing the earlier one; it is
                // what brings the alpha back to 1.0.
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
                // isFastClick filters rapid repeat taps so one tap sends only one update request.
                if (!isFastClick()) {
                    edit();
                }
            }
        });

    }

    public void edit() {
        // Without the loaded entry there is no project_id or parent_id to send, so the submit tap
        // is ignored silently.
        if (detailBean == null) {
            return;
        }
        name = etProjectStructureName.getText().toString().trim();
        position = etProjectStructurePosition.getText().toString().trim();
        phone = etProjectStructurePhone.getText().toString().trim();
        point = etProjectInterest.getText().toString().trim();
        breakthrough_plan = etProjectBreakPlan.getText().toString().trim();
        proof = etProjectProof.getText().toString().trim();
        // This field is sent as typed, untrimmed, unlike the other text fields.
        pain_description = etProjectPain.getText().toString();
        // Posts to the update URL plus "/" and the id, e.g. id 42 gives ".../42"; the tag lets
        // onDestroy cancel it, and a list ["3","7"] becomes
        // disposition_ids[]=3&disposition_ids[]=7 on the URL.
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyOrganizationStructureUpdate() + "/" + id).tag(this).headers(Api.OkGoHead())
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
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries the server's message, which is shown as is;
                        // any other exception is reported as no network.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = ((CustomExcepiton) e);
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                        // Only a non-null body whose data reports success closes the screen; a
                        // null body or null data leaves it open with no message.
                        if (baseBean != null && baseBean.data != null) {
                            if (baseBean.data.isSuccess()) {
                                // RESULT_OK tells the calling screen that the entry changed.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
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

        rlProjectRole.setOnClickListener(this);
        rlProjectCurrentShip.setOnClickListener(this);
        rlProjectCharacter.setOnClickListener(this);
        rlProjectResult.setOnClickListener(this);
        rlProjectSupport.setOnClickListener(this);
        // Built here because both back handlers show this popup and need it to exist before any
        // back press.
        commonPopBack = new CommonPopBack(this);
    }

    private void initAllData() {
        // Loads the option lists for all pickers; the response is not cached and not tied to the
        // entry id.
        OkGo.<BaseBean<ProjectOrganizationStructureBean>>get(Api.getUrlStrategyOrganizationStructureBase())
                .tag(this).headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<ProjectOrganizationStructureBean>>(this) {

                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectOrganizationStructureBean> baseBean, @Nullable Exception e) {
                        super.onAfter(baseBean, e);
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

                    @Override
                    public void onSuccess(BaseBean<ProjectOrganizationStructureBean> baseBean, Call call, Response response) {
                        // With no data in the body, the lists keep their previous contents.
                        if (baseBean.data != null) {
                            roleList = baseBean.data.getRole_types();
                            shipList = baseBean.data.getCurrent_relationship_types();
                            resultList = baseBean.data.getResult_feedback_types();
                            characterList = baseBean.data.getDispositions();
                            supportList = baseBean.data.getFavor_against_types();
                        }
                    }
                });
    }


    private void initData() {
        // The cache key is distinct per entry, e.g. "EditStrategyOrganizationStructureActivity_42"
        // for id 42.
        OkGo.<BaseBean<ProjectStructureDetailBean>>get(Api.getUrlStrategyOrganizationStructureDetail() + "/" + id)
                .tag(this).headers(Api.OkGoHead())
                .cacheKey(EditStrategyOrganizationStructureActivity.class.getSimpleName() + "_" + id)
                .execute(new DialogCallback<BaseBean<ProjectStructureDetailBean>>(this) {

                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectStructureDetailBean> baseBean, @Nullable Exception e) {
                        super.onAfter(baseBean, e);
                        if (baseBean != null) {
                            if (baseBean.code == 200) {
                                if (baseBean.data != null) {
                                    // Shows the form and hides the no-network layout, in case an
                                    // earlier failure had swapped them.
                                    findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                                    findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                                    detailBean = baseBean.data;
                                    initBase(detailBean);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Server-reported errors only show a toast and keep the current layout;
                        // other failures hide the form and show the no-network layout.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = ((CustomExcepiton) e);
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            // Refresh repeats this same detail request, so a later success
                            // restores the form through onAfter.
                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<ProjectStructureDetailBean> baseBean, Call call, Response response) {

                    }
                });
    }

    /**
     * Copies the loaded entry into the form; each field is set only when its value is non-empty,
     * so an empty value leaves the layout's default text in place.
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
            // The id is taken only together with its display name, turned into a string with + "",
            // e.g. role 5 becomes "5"; with an empty name the field keeps its previous value.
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

        // Builds the label as each name followed by a comma, e.g. "Calm,Direct,", setting it on
        // every pass so the final pass shows all names; each id is appended to idList.
        if (detailBean.getDispositions() != null) {
            String text = "";
            for (int j = 0; j < detailBean.getDispositions().size(); j++) {
                text += detailBean.getDispositions().get(j).getName() + ",";
                tvProjectCharacter.setText(text);
                idList.add(detailBean.getDispositions().get(j).getId() + "");
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3300 is the request code used when opening the character screen; only a confirmed result
        // replaces the selection.
        if (requestCode == 3300 && resultCode == RESULT_OK) {
            idList = data.getStringArrayListExtra("idList");
            String text = "";
            // The label follows the order of the returned ids and ends in a comma; an id with no
            // match in characterList adds no name but stays in idList and is still submitted.
            for (int i = 0; i < idList.size(); i++) {
                for (int j = 0; j < characterList.size(); j++) {
                    // String equality between the returned id and the option's id, so the id
                    // formats must match exactly.
                    if (idList.get(i).equals(characterList.get(j).getId())) {
                        text += characterList.get(j).getName() + ",";
                    }
                }
            }
            tvProjectCharacter.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // The four list fields open a single-column picker for their kind, while the character
        // field opens a separate multi-select screen.
        switch (v.getId()) {
            case R.id.rlProjectRole://角色
                type = 1;
                initPicker(type);
                break;
            case R.id.rlProjectCurrentShip://当前关系
                type = 2;
                initPicker(type);
                break;
            case R.id.rlProjectCharacter://性格
                Bundle bundle = new Bundle();
                // The cast compiles for any List; putSerializable needs the runtime list to
                // implement Serializable.
                bundle.putSerializable("characterList", (Serializable) characterList);
                bundle.putStringArrayList("idList", idList);
                // The current ids go along so that screen can show the existing selection; its
                // result comes back through onActivityResult with code 3300.
                ISkipActivityUtil.startIntentForResult(this, this, SelectCharacterActivity.class,
                        bundle, 3300);
                break;
            case R.id.rlProjectResult://结果反馈
                type = 3;
                initPicker(type);
                break;
            case R.id.rlProjectSupport://支持反对
                type = 4;
                initPicker(type);
                break;
        }

    }

    /**
     * Builds a fresh picker on each call; pickerType is final so the listener can read it.
     */
    private void initPicker(final int pickerType) {
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes the same list that was handed to setPicker below, so the
                // displayed name and the stored id always come from one item.
                if (pickerType == 1) {
                    tvProjectRole.setText(roleList.get(options1).getName());
                    role = roleList.get(options1).getId();
                } else if (pickerType == 2) {
                    tvProjectCurrentShip.setText(shipList.get(options1).getName());
                    current_relationship = shipList.get(options1).getId();
                } else if (pickerType == 3) {
                    tvProjectResult.setText(resultList.get(options1).getName());
                    result_feedback = resultList.get(options1).getId();
                } else if (pickerType == 4) {
                    tvProjectSupport.setText(supportList.get(options1).getName());
                    favor_against = supportList.get(options1).getId();
                }
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            // Selection changes while scrolling are ignored; only the confirmed choice is used.
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        }).build();
        // A kind outside 1 to 4 leaves the picker without data.
        if (pickerType == 1) {
            pickerView.setPicker(roleList);
        } else if (pickerType == 2) {
            pickerView.setPicker(shipList);
        } else if (pickerType == 3) {
            pickerView.setPicker(resultList);
        } else if (pickerType == 4) {
            pickerView.setPicker(supportList);
        }
        // Opens with the first item of the list selected.
        pickerView.setSelectOptions(0, 1, 1);
        pickerView.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request still tagged with this activity, so no callback touches views
        // after destruction.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event opens the popup, so a single press does not trigger it twice.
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
        // Back is consumed above, so it never finishes the activity directly; leaving goes through
        // the confirmation popup instead. Other keys reach the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
