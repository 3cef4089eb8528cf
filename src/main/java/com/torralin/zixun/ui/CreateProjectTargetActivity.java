/*
 * Lets the user create a project target. The user types a name, a pain analysis and other notes,
 * picks a grade from a list loaded from the server, and collects product entries that come back
 * from a product selection screen. initData2 reads the project id from the launching intent and
 * starts the grade request. Each product returned under request code 0x960 is appended to
 * productInfoBeanList and shown in a horizontal list. Submitting copies the fields into a
 * ProjectTargetCreateBean, serializes it to JSON with Gson and posts it; a successful response
 * sets RESULT_OK and finishes. Both the toolbar back button and the hardware back key open a
 * confirmation popup and dim the window instead of leaving directly.
 */
package com.torralin.zixun.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.ProjectProductInfoAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.model.CreateSalesleadsFilterBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectProductInfoBean;
import com.torralin.zixun.model.ProjectTargetCreateBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pickerview.builder.OptionsPickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectListener;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;
import com.torralin.zixun.widgets.pull.layoutmanager.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/***
 * 项目目标新建
 */
public class CreateProjectTargetActivity extends BaseActivity implements View.OnClickListener{

    private EditText etProjectTargetName, etProjectTargetPain, etProjectTargetOther;
    private ImageView ivProjectTargetAdd;
    private TextView tvProjectTargetGrade, tvProjectTargetProduct;
    private RelativeLayout rlProjectTargetGrade, rlProjectTargetProduct, rlProjectTargetProductImage;
    private RecyclerView rvProjectTargetProduct;
    private CommonPopBack commonPopBack;
    /**
     * Taken from the "key_id" intent extra; it is 0 when the extra is absent and is sent unchanged
     * in the create request.
     */
    private int project_id;
    /**
     * grade holds the id of the chosen grade, not its display text. It stays null until the picker
     * is used, and Gson by default leaves null fields out of the JSON.
     */
    private String name, grade, pain, other;//名称、级别、痛点、其余
    /**
     * Starts empty and is replaced by the server list in initAllData; onClick treats an empty list
     * as "not loaded yet".
     */
    private List<CreateSaleCommonBean> grades;
    private OptionsPickerView projectTargetGrade;
    /**
     * Every product returned from the selection screen is appended here, and the whole list is
     * sent as product_messages on submit.
     */
    private List<ProjectProductInfoBean> productInfoBeanList;
    /**
     * Rebuilt with the same list each time a product is added, so the list view always reflects
     * the current contents.
     */
    public ProjectProductInfoAdapter messageAdapter;
    private ProjectTargetCreateBean projectTargetCreateBean;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_create_project_target, R.string.title_project_target_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is centred on the window, with the name field used only as the anchor
                // view. The window is dimmed to 0.6 alpha, and the dismiss listener restores it to
                // 1.0. The listener is re-registered on every press.
                commonPopBack.mPopupWindow.showAtLocation(etProjectTargetName, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6F);
                commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        commonPopBack.dismiss();
                        backgroundAlpha(1.0F);
                    }
                });
            }
        });
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The create request is sent only when isFastClick returns false, so a quick
                // second tap does not post the same target twice.
                if (!isFastClick()) {
                    CreateProjectTarget();//项目目标新建
                }
            }
        });
    }

    //项目目标新建
    public void CreateProjectTarget() {
        // Fields are read and trimmed at submit time with no validation here, so empty inputs are
        // sent as empty strings.
        name = etProjectTargetName.getText().toString().trim();
        pain = etProjectTargetPain.getText().toString().trim();
        other = etProjectTargetOther.getText().toString().trim();
        projectTargetCreateBean = new ProjectTargetCreateBean();
        projectTargetCreateBean.setProject_id(project_id);
        projectTargetCreateBean.setName(name);
        projectTargetCreateBean.setGrade(grade);
        projectTargetCreateBean.setPain_analysis(pain);
        projectTargetCreateBean.setRest(other);
        projectTargetCreateBean.setProduct_messages(productInfoBeanList);
        // The bean is sent as a raw JSON body rather than as form parameters, which lets the
        // nested product list travel as a JSON array.
        String jsonString = new Gson().toJson(projectTargetCreateBean);
        //以字符串的方式上传json
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        // The "/0" suffix is part of the create URL. Tagging with this activity lets onDestroy
        // cancel the request if the screen closes first.
        PostRequest beanPostRequest = OkGo
                .post(Api.getUrlProjectTargetSettingCreate() + "/0")
                .tag(this)
                .headers(Api.OkGoHead())
                .requestBody(requestBody)
                .cacheKey(CreateProjectTargetActivity.class.getSimpleName());
        beanPostRequest.execute(new DialogCallback<BaseBean<OperateBean>>(CreateProjectTargetActivity.this) {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A CustomExcepiton carries a server-provided message that is shown as is; any
                // other failure shows the generic no-network text.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton ce = (CustomExcepiton) e;
                    int code = ce.code;
                    String msg = ce.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }

            @Override
            public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                // Only a response whose data reports success closes the screen with RESULT_OK. A
                // failed flag shows an error toast, and a null body or null data leaves the screen
                // open without a message.
                if (operateBeanBaseBean != null) {
                    OperateBean data = operateBeanBaseBean.data;
                    if (data != null) {
                        if (data.isSuccess()) {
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
    protected void initData2(Bundle bundle) {
        Intent intent = getIntent();
        project_id = intent.getIntExtra("key_id", 0);
        grades = new ArrayList<>();
        // The grade list is requested up front so the picker can usually open on the first tap.
        initAllData();//请求级别下拉数据
    }

    //设置屏幕背景透明效果
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Changing alpha on the window attributes dims the whole activity window behind the popup;
        // 1.0 restores full opacity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    @Override
    protected void initView() {
        // The popup is created here, before any back press can reach the handlers that show it.
        commonPopBack = new CommonPopBack(this);
        etProjectTargetName = findViewById(R.id.etProjectTargetName);
        etProjectTargetPain = findViewById(R.id.etProjectTargetPain);
        etProjectTargetOther = findViewById(R.id.etProjectTargetOther);
        tvProjectTargetGrade = findViewById(R.id.tvProjectTargetGrade);
        tvProjectTargetProduct = findViewById(R.id.tvProjectTargetProduct);
        rlProjectTargetGrade = findViewById(R.id.rlProjectTargetGrade);
        rlProjectTargetProduct = findViewById(R.id.rlProjectTargetProduct);
        rlProjectTargetProductImage = findViewById(R.id.rlProjectTargetProductImage);
        rvProjectTargetProduct = findViewById(R.id.rvProjectTargetProduct);
        ivProjectTargetAdd = findViewById(R.id.ivProjectTargetAdd);
        ivProjectTargetAdd.setOnClickListener(this);
        rlProjectTargetGrade.setOnClickListener(this);
        rlProjectTargetProduct.setOnClickListener(this);
        // The list is created empty here, so onActivityResult can append to it without a null
        // check.
        productInfoBeanList = new ArrayList<>();
        LinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        rvProjectTargetProduct.setLayoutManager(layoutManager);
        // Products are laid out side by side in one scrollable row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 0x960 matches the request code used in onClick, and only RESULT_OK results are taken.
        // After the append the list holds at least one item, so the plain "add product" row is
        // hidden and the row holding the list is shown.
        if (requestCode == 0x960&&resultCode== Activity.RESULT_OK){
            ProjectProductInfoBean productInfoBean = (ProjectProductInfoBean) intent.getSerializableExtra("productInfo");
            productInfoBeanList.add(productInfoBean);
            if(productInfoBeanList.size()>0){
                rlProjectTargetProduct.setVisibility(View.GONE);
                rlProjectTargetProductImage.setVisibility(View.VISIBLE);
                messageAdapter = new ProjectProductInfoAdapter(rlProjectTargetProduct, rlProjectTargetProductImage, this, productInfoBeanList);
                rvProjectTargetProduct.setAdapter(messageAdapter);
            }else{
                rlProjectTargetProduct.setVisibility(View.VISIBLE);
                rlProjectTargetProductImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlProjectTargetGrade://级别
                // If the grade request has not returned or returned nothing, a tap re-sends it
                // instead of opening the picker; the user must tap again once it loads.
                if (grades != null && grades.size() > 0) {
                    initTargetGradePicker();
                } else {
                    initAllData();
                }
                break;
            case R.id.ivProjectTargetAdd://按钮新增
            // Both the add icon and the empty product row fall through to the same selector
            // launch, and its result arrives in onActivityResult.
            case R.id.rlProjectTargetProduct://触发设置产品信息接口

                ISkipActivityUtil.startIntentForResult(this, this, SelectProjectTatgetProductActivity.class, 0x960);
                break;
            default:
                break;
        }
    }

    /**
     * A new picker is built on every call, so it always shows the current contents of grades.
     */
    private void initTargetGradePicker() {//级别选择
        projectTargetGrade = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tvProjectTargetGrade.setText(grades.get(options1).toString());
                // The label shows the item's toString() while the stored value is its id; for
                // example, choosing the item at index 2 stores grades.get(2).getId().
                grade = grades.get(options1).getId();
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        projectTargetGrade.setPicker(grades);
        // The first grade, index 0, is preselected. The list has a single level, so only options1
        // is meaningful in the select callback.
        projectTargetGrade.setSelectOptions(0, 1, 1);
        projectTargetGrade.show();
    }

    //项目目标新建页面下拉数据
    private void initAllData() {
        // This GET returns the base data for the form; only its grades list is used here.
        GetRequest beanGetRequest = OkGo
                .get(Api.getUrlProjectTargetSettingProductBase())
                .tag(this)
                .headers(Api.OkGoHead());
        beanGetRequest.execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(CreateProjectTargetActivity.this) {
            @Override
            public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> createSalesleadsFilterBeanBaseBean, @Nullable Exception e) {
                super.onAfter(createSalesleadsFilterBeanBaseBean, e);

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

            @Override
            public void onSuccess(BaseBean<CreateSalesleadsFilterBean> input_countryBeanBaseBean, Call call, Response response) {
                // The grades list is replaced only when data is present, so a response without
                // data keeps the previous list, which may still be empty.
                CreateSalesleadsFilterBean data = input_countryBeanBaseBean.data;
                if (data != null) {
                    //级别
                    grades = data.getGrades();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending request tagged with this activity so its callbacks do not run
        // against a destroyed screen, then dismisses and drops the popup.
        OkGo.getInstance().cancelTag(this);
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
    }

    //按键点击事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is intercepted. Returning true consumes it, so the
        // activity stays open and the confirmation popup is shown as with the toolbar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            commonPopBack.mPopupWindow.showAtLocation(etProjectTargetName, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6F);
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1.0F);
                }
            });
            return true;
        }
        // Back is consumed above; every other key reaches the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
