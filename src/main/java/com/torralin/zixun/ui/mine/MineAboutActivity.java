/*
 * Lets the user check for a newer app version. Tapping the check-update text sends a GET to the
 * update endpoint. If the response carries an app version whose version code is above the local
 * code of 34, a dialog shows the version's name, size and change notes; otherwise a "no upgrade"
 * toast appears. Choosing install now hands the download URL to AppUpgradeService, but only when
 * external storage is mounted. Requests are tagged with the activity so that onDestroy can cancel
 * any still pending.
 */
package com.torralin.zixun.ui.mine;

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

import okhttp3.Call;
import okhttp3.Response;

/**
 * 版本更新
 */
public class MineAboutActivity extends BaseActivity implements View.OnClickListener {


    private ImageView ivClick;




    /**
     * The outcome is judged in onAfter, not in onSuccess, and onAfter receives a nullable response
     * and a nullable exception.
     */
    public void VersionUpdate() {
        OkGo.get(Api.getUrlMineUpdate())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<VersionBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<VersionBean> modelBaseResponse, Call call, Response response) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<VersionBean> response, @Nullable Exception e) {
                        super.onAfter(response, e);
                        // All four checks must pass: a non-null response, code 200, data present
                        // and app_version present. If any fails, neither the dialog nor the toast
                        // appears. Example: a server version_code of 35 is above 34 and opens the
                        // dialog; 34 or lower shows the no-upgrade toast.
                        if (response != null && response.code == 200 && response.data != null && response.data.getApp_version() != null) {
                            VersionBean.AppVersion versionBean = response.data.getApp_version();
                            int versionCodeLocal = 34;
                            if (versionBean.getVersion_code() > versionCodeLocal) {
                                updatePop(versionBean);
                            } else {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.app_noupgrade));
                            }
                        }
                    }
                });
    }

    private TextView tvVersion;
    private TextView tvCheckUpdate;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The version label is a fixed string. tvVersion must already have been bound by initView
        // when this runs.
        tvVersion.setText("V1.7.9");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_mine_about, R.string.title_mine_version_update, MODE_BACK);
    }

    @Override
    protected void initView() {
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvCheckUpdate = (TextView) findViewById(R.id.tvCheckUpdate);
        ivClick = (ImageView) findViewById(R.id.ivClick);
        // Only tvCheckUpdate starts a version check; ivClick is looked up but gets no listener
        // here.
        tvCheckUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCheckUpdate) {
            VersionUpdate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelTag matches the tag(this) set on the update request, so its callbacks do not run
        // against a destroyed activity.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * The dialog is created before the listeners are attached, so both buttons can capture it and
     * dismiss it.
     */
    public void updatePop(final VersionBean.AppVersion appVersion) {
        // 创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设置对话框标题
        builder.setTitle("");
        // 填充对话框的布局
        View inflate = View.inflate(this, R.layout.dialog_update_version, null);
        // 将布局设置给对话框
        builder.setView(inflate);
        // 获取自定义布局中的控件
        final Dialog dialog = builder.create();
        TextView tvVersionInfo = (TextView) inflate.findViewById(R.id.tvVersionInfo);
        TextView tvChange = (TextView) inflate.findViewById(R.id.tvChange);
        TextView tvInstallLater = (TextView) inflate.findViewById(R.id.tvInstallLater);
        // Example: a version_name of 1.8.0 is shown as "版本：V1.8.0 大小：" followed by the size.
        tvVersionInfo.setText("版本：V" + appVersion.getVersion_name() + " 大小：" + appVersion.getSize());
        // The two-character sequence backslash-n in the change text becomes a real line break, so
        // the notes show as separate lines.
        tvChange.setText(appVersion.getChange().replace("\\n","\n"));
        tvInstallLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tvInstallNow = (TextView) inflate.findViewById(R.id.tvInstallNow);
        tvInstallNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL keeps the dialog open and only shows a toast.
                if (StringUtils.isNullOrEmpty(appVersion.getUrl())) {
                    ToastUtils.getInstance().showToast("下载地址不能为空");
                    return;
                }
                // The dialog is dismissed only on this branch; when storage is unavailable it
                // stays open behind the toast.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    dialog.dismiss();
                    // The API host and web host are reset from ApiUtil before the download service
                    // starts.
                    Api.setHost(ApiUtil.getHostApi());
                    Api.setWebHost(ApiUtil.getWebHostApi());
                    Intent i = new Intent(MineAboutActivity.this,AppUpgradeService.class);
                    // The service receives the URL under the key downloadUrl.
                    i.putExtra("downloadUrl",appVersion.getUrl());
                    startService(i);
                }else{
                    ToastUtils.getInstance().showToast("SD卡不可用，请插入SD卡");
                }
            }
        });
        // 显示对话框
        dialog.show();
    }
}
