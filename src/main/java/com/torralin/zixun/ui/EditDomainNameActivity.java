/*
 * Lets the user pick a server entry, made up of an API host and a web host, from a list fetched
 * from the server, applies both hosts to Api, then clears the stored login and restarts at the
 * login screen in a fresh task. The list loads when the screen starts. Tapping the domain text
 * either reloads it, if still empty, or opens a picker that fills both the text and the chosen
 * entry. The confirm button needs that text to be filled, which only the picker does.
 */
package com.torralin.zixun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.core.CustomApplication;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.DomainNameBean;
import com.torralin.zixun.utils.PrefUtils;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.UserUtils;
import com.torralin.zixun.widgets.pickerview.builder.OptionsPickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectListener;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class EditDomainNameActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvDomain;
    private Button btnSure;
    private OptionsPickerView projectTargetGrade;
    /**
     * The entry chosen in the picker. It starts as an empty bean and is replaced on each picker
     * selection.
     */
    private DomainNameBean bean = new DomainNameBean();
    /**
     * Starts as an empty list in initData2 and is replaced by the server list when data is
     * present.
     */
    private List<DomainNameBean> beanList;

    private void initAllData() {


        GetRequest request = OkGo.get(Api.getUrlApiList())
                .tag(this)
                .headers(Api.OkGoHead());

        request.execute(new DialogCallback<BaseBean<ArrayList<DomainNameBean>>>(this) {

            @Override
            public void onSuccess(BaseBean<ArrayList<DomainNameBean>> listBaseBean, Call call, Response response) {
                // When data is absent the previous list is kept, so the picker keeps showing any
                // earlier result.
                if (listBaseBean.data != null) {
                    beanList = listBaseBean.data;
                }
            }

            @Override
            public void onError(Call call, Response response, Exception exception) {
                super.onError(call, response, exception);

                if (exception instanceof CustomExcepiton) {
                    int code = ((CustomExcepiton) exception).code;
                    String msg = ((CustomExcepiton) exception).msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }

            @Override
            public void onAfter(@Nullable BaseBean<ArrayList<DomainNameBean>> listBaseBean, @Nullable Exception e) {
                super.onAfter(listBaseBean, e);
            }
        });
    }

    /**
     * 域名选择器
     */
    private void initPicker() {
        // The picker's first option index selects directly from beanList. The entry's toString
        // fills the text field and the entry itself becomes the one applied on confirm.
        projectTargetGrade = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvDomain.setText(beanList.get(options1).toString());
                bean = beanList.get(options1);
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        }).build();
        projectTargetGrade.setPicker(beanList);
        // An options1 value of 0 preselects the first entry of the list.
        projectTargetGrade.setSelectOptions(0, 1, 1);
        projectTargetGrade.show();
    }

    public void LogOut() {


        PrefUtils.putBoolean(EditDomainNameActivity.this, "selector_domain", true);
        // The stored user id and token are cleared, so the login screen starts with no signed-in
        // user.
        UserUtils.setUserId(0);
        UserUtils.setUserToken("");

        Intent intent = new Intent(CustomApplication.getInstance().getApplicationContext(), LoginActivity.class);
        // NEW_TASK is needed because the intent is started from the application context, not an
        // activity. CLEAR_TASK removes the existing back stack, so back cannot return to screens
        // opened under the old host.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        CustomApplication.getInstance().getApplicationContext().startActivity(intent);
    }

    public void SelectorDomainName() {
        if (bean != null) {
            if (StringUtils.isNullOrEmpty(bean.getApi())) {
                ToastUtils.getInstance().showToast("域名不能为空");
                return;
            }

            // Each host is checked as non-empty before it is applied, and an empty one stops with
            // a toast before logout.
            Api.setHost(bean.getApi());

            if (StringUtils.isNullOrEmpty(bean.getWeb())) {
                ToastUtils.getInstance().showToast("域名不能为空");
                return;
            }
            Api.setWebHost(bean.getWeb());
        }
        LogOut();
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Set before the first load so onClick's size check has a list to read while the request
        // is in flight.
        beanList = new ArrayList<>();
        initAllData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_edit_domain_name, R.string.title_mine_set_domain_name, MODE_BACK);
    }

    @Override
    protected void initView() {
        tvDomain = (TextView) findViewById(R.id.tvDomain);
        btnSure = (Button) findViewById(R.id.btnSure);

        tvDomain.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    public void init() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDomain:
                // With no entries loaded yet, a tap fetches the list again instead of opening an
                // empty picker, so the user taps once more after it arrives.
                if (beanList.size() == 0) {
                    initAllData();
                } else {
                    initPicker();
                }

                break;
            case R.id.btnSure:

                // The text is only filled by the picker, so a non-empty text means an entry was
                // chosen.
                if (StringUtils.isNullOrEmpty(tvDomain.getText().toString())) {
                    ToastUtils.getInstance().showToast("请先选择公司");
                    break;
                }

                SelectorDomainName();
                break;
        }
    }
}
