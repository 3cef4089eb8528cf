/*
 * A form screen that loads grade options and a category tree from the server, lets the user pick
 * one grade in a wheel picker and several categories in a separate selector screen, then posts the
 * typed fields with the chosen category ids. initData2 reads the parent id from the launching
 * intent and starts the base-data fetch, which fills typeList and the flattened node list mDatas.
 * The selector screen reports its choice back through onActivityResult, which refreshes idList and
 * listName; Create later reads the text fields and sends everything together. Leaving by the
 * toolbar back button or the hardware back key first shows a confirm popup.
 */
package com.torralin.zixun.ui.strategynew.building;

import android.app.Activity;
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
import com.torralin.zixun.model.OperateBean;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @description 楼盘分类创建
 */
public class CreateStrategyEatateClassifiationActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlEatateClassifiationGrade;
    private TextView tvEatateClassifiationGrade;
    private RelativeLayout rlEatateClassifiationCategory;
    private TextView tvEatateClassifiationCategory;
    private EditText etEatateClassifiationBuildingName;
    private EditText etEatateClassifiationBuildingArea;
    private EditText etEatateClassifiationDesc;

    /**
     * Rebuilt from typeList each time the grade row is tapped.
     */
    private OptionsPickerView typePickerView;
    /**
     * Starts as an empty list in initView and is replaced by the server's grade list; while it is
     * empty, a tap on the grade row fetches again instead of opening the picker.
     */
    private List<CreateSaleCommonBean> typeList;
    /**
     * A new instance is made for each submit click; it is dismissed in both request callbacks of
     * Create and again in onDestroy.
     */
    private LoadingDialog dialog;
    private CommonPopBack commonPopBack;

    /**
     * Flat, depth-first list of all category nodes, each parent before its children, with parent
     * id and level kept so the selector screen can rebuild the tree.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    /**
     * Ids chosen in the selector screen; they are sent on submit and also passed back to the
     * selector so it can show the current choice.
     */
    private ArrayList<String> idList = new ArrayList<>();
    private ArrayList<String> listName = new ArrayList<>();
    /**
     * Stays empty until a grade is picked and is posted as it stands.
     */
    private String gradation_type = "";
    private String building_series_name = "";
    private String decoration_standard = "";
    private String desc = "";
    /**
     * Taken from the "key_id" intent extra; it is 0 when the extra is absent.
     */
    private int dg_centrally_id;

    /**
     * 获取楼盘分类基础配置数据
     */
    private void initAllData() {
        // tag(this) ties the request to this activity so onDestroy can cancel it.
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlStrategyEstateGradeBaseData())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a server message, which is shown as is; any
                        // other failure is reported with the generic no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton excepiton = (CustomExcepiton) e;
                            int code = excepiton.code;
                            String msg = excepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(CreateStrategyEatateClassifiationActivity.this.getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> bean, Call call, Response response) {
                        // If data is null, the previously loaded lists are left unchanged.
                        if (bean.data != null) {
                            typeList = bean.data.getGradation_types();
                            // Cleared first so a refetch from onClick does not append duplicate
                            // nodes.
                            mDatas.clear();

                            if (bean.data.getCategories() != null) {
                                for (int j = 0; j < bean.data.getCategories().size(); j++) {
                                    CategoryCreateBean inInfo = bean.data.getCategories().get(j);
                                    // The first two levels are walked inline and deeper ones by
                                    // getNode; e.g. category A with child B and grandchild C
                                    // yields mDatas [A, B, C].
                                    mDatas.add(new MyNodeBean(inInfo.getId(), inInfo.getParent_id(), inInfo.getName(), inInfo.getLevel() + ""));

                                    if (inInfo.getNodes() != null) {
                                        for (int i = 0; i < inInfo.getNodes().size(); i++) {
                                            mDatas.add(new MyNodeBean(inInfo.getNodes().get(i).getId(),
                                                    inInfo.getNodes().get(i).getParent_id(), inInfo.getNodes().get(i).getName(), inInfo.getNodes().get(i).getLevel() + ""));

                                            if (inInfo.getNodes().get(i).getNodes() != null)
                                                getNode(inInfo.getNodes().get(i).getNodes());
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 初始化楼盘分类选择器
     */
    private void initTypePicker() {
        // Only the first column index is used, mapping straight to a typeList entry whose id
        // becomes gradation_type and whose name is shown on the row.
        typePickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                gradation_type = typeList.get(options1).getId();
                tvEatateClassifiationGrade.setText(typeList.get(options1).getName());
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
            }
        }).build();

        // Must run after typeList is filled, since onClick only calls this method when the list is
        // non-empty.
        typePickerView.setPicker(typeList);
        typePickerView.setSelectOptions(0, 1, 1);
        typePickerView.show();
    }

    /**
     * 创建楼盘分类
     */
    public void Create() {
        // The fields are read only at submit time, so edits right up to the tap are included;
        // trimming means whitespace-only input is sent as an empty string.
        building_series_name = etEatateClassifiationBuildingName.getText().toString().trim();
        decoration_standard = etEatateClassifiationBuildingArea.getText().toString().trim();
        desc = etEatateClassifiationDesc.getText().toString().trim();
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyEstateGradeCreate() + "/0")
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
                .params("gradation_type", gradation_type)
                .params("building_series_name", building_series_name)
                .params("decoration_standard", decoration_standard)
                .addUrlParams("category_ids[]", idList)
                .params("desc", desc)
                .cacheKey(CreateStrategyEatateClassifiationActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Closes the loading dialog opened by the submit click before the error is
                        // shown.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton excepiton = (CustomExcepiton) e;
                            int code = excepiton.code;
                            String msg = excepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(CreateStrategyEatateClassifiationActivity.this.getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A null body or null data only closes the dialog: no toast, and the
                        // screen stays open.
                        if (bean != null && bean.data != null) {
                            if (bean.data.isSuccess()) {
                                // RESULT_OK tells the caller a record was created. On success the
                                // activity finishes.
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                // The server answered but reported failure, so the form is kept
                                // for another try.
                                ToastUtils.getInstance().showToast(CreateStrategyEatateClassifiationActivity.this.getString(R.string.text_msg_error));
                            }
                        }
                    }
                });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The id must be read before the fetch starts, because Create posts it later.
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        initAllData();
    }

    @Override
    protected void initLayout() {
        // The right title serves as the submit button, wired below.
        setContentView(R.layout.activity_strategy_eatate_classifiation_create,
                R.string.title_strategy_eatate_classifiation_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // The default back action is replaced by a confirm popup centred on the screen; the window
        // is dimmed to 0.6 and restored to 1 when the popup is dismissed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPopBack.mPopupWindow.showAtLocation(etEatateClassifiationBuildingName, Gravity.CENTER, 0, 0);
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
                // isFastClick blocks repeated taps so one click yields one request and one loading
                // dialog.
                if (!isFastClick()) {
                    dialog = new LoadingDialog(CreateStrategyEatateClassifiationActivity.this);
                    dialog.show();
                    Create();
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Shared by the toolbar back button and the hardware back key.
        commonPopBack = new CommonPopBack(this);
        rlEatateClassifiationGrade = (RelativeLayout) findViewById(R.id.rlEatateClassifiationGrade);
        tvEatateClassifiationGrade = (TextView) findViewById(R.id.tvEatateClassifiationGrade);
        rlEatateClassifiationCategory = (RelativeLayout) findViewById(R.id.rlEatateClassifiationCategory);
        tvEatateClassifiationCategory = (TextView) findViewById(R.id.tvEatateClassifiationCategory);
        etEatateClassifiationBuildingName = (EditText) findViewById(R.id.etEatateClassifiationBuildingName);
        etEatateClassifiationBuildingArea = (EditText) findViewById(R.id.etEatateClassifiationBuildingArea);
        etEatateClassifiationDesc = (EditText) findViewById(R.id.etEatateClassifiationDesc);

        rlEatateClassifiationGrade.setOnClickListener(this);
        rlEatateClassifiationCategory.setOnClickListener(this);

        // Empty at start, so the first tap on the grade row fetches if the base data has not
        // arrived yet.
        typeList = new ArrayList<>();
    }

    /**
     * Appends each node and then, recursively, its children, giving the same depth-first order as
     * initAllData; a null child list ends that branch.
     */
    public void getNode(List<CategoryCreateBean.Nodes> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            mDatas.add(new MyNodeBean(nodes.get(i).getId(),
                    nodes.get(i).getParent_id(), nodes.get(i).getName(), nodes.get(i).getLevel() + ""));
            if (nodes.get(i).getNodes() != null)
                getNode(nodes.get(i).getNodes());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code must match the one passed when the selector is started in onClick; a cancelled
        // selector leaves the previous choice in place.
        if (1300 == requestCode && RESULT_OK == resultCode) {
            idList.clear();
            listName.clear();
            // The returned lists replace the old ones and become what Create sends and what the
            // next selector launch receives.
            idList = data.getStringArrayListExtra("listNode");
            listName = data.getStringArrayListExtra("listName");
            String categoryName = "";
            // Joins names with commas: for ["A","B"], the first pass leaves "" and adds "A", and
            // the second turns "A" into "A," and adds "B", giving "A,B".
            for (int i = 0; i < listName.size(); i++) {
                categoryName = categoryName.equals("") ? categoryName : categoryName + ",";
                categoryName += listName.get(i);
            }
            tvEatateClassifiationCategory.setText(categoryName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlEatateClassifiationGrade://选择楼盘分类等级
                // After a refetch, the user must tap again to open the picker.
                if (typeList.size() > 0) {
                    initTypePicker();
                } else {
                    initAllData();
                }
                break;
            case R.id.rlEatateClassifiationCategory:
                // Hides the keyboard left by the text fields before the next screen opens.
                KeyboardUtils.hideKeyboard(this);
                // Before the category tree has loaded, the tap does nothing and no refetch is made
                // here.
                if (mDatas.size() > 0) {
                    Bundle bundle = new Bundle();
                    // mDatas is declared as an ArrayList, so the cast to Serializable holds.
                    bundle.putSerializable("category", (Serializable) mDatas);
                    bundle.putStringArrayList("idList", idList);
                    bundle.putStringArrayList("listName", listName);
                    ISkipActivityUtil.startIntentForResult(this, CreateStrategyEatateClassifiationActivity.this,
                            SelectorStrategyManagerActivity.class, bundle, 1300);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still pending under this activity's tag so their callbacks do not reach
        // destroyed views.
        OkGo.getInstance().cancelTag(this);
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
        // Only the key-down event of back is handled, so a single press opens the popup once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow.showAtLocation(etEatateClassifiationBuildingName, Gravity.CENTER, 0, 0);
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
        // Back is consumed above, so it never closes the activity directly; leaving always goes
        // through the confirm popup. Other key events go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
