/*
 * Lets the user change their password: it reads the old, new and confirmation passwords from three
 * fields, checks the new one's length, and posts all three in hashed form to the change-password
 * endpoint. The title-bar right button set up in initLayout triggers ModifyPassword, which reads
 * the fields bound in initView. A response flagged as successful shows a toast and closes the
 * screen. Errors show either the server's message or a no-network text. Each request is tagged
 * with the activity so onDestroy can cancel any that are still running.
 */
package com.torralin.zixun.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class MineModifyPasswordActivity extends BaseActivity {
    private EditText etPasswordOld, etPassWordNew, etPassWordNewSure;
    /**
     * These hold the trimmed text from the latest submit and are overwritten each time
     * ModifyPassword runs.
     */
    private String password = "";
    private String new_password = "";
    private String confirm_password = "";

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_mine_modify_password, R.string.title_mine_modify_password, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyPassword();
            }
        });
    }

    @Override
    protected void initView() {
        etPasswordOld = (EditText) findViewById(R.id.etPasswordOld);
        etPassWordNew = (EditText) findViewById(R.id.etPassWordNew);
        etPassWordNewSure = (EditText) findViewById(R.id.etPassWordNewSure);
    }

    public void ModifyPassword() {

        password = etPasswordOld.getText().toString().trim();
        new_password = etPassWordNew.getText().toString().trim();
        confirm_password = etPassWordNewSure.getText().toString().trim();
        // Only the new password is length-checked here, and the check is inclusive, so 6 to 16
        // characters pass. For example, "abc12" (5 characters) gets the limit toast and no request
        // is sent. The old and confirmation values are sent as entered.
        if (new_password.length() < 6 || new_password.length() > 16) {
            ToastUtils.getInstance().showToast(getString(R.string.text_hint_input_password_limit));
            return;
        }

        // Each value is hashed twice: the inner md5 is taken of the plain text, then the outer md5
        // is taken of that hash with the constant salt appended. tag(this) ties the request to
        // this activity so onDestroy can cancel it.
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlMineModifyPassword())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("password", StringUtils.md5(StringUtils.md5(password) + "YOUR_PASSWORD_SALT"))
                .params("new_password", StringUtils.md5(StringUtils.md5(new_password) + "YOUR_PASSWORD_SALT"))
                .params("confirm_password", StringUtils.md5(StringUtils.md5(confirm_password) + "YOUR_PASSWORD_SALT"))
                .execute(new DialogCallback<BaseBean<OperateBean>>(MineModifyPasswordActivity.this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The DialogCallback's own error handling runs first, then the toast is
                        // chosen by exception type.
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a server-supplied message, which is shown as
                        // is. Any other exception is reported as a network failure.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                        // If the body or its data is null, nothing is shown. If isSuccess is
                        // false, a generic error toast appears and the screen stays open so the
                        // user can retry.
                        if (operateBeanBaseBean != null && operateBeanBaseBean.data != null) {
                            if (operateBeanBaseBean.data.isSuccess()) {
                                ToastUtils.getInstance().showToast("密码修改成功");
                                finish();
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops callbacks for in-flight requests from toasting or calling
        // finish() on an activity that is already destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
