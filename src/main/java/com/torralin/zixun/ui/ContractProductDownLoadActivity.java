/*
 * Shows one product file and either downloads it through DownLoadService or opens an already
 * downloaded copy. initData2 reads key_id, fileUrl and fileName from the launching intent and
 * registers MyReceiver for "UPDATE_ACTION" broadcasts. It then checks whether the file exists
 * under DownLoadService.DOWN_LOAD, and the button label it sets ("下载" or "打开文件") becomes the state
 * that onClick switches on. A download click asks PermissionHelper for permissions; on success a
 * START_ACTION intent starts the service, and progress broadcasts move the bar until finished
 * reaches 100. onDestroy sends a START_STOP intent to the service and then unregisters the
 * receiver.
 */
package com.torralin.zixun.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torralin.zixun.R;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.filedownload.bean.FileInfo;
import com.torralin.zixun.widgets.filedownload.service.DownLoadService;
import com.torralin.zixun.widgets.permission.PermissionHelper;
import com.torralin.zixun.widgets.permission.PermissionInterface;

import java.io.File;

/**
 * 产品文件-下载
 */

public class ContractProductDownLoadActivity extends BaseActivity implements View.OnClickListener, PermissionInterface {
    private TextView tvName, progressNum;
    private int file_id;
    private Button btDownLoad;
    private ProgressBar pbProgress;
    private RelativeLayout rlDownLoad;
    private MyReceiver reveiver;
    /**
     * Local copy of the product file, built once in initData2; openFile relies on it being set
     * before the button can show "打开文件".
     */
    private File file1;
    private String fileUrl;
    private String fileName;
    private PermissionHelper mPermissionHelper;

    /**
     * On API levels above M (that is, N and later, the same levels where getUri returns a content
     * URI) the flags are replaced by the read grant so the viewer app can read the FileProvider
     * URI; on M and below NEW_TASK is added instead.
     */
    private void setFlags(Intent intent) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // file_id defaults to 0 when the extra is missing; it is prefixed to the file name, so id
        // 12 and "a.xls" give the local name "12a.xls".
        file_id = getIntent().getIntExtra("key_id", 0);
        fileUrl = getIntent().getStringExtra("fileUrl");
        fileName = getIntent().getStringExtra("fileName");
        setToolbarTitle(fileName);
        tvName.setText(fileName);
        reveiver = new MyReceiver();
        //动态注册可以拿到
        IntentFilter filter = new IntentFilter("UPDATE_ACTION");
        // Registered before any download can start so no progress broadcast is missed; the
        // matching unregisterReceiver call is in onDestroy.
        registerReceiver(reveiver, filter);
        file1 = new File(DownLoadService.DOWN_LOAD, file_id + fileName);
        // Existence of this path alone decides the first button label and whether the progress
        // views are shown.
        if (file1.exists()) {
            btDownLoad.setText("打开文件");
            rlDownLoad.setVisibility(View.GONE);
            progressNum.setVisibility(View.GONE);
        } else {
            btDownLoad.setText("下载");
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_contract_product_down_load, R.string.title_cancle, MODE_BACK);
    }

    @Override
    protected void initView() {
        tvName = findViewById(R.id.tvName);
        progressNum = findViewById(R.id.progressNum);
        btDownLoad = findViewById(R.id.btDownLoad);
        pbProgress = findViewById(R.id.pbProgress);
        rlDownLoad = findViewById(R.id.rlDownLoad);
        btDownLoad.setOnClickListener(this);
    }

    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code handed to PermissionHelper through PermissionInterface;
        // onRequestPermissionsResult passes it back to the helper.
        return 10000;
    }

    public Uri getUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority string must match a FileProvider declared for the app, otherwise
            // getUriForFile throws and openFile shows its toast.
            return FileProvider.getUriForFile(this, "com.torralin.zixun.fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public void initPermission() {
        mPermissionHelper = new PermissionHelper(this, this);
        mPermissionHelper.requestPermissions();
    }

    public void intentService() {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, DownLoadService.class);
        intent.setAction("START_ACTION");
        // onDestroy sends a FileInfo built from the same values with a different action.
        intent.putExtra("fileInfo", new FileInfo(file_id, fileUrl, fileName, fileName, 0, 0));
        startService(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btDownLoad:
                // The button text doubles as the download state; any label other than "下载" means
                // the file is ready to open.
                if (btDownLoad.getText().toString().equals("下载")) {
                    initPermission();
                    // The button stays unclickable until MyReceiver sees finished reach 100 or the
                    // permissions are refused.
                    btDownLoad.setClickable(false);
                    rlDownLoad.setVisibility(View.VISIBLE);
                    progressNum.setVisibility(View.VISIBLE);
                } else {
                    openFile();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Context context = getApplicationContext();
        Intent intent = new Intent(context, DownLoadService.class);
        intent.setAction("START_STOP");
        intent.putExtra("fileInfo", new FileInfo(file_id, fileUrl, fileName, fileName, 0, 0));
        startService(intent);
        // The stop intent is sent before unregistering, and the receiver must be unregistered here
        // because it was registered in initData2.
        unregisterReceiver(reveiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When the helper reports it has handled the result, the default handling is skipped.
        if (mPermissionHelper != null && mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void openFile() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            setFlags(intent);
            // The MIME type is fixed to Excel whatever the file name is.
            String type = "application/vnd.ms-excel";
            intent.setDataAndType(getUri(file1), type);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "没有找到打开该文件的应用程序,请先下载相应的应用程序", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void requestPermissionsFail() {
        ToastUtils.getInstance().showToast("权限请求拒绝,请重新开启权限");
        btDownLoad.setClickable(true);
        rlDownLoad.setVisibility(View.GONE);
        progressNum.setVisibility(View.GONE);
    }

    @Override
    public void requestPermissionsSuccess() {
        intentService();
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("UPDATE_ACTION".equals(action)) {
                // finished is used directly as both bar progress and label, e.g. 42 gives "42%"; a
                // missing extra reads as 0.
                int finished = intent.getIntExtra("finished", 0);
                pbProgress.setProgress(finished);
                progressNum.setText(finished + "%");
                // At 100 or more the progress views are hidden and the button is re-enabled as
                // "打开文件", so the next click goes to openFile.
                if (finished >= 100) {
                    rlDownLoad.setVisibility(View.GONE);
                    progressNum.setVisibility(View.GONE);
                    btDownLoad.setText("打开文件");
                    btDownLoad.setClickable(true);
                }
            }
        }
    }
}
