/*
 * Edits an existing project archive. The screen fills three text fields and one row per historical
 * product from a bean passed in the intent, lets the user append empty rows, and on the
 * right-title click reads everything back into a JSON body posted to a URL ending in the bean's
 * id. Product rows exist only as child views of llAdd, which is the state shared by loading,
 * adding, the per-row popups and submission. Both the toolbar back button and the hardware back
 * key show a confirmation popup instead of finishing. The request is tagged with the activity, and
 * onDestroy cancels it and dismisses the popups.
 */
package com.torralin.zixun.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectArchivesBean;
import com.torralin.zixun.model.ProjectArchivesItemBean;
import com.torralin.zixun.model.ProjectArchivesProduct;
import com.torralin.zixun.utils.KeyboardUtils;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommPopDetailUtil;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.MoneyTextWatcher;
import com.torralin.zixun.widgets.MyScrollView;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @describe : 编辑案例界面
 */
public class EditProjectArchiveActivity extends BaseActivity implements View.OnClickListener {

    private MyScrollView scrollView;
    private EditText etProjectArchiveParticipateBranch, etProjectArchiveEvaluate, etProjectArchiveBuildingBranch;
    private Button btnProjectArchivesAdd;
    private LinearLayout llAdd;
    private CommPopDetailUtil commPopDetailUtil;
    /**
     * Set in initData2 and read again at submit time for project_id and for the id in the URL, so
     * it must stay non-null for the activity's life.
     */
    private ProjectArchivesBean projectArchivesBean;
    /**
     * Created in initView; the back-button and back-key handlers use it without a null check, so
     * they rely on initView having run first.
     */
    private CommonPopBack commonPopBack;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // initData calls getters on this bean directly, so the intent must carry the extra.
        projectArchivesBean = (ProjectArchivesBean) getIntent().getSerializableExtra("projectArchivesBean");
        initData(projectArchivesBean);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_edit_project_archive, R.string.title_project_archives_edit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The building-brand field is only the anchor view for the popup; with
                // Gravity.CENTER and zero offsets the popup appears in the middle of the window.
                commonPopBack.mPopupWindow.showAtLocation(etProjectArchiveBuildingBranch, Gravity.CENTER, 0, 0);
                // Dims the window while the popup is open; the dismiss listener below restores
                // full opacity.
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
                // Submission runs only when isFastClick() returns false, so a rapid second tap
                // does not post the edit twice.
                if (!isFastClick()) {
                    EditProjectArchives();
                }
            }
        });
    }

    @Override
    protected void initView() {
        scrollView = (MyScrollView) findViewById(R.id.scrollView);
        etProjectArchiveParticipateBranch = (EditText) findViewById(R.id.etProjectArchiveParticipateBranch);
        etProjectArchiveEvaluate = (EditText) findViewById(R.id.etProjectArchiveEvaluate);
        etProjectArchiveBuildingBranch = (EditText) findViewById(R.id.etProjectArchiveBuildingBranch);
        btnProjectArchivesAdd = (Button) findViewById(R.id.btnProjectArchivesAdd);
        llAdd = (LinearLayout) findViewById(R.id.llAdd);

        btnProjectArchivesAdd.setOnClickListener(this);
        scrollView.setOnScrollChangedListener2(new MyScrollView.OnScrollChangedListener2() {
            @Override
            public void onScrollChanged(Boolean scroll_down, ScrollView scrollView, int l, int t, int oldl, int oldt) {
                // Only a downward scroll hides the keyboard; scrolling up leaves it open.
                if (scroll_down) {
                    // The hide is posted on the main thread with a 10 ms delay rather than run
                    // inside the scroll callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtils.hideKeyboard(EditProjectArchiveActivity.this);
                        }
                    }, 10);
                }
            }
        });
        commonPopBack = new CommonPopBack(this);
    }

    public void initData(ProjectArchivesBean projectArchivesBean) {
        // A null or empty value leaves the field as inflated instead of setting blank text.
        if (!StringUtils.isNullOrEmpty(projectArchivesBean.getTake_part_brand())) {
            etProjectArchiveParticipateBranch.setText(projectArchivesBean.getTake_part_brand());
        }
        if (!StringUtils.isNullOrEmpty(projectArchivesBean.getEvaluate())) {
            etProjectArchiveEvaluate.setText(projectArchivesBean.getEvaluate());
        }
        if (!StringUtils.isNullOrEmpty(projectArchivesBean.getButt_building_brand())) {
            etProjectArchiveBuildingBranch.setText(projectArchivesBean.getButt_building_brand());
        }

        // Rows are appended in list order, and submission reads llAdd children by index, so the
        // order sent back matches the loaded order plus any added rows.
        if (projectArchivesBean.getProject_archive_products() != null && projectArchivesBean.getProject_archive_products().size() > 0) {
            // 代表有历史对接品牌
            for (int i = 0; i < projectArchivesBean.getProject_archive_products().size(); i++) {
                final View itemView = LayoutInflater.from(this).inflate(R.layout.item_project_archives, null);
                EditText etProjectArchiveBranch = (EditText) itemView.findViewById(R.id.etProjectArchiveBranch);
                EditText etProjectArchiveModel = (EditText) itemView.findViewById(R.id.etProjectArchiveModel);
                EditText etProjectArchivePrice = (EditText) itemView.findViewById(R.id.etProjectArchivePrice);
                Button btnAdd = (Button) itemView.findViewById(R.id.btnAdd);
                etProjectArchiveBranch.setText(projectArchivesBean.getProject_archive_products().get(i).getHistorical_cooperation_brand());
                etProjectArchiveModel.setText(projectArchivesBean.getProject_archive_products().get(i).getModel());
                // Loaded rows get no MoneyTextWatcher; only rows created by addBranch format the
                // price as it is typed.
                etProjectArchivePrice.setText(projectArchivesBean.getProject_archive_products().get(i).getPrice());

                // The first loaded row hides its button, so it can never open the detail popup;
                // for three products the buttons show on rows 1 and 2 only.
                if (i == 0) {
                    btnAdd.setVisibility(View.GONE);
                } else {
                    btnAdd.setVisibility(View.VISIBLE);
                }
                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new popup is built on each click and replaces the field, so onDestroy
                        // can only dismiss the most recent one.
                        commPopDetailUtil = new CommPopDetailUtil(EditProjectArchiveActivity.this, llAdd, itemView);
                        // The popup is given llAdd and this row's view, which ties any action it
                        // takes to this specific row.
                        commPopDetailUtil.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0);
                        //popWindow灰色背景显示
                        backgroundAlpha(0.6f);
                        commPopDetailUtil.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                //PopWindow消失屏幕变为不透明
                                backgroundAlpha(1f);
                            }
                        });
                    }
                });
                llAdd.addView(itemView);
            }
        }
    }

    /**
     * Appends an empty row at the end of llAdd; its button keeps the layout's default visibility
     * and opens the same popup as loaded rows.
     */
    public void addBranch() {
        final View itemView = LayoutInflater.from(this).inflate(R.layout.item_project_archives, null);
        EditText etProjectArchivesPrice = ((EditText) itemView.findViewById(R.id.etProjectArchivePrice));
        // The watcher is attached to this row's own price field, so each added row formats
        // independently.
        etProjectArchivesPrice.addTextChangedListener(new MoneyTextWatcher(etProjectArchivesPrice));
        Button btnAdd = (Button) itemView.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commPopDetailUtil = new CommPopDetailUtil(EditProjectArchiveActivity.this, llAdd, itemView);
                commPopDetailUtil.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0);
                //popWindow灰色背景显示
                backgroundAlpha(0.6f);
                commPopDetailUtil.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //PopWindow消失屏幕变为不透明
                        backgroundAlpha(1f);
                    }
                });
            }
        });
        llAdd.addView(itemView);
    }

    @Override
    public void onClick(View v) {
        // Only the add button registers this activity as its listener, so this is the only id
        // handled.
        switch (v.getId()) {
            case R.id.btnProjectArchivesAdd:
                addBranch();
                break;
        }
    }

    /**
     * 编辑案例
     */
    public void EditProjectArchives() {
        ProjectArchivesItemBean params = new ProjectArchivesItemBean();
        List<ProjectArchivesProduct> listProduct = new ArrayList<>();
// 将历史对接品牌集合添加历史对接品牌到集合中
        for (int i = 0; i < llAdd.getChildCount(); i++) {
            View view = llAdd.getChildAt(i);
            ProjectArchivesProduct projectArchivesProduct = new ProjectArchivesProduct();
            EditText etProjectArchiveBranch = (EditText) view.findViewById(R.id.etProjectArchiveBranch);
            EditText etProjectArchiveModel = (EditText) view.findViewById(R.id.etProjectArchiveModel);
            EditText etProjectArchivePrice = (EditText) view.findViewById(R.id.etProjectArchivePrice);
            //拿取类全部数据并且生成对象
            projectArchivesProduct.setHistorical_cooperation_brand(etProjectArchiveBranch.getText().toString());
            projectArchivesProduct.setModel(etProjectArchiveModel.getText().toString());
            projectArchivesProduct.setPrice(etProjectArchivePrice.getText().toString());
            listProduct.add(projectArchivesProduct);
        }
        // project_id comes from the loaded bean, not from the form, so it cannot be changed on
        // this screen.
        params.setProject_id(projectArchivesBean.getProject_id());
        params.setTake_part_brand(etProjectArchiveParticipateBranch.getText().toString());
        params.setButt_building_brand(etProjectArchiveBuildingBranch.getText().toString());
        params.setEvaluate(etProjectArchiveEvaluate.getText().toString());
        params.setProject_archive_products(listProduct);
        Gson gson = new Gson();
        // Gson serializes every field of params, so the JSON keys follow ProjectArchivesItemBean's
        // field names.
        String json = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The archive's id is appended as the last path segment, and tag(this) lets onDestroy
        // cancel this call.
        OkGo.post(Api.getUrlProjectCreateProjectArchive() + "/" + projectArchivesBean.getId()).tag(this).headers(Api.OkGoHead()).requestBody(requestBody).execute(new DialogCallback<BaseBean<OperateBean>>(this) {

            @Override
            public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                // A null body or null data does nothing: no toast is shown and the screen stays
                // open.
                if (operateBeanBaseBean != null && operateBeanBaseBean.data != null) {
                    if (operateBeanBaseBean.data.isSuccess()) {
                        // RESULT_OK tells the launching activity the edit was saved before this
                        // one closes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The superclass handling runs first, then a toast is chosen by exception type.
                super.onError(call, response, e);
                // A CustomExcepiton shows its own msg; every other exception shows the generic
                // no-network text.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton exception = (CustomExcepiton) e;
                    int errorCode = exception.code;
                    String msg = exception.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops callbacks such as finish() or setResult() from running on a
        // destroyed activity.
        OkGo.getInstance().cancelTag(this);
        // Each popup is dismissed and cleared so it does not outlive the window it was shown in.
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
        if (commPopDetailUtil != null) {
            commPopDetailUtil.dismiss();
            commPopDetailUtil = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The popup opens only on ACTION_DOWN, but the back key is consumed for every
                // action because of the return below.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    commonPopBack.mPopupWindow.showAtLocation(etProjectArchiveBuildingBranch, Gravity.CENTER, 0, 0);
                    backgroundAlpha(0.6f);
                    commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Calling dismiss() again from the dismiss listener relies on
                            // BasePopupWindow tolerating a repeat call on a popup that is already
                            // closing.
                            commonPopBack.dismiss();
                            backgroundAlpha(1f);
                        }
                    });
                }
                return true;
        }
        // Only back is consumed, so it never finishes the activity directly; other keys reach
        // the default handling.
        return super.onKeyDown(keyCode, event);
    }

    // 设置屏幕背景透明效果
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window; callers pass 0.6 while a popup is open
        // and 1 to restore it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}
