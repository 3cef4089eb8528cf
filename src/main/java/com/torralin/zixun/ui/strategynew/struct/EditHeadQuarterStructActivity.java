/*
 * Edits one organization-structure record whose id arrives as the intent extra key_id, then posts
 * the edited values back to the server. At start two GET requests run side by side. One loads the
 * option lists used by the pickers and the character selection. The other loads the record and,
 * through initBase, fills the form and the selected-id fields. Those id fields are shared by
 * initBase, the picker callback, onActivityResult and edit(), and edit() submits whatever they
 * hold at tap time. The toolbar back button and the hardware back key both show a confirmation
 * popup over a dimmed window instead of closing the screen.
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
 * Registered in initView as the click listener of the five option rows; onClick tells them apart
 * by view id.
 */
public class EditHeadQuarterStructActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout rlProjectRole;
    private RelativeLayout rlProjectCurrentShip;
    private RelativeLayout rlProjectCharacter;
    private RelativeLayout rlProjectResult;
    private RelativeLayout rlProjectSupport;
    private EditText etProjectStructureName;
    private EditText etProjectStructurePhone;
    private EditText etProjectInterest;
    private EditText etProjectBreakPlan;
    private EditText etProjectProof;
    private EditText etProjectPain;
    private TextView tvProjectRole;
    private TextView tvProjectCurrentShip;
    private TextView tvProjectCharacter;
    private TextView tvProjectResult;
    private TextView tvProjectSupport;
    /**
     * The five lists start empty in initData2 and are replaced by server lists in initAllData;
     * initPicker and onActivityResult read whichever list is current when they run.
     */
    private List<CreateSaleCommonBean> roleList;
    private List<CreateSaleCommonBean> shipList;
    private List<CreateSaleCommonBean> resultList;
    private List<CreateSaleCommonBean> supportList;
    private List<CreateSaleCommonBean> characterList;
    /**
     * A new picker is built on every option-row tap, so this field only refers to the most recent
     * one.
     */
    private OptionsPickerView pickerView;
    private CommonPopBack commonPopBack;
    /**
     * Defaults to 0 when the extra is missing; used in the detail URL, the detail cache key and
     * the edit URL.
     */
    private int id;
    private EditText etProjectStructurePosition;


    /**
     * Holds 1 to 4, the picker kind last opened, and is only passed on to initPicker.
     */
    private int type;
    /**
     * Disposition ids sent as disposition_ids[] URL params. initBase appends to it, the selection
     * screen's result replaces it, and onClick passes it to that screen as the current choice.
     */
    private ArrayList<String> idList = new ArrayList<>();
    /**
     * Selected option ids as strings, set by initBase or by a picker choice; each stays null until
     * one of these sets it.
     */
    private String role;
    private String current_relationship;
    private String result_feedback;
    private String favor_against;
    /**
     * Snapshot of the text inputs, taken in edit() right before the request is built.
     */
    private String name;
    private String position;
    private String phone;
    private String point;
    private String breakthrough_plan;
    private String proof;
    private String pain_description;
    /**
     * Set only when the detail request returns code 200 with data; edit() does nothing while this
     * is null.
     */
    private ProjectStructureDetailBean detailBean;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        //获取传来的id
        id = getIntent().getIntExtra("key_id", 0);
        // Empty lists exist before any reply, so a row tapped early or after a failed base-data
        // load opens an empty picker instead of reading a null list.
        roleList = new ArrayList<>();
        shipList = new ArrayList<>();
        resultList = new ArrayList<>();
        supportList = new ArrayList<>();
        characterList = new ArrayList<>();

        // Both requests start at once and nothing orders their replies, so the form may be filled
        // before or after the option lists arrive.
        initAllData();
        initData();
    }


    private void initAllData() {
        // Loads the option lists for the pickers and the character selection; an error toasts the
        // server message or the no-network text and keeps the current lists.
        OkGo.<BaseBean<ProjectOrganizationStructureBean>>get(Api.getUrlStrategyHeadQuartersBaseData())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<ProjectOrganizationStructureBean>>(this) {


                    @Override
                    public void onSuccess(BaseBean<ProjectOrganizationStructureBean> responseBean, Call call, Response response) {
                        // When data is null the lists are left as they were, which on first load
                        // means empty.
                        if (responseBean.data != null) {
                            roleList = responseBean.data.getRole_types();
                            shipList = responseBean.data.getCurrent_relationship_types();
                            resultList = responseBean.data.getResult_feedback_types();
                            characterList = responseBean.data.getDispositions();
                            supportList = responseBean.data.getFavor_against_types();
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectOrganizationStructureBean> o, @Nullable Exception e) {
                        super.onAfter(o, e);

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a server message that is shown as is; any
                        // other failure is reported with the generic no-network string.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton myException = (CustomExcepiton) e;
                            int code = myException.code;
                            String msg = myException.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    private void initData() {
        // The cache key joins the class simple name and the id, e.g. id 42 gives
        // EditHeadQuarterStructActivity_42; the form is filled in onAfter, not in onSuccess.
        OkGo.<BaseBean<ProjectStructureDetailBean>>get(Api.getUrlStrategyHeadQuartersDetail() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(EditHeadQuarterStructActivity.class.getSimpleName() + "_" + id)
                .execute(new DialogCallback<BaseBean<ProjectStructureDetailBean>>(this) {


                    @Override
                    public void onSuccess(BaseBean<ProjectStructureDetailBean> responseBean, Call call, Response response) {

                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectStructureDetailBean> o, @Nullable Exception e) {
                        super.onAfter(o, e);
                        // Only a reply with code 200 and non-null data shows the form and hides
                        // the no-network layout; any other reply leaves visibility unchanged.
                        if (o != null && o.code == 200 && o.data != null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            detailBean = o.data;
                            initBase(detailBean);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A server-side error only toasts. Any other failure swaps the form for
                        // the no-network layout and makes its refresh view call initData again.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton myException = (CustomExcepiton) e;
                            int code = myException.code;
                            String msg = myException.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        }
                    }
                });
    }


    /**
     * pickerType chooses the list and target: 1 role, 2 current relationship, 3 result feedback, 4
     * favor/against. A choice writes the item's name into the matching TextView and its id into
     * the matching field. Any other value builds a picker with no list set.
     */
    private void initPicker(final int pickerType) {
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the index into the list handed to setPicker below for the same
                // pickerType.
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
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        }).build();
        if (pickerType == 1) {
            pickerView.setPicker(roleList);
        } else if (pickerType == 2) {
            pickerView.setPicker(shipList);
        } else if (pickerType == 3) {
            pickerView.setPicker(resultList);
        } else if (pickerType == 4) {
            pickerView.setPicker(supportList);
        }
        // Opens with the first entry of the first column preselected; the select callback reads
        // only options1.
        pickerView.setSelectOptions(0, 1, 1);
        pickerView.show();

    }


    /**
     * 设置背景透明度  1为不透明
     *
     * @param bgAlpha
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Values run from 0 to 1: 0.6 dims the window while the back popup is shown, and 1
        // restores it when the popup is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_edit_organization_structure, R.string.title_project_organization_structure_edit, MODE_BACK);
        // The right title acts as the submit button; its listener is set below.
        setRightTitle(R.string.project_edit_submit);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows the confirmation popup centered in the window that holds
                // etProjectBreakPlan, then dims the background.
                commonPopBack.mPopupWindow.showAtLocation(etProjectBreakPlan,
                        Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                // The listener is set on every show; it dismisses the popup and returns the window
                // alpha to 1.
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
                // A tap that isFastClick reports as a quick repeat is ignored, so one burst of
                // taps starts at most one edit request.
                if (!isFastClick()) {
                    edit();
                }
            }
        });

    }

    /**
     * Does nothing until the detail request has succeeded and set detailBean. Selection ids
     * that were neither loaded by initBase nor picked are sent as null.
     */
    public void edit() {
        if (detailBean == null) {
            return;
        }
        // The text inputs are trimmed before sending, except pain_description, which is sent
        // exactly as typed.
        name = etProjectStructureName.getText().toString().trim();
        position = etProjectStructurePosition.getText().toString().trim();
        phone = etProjectStructurePhone.getText().toString().trim();
        point = etProjectInterest.getText().toString().trim();
        breakthrough_plan = etProjectBreakPlan.getText().toString().trim();
        proof = etProjectProof.getText().toString().trim();
        pain_description = etProjectPain.getText().toString();


        // dg_centrally_id and parent_id are copied from the loaded record rather than from the
        // form, which is why edit() needs detailBean; each idList entry becomes one
        // disposition_ids[] URL parameter.
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyHeadQuartersEdit()
                + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", detailBean.getDg_centrally_id())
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
                    public void onSuccess(BaseBean<OperateBean> responseBean, Call call, Response response) {
                        // Only data.isSuccess() true sets RESULT_OK and closes the screen. False
                        // shows a generic error toast, and a null body or null data does nothing.
                        if (responseBean != null && responseBean.data != null) {
                            if (responseBean.data.isSuccess()) {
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
                        // Same error reporting as the base-data request: the server message if
                        // present, otherwise the no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton myException = (CustomExcepiton) e;
                            int code = myException.code;
                            String msg = myException.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });

    }


    @Override
    protected void initView() {

        // The views bound here and commonPopBack are read later by initBase, the picker callbacks,
        // edit() and both back handlers.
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
        commonPopBack = new CommonPopBack(this);
    }

    /**
     * Copies every non-empty value of the record into the form; null or empty values leave the
     * field as the layout set it. For the four option fields both the label and the id are set,
     * the id turned into a string, e.g. role 5 becomes "5". The name cursor is moved to the end of
     * the loaded text.
     */
    public void initBase(ProjectStructureDetailBean bean) {
        if (!StringUtils.isNullOrEmpty(bean.getName())) {
            etProjectStructureName.setText(bean.getName());
            etProjectStructureName.setSelection(bean.getName().length());
        }

        if (!StringUtils.isNullOrEmpty(bean.getPosition())) {
            etProjectStructurePosition.setText(bean.getPosition());
        }

        if (!StringUtils.isNullOrEmpty(bean.getPhone())) {
            etProjectStructurePhone.setText(bean.getPhone());
        }

        if (!StringUtils.isNullOrEmpty(bean.getRole_name())) {
            tvProjectRole.setText(bean.getRole_name());
            role = bean.getRole() + "";
        }
        if (!StringUtils.isNullOrEmpty(bean.getCurrent_relationship_name())) {
            tvProjectCurrentShip.setText(bean.getCurrent_relationship_name());
            current_relationship = bean.getCurrent_relationship() + "";
        }

        if (!StringUtils.isNullOrEmpty(bean.getPoint())) {
            etProjectInterest.setText(bean.getPoint());
        }

        if (!StringUtils.isNullOrEmpty(bean.getBreakthrough_plan())) {
            etProjectBreakPlan.setText(bean.getBreakthrough_plan());
        }

        if (!StringUtils.isNullOrEmpty(bean.getResult_feedback_name())) {
            tvProjectResult.setText(bean.getResult_feedback_name());
            result_feedback = bean.getResult_feedback() + "";
        }

        if (!StringUtils.isNullOrEmpty(bean.getProof())) {
            etProjectProof.setText(bean.getProof());
        }

        if (!StringUtils.isNullOrEmpty(bean.getPain_description())) {
            etProjectPain.setText(bean.getPain_description());
        }
        if (!StringUtils.isNullOrEmpty(bean.getFavor_against_name())) {
            tvProjectSupport.setText(bean.getFavor_against_name());
            favor_against = bean.getFavor_against() + "";
        }

        // Names are joined with a comma after each one, e.g. two names A and B show "A,B,". The
        // label is rewritten on each pass, so after the loop it holds the full string, and each id
        // is appended to idList, which is not cleared first.
        if (bean.getDispositions() != null) {
            String str = "";
            for (int i = 0; i < bean.getDispositions().size(); i++) {
                str = str + bean.getDispositions().get(i).getName() + ",";
                tvProjectCharacter.setText(str);
                idList.add(bean.getDispositions().get(i).getId() + "");
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 3300 is the request code onClick uses when it opens SelectCharacterActivity.
        if (requestCode == 3300 && resultCode == RESULT_OK) {

            // The returned list replaces idList, and the label is rebuilt from it below.
            idList = data.getStringArrayListExtra("idList");
            String str = "";

            // Each returned id is matched against the ids in characterList, and matching names are
            // joined with a trailing comma. An id with no match adds nothing, so with an empty
            // characterList the label becomes empty.
            for (int i = 0; i < idList.size(); i++) {
                for (int j = 0; j < characterList.size(); j++) {
                    if (idList.get(i).equals(characterList.get(j).getId())) {
                        str = str + characterList.get(j).getName() + ",";
                    }
                }
            }
            tvProjectCharacter.setText(str);
        }
    }

    @Override
    public void onClick(View v) {
        // Each picker row records its type and builds a new picker. The character row instead
        // opens the selection screen with the option list and the current ids, and its result
        // comes back through onActivityResult.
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
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request started with tag(this), so that no callback touches this screen's
        // views after it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted to show the confirmation popup and reported as handled; every other
        // key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Same confirmation popup and dimming as the toolbar back button, so the back key
            // never closes the screen directly.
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
}
