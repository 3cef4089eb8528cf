/*
 * Edits an existing tendering-plan target passed in as the "AimBean" intent extra, and posts the
 * changed target back as JSON. initData2 fills in the grade label, three text fields, a horizontal
 * product list and a three-column image grid, and it also requests the grade options the picker
 * needs. Images come from the camera (saved to output.png in the external cache, then cropped into
 * cutcamera.png) or from the gallery. Each image is uploaded with the Qiniu UploadManager using a
 * token fetched from the server, and the id and URL in the upload reply are added to idList,
 * urlList and listImage, which stay aligned by index. While an upload runs the progress bar is
 * visible, and that visibility blocks opening the grid and submitting; the back key and the back
 * button open a confirm popup instead of leaving at once.
 */
package com.torralin.zixun.ui.strategynew.plan.aim;

import android.Manifest;
import android.annotation.SuppressLint;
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
import com.torralin.zixun.model.ProjectTargetDetailBean;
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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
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
 * 编辑招标计划的目标设置
 */

public class EditTenderingplanTargetSettingActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnDismissListener {

    private RelativeLayout rlProjectTargetGrade;
    private TextView tvProjectTargetGrade;
    /**
     * A new picker is built on every tap of the grade row, so it always shows the current contents
     * of grades.
     */
    private OptionsPickerView projectTargetGrade;
    /**
     * Empty until the base-data request succeeds. A tap on the grade row made before then sends
     * the request again instead of opening the picker.
     */
    private List<CreateSaleCommonBean> grades;
    /**
     * Grade id as text, as sent in the submit body. It comes from the aim's grade in initBaseInfo
     * or from the picker, and stays null if the aim had no grade name and none was picked.
     */
    private String grade;
    private EditText etProjectTargetName, etProjectTargetPain, etProjectTargetOther;
    private LoadingDialog dialog;
    /**
     * Trimmed text of the three inputs, read again at each submit.
     */
    private String name, pain, other;
    private RelativeLayout rlProjectTargetProduct, rlProjectTargetProductImage;
    private TextView tvProjectTargetProduct;
    private RecyclerView rvProjectTargetProduct;
    private ImageView ivProjectTargetAdd;
    private CommonPopBack commonPopBack;
    /**
     * Rebuilt from scratch on every submit, so no values carry over from an earlier attempt.
     */
    private TenderingPlanTargetCreateBean projectTargetCreateBean;
    /**
     * This single list instance is what the product adapter shows and what is sent as
     * product_messages. Products picked on the selection screen are appended to it.
     */
    private List<ProjectProductInfoBean> productInfoBeanList;

    /**
     * Recreated over productInfoBeanList whenever products are loaded or one is added.
     */
    public ProjectProductInfoAdapter messageAdapter;
    /**
     * The target being edited. It supplies the two plan ids for the body and the id appended to
     * the edit URL. The intent extra must be present, because initBaseInfo reads it without a null
     * check.
     */
    private ProjectTargetDetailBean.Aim AimBean;
    private RecyclerView rvStrategyArchive;
    /**
     * Grid entries. Indices 0..n-1 are images aligned with urlList and idList, and the last entry
     * is always a placeholder with id -1 and an empty name that opens the camera/gallery sheet.
     */
    private List<FilterBean> listImage = new ArrayList<>();
    private StrategyArchiveRecycleViewAdapter adapter;
    private AlertView mAlertView;
    private static final int REQUEST_CODE_GETIMAGE_BYCROP = 6;  //截图
    private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 5;    //拍照
    private static final int REQUEST_CODE_GETIMAGE_BYGALLERY = 4;   //相册
    /**
     * File URI of cutcamera.png. It is set when the crop intent is built and read when the crop
     * result comes back.
     */
    private Uri mCutUri;
    private int project_id;
    /**
     * Id of the most recent successful upload, taken from the upload reply.
     */
    private int image_id;
    /**
     * Besides showing progress, its visibility is the only "upload in progress" flag checked by
     * the grid click and by submit.
     */
    private ProgressBar progressBar;
    /**
     * Plain image URLs without the thumbnail suffix, handed to the image browser so that index i
     * matches grid entry i.
     */
    private ArrayList<String> urlList = new ArrayList<>(); // 图片原图地址集合
    /**
     * Server image ids as strings, sent as aim_images. Existing images contribute image_id here,
     * not the record id kept in the grid.
     */
    private List<String> idList = new ArrayList<>();

