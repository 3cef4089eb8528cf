/*
 * Screen for editing a branch entry's region and responsible person. The entry arrives as the
 * "detailBean" intent extra and fills the two fields. The submit button shows a loading dialog and
 * posts the edited text, with the entry's centrally and parent ids, to the edit endpoint for that
 * entry's id. A successful result closes the screen with RESULT_OK, and back from either the
 * toolbar or the key opens a confirm popup.
 */
package com.torralin.zixun.ui.strategynew.struct;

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
import com.torralin.zixun.model.StrategyBranchStructBean;
import com.torralin.zixun.utils.LoadingDialog;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class EditBranchStructActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Entry being edited; Edit() reads its id, dg_centrally_id and parent_id, so it depends on the
     * extra having been supplied.
     */
    private StrategyBranchStructBean bean;
    private int index;
    /**
     * Trimmed field text captured at submit time.
     */
    private String region = "", liable_user = "";
    private EditText etStructName, etStructPeople;
    /**
     * Loading dialog created on each submit; closed by either response callback or by onDestroy.
     */
    private LoadingDialog dialog;
    private CommonPopBack commonPopBack;

    /**
     * 编辑
     */
    public void Edit() {
        region = etStructName.getText().toString().trim();
        liable_user = etStructPeople.getText().toString().trim();
        // Posts to the edit URL followed by the entry id, tagged with the activity so it can be
        // cancelled, with the class name as cache key.
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyBranchStructEdit() + "/" + bean.getId())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", bean.getDg_centrally_id())
                .params("parent_id", bean.getParent_id())
                .params("region", region)
                .params("liable_user", liable_user)
                .cacheKey(EditBranchStructActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                        // The dialog is closed before the result is checked, so it also goes away
                        // when the operation fails.
                        if (EditBranchStructActivity.this.dialog != null && EditBranchStructActivity.this.dialog.isShowing()) {
                            EditBranchStructActivity.this.dialog.dismiss();
                        }
                        if (baseBean != null && baseBean.data != null) {
                            // Only a successful result finishes with RESULT_OK; otherwise the
                            // error toast is shown and the screen stays open.
                            if (baseBean.data.isSuccess()) {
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
                        // Closes the loading dialog opened by the submit button; onSuccess closes it
                        // as well.
                        if (EditBranchStructActivity.this.dialog != null && EditBranchStructActivity.this.dialog.isShowing()) {
                            EditBranchStructActivity.this.dialog.dismiss();
                        }
                        // A CustomExcepiton shows the server's message; other errors show the
                        // no-network text.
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
    protected void initData2(Bundle savedInstanceState) {
        bean = (StrategyBranchStructBean) getIntent().getSerializableExtra("detailBean");
        // Without the extra the fields stay blank.
        if (bean != null) {
            initBaseInfo(bean);
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_create_struct, R.string.title_strategy_struct_edit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the confirm popup and dims the window; the dismiss listener restores full
                // brightness.
                commonPopBack.mPopupWindow.showAtLocation(etStructName, Gravity.CENTER, 0, 0);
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
                if (!isFastClick()) {
                    // A new dialog is created and shown for each accepted tap, before the request
                    // starts.
                    dialog = new LoadingDialog(EditBranchStructActivity.this);
                    dialog.show();
                    Edit();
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

    public void initBaseInfo(StrategyBranchStructBean bean) {
        etStructName.setText(bean.getRegion());
        // Moves the cursor to the end of the region text; for example, a 5-letter region puts it
        // after the 5th character.
        etStructName.setSelection(bean.getRegion().length());
        etStructPeople.setText(bean.getLiable_user());
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests first, then closes the dialog and the popup if they exist.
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
        // Same as the submit screen: back shows the confirm popup and is reported as handled;
        // other keys go to the default handling.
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
        return super.onKeyDown(keyCode, event);
    }
}
