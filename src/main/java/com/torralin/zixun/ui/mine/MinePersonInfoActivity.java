/*
 * Shows the profile of the user whose id arrives in the "key_id" extra, and lets the signed-in
 * user open an editor for their own profile. initData2 reads the id and starts a GET to the
 * personal-detail endpoint. The reply is applied in onAfter, which stores it in userInfoBean and
 * fills the views through initBaseInfo. The title-bar closeButton is reused as an edit button: it
 * sends the stored bean to EditMinePersonInfoActivity for a result, and when RESULT_OK comes back
 * the profile is reloaded and RESULT_OK is passed on to this screen's caller. A server error shows
 * its message. Any other failure swaps the content for a no-network panel with a retry link.
 */
package com.torralin.zixun.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.UserInfoBean;
import com.torralin.zixun.ui.EditMinePersonInfoActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.UserUtils;
import com.torralin.zixun.utils.imageloader.GlideImgManager;
import com.torralin.zixun.widgets.imageview.CircularImageView;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class MinePersonInfoActivity extends BaseActivity implements View.OnClickListener {

    private CircularImageView ivMineInfoHead;
    private TextView tvMineInfoName, tvMineInfoSex, tvMineInfoAge, tvMineInfoPhone, tvMineInfoEmail, tvMineInfoPosition, tvMineInfoDepartment, tvMineInfoArea;
    private ProgressBar progressBar;
    /**
     * This holds the last successfully loaded profile. It is null until the first good response,
     * and it is what the edit button sends.
     */
    private UserInfoBean userInfoBean;
    /**
     * The viewed user's id. It defaults to 0 when the extra is absent and is used both in the
     * request URL and in the ownership check.
     */
    private int id;
    private boolean flag;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id", 0);
        initData();
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_mine_person_info, R.string.title_mine_person_info, MODE_BACK);

        // closeButton comes from BaseActivity. It is given an edit icon here, and its visibility
        // is decided later in initBaseInfo.
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The bean goes into the bundle as Serializable under "userInfo", so the editor
                // receives whatever was last loaded.
                bundle.putSerializable("userInfo", userInfoBean);
                ISkipActivityUtil.startIntentForResult(MinePersonInfoActivity.this, MinePersonInfoActivity.this, EditMinePersonInfoActivity.class, bundle, ConstantValues.REQUEST_CODE_MINE_PERSON_INFO);
            }
        });
    }

    @Override
    protected void initView() {
        ivMineInfoHead = (CircularImageView) findViewById(R.id.ivMineInfoHead);
        tvMineInfoName = (TextView) findViewById(R.id.tvMineInfoName);
        tvMineInfoSex = (TextView) findViewById(R.id.tvMineInfoSex);
        tvMineInfoAge = (TextView) findViewById(R.id.tvMineInfoAge);
        tvMineInfoPhone = (TextView) findViewById(R.id.tvMineInfoPhone);
        tvMineInfoEmail = (TextView) findViewById(R.id.tvMineInfoEmail);
        tvMineInfoPosition = (TextView) findViewById(R.id.tvMineInfoPosition);
        tvMineInfoDepartment = (TextView) findViewById(R.id.tvMineInfoDepartment);
        tvMineInfoArea = (TextView) findViewById(R.id.tvMineInfoArea);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    public void initBaseInfo(UserInfoBean userInfoBean) {
        // The edit button is shown only when the signed-in user's id equals the viewed id. For
        // example, signed in as 7 and viewing 7 shows it; viewing 8 hides it. This runs only after
        // a successful load.
        closeButton.setVisibility(UserUtils.getUserId() == id ? View.VISIBLE : View.GONE);
        // Every text field is set only when its value is non-empty. A blank value leaves the
        // view's current text unchanged, including text from an earlier load.
        if (!StringUtils.isNullOrEmpty(userInfoBean.getImage_url())) {
            GlideImgManager.loadImage(this, userInfoBean.getImage_url(), ivMineInfoHead);
        }
        if (!StringUtils.isNullOrEmpty(userInfoBean.getName())) {
            tvMineInfoName.setText(userInfoBean.getName());
        }
        if (!StringUtils.isNullOrEmpty(userInfoBean.getAge())) {
            tvMineInfoAge.setText(userInfoBean.getAge());
        }
        // Sex code 1 shows 男 and code 2 shows 女. Any other code leaves the text unchanged.
        if (userInfoBean.getSex() == 1) {
            tvMineInfoSex.setText("男");
        } else if (userInfoBean.getSex() == 2) {
            tvMineInfoSex.setText("女");
        }
        if (!StringUtils.isNullOrEmpty(userInfoBean.getPhone())) {
            tvMineInfoPhone.setText(userInfoBean.getPhone());
        }
        if (!StringUtils.isNullOrEmpty(userInfoBean.getEmail())) {
            tvMineInfoEmail.setText(userInfoBean.getEmail());
        }
        if (!StringUtils.isNullOrEmpty(userInfoBean.getPosition_names())) {
            tvMineInfoPosition.setText(userInfoBean.getPosition_names());
        }
        if (!StringUtils.isNullOrEmpty(userInfoBean.getDepart_names())) {
            tvMineInfoDepartment.setText(userInfoBean.getDepart_names());
        }
        if (!StringUtils.isNullOrEmpty(userInfoBean.getArea_names())) {
            tvMineInfoArea.setText(userInfoBean.getArea_names());
        }
    }


    public void initData() {

        // The id is appended as a path segment, so id 42 requests the detail URL followed by
        // "/42". The tag lets onDestroy cancel the request.
        OkGo.<BaseBean<UserInfoBean>>get(Api.getUrlMinePersonalDetail() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<UserInfoBean>>(MinePersonInfoActivity.this) {

                    @Override
                    public void onSuccess(BaseBean<UserInfoBean> userInfoBeanBaseBean, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The progress bar is hidden on any failure, whichever branch follows.
                        progressBar.setVisibility(View.GONE);
                        // For a server-reported error, only the message is toasted and the current
                        // content stays visible. For any other error, the scroll view is hidden
                        // and the no-network panel with a retry is shown.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry simply reruns the whole request. A successful onAfter
                                    // then switches the panels back.
                                    initData();
                                }
                            });
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<UserInfoBean> userInfoBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(userInfoBeanBaseBean, e);
                        // OkGo calls onAfter after both success and failure. This check therefore
                        // picks out the success case: a non-null body, code 200 and non-null data.
                        // Anything else leaves the views as they are.
                        if (userInfoBeanBaseBean != null && 200 == userInfoBeanBaseBean.code && null != userInfoBeanBaseBean.data) {
                            progressBar.setVisibility(View.GONE);
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            // The bean is stored before the views are filled so the edit button
                            // sends the freshly loaded profile.
                            userInfoBean = userInfoBeanBaseBean.data;
                            initBaseInfo(userInfoBean);
                        }

                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the edit request triggers a reload. setResult(RESULT_OK) lets
        // whoever opened this screen know the profile may have changed.
        if (requestCode == ConstantValues.REQUEST_CODE_MINE_PERSON_INFO && resultCode == RESULT_OK) {
            initData();
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag keeps a late response from touching views of a destroyed activity.
        OkGo.getInstance().cancelTag(this);
    }
}
