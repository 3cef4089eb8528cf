/*
 * Lets the user edit an existing estate classification record handed in through the launching
 * intent and submit the changes to the server. initData2 fills the form from the "detailBean"
 * extra and then fetches base data. That data supplies the grading types for the picker and a
 * category tree, which the success callback and getNode flatten into mDatas. Tapping the category
 * row sends the flattened tree and the current selection to a selector screen under request code
 * 1300, and onActivityResult replaces idList and listName with its answer. The right-title action
 * shows a loading dialog and calls edit, which posts the form; back presses show a popup instead
 * of leaving at once.
 */
package com.torralin.zixun.ui.strategynew.building;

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
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CategoryCreateBean;
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.model.CreateSalesleadsFilterBean;
import com.torralin.zixun.model.EstateClassificationListBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.SaleDetailBean;
import com.torralin.zixun.ui.strategy.SelectorStrategyManagerActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.KeyboardUtils;
import com.torralin.zixun.utils.LoadingDialog;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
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
 * Form state lives in fields so that edit can read values set earlier by the picker, the selector
 * result and the incoming record.
 */
public class EditStrategyEatateClassifiationActivity extends BaseActivity implements View.OnClickListener {
    private LoadingDialog           dialog;
    private RelativeLayout          rlEatateClassifiationGrade;
    private TextView                tvEatateClassifiationGrade;
    private RelativeLayout          rlEatateClassifiationCategory;
    private TextView                tvEatateClassifiationCategory;
    private EditText                etEatateClassifiationBuildingName;
    private EditText                etEatateClassifiationBuildingArea;
    private EditText                etEatateClassifiationDesc;
    private CommonPopBack           commonPopBack;
    private OptionsPickerView       typePickerView;
    private List<CreateSaleCommonBean> typeList;
    /**
     * Flat list of category nodes in depth-first order, parents before children, rebuilt on each
     * successful base-data load and sent to the selector only when non-empty.
     */
    private List<MyNodeBean>        mDatas    = new ArrayList<>();
    /**
     * Selected category ids: seeded from the record, replaced by the selector result, and sent by
     * edit as repeated category_ids[] values.
     */
    private ArrayList<String>       idList    = new ArrayList<>();
    /**
     * Display names for the selected categories, passed to the selector along with idList and
     * joined into the category label after a selection.
     */
    private ArrayList<String>       listName  = new ArrayList<>();

    /**
     * Both stay 0 when no record arrives; id becomes the last path segment of the edit URL.
     */
    private int                     dg_centrally_id;
    private int                     id;
    /**
     * Id of the chosen grading type: it starts from the record and is overwritten by the picker;
     * edit sends it as gradation_type.
     */
    private String                  gradation_type            = "";
    private String                  building_series_name      = "";
    private String                  decoration_standard       = "";
    private String                  desc                      = "";
    private EstateClassificationListBean bean;

