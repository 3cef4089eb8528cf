/*
 * Signs a user in through a chain of network requests and then opens the main screen. The login
 * button first resolves the typed company code to that company's API and web hosts. Only then does
 * it post the username and a twice-hashed, salted password. After a successful login it registers
 * push messaging and fetches the user's home info, and a 200 code there moves on to MainActivity.
 * Each request is tagged with the activity so onDestroy can cancel any still pending, and each
 * onError handler hides the progress bar and shows either the server's message or a no-network
 * notice.
 */
package com.torralin.zixun.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.callback.JsonCallback1;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.core.CustomApplication;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.DomainNameBean;
import com.torralin.zixun.model.UserBean;
import com.torralin.zixun.model.UserLoginInfoBean;
import com.torralin.zixun.utils.ApiUtil;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.KeyboardUtils;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.UserUtils;
import com.torralin.zixun.widgets.MyScrollView;
import com.lzy.okgo.OkGo;
import com.xiaomi.mipush.sdk.MiPushClient;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private long exitTime = 0;//记录点击后退按钮的时间

    private EditText etUserName;
    private EditText etUserPass;
    private EditText etCompany;
    private MyScrollView scrollView;

    /**
     * Trimmed inputs captured at request time: companyCode is read in companyCode() and the
     * credentials in login().
     */
    private String userName;
    private String userPass;
    private String companyCode;
    private Button btnLogin;
    private ProgressBar progressBar;

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_login_new, R.string.app_name, MODE_HOME);
    }

    @Override
    protected void initView() {
        btnLogin = (Button) findViewById(R.id.btnLogin);
        etCompany = (EditText) findViewById(R.id.etCompany);
        etUserName = (EditText) findViewById(R.id.etUserName);
        etUserPass = (EditText) findViewById(R.id.etPassWord);
        scrollView = (MyScrollView) findViewById(R.id.scrollView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        btnLogin.setOnClickListener(this);
        // When MyScrollView reports a true flag, the keyboard is hidden after a 10 ms delay posted
        // on a new Handler.
        scrollView.setOnScrollChangedListener2(new MyScrollView.OnScrollChangedListener2() {
            @Override
            public void onScrollChanged(Boolean aBoolean, ScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (aBoolean) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtils.hideKeyboard(LoginActivity.this);
                        }
                    }, 10);
                }
            }
        });
        // Prefills the company code saved by an earlier lookup and places the cursor after its
        // last character.
        if (!StringUtils.isNullOrEmpty(ApiUtil.getCompanyCode())) {
            etCompany.setText(ApiUtil.getCompanyCode());
            etCompany.setSelection(ApiUtil.getCompanyCode().length());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The button starts with the company lookup; login() is reached only from that
            // lookup's success callback.
            case R.id.btnLogin:
                companyCode();
                break;
        }
    }

    /*
    * 登录
    * */
    private void login() {
        userName = etUserName.getText().toString().trim();
        userPass = etUserPass.getText().toString().trim();
        // Empty fields stop the chain here, so the spinner shown by companyCode() is hidden before
        // the toast.
        if (StringUtils.isNullOrEmpty(userName)) {
            progressBar.setVisibility(View.GONE);
            ToastUtils.getInstance().showToast(getString(R.string.text_hint_input_username));
            return;
        }
        if (StringUtils.isNullOrEmpty(userPass)) {
            progressBar.setVisibility(View.GONE);
            ToastUtils.getInstance().showToast(getString(R.string.text_hint_input_password));
            return;
        }
        // Posts the login form tagged with this activity; the password is sent as md5 of
        // md5(password) plus a fixed suffix, never as typed.
        OkGo.<BaseBean<UserBean>>post(Api.getUrlUserLogin()).tag(this)
                .headers(Api.OkGoHead())
                .params("account", userName)
                .params("password", StringUtils.md5(StringUtils.md5(userPass) + "YOUR_PASSWORD_SALT"))
                .params("type", 1)
                .params("reg_id", UserUtils.getRegId())
                .cacheKey(LoginActivity.class.getSimpleName()).execute(new DialogCallback<BaseBean<UserBean>>(this) {

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressBar.setVisibility(View.GONE);
                // A CustomExcepiton carries a server message that is shown as it is; any other
                // failure is reported as no network.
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
            public void onSuccess(BaseBean<UserBean> userBeanBaseBean, Call call, Response response) {
                // Nothing happens unless the response has data; the id and token are stored before
                // push setup so the alias set next uses the new user id.
                if (userBeanBaseBean != null && userBeanBaseBean.data != null) {
                    UserUtils.setUserId(userBeanBaseBean.data.getUser_id());
                    UserUtils.setUserToken(userBeanBaseBean.data.getToken());
                    MiPushClient.registerPush(CustomApplication.getInstance(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                    // The alias has the form companyCode-userId, e.g. company code ABC and user 42
                    // give ABC-42.
                    MiPushClient.setAlias(CustomApplication.getInstance(), ApiUtil.getCompanyCode() + "-" + UserUtils.getUserId(), null);
                    // Last step before leaving: the home info must come back with code 200.
                    UserLoginInfo();
                }
            }
        });
    }

    /**
     * 登录成功后进入主界面
     */
    private void loginBack() {

        // Hides the keyboard, then starts MainActivity and finishes, so LoginActivity does not
        // stay on the back stack.
        KeyboardUtils.hideKeyboard(this);
        ISkipActivityUtil.startIntent(this, MainActivity.class);
        finish();
    }

    /**
     * Third request of the chain, using JsonCallback1 rather than DialogCallback; only a non-null
     * body with data and code 200 opens the main screen.
     */
    public void UserLoginInfo() {
        OkGo.<BaseBean<UserLoginInfoBean>>get(Api.getUrlHomeUserInfo()).tag(this)
                .headers(Api.OkGoHead())
                .execute(new JsonCallback1<BaseBean<UserLoginInfoBean>>() {

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressBar.setVisibility(View.GONE);
                // Same error handling as the other requests: the server message if present,
                // otherwise no network.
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
            public void onSuccess(BaseBean<UserLoginInfoBean> userLoginInfoBeanBaseBean, Call call, Response response) {
                if (userLoginInfoBeanBaseBean != null && userLoginInfoBeanBaseBean.data != null) {
                    if (userLoginInfoBeanBaseBean.code == 200) {
                        loginBack();
                    }
                }
            }
        });
    }

    /*
    * 获取公司信息
    * */
    public void companyCode() {
        // The spinner is shown for the whole chain and is hidden here only on validation failures
        // and in the onError callbacks.
        progressBar.setVisibility(View.VISIBLE);
        companyCode = etCompany.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(companyCode)) {
            progressBar.setVisibility(View.GONE);
            ToastUtils.getInstance().showToast(getString(R.string.text_hint_input_company));
            return;
        }
        // The company code is appended as a path segment of the lookup URL.
        OkGo.<BaseBean<DomainNameBean>>get(Api.getUrlApiCompanyCode() + "/" + companyCode).tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<DomainNameBean>>(this) {

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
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
                    public void onSuccess(BaseBean<DomainNameBean> domainNameBeanBaseBean, Call call, Response response) {
                        // Code, name and hosts are saved before login(), so the login request goes
                        // out after the host has been switched to the company's.
                        if (domainNameBeanBaseBean.data != null) {
                            ApiUtil.setCompanyCode(domainNameBeanBaseBean.data.getCode());
                            ApiUtil.setCompanyName(domainNameBeanBaseBean.data.getName());
                            Api.setHost(domainNameBeanBaseBean.data.getApi());
                            Api.setWebHost(domainNameBeanBaseBean.data.getWeb());
                            login();
                        }
                    }


                    @Override
                    public void onAfter(@Nullable BaseBean<DomainNameBean> s, @Nullable Exception e) {
                        super.onAfter(s, e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so no callback touches the views after
        // the screen is gone.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 监听返回--是否退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) { // 再点一次退出程序
            // A first press, or one more than 2000 ms after the last, only shows the hint and
            // restarts the window; a second press within that window finishes and ends the process
            // with System.exit(0).
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.getInstance().showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // The back press is consumed in both branches, so the default back handling never
            // runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
