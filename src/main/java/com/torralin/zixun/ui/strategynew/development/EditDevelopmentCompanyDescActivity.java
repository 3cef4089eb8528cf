/*
 * Edits the enterprise development overview text and submits it to the server. The overview bean
 * arrives in the intent and fills the text box, and the group id arrives as a separate extra.
 * Submitting posts the trimmed text with both ids under a loading dialog, then closes the screen
 * with RESULT_OK on success. Both the toolbar back button and the hardware back key open a
 * confirmation popup instead of leaving directly.
 */
package com.torralin.zixun.ui.strategynew.development;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.EnterpriseOverviewBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.utils.LoadingDialog;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 企业战略-发展概述编辑界面
 */

public class EditDevelopmentCompanyDescActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Overview passed in as "detailBean"; when it is absent, the ids read from it stay 0 and the
     * text box starts empty.
     */
    private EnterpriseOverviewBean bean;
    private EditText etContent;
    /**
     * developer_group_id comes from the "key_index" extra and defaults to 0; dg_centrally_id comes
     * from the bean.
     */
    private int id, developer_group_id, dg_centrally_id;
    private String enterprise_overview = "";
    /**
     * Created anew for each submit and dismissed by the request callbacks.
     */
    private LoadingDialog dialog;

    /**
     * Discard confirmation popup, created in initView and only read by the back handlers when they
     * run.
     */
    private CommonPopBack commonPopBack;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);

        // A loading dialog still open here, e.g. while a submit is pending, is dismissed so it
        // does not outlive its window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (commonPopBack != null) {
            // Dismissing the popup when the activity is destroyed keeps it from outliving the
            // activity.
            commonPopBack.dismiss();
            commonPopBack = null;
        }
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The bean is read before its fields are copied, and it fills the form only when present.
        bean = (EnterpriseOverviewBean) getIntent().getSerializableExtra("detailBean");
        developer_group_id = getIntent().getIntExtra("key_index", 0);

        if (bean != null) {
            id = bean.getId();
            dg_centrally_id = bean.getDg_centrally_id();

            initBaseInfo(bean);
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_development_company_desc_create, R.string.title_strategy_development_company_desc, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is centred over the text box and the window is dimmed to 0.6 alpha;
                // the dismiss listener restores full alpha.
                commonPopBack.mPopupWindow.showAtLocation(etContent, Gravity.CENTER, 0, 0);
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
            public void onClick(View view) {
                // A second tap in quick succession is ignored, so that two dialogs and two submits
                // are not started.
                if (!isFastClick()) {
                    dialog = new LoadingDialog(EditDevelopmentCompanyDescActivity.this);
                    dialog.show();

                    edit();
                }
            }
        });
    }

    @Override
    protected void initView() {
        commonPopBack = new CommonPopBack(this);

        etContent = (EditText) findViewById(R.id.etContent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back press shows the discard confirmation and is consumed; other key events reach
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Same confirmation and dimming as the toolbar back button.
            commonPopBack.mPopupWindow.showAtLocation(etContent, Gravity.CENTER, 0, 0);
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

    public void edit() {

        // Leading and trailing whitespace is removed before sending, so an all-space entry is sent
        // as an empty string.
        enterprise_overview = etContent.getText().toString().trim();

        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyDevelopmentDescEdit())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
                .params("developer_group_id", developer_group_id)
                .params("enterprise_overview", enterprise_overview)
                .cacheKey(EditDevelopmentCompanyDescActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        // The loading dialog is closed before the response is checked, so it goes
                        // away even when the payload is null.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (bean != null && bean.data != null) {
                            // Only an explicit success flag closes the screen; a response with a
                            // false flag leaves the edits in place and shows a generic error.
                            if (bean.data.isSuccess()) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.getInstance().showToast(EditDevelopmentCompanyDescActivity.this.getString(R.string.text_msg_error));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // A server-side exception shows its own message; any other failure shows
                        // the no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;

                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(EditDevelopmentCompanyDescActivity.this.getString(R.string.text_no_network));
                        }
                    }
                });
    }


    /**
     * 初始化发展概述基础信息
     */
    public void initBaseInfo(EnterpriseOverviewBean bean) {
        //发展概述
        etContent.setText(bean.getEnterprise_overview());
        // Moves the cursor to the end of the loaded text, e.g. a 12-character overview puts the
        // selection at 12.
        etContent.setSelection(etContent.getText().length());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

    }
}