    /**
     * 初始化所有Data
     */
    private void initAllData() {
        ((GetRequest) OkGo.get(Api.getUrlStrategyEstateGradeBaseData())
                .tag(this)
                .headers(Api.OkGoHead()))
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {

                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Server-side failures arrive as CustomExcepiton with a message to show;
                        // any other exception is reported with the no-network text.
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
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> bean, Call call, Response response) {
                        if (bean.data != null) {
                            // Replaces the empty list made in initView, so a later tap on the
                            // grade row opens the picker instead of fetching again.
                            typeList=bean.data.getGradation_types();
                            // Clearing first keeps nodes from piling up if the base data is loaded
                            // more than once.
                            mDatas.clear();
                            if (bean.data.getCategories() != null) {
                                for (int i = 0; i < bean.data.getCategories().size(); i++) {
                                    CategoryCreateBean categoryBean = bean.data.getCategories().get(i);
                                    // The level is passed as text. Each top-level category is
                                    // added first, then each child is added before that child's
                                    // own descendants through getNode, giving pre-order; for
                                    // example, A with child B, and B with child C, yields [A, B,
                                    // C].
                                    mDatas.add(new MyNodeBean(categoryBean.getId(), categoryBean.getParent_id(), categoryBean.getName(), categoryBean.getLevel() + ""));
                                    if (categoryBean.getNodes() != null) {
                                        for (int j = 0; j < categoryBean.getNodes().size(); j++) {
                                            mDatas.add(new MyNodeBean(categoryBean.getNodes().get(j).getId(), categoryBean.getNodes().get(j).getParent_id(), categoryBean.getNodes().get(j).getName(), categoryBean.getNodes().get(j).getLevel() + ""));
                                            if (categoryBean.getNodes().get(j).getNodes() != null) {
                                                getNode(categoryBean.getNodes().get(j).getNodes());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 选择分级类型
     */
    private void initTypePicker() {
        // Only the first column is used: options1 indexes typeList, whose entries supply both the
        // id and the displayed name.
        typePickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Stores the id for edit to submit and shows the matching name on the grade row.
                gradation_type=typeList.get(options1).getId();
                tvEatateClassifiationGrade.setText(typeList.get(options1).getName());
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {

            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        })
                .build();
        // The list shown is the one loaded by initAllData; onClick only reaches this method when
        // it is non-empty.
        typePickerView.setPicker(typeList);
        typePickerView.setSelectOptions(0, 1, 1);
        typePickerView.show();
    }

    /**
     * The three text fields are read and trimmed at submit time, so whatever is typed last is
     * sent.
     */
    public void edit() {
        building_series_name= etEatateClassifiationBuildingName.getText().toString().trim();
        decoration_standard= etEatateClassifiationBuildingArea.getText().toString().trim();
        desc= etEatateClassifiationDesc.getText().toString().trim();
        ((PostRequest) OkGo.post(Api.getUrlStrategyEstateGradeEdit()+"/"+id)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id",dg_centrally_id)
                .params("gradation_type",gradation_type)
                .params("building_series_name",building_series_name)
                .params("decoration_standard",decoration_standard))
                .addUrlParams("category_ids[]",idList)
                .params("desc",desc)
                .cacheKey(EditStrategyEatateClassifiationActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Closes the loading dialog opened by the right-title listener before
                        // reporting the error.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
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
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // RESULT_OK with finish only happens when the server reports success, so
                        // the caller can tell a saved edit from a cancelled one. A null body or
                        // null data only closes the dialog and leaves the screen open.
                        if (bean != null && bean.data!=null) {
                            if (bean.data.isSuccess()){
                                setResult(RESULT_OK);
                                finish();
                            }else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }
                });

    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Without the extra, id and dg_centrally_id remain 0 and the form starts empty, but the
        // base data is still requested below.
        bean=(EstateClassificationListBean) getIntent().getSerializableExtra("detailBean");
        if (bean!=null){
            dg_centrally_id=bean.getDg_centrally_id();
            id=bean.getId();
            initBaseInfo(bean);
        }
        initAllData();
    }


    @Override
    protected void initLayout() {
        // Reuses the create screen's layout and title; only the right-title text marks it as a
        // submit.
        setContentView(R.layout.activity_strategy_eatate_classifiation_create, R.string.title_strategy_eatate_classifiation_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // 左上方按钮点击
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is centred over the window using the name field as anchor. The
                // background is dimmed to 0.6 while it shows and restored to 1 when it closes.
                commonPopBack.mPopupWindow.showAtLocation(etEatateClassifiationBuildingName,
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
            public void onClick(View v) {
                // isFastClick guards against double submits; a new loading dialog is created for
                // each accepted tap.
                if (!isFastClick()) {
                    dialog = new LoadingDialog(EditStrategyEatateClassifiationActivity.this);
                    dialog.show();
                    edit();
                }
            }
        });
    }

    @Override
    protected void initView() {
        commonPopBack = new CommonPopBack(EditStrategyEatateClassifiationActivity.this);
        rlEatateClassifiationGrade = (RelativeLayout) findViewById(R.id.rlEatateClassifiationGrade);
        tvEatateClassifiationGrade = (TextView) findViewById(R.id.tvEatateClassifiationGrade);
        rlEatateClassifiationCategory = (RelativeLayout) findViewById(R.id.rlEatateClassifiationCategory);
        tvEatateClassifiationCategory = (TextView) findViewById(R.id.tvEatateClassifiationCategory);
        etEatateClassifiationBuildingName = (EditText) findViewById(R.id.etEatateClassifiationBuildingName);
        etEatateClassifiationBuildingArea = (EditText) findViewById(R.id.etEatateClassifiationBuildingArea);
        etEatateClassifiationDesc = (EditText) findViewById(R.id.etEatateClassifiationDesc);
        rlEatateClassifiationGrade.setOnClickListener(this);
        rlEatateClassifiationCategory.setOnClickListener(this);
        // Starts as an empty list so the size check in onClick works before the base data arrives.
        typeList=new ArrayList<>();
    }


    /**
     * Recursively appends each node and then its whole subtree to mDatas, continuing the pre-order
     * begun in initAllData.
     */
    public void getNode(List<CategoryCreateBean.Nodes> node) {
        for (int i = 0; i < node.size(); i++) {
            mDatas.add(new MyNodeBean(node.get(i).getId(), node.get(i).getParent_id(), node.get(i).getName(), node.get(i).getLevel() + ""));
            if (node.get(i).getNodes() != null) {
                getNode(node.get(i).getNodes());
            }
        }
    }


    public void initBaseInfo(EstateClassificationListBean bean){
        tvEatateClassifiationGrade.setText(bean.getGradation_types_name());
        gradation_type=bean.getGradation_type();
        etEatateClassifiationBuildingName.setText(bean.getBuilding_series_name());
        // Places the cursor after the existing name so typing appends to it.
        etEatateClassifiationBuildingName.setSelection(bean.getBuilding_series_name().length());
        etEatateClassifiationBuildingArea.setText(bean.getDecoration_standard());
        etEatateClassifiationDesc.setText(bean.getDesc());
        tvEatateClassifiationCategory.setText(bean.getCategory_names());
        // The record's id list becomes idList only when it is non-empty. Names are read from
        // getCategories in order into listName, which is then sent with idList to the selector.
        if (bean.getCategory_ids()!=null&&bean.getCategory_ids().size()>0){
            idList=(ArrayList<String>) bean.getCategory_ids();
            for (int j=0;j<bean.getCategories().size();j++){
                listName.add(bean.getCategories().get(j).getName());
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1300 is the request code used when opening the selector in onClick.
        if (requestCode == 1300) {
            if (resultCode == RESULT_OK) {
                // Clearing empties the old list objects before the fields are pointed at the lists
                // returned by the selector.
                idList.clear();
                listName.clear();
                idList = data.getStringArrayListExtra("listNode");
                listName =  data.getStringArrayListExtra("listName");
                String mString = "";
                // Joins the names with commas: for ["A","B"], the first pass leaves "" unchanged
                // and appends A; the second adds "," and then B, giving "A,B".
                for (int i = 0; i < listName.size(); i++) {
                    mString = mString.equals("") ? mString : mString + ",";
                    mString = mString + listName.get(i);
                }
                tvEatateClassifiationCategory.setText(mString);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlEatateClassifiationGrade:
                // If the grading types have not loaded yet, the tap only starts another fetch, and
                // the user must tap again after it succeeds.
                if (typeList.size() > 0) {
                    initTypePicker();
                } else {
                    initAllData();
                }
                break;
            case R.id.rlEatateClassifiationCategory:
                // Hides the soft keyboard before the selector screen opens.
                KeyboardUtils.hideKeyboard(EditStrategyEatateClassifiationActivity.this);
                // Nothing happens until the category tree has loaded. The selector receives the
                // tree plus the current ids and names, and answers through onActivityResult.
                if (mDatas.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("category", (Serializable) mDatas);//大楼类型类型
                    bundle.putStringArrayList("idList", idList);
                    bundle.putStringArrayList("listName", listName);
                    ISkipActivityUtil.startIntentForResult(EditStrategyEatateClassifiationActivity.this, EditStrategyEatateClassifiationActivity.this, SelectorStrategyManagerActivity.class, bundle, 1300);
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity: the base-data and edit requests.
        OkGo.getInstance().cancelTag(this);
        // Closes the loading dialog and the back popup so neither outlives the activity window.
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
        // Back is consumed by returning true, so the activity does not finish here; the same popup
        // as the toolbar back button is shown with the same dimming.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow.showAtLocation(etEatateClassifiationBuildingName,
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
        // Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
