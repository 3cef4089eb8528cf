/*
 * Fills the form from the serialized UserInfoBean. The toolbar's right action posts the trimmed
 * fields to the personal-edit endpoint, with the user's id appended to the path. Requests are
 * tagged with the activity and cancelled in onDestroy. Only a reply whose data reports success
 * closes the screen; any other reply or error shows a toast and leaves the edits in place.
 */
package com.torralin.zixun.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.UserInfoBean;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 编辑个人信息: name, sex (1 male, 2 female), age, phone and email of the "userInfo" passed in.
 * A saved edit returns RESULT_OK.
 */
public class EditMinePersonInfoActivity extends BaseActivity {
    private EditText etMineInfoName, etMineInfoAge, etMineInfoPhone, etMineInfoEmail;
    private RadioGroup rgMineInfoSex;
    private UserInfoBean userInfo;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_edit_mine_person_info, R.string.title_mine_person_info_edit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when isFastClick reports a repeated tap, so no second request is
                // sent.
                if (isFastClick()) return;
                // Only the name is required; a blank age, phone or email is sent as an empty
                // string.
                if (StringUtils.isNullOrEmpty(etMineInfoName.getText().toString().trim())) {
                    ToastUtils.getInstance().showToast("姓名不能为空");
                } else {
                    submit();
                }
            }
        });
    }

    @Override
    protected void initView() {
        etMineInfoName = (EditText) findViewById(R.id.etMineInfoName);
        etMineInfoAge = (EditText) findViewById(R.id.etMineInfoAge);
        etMineInfoPhone = (EditText) findViewById(R.id.etMineInfoPhone);
        etMineInfoEmail = (EditText) findViewById(R.id.etMineInfoEmail);
        rgMineInfoSex = (RadioGroup) findViewById(R.id.rgMineInfoSex);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Without the extra, userInfo stays null: the fields stay empty, and submit posts to id 0.
        userInfo = (UserInfoBean) getIntent().getSerializableExtra("userInfo");
        if (userInfo != null) {
            etMineInfoName.setText(userInfo.getName());
            etMineInfoAge.setText(userInfo.getAge());
            etMineInfoPhone.setText(userInfo.getPhone());
            etMineInfoEmail.setText(userInfo.getEmail());
            // Sex codes other than 1 or 2 leave no button checked.
            if (userInfo.getSex() == 1) {
                rgMineInfoSex.check(R.id.rbMineInfoMale);
            } else if (userInfo.getSex() == 2) {
                rgMineInfoSex.check(R.id.rbMineInfoFemale);
            }
        }
    }

    private void submit() {
        // Maps the checked button back to a code: male gives 1, female gives 2, and no checked
        // button (getCheckedRadioButtonId returns -1) gives 0.
        int sex = rgMineInfoSex.getCheckedRadioButtonId() == R.id.rbMineInfoMale ? 1
                : rgMineInfoSex.getCheckedRadioButtonId() == R.id.rbMineInfoFemale ? 2 : 0;
        // For example, user id 42 posts to the edit URL followed by "/42".
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlMinePersonalEdit() + "/" + (userInfo != null ? userInfo.getId() : 0))
                .tag(this)
                .headers(Api.OkGoHead())
                .params("name", etMineInfoName.getText().toString().trim())
                .params("sex", sex)
                .params("age", etMineInfoAge.getText().toString().trim())
                .params("phone", etMineInfoPhone.getText().toString().trim())
                .params("email", etMineInfoEmail.getText().toString().trim())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        // Success needs a body, its data, and data.isSuccess(); a reply missing
                        // any of the three shows the generic error toast.
                        if (bean != null && bean.data != null && bean.data.isSuccess()) {
                            // RESULT_OK is the only result this screen sets.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Keeps DialogCallback's own error handling, then chooses the toast
                        // message.
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a message that is shown as is; any other
                        // exception is reported as no network.
                        if (e instanceof CustomExcepiton) {
                            ToastUtils.getInstance().showToast(((CustomExcepiton) e).msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this activity, so no callback runs after the screen
        // is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
