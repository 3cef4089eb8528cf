/*
 * Builds a form for creating a project archive and posts it to the server as JSON. Rows of brand,
 * model and price fields are inflated into the llAdd container. The first row is added at start-up
 * and later rows come from the add button. On submit every row plus the three top-level fields go
 * into one bean, serialised with Gson. Both the toolbar back button and the hardware back key open
 * the shared commonPopBack popup instead of leaving straight away. Popups dim the window through
 * backgroundAlpha and restore it when they are dismissed.
 */
package com.torralin.zixun.ui;

import android.app.Activity;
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
import com.torralin.zixun.model.ProjectArchivesItemBean;
import com.torralin.zixun.model.ProjectArchivesProduct;
import com.torralin.zixun.utils.KeyboardUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommPopDetailUtil;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.MoneyTextWatcher;
import com.torralin.zixun.widgets.MyScrollView;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ProjectArchivesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Project id from the "key_id" extra; 0 when absent. It is sent as project_id in the request
     * body.
     */
    private int id;
    private MyScrollView scrollView;
    private EditText etProjectArchiveParticipateBranch;
    private EditText etProjectArchiveEvaluate;
    private EditText etProjectArchiveBuildingBranch;
    private LinearLayout llAdd;
    private Button btnProjectArchivesAdd;
    /**
     * Holds only the most recently opened row popup, because each add-button click replaces it.
     */
    private CommPopDetailUtil commPopDetailUtil;
    /**
     * Shared confirmation popup created at the end of initView. The back handlers and the row
     * popup's dismiss listener use it.
     */
    private CommonPopBack commonPopBack;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id", 0);
        // Relies on llAdd already being bound, since addBranch appends to it.
        addBranch(1);
    }

    /**
     * Type 1 hides the row's own add button, as on the first row. Any other type shows it. The row
     * is appended last, so submission order matches screen order.
     */
    public void addBranch(final int type) {
        final View itemView = LayoutInflater.from(this).inflate(R.layout.item_project_archives, null);
        EditText textView = (EditText) itemView.findViewById(R.id.etProjectArchivePrice);
        // Each row's price field gets its own MoneyTextWatcher.
        textView.addTextChangedListener(new MoneyTextWatcher(textView));
        Button btnAdd = (Button) itemView.findViewById(R.id.btnAdd);
        btnAdd.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every click, and the row view is passed to it along with
                // the container.
                commPopDetailUtil = new CommPopDetailUtil(ProjectArchivesActivity.this, llAdd, itemView);
                commPopDetailUtil.mPopupWindow.showAtLocation(llAdd,
                        Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                commPopDetailUtil.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Closing the row popup also closes the back confirmation popup and
                        // restores full window opacity.
                        commonPopBack.dismiss();
                        backgroundAlpha(1f);
                    }
                });
            }
        });
        llAdd.addView(itemView);
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 0.6 dims the whole window behind a popup; 1 restores it.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_project_archives, R.string.title_project_archives, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // The toolbar back button opens the confirmation popup instead of finishing. The dismiss
        // listener is set again on each click.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPopBack.mPopupWindow.showAtLocation(etProjectArchiveBuildingBranch,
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
        // The right-hand title submits the form.
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateProjectArchives();
            }
        });
    }

    public void CreateProjectArchives() {
        ProjectArchivesItemBean projectArchivesItemBean = new ProjectArchivesItemBean();
        List<ProjectArchivesProduct> projectArchivesProductList = new ArrayList<>();
        // Every child of llAdd must be a row inflated by addBranch and contain all three
        // EditTexts. Text is copied as typed, so empty fields are sent as empty strings.
        for (int i = 0; i < llAdd.getChildCount(); i++) {
            View view = llAdd.getChildAt(i);
            ProjectArchivesProduct projectArchivesProduct = new ProjectArchivesProduct();
            EditText etProjectArchiveBranch = (EditText) view.findViewById(R.id.etProjectArchiveBranch);
            EditText etProjectArchiveModel = (EditText) view.findViewById(R.id.etProjectArchiveModel);
            EditText etProjectArchivePrice = (EditText) view.findViewById(R.id.etProjectArchivePrice);
            projectArchivesProduct.setHistorical_cooperation_brand(etProjectArchiveBranch.getText().toString());
            projectArchivesProduct.setModel(etProjectArchiveModel.getText().toString());
            projectArchivesProduct.setPrice(etProjectArchivePrice.getText().toString());
            projectArchivesProductList.add(projectArchivesProduct);
        }

        projectArchivesItemBean.setProject_id(id);
        projectArchivesItemBean.setTake_part_brand(etProjectArchiveParticipateBranch.getText().toString());
        projectArchivesItemBean.setButt_building_brand(etProjectArchiveBuildingBranch.getText().toString());
        projectArchivesItemBean.setEvaluate(etProjectArchiveEvaluate.getText().toString());
        projectArchivesItemBean.setProject_archive_products(projectArchivesProductList);
        String strProjectArchivesItemBean = new Gson().toJson(projectArchivesItemBean);
        MediaType parse = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(parse, strProjectArchivesItemBean);
        // The creation URL ends in "/0". The cache key is the class name alone, shared by all
        // submissions from this screen.
        PostRequest basePostRequest = OkGo.post(Api.getUrlProjectCreateProjectArchive() + "/0")
                .tag(this).headers(Api.OkGoHead()).requestBody(requestBody).cacheKey(ProjectArchivesActivity.class.getSimpleName());
        basePostRequest.execute(new DialogCallback<BaseBean<OperateBean>>(ProjectArchivesActivity.this) {
            @Override
            public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                // Only a non-null bean with data whose isSuccess is true sets RESULT_OK and closes
                // the screen, so the caller can reload. A false flag shows a generic error, and
                // null bean or data does nothing.
                if (operateBeanBaseBean != null) {
                    if (operateBeanBaseBean.data != null) {
                        if (operateBeanBaseBean.data.isSuccess()) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Server-side errors arrive as CustomExcepiton and show its message. Anything else
                // is reported as no network.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton ex = (CustomExcepiton) e;
                    int code = ex.code;
                    String message = ex.msg;
                    ToastUtils.getInstance().showToast(message);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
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
        llAdd = (LinearLayout) findViewById(R.id.llAdd);
        btnProjectArchivesAdd = (Button) findViewById(R.id.btnProjectArchivesAdd);
        btnProjectArchivesAdd.setOnClickListener(this);
        scrollView.setOnScrollChangedListener2(new MyScrollView.OnScrollChangedListener2() {
            @Override
            public void onScrollChanged(Boolean b, ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // When the listener reports true, the keyboard is hidden 10 ms later on a new
                // Handler.
                if (b) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtils.hideKeyboard(ProjectArchivesActivity.this);
                        }
                    }, 10);
                }
            }
        });
        // Created last in initView; the back handlers and the row popups' dismiss listeners
        // dereference it.
        commonPopBack = new CommonPopBack(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnProjectArchivesAdd:
                // Rows added here show their own add button.
                addBranch(2);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any in-flight submission tagged with this activity.
        OkGo.getInstance().cancelTag(this);
        // The detail popup goes first: its dismiss listener also dismisses commonPopBack.
        if (commPopDetailUtil != null) {
            commPopDetailUtil.dismiss();
            commPopDetailUtil = null;
        }
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed on both press and release. The popup is shown only on
        // ACTION_DOWN, so one press opens it once and never finishes the activity directly. Other
        // keys fall through to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    commonPopBack.mPopupWindow.showAtLocation(etProjectArchiveBuildingBranch,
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
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
