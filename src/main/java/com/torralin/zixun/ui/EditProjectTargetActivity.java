/*
 * Edits an existing project target customer: the form is filled from a serialized Aim passed in
 * the intent, and the user changes text fields, picks a grade and adds products. On submit, the
 * whole form is posted as JSON to an update URL keyed by the Aim's id. Grades fetched from the
 * server are kept in a field that the grade picker indexes into. A single product list is filled
 * from the Aim and from the product selection screen, shown through the adapter and sent on
 * submit. Both the back key and the back button open a confirmation popup over a dimmed window,
 * and requests tagged with the activity are cancelled in onDestroy.
 */
package com.torralin.zixun.ui;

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
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.model.CreateSalesleadsFilterBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectProductInfoBean;
import com.torralin.zixun.model.ProjectTargetCreateBean;
import com.torralin.zixun.model.ProjectTargetDetailBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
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

//编辑项目客户
public class EditProjectTargetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Back confirmation popup, created in initView and shown by both back paths; onDestroy
     * dismisses it and clears the reference.
     */
    private CommonPopBack commonPopBack;
    private ImageView ivProjectTargetAdd;
    /**
     * rlProjectTargetProduct is the empty add row and rlProjectTargetProductImage holds the
     * product strip; once products exist, the first is hidden and the second shown.
     */
    private RelativeLayout rlProjectTargetProduct,rlProjectTargetProductImage,rlProjectTargetGrade;
    private RecyclerView rvProjectTargetProduct;
    public ProjectProductInfoAdapter messageAdapter;
    /**
     * Holds the products that are sent on submit; the same list instance is handed to every
     * adapter built here.
     */
    private List<ProjectProductInfoBean> productInfoBeanList;
    private EditText etProjectTargetOther, etProjectTargetPain, etProjectTargetName;
    private ProjectTargetCreateBean projectTargetCreateBean;
    /**
     * Empty until the settings fetch succeeds; picker positions index straight into this list.
     */
    private List<CreateSaleCommonBean> grades;
    private int project_id;
    /**
     * grade holds the selected grade id as a string, taken from the Aim or the picker; it stays
     * null if neither sets it and is sent that way.
     */
    private String pain, other, name,grade;
    private OptionsPickerView projectTargetGrade;
    private TextView tvProjectTargetGrade,tvProjectTargetProduct;
    /**
     * The record being edited; its project_id and id drive the update request.
     */
    private ProjectTargetDetailBean.Aim AimBean;

    /**
     * Fetches the settings base data, of which only the grade list is kept; this runs on start and
     * again when the grade row is tapped with no grades loaded.
     */
    private void initAllData() {
        GetRequest request = OkGo.get(Api.getUrlProjectTargetSettingProductBase())
                .tag(this)
                .headers(Api.OkGoHead());
        request.execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {

            @Override
            public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> baseBean, @Nullable Exception e) {
                super.onAfter(baseBean, e);
            }

            @Override
            public void onSuccess(BaseBean<CreateSalesleadsFilterBean> baseBean, Call call, Response response) {
                // When data is null, grades keeps its earlier value, so an empty list leads the
                // next grade tap to fetch again.
                if (baseBean.data != null) {
                    grades = baseBean.data.getGrades();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Server-side failures arrive as CustomExcepiton and their message is shown; any
                // other exception gets the generic no-network text.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton exception = (CustomExcepiton) e;
                    int code = exception.code;
                    String msg = exception.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }
        });
    }

    //目标客户等级选择
    private void initTargetGradePicker() {
        // options1 is the picked position in grades; the label comes from the item's toString and
        // grade from its id.
        projectTargetGrade = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View view) {
                tvProjectTargetGrade.setText(grades.get(options1).toString());
                grade = grades.get(options1).getId();
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int option2, int options3) {

            }
        }).build();
        projectTargetGrade.setPicker(grades);//一级选择器
        projectTargetGrade.setSelectOptions(0, 1, 1); //设置默认选中项
        // The picker is built and shown anew on each tap of the grade row.
        projectTargetGrade.show();
    }

    //编辑目标客户
    public void EditProjectTarget() {
        name = etProjectTargetName.getText().toString().trim();
        pain = etProjectTargetPain.getText().toString().trim();
        other = etProjectTargetOther.getText().toString().trim();

        projectTargetCreateBean = new ProjectTargetCreateBean();
        // The project id comes from the Aim being edited, not from the project_id field.
        projectTargetCreateBean.setProject_id(AimBean.getProject_id());
        projectTargetCreateBean.setName(name);
        projectTargetCreateBean.setGrade(grade);
        projectTargetCreateBean.setPain_analysis(pain);
        projectTargetCreateBean.setRest(other);
        // Passes the live list, so loaded products and any added since are all sent.
        projectTargetCreateBean.setProduct_messages(productInfoBeanList);

        Gson gson = new Gson();
        String json = gson.toJson(projectTargetCreateBean);

        // The bean goes out as a raw JSON body rather than form parameters.
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json);

        // The record id is appended as a path segment; for example an Aim id of 42 gives the
        // update URL followed by "/42".
        PostRequest beanPostRequest = OkGo.post(Api.getUrlProjectTargetSettingUpdate() + "/" + AimBean.getId())
                .tag(this)
                .headers(Api.OkGoHead())
                .requestBody(body)
                .cacheKey(EditProjectTargetActivity.class.getSimpleName());

        beanPostRequest.execute(new DialogCallback<BaseBean<OperateBean>>(this) {
            @Override
            public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                // Only a non-null bean whose data reports success closes the screen with
                // RESULT_OK; a null bean or null data leaves the screen as it is with no message.
                if (baseBean != null) {
                    if (baseBean.data != null) {
                        if (baseBean.data.isSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The superclass handler runs before the toast is chosen.
                super.onError(call, response, e);

                if (e instanceof CustomExcepiton) {
                    CustomExcepiton exception = (CustomExcepiton) e;
                    int code = exception.code;
                    String msg = exception.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }
        });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The caller must put an Aim under the key "AimBean"; it is used below without a null
        // check.
        AimBean = (ProjectTargetDetailBean.Aim ) getIntent().getSerializableExtra("AimBean");

        // Starts empty so that a grade tap before the fetch returns triggers a fetch instead of
        // opening an empty picker.
        grades = new ArrayList<>();
        // initBaseInfo writes to views and to productInfoBeanList, both created in initView, so
        // initView has to have run before this.
        initBaseInfo(AimBean);
        initAllData();
    }

    //设置窗口背景透明度
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Window alpha ranges from 0.0 to 1.0; 0.6f dims the screen behind the popup and 1f
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_edit_project_target, R.string.title_project_target_edit, MODE_BACK);
        // The right title acts as the submit button wired below.
        setRightTitle(R.string.project_edit_submit);
        //返回监听
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is centred in the window the name field belongs to, and the screen is
                // dimmed while it shows.
                commonPopBack.mPopupWindow.showAtLocation(etProjectTargetName, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                // The dismiss listener is set again on every press and restores full opacity when
                // the popup closes.
                commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    // popupWindow消失屏幕变为不透明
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
                // isFastClick drops rapid repeat taps, so one burst of clicks does not post the
                // update twice.
                if (isFastClick()) {
                    //点击太快
                } else {
                    EditProjectTarget();
                }
            }
        });
    }

    @Override
    protected void initView() {
        commonPopBack = new CommonPopBack(this);
        etProjectTargetName = (EditText) findViewById(R.id.etProjectTargetName);
        etProjectTargetPain = (EditText) findViewById(R.id.etProjectTargetPain);
        etProjectTargetOther = (EditText) findViewById(R.id.etProjectTargetOther);
        tvProjectTargetGrade = (TextView) findViewById(R.id.tvProjectTargetGrade);//等级
        tvProjectTargetProduct = (TextView) findViewById(R.id.tvProjectTargetProduct);
        rlProjectTargetGrade = (RelativeLayout) findViewById(R.id.rlProjectTargetGrade);//等级布局
        rlProjectTargetProduct = (RelativeLayout) findViewById(R.id.rlProjectTargetProduct);
        rlProjectTargetProductImage = (RelativeLayout) findViewById(R.id.rlProjectTargetProductImage);
        rvProjectTargetProduct = (RecyclerView) findViewById(R.id.rvProjectTargetProduct);
        ivProjectTargetAdd = (ImageView) findViewById(R.id.ivProjectTargetAdd);
        ivProjectTargetAdd.setOnClickListener(this);
        rlProjectTargetGrade.setOnClickListener(this);
        rlProjectTargetProduct.setOnClickListener(this);
        // Created here so that initBaseInfo can append the Aim's products to it.
        productInfoBeanList = new ArrayList<>();
        LinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        rvProjectTargetProduct.setLayoutManager(layoutManager);
        // Makes the product list a horizontal strip.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//横向滑动
    }

    //初始化列表数据
    public void initBaseInfo(ProjectTargetDetailBean.Aim aim) {
        // Only non-empty values overwrite the form; the grade id is turned into a string, so a
        // numeric grade of 3 becomes "3".
        if (!StringUtils.isNullOrEmpty(aim.getGrade_name())) {
            tvProjectTargetGrade.setText(aim.getGrade_name());
            grade = aim.getGrade()+"";
        }
        if (!StringUtils.isNullOrEmpty(aim.getName())) {
            etProjectTargetName.setText(aim.getName());
        }
        if (!StringUtils.isNullOrEmpty(aim.getPain_analysis())) {
            etProjectTargetPain.setText(aim.getPain_analysis());
        }
        if (!StringUtils.isNullOrEmpty(aim.getRest())) {
            etProjectTargetOther.setText(aim.getRest());
        }

        // With at least one product, the add row is swapped for the product strip; with none, the
        // layout's default visibility stays.
        if (aim.getProduct_messages() != null && aim.getProduct_messages().size() > 0) {
            rlProjectTargetProduct.setVisibility(View.GONE);
            rlProjectTargetProductImage.setVisibility(View.VISIBLE);
            List<ProjectTargetDetailBean.Aim.ProductMessages> product_messages = aim.getProduct_messages();

            // Each ProductMessages becomes a ProjectProductInfoBean with the same id, name, price
            // and number, and its first_image_url becomes url.
            for(int i = 0;i <product_messages.size();i++){
                ProjectProductInfoBean bean = new ProjectProductInfoBean();
                bean.setProduct_id(product_messages.get(i).getProduct_id());
                bean.setName(product_messages.get(i).getName());
                bean.setPrice(product_messages.get(i).getPrice());
                bean.setNumber(product_messages.get(i).getNumber());
                bean.setUrl(product_messages.get(i).getFirst_image_url());
                productInfoBeanList.add(bean);
            }

            // The adapter receives both layouts and the shared list.
            messageAdapter = new ProjectProductInfoAdapter(rlProjectTargetProduct, rlProjectTargetProductImage, this,
                    productInfoBeanList);
            rvProjectTargetProduct.setAdapter(messageAdapter);
        }
    }

    /**
     * 回调函数
     * @param requestCode 请求码
     * @param resultCode 返回码
     * @param data 意图数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case ConstantValues.REQUEST_CODE_PROJECT_TARGET_PRODUCT_SELECT:
                // The selection screen returns its pick under "productInfo"; a cancel leaves the
                // list unchanged.
                if (resultCode == RESULT_OK) {
                    ProjectProductInfoBean productInfoBean = (ProjectProductInfoBean) data.getSerializableExtra("productInfo");
                    productInfoBeanList.add(productInfoBean);
                    if (productInfoBeanList.size() > 0) {
                        rlProjectTargetProduct.setVisibility(View.GONE);
                        rlProjectTargetProductImage.setVisibility(View.VISIBLE);

                        // The adapter is rebuilt over the same list so that the new item shows.
                        messageAdapter = new ProjectProductInfoAdapter(rlProjectTargetProduct, rlProjectTargetProductImage, this,
                                productInfoBeanList);
                        rvProjectTargetProduct.setAdapter(messageAdapter);
                    } else {
                        rlProjectTargetProduct.setVisibility(View.VISIBLE);
                        rlProjectTargetProductImage.setVisibility(View.GONE);
                    }
                }

            // The matched case has no break and falls into default, which only breaks.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the picker only when grades are loaded; otherwise it fetches them, and the
            // user has to tap again to pick.
            case R.id.rlProjectTargetGrade://目标客户等级选择
                if (grades != null && grades.size() > 0)
                    initTargetGradePicker();
                else {
                    initAllData();
                }
                break;
            case R.id.ivProjectTargetAdd://添加产品或服务
            case R.id.rlProjectTargetProduct://添加产品或服务
                // Both the icon and the empty row open the product selector; its result arrives in
                // onActivityResult under this request code.
                ISkipActivityUtil.startIntentForResult(this,this, SelectProjectTatgetProductActivity.class,ConstantValues.REQUEST_CODE_PROJECT_TARGET_PRODUCT_SELECT);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling by this tag covers the settings fetch and the update post, since both were
        // tagged with this activity.
        super.onDestroy();
        // Drops pending grade and update requests so no callback runs after the activity is gone.
        OkGo.getInstance().cancelTag(this);
        // Dismissing and clearing the popup releases it together with the activity.
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is handled; showing the popup and returning true consumes
        // it, so the activity is not closed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow.showAtLocation(etProjectTargetName, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f);//设置屏幕透明度

            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                // popupWindow消失屏幕变为不透明
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1f);
                }
            });
            return true;
        }
        // Other keys are passed on to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
