/*
 * Shows an about screen with a fixed version label and a check-update action. Check update
 * requests the latest version from the server. When the returned version code is above 6, a dialog
 * shows the version, size and change notes; otherwise a no-upgrade toast appears. Install now
 * hands the download URL to AppUpgradeService, but only if the URL is present and external storage
 * is mounted.
 */
package com.torralin.zixun.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.VersionBean;
import com.torralin.zixun.service.AppUpgradeService;
import com.torralin.zixun.utils.ApiUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

/*
 * 我的：关于
 */
public class MineAboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvVersion, tvCheckUpdate;
    private ImageView ivClick;

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Uses tvVersion, so it depends on initWidgets having run first. The label is a fixed
        // string and is not read from the package.
        tvVersion.setText("V1.3.0");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_mine_about, R.string.title_mine_version_update, MODE_BACK);
    }

    @Override
    protected void initWidgets() {
        tvVersion = findViewById(R.id.tvVersion);
        tvCheckUpdate = findViewById(R.id.tvCheckUpdate);
        ivClick = findViewById(R.id.ivClick);
        tvCheckUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCheckUpdate:
                VersionUpdate();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the version request if it is still pending, so its callback cannot open a dialog
        // on a destroyed activity.
        OkGo.getInstance().cancelTag(this);
    }

    // 版本更新接口
    public void VersionUpdate() {
        // The request is tagged with the activity so onDestroy can cancel it.
        GetRequest request = OkGo.get(Api.getUrlMineUpdate())
                .tag(this)
                .headers(Api.OkGoHead());
        request.execute(new DialogCallback<BaseBean<VersionBean>>(this) {
            @Override
            public void onAfter(@Nullable BaseBean<VersionBean>LoginResponse, @Nullable Exception e) {
                super.onAfter(LoginResponse, e);
                // Only a response with code 200 and a non-null app_version is acted on, and
                // anything else shows no message here. For example, version_code 7 opens the
                // dialog, while 6 or less shows the no-upgrade toast.
                if (LoginResponse != null && LoginResponse.code == 200 && LoginResponse.data != null && LoginResponse.data.getApp_version() != null) {
                    VersionBean.AppVersion appversion = LoginResponse.data.getApp_version();
                    if (appversion.getVersion_code() > 6) {
                        updatePop(appversion);
                    } else {
                        ToastUtils.getInstance().showToast(getResources().getString(R.string.app_noupgrade));
                    }
                }
            }

            @Override
            public void onSuccess(BaseBean<VersionBean> LoginResponse, Call call, okhttp3.Response response) {

            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    // 版本更新提示框
    public void updatePop(VersionBean.AppVersion appVersion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MineAboutActivity.this);
        builder.setTitle("");
        final View layout = View.inflate(MineAboutActivity.this, R.layout.dialog_update_version, null);
        builder.setView(layout);
        final Dialog dialog = builder.create();
        TextView tvVersionInfo = layout.findViewById(R.id.tvVersionInfo);
        TextView tvChange = layout.findViewById(R.id.tvChange);
        TextView tvInstallLater = layout.findViewById(R.id.tvInstallLater);
        tvVersionInfo.setText("版本：V" + appVersion.getVersion_name() + " 大小：" + appVersion.getSize());
        // Change notes arrive with a literal backslash followed by n, which is turned into a real
        // line break. For example, "a\nb" as sent is shown on two lines.
        tvChange.setText(appVersion.getChange().replace("\\n", "\n"));
        tvInstallLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tvInstallNow = layout.findViewById(R.id.tvInstallNow);
        tvInstallNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty download URL leaves the dialog open and only shows a toast.
                if (StringUtils.isNullOrEmpty(appVersion.getUrl())) {
                    ToastUtils.getInstance().showToast("下载地址不能为空");
                    return;
                }

                // The download starts only when external storage is mounted. The dialog is
                // dismissed, the API and H5 hosts are set again, and the service is started with
                // the URL under the downloadUrl extra.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    dialog.dismiss();
                    Api.setHost(ApiUtil.getHostApi()); // 初始化后台域名
                    Api.setWebHost(ApiUtil.getWebHostApi()); // 初始化H5域名
                    Intent intent = new Intent(MineAboutActivity.this, AppUpgradeService.class);
                    intent.putExtra("downloadUrl", appVersion.getUrl());
                    startService(intent);
                } else {
                    ToastUtils.getInstance().showToast("SD卡不可用，请插入SD卡");
                }
            }
        });
        dialog.show();
    }

}
