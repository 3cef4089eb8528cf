/*
 * Wraps a JsonCallback request in a spinner progress dialog. The dialog is built in the
 * constructor, shown in onBefore and dismissed in onAfter, which receives either the result or the
 * exception. Passing false as isShowDialog keeps the plain JSON behaviour with no dialog.
 */
package com.torralin.zixun.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.annotation.Nullable;
import android.view.Window;

import com.lzy.okgo.request.BaseRequest;

/**
 * Describe: 弹出对话框的回调
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {

    private ProgressDialog dialog;

    private boolean isShowDialog;

    public DialogCallback(Activity activity) {
        isShowDialog = true;
        initDialog(activity);
    }

    public DialogCallback(Activity activity, boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
        initDialog(activity);
    }

    /**
     * A dialog is built only when isShowDialog is true; otherwise dialog stays null, and the null
     * checks in onBefore and onAfter rely on that.
     */
    private void initDialog(Activity activity) {

        if (isShowDialog) {
            dialog = new ProgressDialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("正在努力加载中，请稍等...");
        }
    }


    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        if (dialog != null && !dialog.isShowing()) {

            dialog.show();
        }
    }

    @Override
    public void onAfter(@Nullable T t, @Nullable Exception e) {
        super.onAfter(t, e);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
