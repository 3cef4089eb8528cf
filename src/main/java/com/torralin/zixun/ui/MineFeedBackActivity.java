/*
 * Feedback form screen. A text watcher keeps the trimmed text in content and updates a character
 * counter. The toolbar submit action POSTs that content only when it is non-empty. On a successful
 * reply it shows a confirmation and closes the screen. Otherwise it shows a server message, a
 * generic error or a no-network message.
 */
package com.torralin.zixun.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * 意见反馈
 */

public class MineFeedBackActivity extends BaseActivity {
    private EditText etFeedBackMsg;
    private TextView tvNum;
    /**
     * Trimmed editor text. It stays null until the first edit, which the submit check treats the
     * same as empty.
     */
    private String content;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_mine_feed_back, R.string.title_feed_back, MODE_BACK);
        setRightText(R.string.project_edit_submit);
        // Submit handler checks content before sending: input of only spaces trims to "" and is
        // rejected with a toast, so no request is made.
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isNullOrEmpty(content)) {
                    FeedBack();
                } else {
                    ToastUtils.getInstance().showToast("内容不能为空");
                }
            }
        });
    }


    @Override
    protected void initView() {
        etFeedBackMsg = (EditText) findViewById(R.id.etFeedBackMsg);
        tvNum = (TextView) findViewById(R.id.tvNum);

        etFeedBackMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-read and trimmed on every change, so the counter shows the trimmed length.
                // "hi  " displays as "2/255".
                content = etFeedBackMsg.getText().toString().trim();
                tvNum.setText(content.length() + "/255");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    public void FeedBack() {
        // Tagged with the activity so onDestroy can cancel it. The content is sent as the
        // "content" form parameter.
        OkGo.post(Api.getUrlMineFeedBack() + "/" + 0)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("content", content)
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> OperateBeanBaseBean, Call call, Response response) {
                        // A null body or null data shows nothing. Only data.isSuccess() decides
                        // between closing the screen and the error toast.
                        if (OperateBeanBaseBean != null && OperateBeanBaseBean.data != null) {
                            if (OperateBeanBaseBean.data.isSuccess()) {
                                ToastUtils.getInstance().showToast("意见提交成功");
                                finish();
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a server message, which is shown as is. Any
                        // other exception shows the no-network text.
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the submit request if the screen closes before it completes.
        OkGo.getInstance().cancelTag(this);
    }
}
