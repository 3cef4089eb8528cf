/*
 * Lets the user fill in a new target customer for a project and submit it: a name, a pain analysis
 * and other notes from text fields, a grade picked from a list fetched from the server, products
 * picked on another screen, and images taken with the camera (then cropped) or chosen from the
 * gallery. Each image is uploaded to Qiniu storage with a token fetched first. The returned id and
 * URL go into two lists that run in step, and into a grid that ends with an add placeholder. While
 * an upload runs, the progress bar's visibility blocks new picks and submission. Submission turns
 * everything into JSON with Gson and posts it; on success the screen closes with RESULT_OK.
 */
package com.torralin.zixun.ui.strategy;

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
import com.torralin.zixun.model.ProjectTargetCreateBean;
import com.torralin.zixun.model.QiNiuBean;
import com.torralin.zixun.ui.SelectProjectTatgetProductActivity;
import com.torralin.zixun.utils.BitmapUtils;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.L;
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
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建目标客户页面
 */
public class CreateStrategyTargetActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnDismissListener {
    /**
     * The three request codes below tell onActivityResult which image step a result belongs to:
     * camera capture, then crop, or a gallery pick.
     */
    private static final int REQUEST_CODE_GETIMAGE_BYCROP = 6;     //拍照之后裁剪
    private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 5;
    private static final int REQUEST_CODE_GETIMAGE_BYGALLERY = 4;
    /**
     * Rebuilt each time initTargetGradePicker runs, so it always shows the current grades list.
     */
    private OptionsPickerView projectTargetGrade;
    /**
     * Empty until initAllData succeeds; onClick checks for an empty list to decide between opening
     * the picker and fetching again.
     */
    private List<CreateSaleCommonBean> grades;
    private EditText etProjectTargetName, etProjectTargetPain, etProjectTargetOther;
    /**
     * Replaced by a new adapter each time a product comes back from the selection screen.
     */
    public ProjectProductInfoAdapter messageAdapter;
    //图片资源
    private List<FilterBean> listImage = new ArrayList<>();
    private RelativeLayout rlProjectTargetGrade, rlProjectTargetProduct;
    /**
     * project_id comes from the "key_id" extra (0 if absent) and is sent as centrally_id; image_id
     * holds the id of the most recent successful upload.
     */
    private int image_id, project_id;
    /**
     * grade holds the id of the picked grade and stays null if the user never picks one; the other
     * three are read from the text fields at submit time.
     */
    private String grade, pain, other, name;
    private TextView tvProjectTargetGrade, tvProjectTargetProduct;
    private RelativeLayout rlProjectTargetProductImage;
    /**
     * Its visibility doubles as the upload-in-progress flag: VISIBLE blocks grid taps and
     * submission.
     */
    private ProgressBar progressBar;
    private RecyclerView rvStrategyArchive, rvProjectTargetProduct;
    private CommonPopBack commonPopBack;
    private ImageView ivProjectTargetAdd;
    //图片地址
    private ArrayList<String> urlList = new ArrayList<>();
    private List<ProjectProductInfoBean> productInfoBeanList;
    private ProjectTargetCreateBean projectTargetCreateBean;
    private StrategyArchiveRecycleViewAdapter adapter;
    /**
     * Image ids kept as strings; sent as aim_images when the target is created.
     */
    private List<String> idList = new ArrayList<>();
    private AlertView mAlertView;
    /**
     * File URI the crop activity writes to; set in CutForCamera and read when the crop result
     * arrives.
     */
    private Uri mCutUri;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        project_id = getIntent().getIntExtra("key_id", 0);
        grades = new ArrayList<>();
        // Loads the grade list in advance so the first tap on the grade row can open the picker
        // right away.
        initAllData();
    }


    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Dims the whole window: 0.6 while the back confirmation popup is shown, 1 to restore it
        // when the popup is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_create_strategy_target, R.string.title_project_target_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // The toolbar back button behaves like the hardware back key in onKeyDown: it shows the
        // confirmation popup instead of leaving, and registers a dismiss listener that brightens
        // the window again.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        //点击提交
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is skipped whenever isFastClick() returns true.
                if (!isFastClick()) {
                    CreateProjectTarget();
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Created before any back handling can run, since both back paths use commonPopBack
        // without a null check.
        commonPopBack = new CommonPopBack(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        etProjectTargetName = (EditText) findViewById(R.id.etProjectTargetName);
        etProjectTargetPain = (EditText) findViewById(R.id.etProjectTargetPain);
        etProjectTargetOther = (EditText) findViewById(R.id.etProjectTargetOther);
        tvProjectTargetGrade = (TextView) findViewById(R.id.tvProjectTargetGrade);
        tvProjectTargetProduct = (TextView) findViewById(R.id.tvProjectTargetProduct);
        //评级
        rlProjectTargetGrade = (RelativeLayout) findViewById(R.id.rlProjectTargetGrade);
        rlProjectTargetProduct = (RelativeLayout) findViewById(R.id.rlProjectTargetProduct);
        rlProjectTargetProductImage = (RelativeLayout) findViewById(R.id.rlProjectTargetProductImage);
        rvProjectTargetProduct = (RecyclerView) findViewById(R.id.rvProjectTargetProduct);
        ivProjectTargetAdd = (ImageView) findViewById(R.id.ivProjectTargetAdd);
        ivProjectTargetAdd.setOnClickListener(this);
        rlProjectTargetGrade.setOnClickListener(this);
        //添加客户的商品信息
        rlProjectTargetProduct.setOnClickListener(this);
        productInfoBeanList = new ArrayList<>();
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this);
        rvProjectTargetProduct.setLayoutManager(linearLayoutManager);
        // Picked products are shown as a horizontal strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        //客户档案
        rvStrategyArchive = (RecyclerView) findViewById(R.id.rvStrategyArchive);
        // The image grid has three columns.
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(this, 3);
        rvStrategyArchive.setLayoutManager(gridLayoutManager);
        // Starts the grid with only the add cell; the item click handler treats any entry with an
        // empty name as this cell.
        FilterBean filterBean1 = new FilterBean();
        filterBean1.setId(-1);
        filterBean1.setName("");
        listImage.add(filterBean1);

        adapter = new StrategyArchiveRecycleViewAdapter(this, listImage);
        rvStrategyArchive.setAdapter(adapter);
        adapter.setOnItemClickListener(new StrategyArchiveRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping any cell during an upload only shows a toast, so a second pick cannot
                // start while the first one is still changing the lists.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    ToastUtils.getInstance().showToast("图片正在上传中。。。");
                    return;
                }
                // Example: with listImage = [img, add], position 1 has an empty name and opens the
                // camera/gallery action sheet; position 0 opens the image browser at page 0 of
                // urlList.
                if (StringUtils.isNullOrEmpty(listImage.get(position).getName())) {
                    mAlertView = new AlertView(null, null, "取消", null, new String[]{"拍照", "相册"}, CreateStrategyTargetActivity.this, AlertView.Style.ActionSheet, CreateStrategyTargetActivity.this);
                    mAlertView.show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("imageList", urlList);
                    bundle.putInt("initpage", position);
                    // Request code 4600 brings back the position of an image the user removed in
                    // the browser; onActivityResult handles it.
                    ISkipActivityUtil.startIntentForResult(CreateStrategyTargetActivity.this, CreateStrategyTargetActivity.this, BrowseImageActivity.class, bundle, 4600);
                }
            }

        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check is a separate if, so a product result is handled here and then still passes
        // through the image chain below, which does not match its request code.
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_TARGET_PRODUCT_SELECT && resultCode == RESULT_OK) {
            ProjectProductInfoBean productInfoBean = (ProjectProductInfoBean) data.getSerializableExtra("productInfo");
            productInfoBeanList.add(productInfoBean);
            // The list has just had an item added, so its size is at least 1 and this branch is
            // taken; the new adapter is given both layouts along with the list.
            if (productInfoBeanList.size() > 0) {
                rlProjectTargetProduct.setVisibility(View.GONE);
                rlProjectTargetProductImage.setVisibility(View.VISIBLE);
                messageAdapter = new ProjectProductInfoAdapter(rlProjectTargetProduct, rlProjectTargetProductImage, this, productInfoBeanList);
                rvProjectTargetProduct.setAdapter(messageAdapter);

            } else {
                rlProjectTargetProduct.setVisibility(View.VISIBLE);
                rlProjectTargetProductImage.setVisibility(View.GONE);
            }

        }
        //拍照
        if (REQUEST_CODE_GETIMAGE_BYCAMERA == requestCode && resultCode == RESULT_OK) {
            // Uses the same cache directory and "output.png" name that cameraPic gave the camera,
            // so the crop activity opens the photo that was just taken.
            Intent cutIntent = CutForCamera(getExternalCacheDir().getPath(), "output.png");
            if (cutIntent != null) {
                startActivityForResult(cutIntent, REQUEST_CODE_GETIMAGE_BYCROP);
            }
        }

        //从相册选取
        else if (REQUEST_CODE_GETIMAGE_BYGALLERY == requestCode) {
            Uri sourceUri;  //原图片位置
            String imgPath = null;
            Bitmap tbitmap = null;
            try {
                sourceUri = data.getData();
                // Asks the resolver for the MediaStore DATA column of the picked image; the first
                // row's value is taken as the file path.
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor actualimagecursor = this.getContentResolver().query(sourceUri, proj, null, null, null);
                try {
                    actualimagecursor.moveToFirst();
                    int actual_image_column_index = actualimagecursor.getColumnIndex(proj[0]);
                    imgPath = actualimagecursor.getString(actual_image_column_index);
                } finally {
                    // The cursor is closed in finally, so it is closed even when reading the
                    // column throws.
                    actualimagecursor.close();
                }
                tbitmap = BitmapFactory.decodeFile(imgPath);
                uploadImage(imgPath);
            } catch (Exception e2) {
                e2.printStackTrace();

            }
        }
        //裁剪之后返回
        else if (REQUEST_CODE_GETIMAGE_BYCROP == requestCode) {
            Bitmap bitmap = null;
            try {
                InputStream in = getContentResolver().openInputStream(mCutUri);
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
                // If the file cannot be decoded, decodeStream gives null and nothing is uploaded.
                if (bitmap != null) {
                    byte[] bytes = BitmapUtils.bitmapToByte(bitmap);
                    uploadImage(bytes);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 4600 && resultCode == RESULT_OK) {
            // Example: listImage [A, B, add], urlList [a, b], idList ["1", "2"]; position 0 leaves
            // [B, add], [b] and ["2"], so the three lists stay aligned by index.
            int position = data.getIntExtra("position", 0);
            listImage.remove(listImage.get(position));
            urlList.remove(position);
            idList.remove(position);
            adapter.notifyDataSetChanged();
        }


    }


    private void initAllData() {
        // Fetches the grade options for the picker. It does not open the picker, so after a fetch
        // triggered by a tap the user has to tap the grade row again.
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlStrategyTargetSettingProductBase())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> baseBean, Call call, Response response) {
                        CreateSalesleadsFilterBean data = baseBean.data;
                        if (data != null) {
                            // Replaces grades only when data is present; otherwise the list stays
                            // as it was.
                            grades = data.getGrades();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        // A CustomExcepiton carries a server message, which is shown as it is; any
                        // other exception is shown as the no-network message.
                        if (exception instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) exception;
                            int code = customExcepiton.code;
                            String responseStr = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(responseStr);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> baseBean, @Nullable Exception e) {
                        super.onAfter(baseBean, e);
                    }
                });

    }

    /**
     * 评级选择
     */
    private void initTargetGradePicker() {
        // options1 is an index into grades: the row shows the bean's toString() text, and its id
        // is kept in grade for submission.
        projectTargetGrade = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tvProjectTargetGrade.setText(grades.get(options1).toString());
                grade = grades.get(options1).getId();


            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
            }

        }).build();
        // A single list is passed, so the picker has one column.
        projectTargetGrade.setPicker(grades);
        // The first grade is pre-selected; the second and third arguments are for columns that
        // this one-level picker does not use.
        projectTargetGrade.setSelectOptions(0, 1, 1);
        projectTargetGrade.show();
    }


    /**
     * 创建目标客户
     */
    public void CreateProjectTarget() {
        // Blocks submission while an upload is running, because idList would not yet hold that
        // image's id.
        if (progressBar.getVisibility() == View.VISIBLE) {
            ToastUtils.getInstance().showToast("图片正在上传中。。。");
            return;
        }
        name = etProjectTargetName.getText().toString().trim();
        pain = etProjectTargetPain.getText().toString().trim();
        other = etProjectTargetOther.getText().toString().trim();
        // A fresh bean is built on each submit from the current field values, the picked grade,
        // the product list and the uploaded image ids.
        projectTargetCreateBean = new ProjectTargetCreateBean();
        projectTargetCreateBean.setCentrally_id(project_id);
        projectTargetCreateBean.setName(name);//客户名称
        projectTargetCreateBean.setGrade(grade);//目标客户评级
        projectTargetCreateBean.setPain_analysis(pain);//痛点分析
        projectTargetCreateBean.setRest(other);//其他描述
        projectTargetCreateBean.setProduct_messages(productInfoBeanList);//商品信息
        projectTargetCreateBean.setAim_images(idList);//资源id集合
        Gson gson = new Gson();
        String json = gson.toJson(projectTargetCreateBean);
        // The bean is posted as a raw JSON body, not as form fields.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The create endpoint is called with "/0" appended to its URL.
        RequestBody body = RequestBody.create(JSON, json);
        // Tagged with this activity so cancelTag in onDestroy cancels it.
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyTargetSettingCreate() + "/" + 0)
                .tag(this)
                .headers(Api.OkGoHead())
                .requestBody(body)
                .cacheKey(CreateStrategyTargetActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                        // The screen closes only when the server reports success; if data is null
                        // nothing happens, and if it reports failure the generic error toast is
                        // shown.
                        if (baseBean != null) {
                            OperateBean data = baseBean.data;
                            if (data != null) {
                                if (data.isSuccess()) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        if (exception instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) exception;
                            int code = customExcepiton.code;
                            String responseStr = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(responseStr);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });

    }


    private void takePhotoForCamera() {
        // Camera and both storage permissions are requested together; the camera opens only when
        // all three are granted, and a denial does nothing.
        requestRuntimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
                cameraPic();

            }

            @Override
            public void onDenied(List<String> deniedPermission) {
            }
        });
    }


    private void cameraPic() {
        //创建File对象，用于存储拍照后的图片
        File outputImage = new File(getExternalCacheDir(), "output.png");
        // Deletes any previous output.png and creates an empty one, so the camera writes the new
        // photo into a fresh file; an exception is only printed, and the camera intent is still
        // sent.
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "com.torralin.zixun.fileprovider", outputImage);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }

        // 启动相机程序
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The result comes back to onActivityResult under REQUEST_CODE_GETIMAGE_BYCAMERA, which
        // then starts the crop step.
        startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }


    @NonNull
    private Intent CutForCamera(String path, String name) {
        try {
            //创建File对象，用于存储裁剪后的图片，避免更改原图
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "cutcamera.png");
            // The crop output goes to cutcamera.png in external storage, separate from the photo,
            // and any old copy is removed first.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            Intent intent = new Intent("com.android.camera.action.CROP");
            File cropFile = new File(path, name);
            Uri cropImageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On N and above the crop app receives a content URI, so it needs this read grant
                // to open the photo.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cropImageUri = FileProvider.getUriForFile(this, "com.torralin.zixun.fileprovider", cropFile);
            } else {
                cropImageUri = Uri.fromFile(cropFile);
            }
            // The crop output is given as a plain file URI and kept in mCutUri so the crop result
            // branch can open the same file.
            mCutUri = Uri.fromFile(file);
            intent.putExtra("crop", true);
            intent.putExtra("scale", true);
            // With return-data false, the cropped image is written to EXTRA_OUTPUT and not
            // returned inside the result Intent.
            intent.putExtra("return-data", false);
            if (cropImageUri != null) {
                intent.setDataAndType(cropImageUri, "image/*");
            }
            if (mCutUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri);
            }
            intent.putExtra("noFaceDetection", true); //no face detection
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            return intent;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests started with tag(this): grade, token and create requests.
        OkGo.getInstance().cancelTag(this);
        // mListener is static, and the permission listener set by takePhotoForCamera is an
        // anonymous class that holds this activity; clearing it drops that reference once the
        // activity is destroyed.
        mListener = null;
        // The popup is dismissed before this screen's window goes away.
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivProjectTargetAdd:
            case R.id.rlProjectTargetProduct:
                // The add icon and the empty product row both open the product selection screen;
                // its result is handled at the top of onActivityResult.
                ISkipActivityUtil.startIntentForResult(this, this, SelectProjectTatgetProductActivity.class, ConstantValues.REQUEST_CODE_PROJECT_TARGET_PRODUCT_SELECT);
                break;
            case R.id.rlProjectTargetGrade:
                // Opens the picker when grades are loaded; otherwise it only starts a new fetch.
                if (grades != null && grades.size() > 0) {
                    initTargetGradePicker();
                } else {
                    initAllData();
                }
                break;

        }
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Action sheet positions: 0 is the camera path through the permission check, 1 is the
        // gallery; any other position does nothing.
        if (position == 0) {
            takePhotoForCamera();
        } else if (position == 1) {
            //相册选取
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            // The gallery result arrives under REQUEST_CODE_GETIMAGE_BYGALLERY and is uploaded by
            // file path.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYGALLERY);
        }

    }

    @Override
    public void onDismiss(Object o) {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The popup is shown only on ACTION_DOWN, so one press of the key opens it once, not again
        // on key release.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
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

        // Back is consumed here. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared between requestRuntimePermission, which stores it, and onRequestPermissionsResult,
     * which calls it once the system reports back.
     */
    private static PermissionListener mListener;
    /**
     * Callback for a permission request: onGranted when every permission asked for is held,
     * onDenied with the ones that were refused.
     */
    public interface PermissionListener {

        void onGranted();

        void onDenied(List<String> deniedPermissions);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 1 is the code requestRuntimePermission uses.
            case 1:
                // An empty result array, or a listener cleared in onDestroy, leads to neither
                // callback.
                if (grantResults.length > 0 && mListener != null) {
                    List<String> deniedPermissions = new ArrayList<>();
                    // Example: asking for storage read and write with grantResults [GRANTED,
                    // DENIED] passes only the write permission to onDenied.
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
        }
    }

    /**
     * Stores the listener, then asks only for the permissions not yet held; if all are already
     * granted, onGranted runs at once and no dialog appears.
     */
    public void requestRuntimePermission(String[] permissions, PermissionListener mListener) {
        CreateStrategyTargetActivity.mListener = mListener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            mListener.onGranted();
        }
    }


    /**
     * Fetches an upload token, then uploads the file at path with a null key. The upload reply
     * must carry id and origin_url. On success the id goes to idList, the URL goes to urlList, and
     * a thumbnail entry goes into the grid. The progress bar shown here hides when the upload
     * completes or the token request fails.
     */
    private void uploadImage(String path) {
        progressBar.setVisibility(View.VISIBLE);
        OkGo.<BaseBean<QiNiuBean>>get(Api.getUrlMinePersonalGetToken())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<QiNiuBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<QiNiuBean> baseBean, Call call, Response response) {
                        // Only a response body code of 200 with a non-empty token goes on to the
                        // upload; every other path hides the progress bar so grid taps and
                        // submission work again.
                        if (baseBean != null && baseBean.code == 200) {
                            QiNiuBean data = baseBean.data;
                            if (data != null) {
                                String token = data.getToken();
                                if (!StringUtils.isNullOrEmpty(token)) {
                                    UploadManager uploadManager = new UploadManager();
                                    // The key argument is null; the result is read from the JSON
                                    // reply (id and origin_url), not from the key.
                                    uploadManager.put(path, null, token, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject res) {
                                            String message;
                                            Log.i("upload", "token212为：" + info + "----" + res);
                                            // The bar is hidden before the reply is parsed, so a
                                            // failed or unreadable upload still ends the
                                            // in-progress state.
                                            progressBar.setVisibility(View.GONE);
                                            if (info.isOK()) {
                                                try {
                                                    image_id = res.getInt("id");
                                                    idList.add(image_id + "");
                                                    String origin_url = res.getString("origin_url");
                                                    //上传成功之后更新适配器
                                                    listImage.remove(listImage.size() - 1);
                                                    FilterBean filterBean = new FilterBean();
                                                    filterBean.setId(image_id);
                                                    // The grid shows origin_url with this
                                                    // image-processing query appended as its thumbnail,
                                                    // while urlList keeps the plain URL for full-size
                                                    // browsing.
                                                    filterBean.setName(origin_url + "?imageView2/1/w/200/h/200");
                                                    listImage.add(filterBean);
                                                    FilterBean filterBean1 = new FilterBean();
                                                    filterBean1.setId(-1);
                                                    filterBean1.setName("");
                                                    listImage.add(filterBean1);
                                                    urlList.add(origin_url);
                                                    adapter.notifyDataSetChanged();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                message = "qiniu:Upload Success";
                                            } else {
                                                message = "qiniu:Upload Fail";
                                            }
                                            L.d(message);
                                            L.d("qiniu:" + key + ",\r\n " + info + ",\r\n " + res);
                                        }
                                    }, null);
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    ToastUtils.getInstance().showToast("获取Token失败");
                                }

                            } else {
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        progressBar.setVisibility(View.GONE);
                    }
                });


    }

    /**
     * Same token-then-upload flow as uploadImage(String), but uploads the cropped image's bytes in
     * memory, so it updates the progress bar, idList, urlList and the grid in the same way.
     */
    private void uploadImage(byte[] bytes) {
        progressBar.setVisibility(View.VISIBLE);
        OkGo.<BaseBean<QiNiuBean>>get(Api.getUrlMinePersonalGetToken())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<QiNiuBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<QiNiuBean> baseBean, Call call, Response response) {
                        if (baseBean != null && baseBean.code == 200) {
                            QiNiuBean data = baseBean.data;
                            if (data != null) {
                                String token = data.getToken();
                                if (!StringUtils.isNullOrEmpty(token)) {
                                    UploadManager uploadManager = new UploadManager();
                                    // The byte array is uploaded with a null key, the same way the
                                    // path-based overload uploads its file.
                                    uploadManager.put(bytes, null, token, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject res) {
                                            String message;
                                            progressBar.setVisibility(View.GONE);
                                            if (info.isOK()) {
                                                try {
                                                    image_id = res.getInt("id");
                                                    idList.add(image_id + "");
                                                    String origin_url = res.getString("origin_url");
                                                    //上传成功之后更新适配器
                                                    listImage.remove(listImage.size() - 1);
                                                    FilterBean filterBean = new FilterBean();
                                                    filterBean.setId(image_id);
                                                    filterBean.setName(origin_url + "?imageView2/1/w/200/h/200");
                                                    listImage.add(filterBean);
                                                    FilterBean filterBean1 = new FilterBean();
                                                    filterBean1.setId(-1);
                                                    filterBean1.setName("");
                                                    listImage.add(filterBean1);
                                                    urlList.add(origin_url);
                                                    adapter.notifyDataSetChanged();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                message = "qiniu:Upload Success";
                                            } else {
                                                message = "qiniu:Upload Fail";
                                            }
                                            L.d(message);
                                            L.d("qiniu:" + key + ",\r\n " + info + ",\r\n " + res);
                                        }
                                    }, null);
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    ToastUtils.getInstance().showToast("获取Token失败");
                                }

                            } else {
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        progressBar.setVisibility(View.GONE);
                    }
                });


    }
}
