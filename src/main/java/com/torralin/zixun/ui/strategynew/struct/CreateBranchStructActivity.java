/*
 * Creates a branch in an organization structure from a name and a responsible person typed into a
 * form. The intent gives the parent ids and an "index" that picks which create endpoint to call.
 * Submitting shows a loading dialog and POSTs the form. On success the activity returns RESULT_OK
 * and finishes; otherwise it shows a toast. Both the toolbar back button and the hardware back key
 * open a confirmation popup instead of leaving at once, and onDestroy cancels tagged requests and
 * dismisses the dialog and the popup.
 */
package com.torralin.zixun.ui.strategynew.struct;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

import okhttp3.Call;
import okhttp3.Response;

public class CreateBranchStructActivity extends BaseActivity implements View.OnClickListener {
    private EditText etStructName, etStructPeople;
    /**
     * The first two are read from the "key_id" and "key_case_id" extras and sent as POST
     * parameters. index, from "index", selects the endpoint in Create; each defaults to 0 when the
     * extra is missing.
     */
    private int dg_centrally_id, parent_id, index;
    private LoadingDialog dialog;
    /**
     * Filled from the form at submit time, not as the user types.
     */
    private String region = "", liable_user = "";
    private CommonPopBack commonPopBack;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        parent_id = getIntent().getIntExtra("key_case_id", 0);
        index = getIntent().getIntExtra("index", 0);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_create_struct, R.string.title_strategy_struct_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // Leaving goes through the CommonPopBack popup, the same as the back key in onKeyDown. The
        // screen behind is dimmed to 0.6 alpha while the popup shows.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPopBack.mPopupWindow.showAtLocation(etStructName, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                // The listener is set again on every click; it dismisses the popup and restores
                // full alpha.
                commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        commonPopBack.dismiss();
                        backgroundAlpha(1f);
                    }
                });
            }
        });
        setRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick keeps a rapid double tap from sending two create requests. Each
                // accepted tap builds a new LoadingDialog, which the callbacks close.
                if (!isFastClick()) {
                    dialog = new LoadingDialog(CreateBranchStructActivity.this);
                    dialog.show();
                    Create();
                }
            }
        });
    }

    @Override
    protected void initView() {
        etStructName = findViewById(R.id.etStructName);
        etStructPeople = findViewById(R.id.etStructPeople);
        commonPopBack = new CommonPopBack(this);
    }

    @Override
    public void onClick(View v) {
    }

    public void Create() {
        String url;
        // Values 1, 2 and 3 choose among three create endpoints, each with "/0" added; for
        // example, index 2 posts to the up-create endpoint plus "/0".
        if (index == 1) {
            url = Api.getUrlStrategyBranchStructCreate() + "/0";
        } else if (index == 2) {
            url = Api.getUrlStrategyBranchStructUpCreate() + "/0";
        } else if (index == 3) {
            url = Api.getUrlStrategyBranchStructUpInsertCreate() + "/0";
        } else {
            url = "/0";
        }
        // Trimmed before sending, so "  East  " becomes "East"; empty input is sent as an empty
        // string.
        region = etStructName.getText().toString().trim();
        liable_user = etStructPeople.getText().toString().trim();
        OkGo.<BaseBean<OperateBean>>post(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
                .params("parent_id", parent_id)
                .params("region", region)
                .params("liable_user", liable_user)
                .cacheKey(CreateBranchStructActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        // The dialog is closed first so that it is gone whether the activity then
                        // finishes or stays on a failure toast.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (bean != null && bean.data != null) {
                            // Only a non-null response with data reaches this check. A false
                            // isSuccess shows a generic error message and keeps the form open for
                            // another try.
                            if (bean.data.isSuccess()) {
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
                        // The loading dialog is closed on error so the form can be used again; on
                        // success it is closed before the result is handled.
                        if (dialog!=null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A CustomExcepiton shows its own message; any other failure shows the
                        // no-network message.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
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
        //移除当前Activity的所有请求
        OkGo.getInstance().cancelTag(this);
        // The dialog and the popup are dismissed so that no window outlives the activity, and the
        // fields are cleared afterwards.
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
        // Only the key-down of the back key is caught. Returning true consumes the event, so the
        // activity is not finished until the user confirms in the popup.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow.showAtLocation(etStructName, Gravity.CENTER, 0, 0);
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
        // Other key events go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
