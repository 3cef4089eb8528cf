/*
 * Asks the server for the current app version as soon as it is constructed and shows a blocking
 * upgrade dialog when the version qualifies. The constructor fires the OkGo request, and the
 * callback does its work in onAfter, which receives the parsed response or null and passes a
 * qualifying version to updatePop. In that dialog, the install button re-applies the API hosts and
 * starts AppUpgradeService with the download URL, while the later button only dismisses. The
 * Activity given to the constructor serves both the request's dialog callback and the upgrade
 * dialog.
 */
package com.torralin.zixun.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.VersionBean;
import com.torralin.zixun.service.AppUpgradeService;
import com.lzy.okgo.OkGo;

import okhttp3.Call;

public class UpdateUtil {
    public Activity context;
    public UpdateUtil(Activity context) {
        this.context = context;
        VersionUpdate();
    }
    public void VersionUpdate(){
        OkGo.get(Api.getUrlMineUpdate()).tag(this)  //
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<VersionBean>>(context) {

                    @Override
                    public void onSuccess(BaseBean<VersionBean> response, Call call,
                                          okhttp3.Response response2) {
                    }
                    @Override
                    public void onAfter(@Nullable BaseBean<VersionBean> o, @Nullable Exception e) {
                        super.onAfter(o, e);
                        // onAfter runs after both success and error, so the version check lives
                        // here, and a null response shows nothing.
                        if (o != null) {
                            if (o.code == 200 && o.data != null && o.data.getApp_version() != null) {
                                VersionBean.AppVersion appVersion = o.data.getApp_version();
                                // Only a version code above the fixed 34 opens the dialog: 35
                                // shows it, 34 does not.
                                if (appVersion.getVersion_code() > 34) {
                                    updatePop(appVersion);
                                }
                            }
                        }
                    }
                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * 弹版本升级提示框
     */
    public void updatePop(final VersionBean.AppVersion version) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        View view = View.inflate(context, R.layout.dialog_update_version, null);
        builder.setView(view);
        final Dialog dialog = builder.create();
        // Neither outside touches nor the back key close the dialog, so only its buttons can, and
        // a forced upgrade hides one of them.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        View versionView = view.findViewById(R.id.tvVersionInfo);
        TextView tvVersionInfo = (TextView) versionView;
        View versionInfoView = view.findViewById(R.id.tvChange);
        TextView tvChange = (TextView) versionInfoView;
        View version2View = view.findViewById(R.id.tvInstallLater);
        TextView tvInstallLater = (TextView) version2View;
        // For example, version name 2.1 and size 8M give "版本：V2.1 大小：8M".
        tvVersionInfo.setText("版本：" + "V" + version.getVersion_name() + " 大小：" + version.getSize());
        // Turns literal backslash-n pairs in the server text into real line breaks.
        tvChange.setText(version.getChange().replace("\\n", "\n"));
        // 强制更新传1，可选更新传2
        switch (version.getForce_upgrade()) {
            // Values other than 1 and 2 leave the later button as the layout defines it.
            case 1:
                tvInstallLater.setVisibility(View.GONE);
                break;
            case 2:
                tvInstallLater.setVisibility(View.VISIBLE);
                break;
        }
        tvInstallLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final TextView thisTvInstallNow = (TextView) view.findViewById(R.id.tvInstallNow);
        thisTvInstallNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String downloadUrl = version.getUrl();
                // An empty URL keeps the dialog open and only shows a toast, which needs
                // ToastUtils to have been initialised.
                if (StringUtils.isNullOrEmpty(downloadUrl))
                    ToastUtils.getInstance().showToast("下载地址不能为空");
                else {
                    String status = Environment.getExternalStorageState();
                    // Without mounted external storage the dialog also stays open, so the install
                    // button can be pressed again.
                    if (status.equals(Environment.MEDIA_MOUNTED)) {
                        dialog.dismiss();
                        // The hosts are re-read from ApiUtil before the download service starts,
                        // and the service receives only the URL under the key downloadUrl.
                        Api.setHost(ApiUtil.getHostApi());
                        Api.setWebHost(ApiUtil.getWebHostApi());
                        Intent intent = new Intent(context, AppUpgradeService.class);
                        intent.putExtra("downloadUrl", downloadUrl);
                        context.startService(intent);
                    } else {
                        ToastUtils.getInstance().showToast("SD卡不可用，请插入SD卡");
                    }
                }

            }
        });

        dialog.show();
    }
}
