/*
 * Collects free-text feedback and posts it to the feedback endpoint. A text watcher keeps the
 * trimmed text in content and updates a character counter. The toolbar's right button submits only
 * when that text is non-empty. A successful result with isSuccess true shows a toast and closes
 * the screen. Errors show the server's message when the exception is a CustomExcepiton, and a
 * no-network message otherwise.
 */
package com.torralin.zixun.ui.mine;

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

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_mine_feed_back, R.string.title_feed_back, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // content is the trimmed text from the watcher, so input made only of spaces
                // counts as empty and gets a toast instead of a request.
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
        etFeedBackMsg = (EditText) this.findViewById(R.id.etFeedBackMsg);
        tvNum = (TextView) this.findViewById(R.id.tvNum);
        etFeedBackMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter counts trimmed characters. Example: "  hi " shows 2/255.
                content = etFeedBackMsg.getText().toString().trim();
                tvNum.setText(content.length() + "/255");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void FeedBack() {
        // The content is posted to the feedback URL with /0 appended.
        OkGo.post(Api.getUrlMineFeedBack() + "/0")
                .tag(this)
                .headers(Api.OkGoHead())
                .params("content", content)
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries the server's message, which is shown as is;
                        // any other failure shows the generic no-network text.
                        if (e instanceof CustomExcepiton) {
                            int code = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> response, Call call, Response response2) {
                        // A null response or missing data shows nothing and leaves the screen
                        // open. When isSuccess is false, an error toast appears and the text stays
                        // for another try.
                        if (response != null && response.data != null) {
                            if (response.data.isSuccess()) {
                                ToastUtils.getInstance().showToast("意见提交成功");
                                finish();
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }
                });
    }

    /**
     * Shared between the text watcher, which writes it, and the submit path, which checks it and
     * sends it.
     */
    private String content;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the feedback request through its tag, so its callbacks cannot call finish or
        // show toasts after destroy.
        OkGo.getInstance().cancelTag(this);
    }
}
