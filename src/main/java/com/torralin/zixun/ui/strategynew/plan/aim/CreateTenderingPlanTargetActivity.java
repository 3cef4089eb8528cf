/*
 * Runs the form that creates a target for a tendering plan and submits it to the server. Grade
 * options load from the server when the screen opens, and the chosen grade's id is kept for
 * submission. Products come back one at a time from a selection screen. Images come from the
 * camera (then cropped) or the gallery; each is uploaded to Qiniu after a token request, and its
 * server id and URL are added to three lists that stay aligned index by index. A visible progress
 * bar marks an upload in flight, and while it is visible, image taps and submission are refused.
 * Submission serializes the collected fields to JSON and finishes the activity with RESULT_OK when
 * the server reports success.
 */
package com.torralin.zixun.ui.strategynew.plan.aim;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.ProjectProductInfoAdapter;
import com.torralin.zixun.adapter.StrategyArchiveRecycleViewAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.model.CreateSalesleadsFilterBean;
import com.torralin.zixun.model.FilterBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectProductInfoBean;
import com.torralin.zixun.model.QiNiuBean;
import com.torralin.zixun.model.TenderingPlanTargetCreateBean;
import com.torralin.zixun.ui.SelectProjectTatgetProductActivity;
import com.torralin.zixun.utils.BitmapUtils;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.L;
import com.torralin.zixun.utils.LoadingDialog;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.alertview.AlertView;
import com.torralin.zixun.widgets.alertview.OnDismissListener;
import com.torralin.zixun.widgets.alertview.OnItemClickListener;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.browseimage.BrowseImageActivity;
import com.torralin.zixun.widgets.pickerview.builder.OptionsPickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectListener;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;
import com.torralin.zixun.widgets.pull.layoutmanager.MyGridLayoutManager;
import com.torralin.zixun.widgets.pull.layoutmanager.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the grade row, the product row and the add icon. It is also
 * the item and dismiss listener of the photo-source action sheet, so the sheet's selections arrive
 * in onItemClick.
 */
public class CreateTenderingPlanTargetActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnDismissListener {
    private EditText etProjectTargetName;
    private EditText etProjectTargetPain;
    private EditText etProjectTargetOther;
    private TextView tvProjectTargetGrade;
    private TextView tvProjectTargetProduct;
    private RelativeLayout rlProjectTargetGrade;
    private RelativeLayout rlProjectTargetProduct;
    private RelativeLayout rlProjectTargetProductImage;
    private ImageView ivProjectTargetAdd;
    private RecyclerView rvProjectTargetProduct;
    public ProjectProductInfoAdapter messageAdapter;
    private CommonPopBack commonPopBack;
    private OptionsPickerView projectTargetGrade;
    /**
     * Starts empty and is replaced by the server's grade types in initAllData; the picker's first
     * index selects from this list, so it must not change while the picker is open.
     */
    private List<CreateSaleCommonBean> grades;
    /**
     * grade holds the id of the picked grade rather than its label, and stays null until a grade
     * is picked; name, pain and other are read from the inputs only at submit time.
     */
    private String name, pain, other, grade;
    private TenderingPlanTargetCreateBean projectTargetCreateBean;
    private LoadingDialog dialog;
    /**
     * Grows by one bean per successful product selection and is sent whole as product_messages.
     */
    private List<ProjectProductInfoBean> productInfoBeanList;
    /**
     * Request codes for the photo flow: a camera result starts a crop, and only the crop result is
     * uploaded; gallery results are uploaded directly by file path.
     */
    private static final int REQUEST_CODE_GETIMAGE_BYCROP = 0x06;
    private static final int REQUEST_CODE_GETIMAGE_BYGALLERY = 0x04;
    private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 0x05;
    /**
     * Id of the most recently uploaded image, as parsed from the Qiniu completion response.
     */
    private int image_id;
    /**
     * Grid data: uploaded images in upload order, always followed by exactly one placeholder with
     * id -1 and an empty name.
     */
    private List<FilterBean> listImage = new ArrayList<>();
    private AlertView mAlertView;
    private StrategyArchiveRecycleViewAdapter adapter;
    private RecyclerView rvStrategyArchive;
    /**
     * Original image URLs in upload order; index i matches listImage index i and idList index i,
     * which lets the browse screen and deletions use one position for all three.
     */
    private ArrayList<String> urlList = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * Server image ids as strings, submitted as aim_images in upload order.
     */
    private List<String> idList = new ArrayList<>();
    /**
     * File URI of the crop output, set by CutForCamera and read back when the crop result arrives.
     */
    private Uri mCutUri;
    /**
     * Read from the launching intent's key_id and key_index extras and copied into the create
     * request unchanged.
     */
    private int dg_centrally_id, dg_centrally_tendering_plan_id;