    @Override
    protected void initLayout() {
        // The right-hand title is the submit action.
        setContentView(R.layout.activity_create_strategy_target, R.string.title_strategy_manager_target_edit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);

        // The back arrow does not finish the activity. It shows the confirm popup centred over the
        // window, dims the window to 0.6, and restores full alpha when the popup is dismissed.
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

        // isFastClick filters repeated taps. The loading dialog is created before
        // EditProjectTarget, which dismisses it when submit is blocked or fails; on success the
        // activity finishes and onDestroy dismisses it.
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastClick()) {
                    dialog = new LoadingDialog(EditTenderingplanTargetSettingActivity.this);
                    dialog.show();
                    EditProjectTarget();
                }
            }
        });

    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initView() {
        // Created here so the back handlers, which run later, can show it.
        commonPopBack = new CommonPopBack(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        etProjectTargetName = (EditText) findViewById(R.id.etProjectTargetName);
        etProjectTargetPain = (EditText) findViewById(R.id.etProjectTargetPain);
        etProjectTargetOther = (EditText) findViewById(R.id.etProjectTargetOther);
        tvProjectTargetGrade = (TextView) findViewById(R.id.tvProjectTargetGrade);
        tvProjectTargetProduct = (TextView) findViewById(R.id.tvProjectTargetProduct);
        rlProjectTargetGrade = (RelativeLayout) findViewById(R.id.rlProjectTargetGrade);
        rlProjectTargetProduct = (RelativeLayout) findViewById(R.id.rlProjectTargetProduct);
        rlProjectTargetProductImage = (RelativeLayout) findViewById(R.id.rlProjectTargetProductImage);
        rvProjectTargetProduct = (RecyclerView) findViewById(R.id.rvProjectTargetProduct);
        ivProjectTargetAdd = (ImageView) findViewById(R.id.ivProjectTargetAdd);

        // The add icon and the empty product row share one handler in onClick.
        ivProjectTargetAdd.setOnClickListener(this);
        rlProjectTargetGrade.setOnClickListener(this);
        rlProjectTargetProduct.setOnClickListener(this);

        productInfoBeanList = new ArrayList<>();
        // The selected products scroll sideways, in one row.
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        rvProjectTargetProduct.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rvStrategyArchive = (RecyclerView) findViewById(R.id.rvStrategyArchive);
        //网格布局
        MyGridLayoutManager layoutManagerStrategyState = new MyGridLayoutManager(this, 3);
        rvStrategyArchive.setLayoutManager(layoutManagerStrategyState);

    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        AimBean = (ProjectTargetDetailBean.Aim) getIntent().getSerializableExtra("AimBean");
        grades = new ArrayList<>();
        initBaseInfo(AimBean);
        initAllData();
    }

    public void initBaseInfo(ProjectTargetDetailBean.Aim aim) {
        // Each field is copied only when the aim has a non-empty value, so empty fields keep the
        // layout's defaults.
        if (!StringUtils.isNullOrEmpty(aim.getGrade_name())) {
            tvProjectTargetGrade.setText(aim.getGrade_name());
            // Concatenation turns the numeric grade into text, for example 3 becomes "3", to match
            // the String that the picker assigns.
            grade = aim.getGrade() + "";
        }

        if (!StringUtils.isNullOrEmpty(aim.getName())) {
            etProjectTargetName.setText(aim.getName());
            setSelectionEnd(etProjectTargetName);
        }

        if (!StringUtils.isNullOrEmpty(aim.getPain_analysis())) {
            etProjectTargetPain.setText(aim.getPain_analysis());
        }

        if (!StringUtils.isNullOrEmpty(aim.getRest())) {
            etProjectTargetOther.setText(aim.getRest());
        }

        // With at least one product, the empty "add product" row is hidden and the product row is
        // shown.
        if (aim.getProduct_messages() != null) {
            if (aim.getProduct_messages().size() > 0) {
                rlProjectTargetProduct.setVisibility(View.GONE);
                rlProjectTargetProductImage.setVisibility(View.VISIBLE);

                // Each detail product becomes a ProjectProductInfoBean of the kind the selection
                // screen returns; first_image_url becomes its url.
                List<ProjectTargetDetailBean.Aim.ProductMessages> ProductInfoBeanList = aim.getProduct_messages();
                for (int i = 0; i < ProductInfoBeanList.size(); i++) {
                    ProjectProductInfoBean bean = new ProjectProductInfoBean();
                    bean.setProduct_id(ProductInfoBeanList.get(i).getProduct_id());
                    bean.setName(ProductInfoBeanList.get(i).getName());
                    bean.setPrice(ProductInfoBeanList.get(i).getPrice());
                    bean.setNumber(ProductInfoBeanList.get(i).getNumber());
                    bean.setUrl(ProductInfoBeanList.get(i).getFirst_image_url());
                    productInfoBeanList.add(bean);
                }

                messageAdapter = new ProjectProductInfoAdapter(rlProjectTargetProduct, rlProjectTargetProductImage, this, productInfoBeanList);
                rvProjectTargetProduct.setAdapter(messageAdapter);
            }
        }

        // Existing images fill all three lists in the same order: the grid gets the record id with
        // the URL as name, urlList gets the URL and idList gets image_id.
        if (aim.getAim_images() != null && aim.getAim_images().size() > 0) {
            for (int i = 0; i < aim.getAim_images().size(); i++) {
                FilterBean bean = new FilterBean();
                bean.setId(aim.getAim_images().get(i).getId());
                bean.setName(aim.getAim_images().get(i).getUrl());
                listImage.add(bean);
                urlList.add(aim.getAim_images().get(i).getUrl());
                idList.add(aim.getAim_images().get(i).getImage_id() + "");
            }

        }
        // Appended after the existing images, so the "add" entry is always last and image indices
        // match urlList.
        FilterBean bean = new FilterBean();
        bean.setId(-1);
        bean.setName("");
        listImage.add(bean);

        adapter = new StrategyArchiveRecycleViewAdapter(EditTenderingplanTargetSettingActivity.this, listImage);
        rvStrategyArchive.setAdapter(adapter);
        // Only the placeholder has an empty name, so an empty name opens the camera/gallery sheet,
        // whose choice arrives in onItemClick. Any other entry opens the browser at index i with
        // request code 4600, and a delete there comes back to onActivityResult.
        adapter.setOnItemClickListener(new StrategyArchiveRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    ToastUtils.getInstance().showToast("图片正在上传中。。。");
                } else {
                    if (StringUtils.isNullOrEmpty(listImage.get(i).getName())) {
                        mAlertView = new AlertView(null, null, "取消", null, new String[]{"拍照", "相册"}, EditTenderingplanTargetSettingActivity.this, AlertView.Style.ActionSheet, EditTenderingplanTargetSettingActivity.this);
                        mAlertView.show();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("imageList", urlList);
                        bundle.putInt("initpage", i);
                        ISkipActivityUtil.startIntentForResult(EditTenderingplanTargetSettingActivity.this, EditTenderingplanTargetSettingActivity.this, BrowseImageActivity.class, bundle, 4600);
                    }
                }

            }

        });
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked product is appended and the adapter is recreated over the same list. After
        // the add the list holds at least one item, so the product row is shown.
        if ((requestCode == ConstantValues.REQUEST_CODE_PROJECT_TARGET_PRODUCT_SELECT) && resultCode == RESULT_OK) {
            ProjectProductInfoBean bean = (ProjectProductInfoBean) data.getSerializableExtra("productInfo");
            productInfoBeanList.add(bean);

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

        if (REQUEST_CODE_GETIMAGE_BYCAMERA == requestCode && resultCode == RESULT_OK) {
            // This runs when the camera returns RESULT_OK with this code. It
            // hands the crop screen the output.png in the external cache dir that cameraPic
            // created. The directory and file name must stay identical to those in cameraPic.
            Intent cutIntent = CutForCamera(getExternalCacheDir().getPath(), "output.png");
            // The crop intent is null only when cutcamera.png could not be created, and then
            // nothing is uploaded.
            if (cutIntent != null) {
                startActivityForResult(cutIntent, REQUEST_CODE_GETIMAGE_BYCROP);
            }
        } else if (REQUEST_CODE_GETIMAGE_BYGALLERY == requestCode) {
            // This branch runs for any result code. If the picker is cancelled and data is null,
            // or the query returns no cursor, the exception is caught and printed and nothing is
            // uploaded.
            try {
                Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri
                // The MediaStore DATA column holds the file path, which the path overload of
                // uploadImage needs.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);// 从系统表中查询指定Uri对应的照片
                String picturePath;
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex); // 获取照片路径
                } finally {
                    cursor.close();
                }

                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                uploadImage(picturePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (REQUEST_CODE_GETIMAGE_BYCROP == requestCode) {
            // This branch also runs for any result code. A cancelled crop leaves cutcamera.png
            // empty, so decoding yields null and nothing is uploaded.
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(mCutUri));
                if (bitmap != null) {
                    // A cropped image is uploaded as bytes, whereas a gallery pick is uploaded by
                    // file path.
                    byte[] bitmapByte = BitmapUtils.bitmapToByte(bitmap);
                    uploadImage(bitmapByte);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }


        if (requestCode == 4600 && resultCode == RESULT_OK) {
            // The browser returns the index of the deleted image, defaulting to 0, and the same
            // index is removed from all three lists. For example, deleting index 1 from grid [A,
            // B, C, +] leaves [A, C, +], and the placeholder stays last.
            int result = data.getIntExtra("position", 0);
            // 删除
            listImage.remove(listImage.get(result));
            urlList.remove(result);
            idList.remove(result);
            adapter.notifyDataSetChanged(); // 要刷新才能改变视图
        }
    }

    @NonNull
    private Intent CutForCamera(String dirPath, String fileName) {
        try {
            //设置保存参数到文件中
            File out = new File(Environment.getExternalStorageDirectory().getPath(), "cutcamera.png");
            if (out.exists()) {
                out.delete();
            }
            out.createNewFile();

            Intent intent = new Intent("com.android.camera.action.CROP");
            Uri fileUri = null;
            File tempFile = new File(dirPath, fileName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                fileUri = FileProvider.getUriForFile(this, "com.torralin.zixun.fileprovider", tempFile);
            } else {
                fileUri = Uri.fromFile(tempFile);
            }

            Uri imageUri = Uri.fromFile(out);
            // Kept in a field because the crop result intent is not used to find the output;
            // onActivityResult reads this file instead.
            mCutUri = imageUri;
            //设置裁剪
            intent.putExtra("crop", true);
            intent.putExtra("scale", true);
            // 不直接返回Bitmap数据，裁剪结果写入输出文件
            intent.putExtra("return-data", false);
            if (fileUri != null) {
                intent.setDataAndType(fileUri, "image/*");
            }
            if (imageUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            return intent;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.rlProjectTargetGrade:
                if (grades != null && grades.size() > 0) {
                    initTargetGradePicker();
                } else {
                    initAllData();
                }
                break;

            case R.id.ivProjectTargetAdd:
            case R.id.rlProjectTargetProduct:
                // The selection screen answers with a "productInfo" extra that onActivityResult
                // appends to the list.
                ISkipActivityUtil.startIntentForResult(this, this, SelectProjectTatgetProductActivity.class, ConstantValues.REQUEST_CODE_PROJECT_TARGET_PRODUCT_SELECT);
                break;
        }
    }

    @Override
    public void onDismiss(Object o) {

    }

    /**
     * item点击
     */
    @Override
    public void onItemClick(Object o, int position) {
        if (position == 0) {
            takePhotoForCamera();
        } else if (position == 1) {
            @SuppressLint("IntentReset") Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYGALLERY);
        }
    }

    private void cameraPic() {
        // The file is recreated empty before each capture, and the camera writes into it through
        // EXTRA_OUTPUT. On Android N and later a FileProvider URI is used.
        File out = new File(getExternalCacheDir(), "output.png");

        try {
            if (out.exists()) {
                out.delete();
            }
            out.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(this, "com.torralin.zixun.fileprovider", out);
        } else {
            fileUri = Uri.fromFile(out);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    public void EditProjectTarget() {
        // Submitting is refused while an upload runs, because the new image id would not yet be in
        // idList.
        if (progressBar.getVisibility() == View.VISIBLE) {
            ToastUtils.getInstance().showToast("图片正在上传中。。。");
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else {
            name = etProjectTargetName.getText().toString().trim();
            pain = etProjectTargetPain.getText().toString().trim();
            other = etProjectTargetOther.getText().toString().trim();

            projectTargetCreateBean = new TenderingPlanTargetCreateBean();
            projectTargetCreateBean.setDg_centrally_id(AimBean.getDg_centrally_id());
            projectTargetCreateBean.setDg_centrally_tendering_plan_id(AimBean.getDg_centrally_tendering_plan_id());
            projectTargetCreateBean.setName(name);
            projectTargetCreateBean.setGrade(grade);
            projectTargetCreateBean.setPain_analysis(pain);
            projectTargetCreateBean.setRest(other);
            projectTargetCreateBean.setProduct_messages(productInfoBeanList);
            // Only idList is sent for images, so an image counts only after its upload has
            // succeeded.
            projectTargetCreateBean.setAim_images(idList);

            Gson gson = new Gson();
            String jsonStr = gson.toJson(projectTargetCreateBean);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);

            // The aim id goes into the path, and the plan ids go into the body.
            PostRequest postRequest = OkGo.post(Api.getUrlStrategyTenderingPlanAimEdit() + "/" + AimBean.getId())//
                    .tag(this)
                    .headers(Api.OkGoHead())
                    .requestBody(body)
                    .cacheKey(EditTenderingplanTargetSettingActivity.class.getSimpleName());
            postRequest.
                    execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // A CustomExcepiton carries a message from the server, which is shown;
                            // any other failure shows the no-network text.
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
                        public void onSuccess(BaseBean<OperateBean> GeneralBeanBaseBean, Call call, Response
                                response) {
                            if (GeneralBeanBaseBean != null) {
                                OperateBean data = GeneralBeanBaseBean.data;
                                if (data != null) {
                                    // Only a reply with data.isSuccess() sets RESULT_OK and closes
                                    // the screen; a reply with success false keeps the user here
                                    // with an error toast.
                                    if (data.isSuccess()) {
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                                    }
                                }
                            }
                        }
                    });
        }
    }

    private void initAllData() {
        // Loads the base data for targets. Only its grade types are kept, replacing the empty list
        // set in initData2.
        GetRequest getRequest = OkGo.get(Api.getUrlStrategyTenderingPlanAimBaseData())//
                .tag(this)
                .headers(Api.OkGoHead());
        getRequest.execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {

            @Override
            public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> GeneralBeanBaseBean, @Nullable Exception e) {
                super.onAfter(GeneralBeanBaseBean, e);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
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
            public void onSuccess(BaseBean<CreateSalesleadsFilterBean> GeneralBeanBaseBean, Call
                    call, Response response) {

                CreateSalesleadsFilterBean data = GeneralBeanBaseBean.data;
                if (data != null) {
                    grades = data.getGrade_types();
                }
            }

        });
    }

    private void initTargetGradePicker() {
        // Only the first column is used: options1 picks the grade, whose toString fills the label
        // and whose id becomes grade.
        projectTargetGrade = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvProjectTargetGrade.setText(grades.get(options1).toString());
                grade = grades.get(options1).getId();
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        }).build();

        projectTargetGrade.setPicker(grades);
        // The picker starts on the first grade rather than on the current grade.
        projectTargetGrade.setSelectOptions(0, 1, 1);

        // 设置显示到前端
        projectTargetGrade.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {    //按下按键的事件
        // Returning true for back-key down stops the default back handling, so the confirm popup
        // is the only way out through the back key.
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
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity: the base-data load, the upload-token
        // requests and the edit.
        OkGo.getInstance().cancelTag(this);
        // The popup and the loading dialog are dismissed and their references cleared, so neither
        // outlives the window.
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void takePhotoForCamera() {
        // The camera starts only when all three permissions are granted. A denial is ignored,
        // leaving the sheet closed with no message.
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

    //**权限申请*//
    public interface PermissionListener {     //判断权限
        /**
         * Called when every requested permission is granted, including when none needed asking.
         */
        void onGranted();

        /**
         * Receives only the permissions that were not granted.
         */
        void onDenied(List<String> deniedPermission);
    }

    /**
     * This holds one listener, so only the latest requestRuntimePermission caller is
     * notified. Every request made through it shares request code 1.
     */
    private PermissionListener mListener;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && mListener != null) {
            if (grantResults.length > 0) {
                List<String> deniedPermissions = new ArrayList<>();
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
        }
    }

    /**
     * Stores the listener first so the result callback can reach it, then asks only for the
     * permissions not yet granted, under code 1. If none are missing, onGranted runs immediately,
     * on this call.
     */
    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        mListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {//有未授予的权限时申请
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            mListener.onGranted();
        }
    }

    /**
     * Shows the progress bar, fetches an upload token, and uploads the file at filepath with a
     * null key. The upload reply must hold "id" and "origin_url"; the new image is inserted just
     * before the placeholder and all three lists grow by one.
     */
    private void uploadImage(final String filepath) {
        progressBar.setVisibility(View.VISIBLE);

        GetRequest getRequest = OkGo.get(Api.getUrlMinePersonalGetToken())//
                .tag(this)
                .headers(Api.OkGoHead());
        getRequest.execute(new DialogCallback<BaseBean<QiNiuBean>>(this) {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(BaseBean<QiNiuBean> QiNiuBeanBaseBean, Call call, Response response) {
                if (QiNiuBeanBaseBean != null) {
                    // The upload starts only for code 200 with non-empty token data; an empty
                    // token hides the bar and shows a toast.
                    if (QiNiuBeanBaseBean.code == 200) {
                        QiNiuBean data = QiNiuBeanBaseBean.data;
                        if (data != null) {
                            String token = data.getToken();
                            if (!StringUtils.isNullOrEmpty(token)) {
                                UploadManager uploadManager = new UploadManager();
                                //① 文件, 对应空间的中的文件名，七牛云token，上传完成后的回调函数，上传的数据的可选参数
                                uploadManager.put(filepath, null, token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        Log.i("upload", "token" + "212" + "为：" + info.toString() + "----" + response);
                                        if (info.isOK()) {
                                            progressBar.setVisibility(View.GONE);
                                            try {
                                                image_id = response.getInt("id");
                                                idList.add(image_id + "");
                                                String image_url = response.getString("origin_url");
                                                // The placeholder is removed, the new image
                                                // appended, and a fresh placeholder re-added, so
                                                // grid [A, +] becomes [A, B, +].
                                                listImage.remove(listImage.size() - 1);
                                                FilterBean bean = new FilterBean();
                                                bean.setId(image_id);
                                                // The thumbnail suffix goes only into the grid
                                                // entry; urlList receives the plain URL for the
                                                // browser.
                                                bean.setName(image_url + "?imageView2/1/w/200/h/200");
                                                listImage.add(bean);
                                                FilterBean bean2 = new FilterBean();
                                                bean2.setId(-1);
                                                bean2.setName("");
                                                listImage.add(bean2);

                                                urlList.add(image_url);

                                                adapter.notifyDataSetChanged();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            L.d("qiniu:" + "Upload Success");
                                        } else {
                                            // A failed upload only hides the bar, and none of the
                                            // lists change.
                                            progressBar.setVisibility(View.GONE);
                                            L.d("qiniu:" + "Upload Fail");
                                        }
                                        L.d("qiniu:" + key + ",\r\n " + info + ",\r\n " + response);
                                    }
                                }, null);
                            } else {
                                progressBar.setVisibility(View.GONE);
                                ToastUtils.getInstance().showToast("获取Token失败");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Same token fetch and list updates as the path overload, but the data uploaded is the
     * in-memory bytes of the cropped image. Both overloads must update idList, urlList and
     * listImage in the same order to keep them aligned.
     */
    private void uploadImage(final byte[] bytes) {
        progressBar.setVisibility(View.VISIBLE);

        GetRequest getRequest = OkGo.get(Api.getUrlMinePersonalGetToken())//
                .tag(this)
                .headers(Api.OkGoHead());
        getRequest.execute(new DialogCallback<BaseBean<QiNiuBean>>(this) {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(BaseBean<QiNiuBean> QiNiuBeanBaseBean, Call call, Response response) {
                if (QiNiuBeanBaseBean != null) {
                    if (QiNiuBeanBaseBean.code == 200) {
                        QiNiuBean data = QiNiuBeanBaseBean.data;
                        if (data != null) {
                            String token = data.getToken();
                            if (!StringUtils.isNullOrEmpty(token)) {
                                UploadManager uploadManager = new UploadManager();
                                //① 数据, 对应空间的中的文件名，七牛云token，上传完成后的回调函数，上传的数据的可选参数
                                uploadManager.put(bytes, null, token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        if (info.isOK()) {
                                            progressBar.setVisibility(View.GONE);
                                            try {
                                                image_id = response.getInt("id");
                                                idList.add(image_id + "");
                                                String image_url = response.getString("origin_url");
                                                // As in the path overload, the placeholder is taken
                                                // off, the new image added and a new placeholder
                                                // appended, keeping the "add" entry last.
                                                listImage.remove(listImage.size() - 1);
                                                FilterBean bean = new FilterBean();
                                                bean.setId(image_id);
                                                // The thumbnail suffix is added for display only;
                                                // urlList keeps origin_url unchanged.
                                                bean.setName(image_url + "?imageView2/1/w/200/h/200");
                                                listImage.add(bean);
                                                FilterBean bean2 = new FilterBean();
                                                bean2.setId(-1);
                                                bean2.setName("");
                                                listImage.add(bean2);

                                                urlList.add(image_url);

                                                adapter.notifyDataSetChanged();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            L.d("qiniu:" + "Upload Success");
                                        } else {
                                            progressBar.setVisibility(View.GONE);
                                            L.d("qiniu:" + "Upload Fail");
                                        }
                                        L.d("qiniu:" + key + ",\r\n " + info + ",\r\n " + response);
                                    }
                                }, null);
                            } else {
                                progressBar.setVisibility(View.GONE);
                                ToastUtils.getInstance().showToast("获取Token失败");
                            }
                        }
                    }
                }
            }
        });
    }
}
