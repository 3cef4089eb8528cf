/*
 * Shows a text editor for a development group's enterprise overview and submits it when the
 * right-hand title button is tapped. The two IDs read from the launching intent are posted
 * together with the trimmed text, and a success reply closes the screen with RESULT_OK. The back
 * button and the hardware Back key both open the CommonPopBack popup over a dimmed window instead
 * of leaving directly. Requests are tagged with the activity, so onDestroy can cancel them, and it
 * closes the loading dialog and popup as well.
 */
package com.torralin.zixun.ui.strategynew.development;

import android.app.Activity;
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
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.utils.LoadingDialog;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

public class CreateDevelopmentCompanyDescActivity extends BaseActivity implements View.OnClickListener {
    private LoadingDialog dialog;
    private EditText etContent;
    /**
     * Posted back unchanged as developer_group_id; filled from the "key_index" extra.
     */
    private int developer_group_id;
    private int dg_centrally_id;
    private String enterprise_overview = "";

    //弹窗
    private CommonPopBack commonPopBack;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        //获取上个页面传入的ID
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        // Both extras fall back to 0 when the caller did not supply them, and 0 is then posted as
        // the ID.
        developer_group_id = getIntent().getIntExtra("key_index", 0);

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_development_company_desc_create, R.string.title_strategy_development_company_desc, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is centred on the window, using etContent only as the anchor view, and
                // the background is dimmed to 60% opacity while it is shown.
                commonPopBack.mPopupWindow.showAtLocation(etContent, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                // The listener is set again on each tap; on dismiss it restores full background
                // opacity so the screen does not stay dimmed.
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
                // isFastClick filters rapid repeat taps so one tap starts one request; a new
                // LoadingDialog is created for each accepted tap.
                if (!isFastClick()) {
                    dialog = new LoadingDialog(CreateDevelopmentCompanyDescActivity.this);
                    dialog.show();
                    Create();
                }
            }
        });
    }

    @Override
    protected void initView() {
        commonPopBack = new CommonPopBack(this);
        etContent = findViewById(R.id.etContent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Create tags its request with this activity, so this call drops any reply still pending
        // for a destroyed screen.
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

    public void Create() {
        // Surrounding whitespace is removed; an empty editor is still submitted, as an empty
        // enterprise_overview.
        enterprise_overview = etContent.getText().toString().trim();

        PostRequest request = OkGo.post(Api.getUrlStrategyDevelopmentDescEdit())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
                .params("developer_group_id", developer_group_id)
                .params("enterprise_overview", enterprise_overview)
                .cacheKey(CreateDevelopmentCompanyDescActivity.class.getSimpleName());

        request.execute(new DialogCallback<BaseBean<OperateBean>>(this) {
            @Override
            public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                // The loading dialog is closed first, so it goes away whatever the server
                // answered.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A missing body or data object leaves the user on the screen with no message.
                if (operateBeanBaseBean != null && operateBeanBaseBean.data != null) {
                    if ((operateBeanBaseBean.data).isSuccess()) {
                        // Only an operation that reports success closes the screen and hands
                        // RESULT_OK back to the activity that started it.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Server-side failures arrive as CustomExcepiton and show the server's message;
                // every other exception is shown as a no-network message.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton excepiton = (CustomExcepiton) e;
                    int code = excepiton.code;
                    String msg = excepiton.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }
        });
    }

    /**
     * 点击返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only opens the confirmation popup and returns true; other keys reach the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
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

}