    /**
     * Result callback for requestRuntimePermission. onGranted runs when every requested permission
     * is held. onDenied receives only the permissions the user did not grant.
     */
    public interface PermissionListener {

        void onGranted();

        void onDenied(List<String> deniedPermission);

    }

    /**
     * Each requestRuntimePermission call replaces it.
     */
    private PermissionListener mListener;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // A missing extra defaults to 0.
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        dg_centrally_tendering_plan_id = getIntent().getIntExtra("key_index", 0);
        // Starting with an empty list lets onClick tell "not loaded yet" from "loaded" before
        // initAllData's response arrives.
        grades = new ArrayList<>();
        initAllData();
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Dims the whole window behind the leave-confirmation popup: 0.6 while it is shown, back
        // to 1 when it is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_create_strategy_target, R.string.title_project_target_create, MODE_BACK);
        // The right title acts as the submit button.
        setRightTitle(R.string.project_edit_submit);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is only positioned relative to etProjectTargetName's window, centered.
                // The dismiss listener is set on every open, and it restores full brightness.
                commonPopBack.mPopupWindow.showAtLocation(etProjectTargetName, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        commonPopBack.dismiss();
                        backgroundAlpha(1f);
                    }
                });
            }
        });
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A submit starts only when isFastClick returns false. The loading dialog shown
                // here is closed by CreateProjectTarget itself on the upload-busy path, on a
                // failed result and on error.
                if (!isFastClick()) {
                    dialog = new LoadingDialog(CreateTenderingPlanTargetActivity.this);
                    dialog.show();
                    CreateProjectTarget();
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Built before any click can reach the back handlers, which use its popup directly.
        commonPopBack = new CommonPopBack(CreateTenderingPlanTargetActivity.this);
        progressBar = findViewById(R.id.progressBar);
        etProjectTargetName = findViewById(R.id.etProjectTargetName);
        etProjectTargetPain = findViewById(R.id.etProjectTargetPain);
        etProjectTargetOther = findViewById(R.id.etProjectTargetOther);
        tvProjectTargetGrade = findViewById(R.id.tvProjectTargetGrade);
        tvProjectTargetProduct = findViewById(R.id.tvProjectTargetProduct);
        rlProjectTargetGrade = findViewById(R.id.rlProjectTargetGrade);
        rlProjectTargetProduct = findViewById(R.id.rlProjectTargetProduct);
        rlProjectTargetProductImage = findViewById(R.id.rlProjectTargetProductImage);
        rvProjectTargetProduct = findViewById(R.id.rvProjectTargetProduct);
        ivProjectTargetAdd = findViewById(R.id.ivProjectTargetAdd);
        ivProjectTargetAdd.setOnClickListener(this);
        rlProjectTargetGrade.setOnClickListener(this);
        rlProjectTargetProduct.setOnClickListener(this);

        productInfoBeanList = new ArrayList<>();
        // The selected products scroll in a single horizontal row; the cast below relies on
        // MyLinearLayoutManager being a LinearLayoutManager.
        RecyclerView.LayoutManager layoutManager = new MyLinearLayoutManager(this);
        rvProjectTargetProduct.setLayoutManager(layoutManager);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);

        rvStrategyArchive = findViewById(R.id.rvStrategyArchive);
        // Image cells are laid out three per row.
        RecyclerView.LayoutManager layoutManager1 = new MyGridLayoutManager(this, 3);
        rvStrategyArchive.setLayoutManager(layoutManager1);

        // trailing placeholder entry that acts as the "add image" cell
        FilterBean filterBean1 = new FilterBean();
        // Id -1 and an empty name mark the placeholder; the click handler checks the name, not the
        // id.
        filterBean1.setId(-1);
        filterBean1.setName("");
        listImage.add(filterBean1);

        adapter = new StrategyArchiveRecycleViewAdapter(this, listImage);
        rvStrategyArchive.setAdapter(adapter);
        adapter.setOnItemClickListener(new StrategyArchiveRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A visible progress bar doubles as the upload-in-progress flag. It is shown when
                // a token request starts and hidden once the upload finishes or no token comes
                // back.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    ToastUtils.getInstance().showToast("图片正在上传中。。。");
                } else {
                    // An empty name means the placeholder was tapped, so the camera/album action
                    // sheet opens. Any other cell opens the image browser on urlList at the same
                    // position; this works because images precede the placeholder, so grid
                    // position equals urlList index. The browser reports deletions back under
                    // request code 4600.
                    if (StringUtils.isNullOrEmpty(listImage.get(position).getName())) {
                        mAlertView = new AlertView(null, null, "取消", null, new String[]{"拍照", "相册"}, CreateTenderingPlanTargetActivity.this, AlertView.Style.ActionSheet, CreateTenderingPlanTargetActivity.this);
                        mAlertView.show();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("imageList", urlList);
                        bundle.putInt("initpage", position);
                        ISkipActivityUtil.startIntentForResult(CreateTenderingPlanTargetActivity.this, CreateTenderingPlanTargetActivity.this, BrowseImageActivity.class, bundle, 4600);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each product selection appends to the list and rebuilds the adapter over it. Both
        // layouts are handed to the adapter, and the add row gives way to the horizontal product
        // list.
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_TARGET_PRODUCT_SELECT && resultCode == RESULT_OK) {
            ProjectProductInfoBean productInfoBean = (ProjectProductInfoBean) data.getSerializableExtra("productInfo");
            productInfoBeanList.add(productInfoBean);
            if (productInfoBeanList.size() > 0) {
                rlProjectTargetProduct.setVisibility(View.GONE);
                rlProjectTargetProductImage.setVisibility(View.VISIBLE);
                messageAdapter = new ProjectProductInfoAdapter(rlProjectTargetProduct, rlProjectTargetProductImage, CreateTenderingPlanTargetActivity.this, productInfoBeanList);
                rvProjectTargetProduct.setAdapter(messageAdapter);
            } else {
                rlProjectTargetProduct.setVisibility(View.VISIBLE);
                rlProjectTargetProductImage.setVisibility(View.GONE);
            }

        }
        // The camera wrote its photo to output.png in the external cache (see cameraPic); that
        // same file is fed into the crop screen, whose result arrives as
        // REQUEST_CODE_GETIMAGE_BYCROP.
        if (REQUEST_CODE_GETIMAGE_BYCAMERA == requestCode && resultCode == RESULT_OK) {
            Intent cutIntent = CutForCamera(getExternalCacheDir().getPath(), "output.png");
            if (cutIntent != null) {
                startActivityForResult(cutIntent, REQUEST_CODE_GETIMAGE_BYCROP);
            }
        } else if (REQUEST_CODE_GETIMAGE_BYGALLERY == requestCode) {
            try {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                String filePath;
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    filePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                uploadImage(filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (REQUEST_CODE_GETIMAGE_BYCROP == requestCode) {
            try {
                Bitmap headerBmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(mCutUri));
                if (headerBmp != null) {
                    byte[] bytes = BitmapUtils.bitmapToByte(headerBmp);
                    uploadImage(bytes);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The browse screen returns the position of a deleted image; the same index is removed
        // from the grid list, urlList and idList so they stay aligned. For example, with three
        // images plus the placeholder, position 1 removes the second entry of each list.
        if (requestCode == 4600 && resultCode == RESULT_OK) {
            int position = data.getIntExtra("position", 0);
            listImage.remove(listImage.get(position));
            urlList.remove(position);
            idList.remove(position);
            adapter.notifyDataSetChanged();
        }

    }

    private void takePhotoForCamera() {
        // Camera and both storage permissions are requested together. The photo is taken only if
        // all of them are granted, and a denial silently does nothing.
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestRuntimePermission(permissions, new PermissionListener() {
            @Override
            public void onGranted() {
                cameraPic();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {

            }
        });
    }

    @NonNull
    private Intent CutForCamera(String filepath, String filename) {
        try {
            // Deleting and recreating the output file means a crop that writes nothing cannot
            // return a previous crop's image.
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "cutcamera.png");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            Intent intent = new Intent("com.android.camera.action.CROP");
            Uri uri;
            File f = new File(filepath, filename);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(CreateTenderingPlanTargetActivity.this, "com.torralin.zixun.fileprovider", f);
            } else {
                uri = Uri.fromFile(f);
            }
            Uri imageUri = Uri.fromFile(file);
            this.mCutUri = imageUri;
            intent.putExtra("crop", true);
            intent.putExtra("scale", true);
            // With return-data false the crop result is not carried in the returned intent; the
            // image is read from the EXTRA_OUTPUT file instead.
            intent.putExtra("return-data", false);
            if (uri != null)
                intent.setDataAndType(uri, "image/*");
            if (imageUri != null)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("noFaceDetection", true);// no face detection
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//设置图片格式
            return intent;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void cameraPic() {
        // A fresh output.png is created in the external cache each time. The camera result handler
        // passes the same directory and name to CutForCamera, so both must change together.
        File outputImage = new File(getExternalCacheDir(), "output.png");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri imageUri;
        // Android N and above need a content URI from the FileProvider authority to hand a file to
        // the camera app; older versions accept a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "com.torralin.zixun.fileprovider", outputImage);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlProjectTargetGrade:
                // If the grades are still empty (the load has not finished or failed), the tap
                // only restarts the load, and the user must tap again once it arrives to see the
                // picker.
                if (grades != null && grades.size() > 0) {
                    initTargetGradePicker();
                } else {
                    initAllData();
                }
                break;
            case R.id.ivProjectTargetAdd:
            case R.id.rlProjectTargetProduct:
                // Both the add icon and the empty product row open the product selection screen;
                // its result is handled in onActivityResult.
                ISkipActivityUtil.startIntentForResult(CreateTenderingPlanTargetActivity.this, CreateTenderingPlanTargetActivity.this, SelectProjectTatgetProductActivity.class, ConstantValues.REQUEST_CODE_PROJECT_TARGET_PRODUCT_SELECT);
                break;
            default:
                break;
        }
    }

    private void initTargetGradePicker() {
        projectTargetGrade = new OptionsPickerBuilder(CreateTenderingPlanTargetActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes grades directly. The bean's toString is shown as the label, and
                // its id is what gets submitted.
                String gradeStr = grades.get(options1).toString();
                tvProjectTargetGrade.setText(gradeStr);
                grade = grades.get(options1).getId();
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        projectTargetGrade.setPicker(grades);
        // Opens with the first grade preselected.
        projectTargetGrade.setSelectOptions(0, 1, 1);
        projectTargetGrade.show();
    }

    private void initAllData() {
        // Loads the base data for the form. Only grade_types is used, replacing grades; a response
        // without data leaves the current list as it is. Errors show the server message when the
        // failure is a CustomExcepiton, and a no-network message otherwise.
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlStrategyTenderingPlanAimBaseData()).tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(CreateTenderingPlanTargetActivity.this) {
                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> responseBean, Call call, Response response) {
                        if (responseBean.data != null) {
                            grades = responseBean.data.getGrade_types();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton exception = (CustomExcepiton) e;
                            int code = exception.code;
                            String msg = exception.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> responseBean, @Nullable Exception e) {
                        super.onAfter(responseBean, e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity: the grade data load, the upload token
        // requests and the create request.
        OkGo.getInstance().cancelTag(this);
        if (commonPopBack != null) {
            // Nulling both fields after dismissing lets later null checks skip them.
            commonPopBack.dismiss();
            commonPopBack = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Position 0 in the action sheet is the camera item, which goes through the permission
        // request first; position 1 is the album item, which launches a picker limited to images.
        // Other positions do nothing.
        if (position == 0) {
            takePhotoForCamera();
        } else if (position == 1) {
            Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
            intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intentFromGallery, REQUEST_CODE_GETIMAGE_BYGALLERY);
        }
    }

    @Override
    public void onDismiss(Object o) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down opens the leave confirmation popup instead of closing. Returning true
        // for back keeps the default finishing on back from running; other keys go to it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Same popup flow as the title-bar back button, so both ways of leaving ask for
            // confirmation.
            commonPopBack.mPopupWindow.showAtLocation(etProjectTargetName, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f);
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1f);
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void CreateProjectTarget() {
        // While an upload is in flight, submission is refused and the dialog opened by the submit
        // click is closed, so the user can retry after the upload finishes.
        if (progressBar.getVisibility() == View.VISIBLE) {
            ToastUtils.getInstance().showToast("图片正在上传中。。。");
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else {
            // Text fields are trimmed; an empty field is sent as an empty string, not left out.
            name = etProjectTargetName.getText().toString().trim();
            pain = etProjectTargetPain.getText().toString().trim();
            other = etProjectTargetOther.getText().toString().trim();

            projectTargetCreateBean = new TenderingPlanTargetCreateBean();
            projectTargetCreateBean.setDg_centrally_id(dg_centrally_id);
            projectTargetCreateBean.setDg_centrally_tendering_plan_id(dg_centrally_tendering_plan_id);
            projectTargetCreateBean.setName(name);
            projectTargetCreateBean.setGrade(grade);
            projectTargetCreateBean.setPain_analysis(pain);
            projectTargetCreateBean.setRest(other);
            // The lists are handed to the bean while this request is built; productInfoBeanList
            // and idList are the same lists later uploads and deletions change.
            projectTargetCreateBean.setProduct_messages(productInfoBeanList);
            projectTargetCreateBean.setAim_images(idList);

            // Gson names the JSON keys after the bean's fields, so renaming a field in
            // TenderingPlanTargetCreateBean changes the request body.
            String jsonStr = new Gson().toJson(projectTargetCreateBean);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);

            // The create endpoint gets "/0" appended to its path. The body is the raw JSON built
            // above, not form fields.
            OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyTenderingPlanAimCreate() + "/0").tag(this).headers(Api.OkGoHead()).requestBody(requestBody).cacheKey(CreateTenderingPlanTargetActivity.class.getSimpleName())
                    .execute(new DialogCallback<BaseBean<OperateBean>>(CreateTenderingPlanTargetActivity.this) {
                        @Override
                        public void onSuccess(BaseBean<OperateBean> responseBean, Call call, Response response) {
                            if (responseBean != null && responseBean.data != null) {
                                boolean isSuccess = responseBean.data.isSuccess();
                                if (isSuccess) {
                                    // On success the caller receives RESULT_OK and this screen
                                    // closes; the loading dialog is closed in onDestroy.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    // A response that parses but reports failure leaves the form
                                    // as filled so the user can resubmit.
                                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (e instanceof CustomExcepiton) {
                                CustomExcepiton exception = (CustomExcepiton) e;
                                int code = exception.code;
                                String msg = exception.msg;
                                ToastUtils.getInstance().showToast(msg);
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                            }
                        }
                    });

        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 1 is the only one requestRuntimePermission uses. An empty grantResults
            // array calls neither listener method.
            case 1:
                if (grantResults.length > 0 && mListener != null) {
                    List<String> deniedPermissions = new ArrayList<>();
                    // permissions and grantResults are parallel arrays, so index i pairs each
                    // permission with its result.
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        String permission = permissions[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permission);
                        }
                    }
                    if (deniedPermissions.isEmpty()) {
                        mListener.onGranted();
                    } else {
                        mListener.onDenied(deniedPermissions);
                    }
                }
                break;
            default:
        }
    }

    /**
     * Replaces the stored listener, then checks each permission and asks only for the ones not yet
     * held, using request code 1. If all are already held, including when the array is empty,
     * onGranted runs at once on this call rather than through onRequestPermissionsResult.
     */
    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        mListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(CreateTenderingPlanTargetActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(CreateTenderingPlanTargetActivity.this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            mListener.onGranted();
        }
    }

    /**
     * Uploads a gallery image by file path in two steps: first a token is fetched from the server,
     * then the file is put to Qiniu with that token. The progress bar stays visible from the start
     * until the Qiniu completion callback runs, or until the token request fails or yields nothing
     * usable.
     */
    private void uploadImage(String filePath) {
        progressBar.setVisibility(View.VISIBLE);
        OkGo.<BaseBean<QiNiuBean>>get(Api.getUrlMinePersonalGetToken()).tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<QiNiuBean>>(CreateTenderingPlanTargetActivity.this) {
                    @Override
                    public void onSuccess(BaseBean<QiNiuBean> responseBean, Call call, Response response) {
                        // Only code 200 with data goes on to the upload; otherwise the progress bar
                        // is hidden. An empty token hides the progress bar and shows a toast.
                        if (responseBean == null || responseBean.code != 200 || responseBean.data == null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (responseBean != null && responseBean.code == 200 && responseBean.data != null) {
                            String token = responseBean.data.getToken();
                            if (!StringUtils.isNullOrEmpty(token)) {
                                UploadManager uploadManager = new UploadManager();
                                // The null key and null trailing options argument leave the stored
                                // name and upload options to the token and the SDK defaults.
                                uploadManager.put(filePath, null, token,
                                        new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject jsonObject) {
                                                Log.i("imageupload", "token212为：" + info + "----" + jsonObject);
                                                progressBar.setVisibility(View.GONE);
                                                // status only feeds the debug log below; whether the
                                                // grid changes depends on info.isOK().
                                                String status = info.isOK() ? "qiniu:Upload Success" : "qiniu:Upload Fail";
                                                if (info.isOK()) {
                                                    try {
                                                        // The Qiniu response body must carry an integer id
                                                        // and a string origin_url; if either is missing, a
                                                        // JSONException is caught and printed.
                                                        image_id = jsonObject.getInt("id");
                                                        idList.add(image_id + "");
                                                        String imageUrl = jsonObject.getString("origin_url");
                                                        // replace the "add" placeholder with the uploaded image, then re-append it
                                                        listImage.remove(listImage.size() - 1);
                                                        FilterBean bean = new FilterBean();
                                                        bean.setId(image_id);
                                                        bean.setName(imageUrl + "?imageView2/1/w/200/h/200");
                                                        // The grid entry stores the URL with the image-view
                                                        // query appended, while urlList keeps the plain URL
                                                        // for the browser. Example: [placeholder] becomes
                                                        // [image id 12, placeholder], with urlList [url] and
                                                        // idList ["12"].
                                                        listImage.add(bean);

                                                        FilterBean bean1 = new FilterBean();
                                                        bean1.setId(-1);
                                                        bean1.setName("");
                                                        listImage.add(bean1);
                                                        urlList.add(imageUrl);
                                                        // The grid is fully refreshed because the last entry
                                                        // was removed and two entries were added.
                                                        adapter.notifyDataSetChanged();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                L.d(status);
                                                L.d("qiniu:" + key + ",\r\n " + info + ",\r\n " + jsonObject);
                                            }
                                        }, null);
                            } else {
                                progressBar.setVisibility(View.GONE);
                                ToastUtils.getInstance().showToast("获取Token失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Clearing the progress bar here also clears the upload-busy flag, so a
                        // failed token request does not block submission.
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Same two-step flow as the path version, used for cropped camera photos: the token request,
     * the placeholder swap and the three list updates match, but the in-memory bytes are put to
     * Qiniu instead of a file path.
     */
    private void uploadImage(byte[] bytes) {
        progressBar.setVisibility(View.VISIBLE);
        OkGo.<BaseBean<QiNiuBean>>get(Api.getUrlMinePersonalGetToken()).tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<QiNiuBean>>(CreateTenderingPlanTargetActivity.this) {
                    @Override
                    public void onSuccess(BaseBean<QiNiuBean> responseBean, Call call, Response response) {
                        if (responseBean == null || responseBean.code != 200 || responseBean.data == null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (responseBean != null && responseBean.code == 200 && responseBean.data != null) {
                            String token = responseBean.data.getToken();
                            if (!StringUtils.isNullOrEmpty(token)) {
                                UploadManager uploadManager = new UploadManager();
                                uploadManager.put(bytes, null, token,
                                        new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject jsonObject) {
                                                progressBar.setVisibility(View.GONE);
                                                String status = info.isOK() ? "qiniu:Upload Success" : "qiniu:Upload Fail";
                                                if (info.isOK()) {
                                                    try {
                                                        // As in the path version, a completion response
                                                        // without id or origin_url ends in the caught
                                                        // JSONException.
                                                        image_id = jsonObject.getInt("id");
                                                        idList.add(image_id + "");
                                                        String imageUrl = jsonObject.getString("origin_url");
                                                        listImage.remove(listImage.size() - 1);
                                                        FilterBean bean = new FilterBean();
                                                        bean.setId(image_id);
                                                        bean.setName(imageUrl + "?imageView2/1/w/200/h/200");
                                                        listImage.add(bean);

                                                        FilterBean bean1 = new FilterBean();
                                                        bean1.setId(-1);
                                                        bean1.setName("");
                                                        listImage.add(bean1);
                                                        urlList.add(imageUrl);
                                                        adapter.notifyDataSetChanged();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                L.d(status);
                                                L.d("qiniu:" + key + ",\r\n " + info + ",\r\n " + jsonObject);
                                            }
                                        }, null);
                            } else {
                                progressBar.setVisibility(View.GONE);
                                ToastUtils.getInstance().showToast("获取Token失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed token request clears the upload flag here just as in the path
                        // version.
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
}
