/*
 * Edits one existing campaign target: the target passed in as the "AimBean" extra fills the name,
 * pain, other, grade, product and image fields, and the right title button posts the edited values
 * as JSON to the edit endpoint. Images come from the camera (capture, then crop) or the gallery.
 * Each image is sent to Qiniu with a token fetched from the server, and the returned id and URL
 * are added to parallel lists that feed the grid and the submitted request. While the progress bar
 * is visible an upload is running, and both image taps and submit are refused. Back opens a
 * confirmation popup instead of leaving.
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
import com.torralin.zixun.model.ProjectTargetDetailBean;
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
import java.io.FileNotFoundException;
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
 * 编辑战役目标
 */
public class EditStrategyTargetSettingActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnDismissListener {

    /**
     * Trimmed text of the three edit fields, read from the views only when EditProjectTarget runs.
     */
    private String other;
    private String pain;
    private String name;
    /**
     * Grade id as a string, sent as the target's grade; it stays null unless the target already
     * has a grade name or the user picks one in the picker.
     */
    private String grade;
    private ImageView ivProjectTargetAdd;
    /**
     * Rebuilt whenever the product list is first filled or grows, and attached to
     * rvProjectTargetProduct.
     */
    public ProjectProductInfoAdapter messageAdapter;
    private RelativeLayout rlProjectTargetProduct;
    private TextView tvProjectTargetGrade, tvProjectTargetProduct;
    private RelativeLayout rlProjectTargetProductImage, rlProjectTargetGrade;
    private RecyclerView rvProjectTargetProduct;
    private EditText etProjectTargetName, etProjectTargetPain, etProjectTargetOther;

    private OptionsPickerView projectTargetGrade;
    /**
     * Grade options from initAllData; the picker only opens once this list is non-empty.
     */
    private List<CreateSaleCommonBean> grades;

    private CommonPopBack commonPopBack;
    /**
     * Products sent with the edit; starts with the target's products and grows with each one
     * returned by the product selection screen.
     */
    private List<ProjectProductInfoBean> productInfoBeanList;
    /**
     * Target being edited; its id goes into the edit URL and its centrally id into the request
     * body.
     */
    private ProjectTargetDetailBean.Aim AimBean;

    private RecyclerView rvStrategyArchive;
    /**
     * Grid items: one entry per image, then always one trailing placeholder with id -1 and an
     * empty name that acts as the add button. Index i of an image here matches index i in urlList
     * and idList, because the placeholder is kept last.
     */
    private List<FilterBean> listImage = new ArrayList<>();
    private StrategyArchiveRecycleViewAdapter adapter;

    /**
     * Full image URLs, in the same order as the images in listImage, handed to BrowseImageActivity
     * for paging.
     */
    private ArrayList<String> urlList = new ArrayList<>();
    /**
     * Image ids sent as the target's aim images; kept parallel to urlList so a removal at one
     * position drops the same image from both.
     */
    private List<String> idList = new ArrayList<>();

    private ProjectTargetCreateBean projectTargetCreateBean;

    private AlertView mAlertView;
    /**
     * Request codes for gallery pick, camera capture and crop; 4600, used further down, is the
     * image browser.
     */
    private static final int REQUEST_CODE_GETIMAGE_BYGALLERY = 4;
    private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 5;
    private static final int REQUEST_CODE_GETIMAGE_BYCROP = 6;
    /**
     * File URI that the crop activity writes into; set by CutForCamera and read back when the crop
     * result arrives.
     */
    private Uri mCutUri;
    /**
     * Doubles as the upload busy flag: its visibility is checked before image taps and before
     * submit.
     */
    private ProgressBar progressBar;
    /**
     * Id of the most recently uploaded image, taken from the Qiniu response.
     */
    private int image_id;
    private int project_id;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // initBaseInfo writes into views and lists created in initView, so those must already
        // exist. The grade list is then fetched so the picker can open.
        AimBean = (ProjectTargetDetailBean.Aim) getIntent().getSerializableExtra("AimBean");
        grades = new ArrayList<>();
        initBaseInfo(AimBean);
        initAllData();
    }

    /**
     * @param bgAlpha 1表示不透明
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Dims the whole window while the back confirmation popup is open (0.6f) and restores it
        // (1f) when the popup is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_create_strategy_target, R.string.title_strategy_manager_target_edit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);

        // The toolbar back button does not finish the activity; it shows the confirmation popup
        // centred over the name field.
        this.backButton.setOnClickListener(new View.OnClickListener() {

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

        this.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isFastClick drops a repeated tap, so one press cannot send the edit request
                // twice.
                if (isFastClick()) {
                    return;
                }
                EditProjectTarget();
            }
        });

    }

    @Override
    protected void initView() {

        // The back confirmation popup is created here, before any back press can need it.
        commonPopBack = new CommonPopBack(EditStrategyTargetSettingActivity.this);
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
        //添加
        ivProjectTargetAdd.setOnClickListener(this);
        //选择等级
        rlProjectTargetGrade.setOnClickListener(this);
        //选择产品
        rlProjectTargetProduct.setOnClickListener(this);
        productInfoBeanList = new ArrayList<>();

        // Chosen products scroll horizontally in a single row.
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(EditStrategyTargetSettingActivity.this);
        rvProjectTargetProduct.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rvStrategyArchive = (RecyclerView) findViewById(R.id.rvStrategyArchive);
        // Images show in a three-column grid.
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(this, 3);
        rvStrategyArchive.setLayoutManager(gridLayoutManager);

    }

    //数据显示
    public void initBaseInfo(ProjectTargetDetailBean.Aim bean) {

        // The grade text and grade id are only taken over when the target has a grade name, so a
        // target without one keeps grade null until the picker sets it.
        if (!StringUtils.isNullOrEmpty(bean.getGrade_name())) {
            tvProjectTargetGrade.setText(bean.getGrade_name());
            grade = "" + bean.getGrade();
        }

        if (!StringUtils.isNullOrEmpty(bean.getName())) {
            etProjectTargetName.setText(bean.getName());
        }

        if (!StringUtils.isNullOrEmpty(bean.getPain_analysis())) {
            etProjectTargetPain.setText(bean.getPain_analysis());
        }

        if (!StringUtils.isNullOrEmpty(bean.getRest())) {
            etProjectTargetOther.setText(bean.getRest());
        }

        //初始化产品图片列表
        if (bean.getProduct_messages() != null && bean.getProduct_messages().size() > 0) {
            // With at least one product, the empty "choose product" row is swapped for the product
            // strip.
            rlProjectTargetProduct.setVisibility(View.GONE);
            rlProjectTargetProductImage.setVisibility(View.VISIBLE);

            // Each product message is copied into a ProjectProductInfoBean so that existing and
            // newly picked products share one list and one adapter.
            List<ProjectTargetDetailBean.Aim.ProductMessages> productMessages = bean.getProduct_messages();
            for (int i = 0; i < productMessages.size(); i++) {
                ProjectProductInfoBean projectProductInfoBean = new ProjectProductInfoBean();
                projectProductInfoBean.setProduct_id(productMessages.get(i).getProduct_id());
                projectProductInfoBean.setName(productMessages.get(i).getName());
                projectProductInfoBean.setPrice(productMessages.get(i).getPrice());
                projectProductInfoBean.setNumber(productMessages.get(i).getNumber());
                projectProductInfoBean.setUrl(productMessages.get(i).getFirst_image_url());
                productInfoBeanList.add(projectProductInfoBean);
            }
            // The adapter gets both rows, so it can switch them back when it empties the list.
            messageAdapter = new ProjectProductInfoAdapter(rlProjectTargetProduct, rlProjectTargetProductImage, EditStrategyTargetSettingActivity.this, productInfoBeanList);
            rvProjectTargetProduct.setAdapter(messageAdapter);
        }

        if (bean.getAim_images() != null && bean.getAim_images().size() > 0) {
            for (int i = 0; i < bean.getAim_images().size(); i++) {
                FilterBean filterBean = new FilterBean();
                // The grid entry uses the image record's id, while idList gets its image_id; it is
                // idList that is submitted.
                filterBean.setId(bean.getAim_images().get(i).getId());
                filterBean.setName(bean.getAim_images().get(i).getUrl());
                listImage.add(filterBean);

                urlList.add(bean.getAim_images().get(i).getUrl());
                idList.add(bean.getAim_images().get(i).getImage_id() + "");
            }
        }

        // Trailing placeholder: its empty name is what marks it as the add button in the click
        // handler below.
        FilterBean filterBean2 = new FilterBean();
        filterBean2.setId(-1);
        filterBean2.setName("");
        listImage.add(filterBean2);
        adapter = new StrategyArchiveRecycleViewAdapter(this, listImage);
        rvStrategyArchive.setAdapter(adapter);

        adapter.setOnItemClickListener(new StrategyArchiveRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Taps are ignored during an upload, because the upload callback rewrites
                // listImage and the trailing placeholder.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    ToastUtils.getInstance().showToast("图片正在上传中。。。");
                    return;
                }
                // Empty name means the placeholder was tapped: a sheet offers camera (index 0) or
                // gallery (index 1), handled in onItemClick. Any other cell opens the browser at
                // that position.
                if (StringUtils.isNullOrEmpty(listImage.get(position).getName())) {
                    mAlertView = new AlertView(null, null, "取消", null, new String[]{"拍照", "相册"}, EditStrategyTargetSettingActivity.this, AlertView.Style.ActionSheet, EditStrategyTargetSettingActivity.this);
                    mAlertView.show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("imageList", urlList);
                    bundle.putInt("initpage", position);
                    // The browser returns the position of an image to delete under request code
                    // 4600.
                    ISkipActivityUtil.startIntentForResult(EditStrategyTargetSettingActivity.this, EditStrategyTargetSettingActivity.this, BrowseImageActivity.class, bundle, 4600);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Product selection and image results are checked in separate if blocks, each matching its
        // own request code.
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_TARGET_PRODUCT_SELECT) {
            //添加产品成功
            if (resultCode == RESULT_OK) {
                ProjectProductInfoBean projectProductInfoBean = (ProjectProductInfoBean) data.getSerializableExtra("productInfo");
                productInfoBeanList.add(projectProductInfoBean);

                // The list has just received an item, so the strip is shown and the adapter
                // rebuilt over the same list.
                if (productInfoBeanList.size() > 0) {
                    rlProjectTargetProduct.setVisibility(View.GONE);
                    rlProjectTargetProductImage.setVisibility(View.VISIBLE);
                    messageAdapter = new ProjectProductInfoAdapter(rlProjectTargetProduct, rlProjectTargetProductImage, EditStrategyTargetSettingActivity.this, productInfoBeanList);
                    rvProjectTargetProduct.setAdapter(messageAdapter);
                } else {
                    rlProjectTargetProduct.setVisibility(View.VISIBLE);
                    rlProjectTargetProductImage.setVisibility(View.GONE);

                }
            }
        }

        if (REQUEST_CODE_GETIMAGE_BYCAMERA == requestCode) {
            // 相机
            if (resultCode == RESULT_OK) {
                // The camera wrote to output.png in the external cache directory, as set up in
                // cameraPic; that file becomes the crop input.
                Intent cropIntent = CutForCamera(getExternalCacheDir().getPath(), "output.png");
                if (cropIntent != null) {
                    startActivityForResult(cropIntent, REQUEST_CODE_GETIMAGE_BYCROP);
                }
            }
        } else if (REQUEST_CODE_GETIMAGE_BYGALLERY == requestCode) {
            // 相册
            try {
                // The picked content URI is resolved to a file path through the MediaStore DATA
                // column, because the path upload sends a file. Any failure here, including a null
                // data intent, ends in the catch, which only prints the stack trace, so nothing is
                // uploaded.
                Uri uri = data.getData();
                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(uri, filePathColumns, null, null, null);
                String imagePath;
                try {
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePathColumns[0]);
                    imagePath = c.getString(columnIndex);
                } finally {
                    // The cursor is closed even if reading the column throws.
                    c.close();
                }
                Bitmap pngBM = BitmapFactory.decodeFile(imagePath);

                uploadImage(imagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (REQUEST_CODE_GETIMAGE_BYCROP == requestCode) {
            // 取得裁剪后的图片
            Bitmap bitmap = null;
            try {
                // mCutUri was set by CutForCamera before the crop started; the cropped image is
                // decoded from that file and uploaded as bytes.
                InputStream in = getContentResolver().openInputStream(mCutUri);
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (bitmap != null) {
                    // A file that does not decode gives a null bitmap and is not uploaded.
                    uploadImage(BitmapUtils.bitmapToByte(bitmap));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The browser asks to delete one image. The same position is removed from all three lists;
        // since the placeholder is last, image positions line up. Example: with images A and B,
        // listImage is [A, B, placeholder], and position 1 removes B, B's URL and B's id.
        if (requestCode == 4600) {
            //更新界面 画廊
            if (resultCode == RESULT_OK) {
                int position = data.getIntExtra("position", 0);
                listImage.remove(listImage.get(position));
                urlList.remove(position);
                idList.remove(position);
                adapter.notifyDataSetChanged();
            }
        }
    }

    //在外部存储根目录下创建cutcamera.png用于保存裁剪结果，并构建裁剪Intent
    @Nullable
    private Intent CutForCamera(String path, String fileName) {
        try {
            // The crop output goes to cutcamera.png at the external storage root. An old file is
            // deleted and an empty one created, so a stale crop is never read back.
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "cutcamera.png");
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();

            // The crop input is the camera file at path/fileName; only an IOException while
            // creating the output file returns null, in which case no crop is started.
            Intent intent = new Intent("com.android.camera.action.CROP");
            File img = new File(path, fileName);
            Uri originalUri;
            // From Android 7.0 file URIs may not be passed to other apps, so the input is shared
            // through the FileProvider with a read grant; older versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //Android 7.0以上和之前获取图片方式不同
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                originalUri = FileProvider.getUriForFile(this
                        , "com.torralin.zixun.fileprovider"
                        , img);
            } else {
                originalUri = Uri.fromFile(img);
            }
            // The output stays a plain file URI; the same URI is stored so the crop result can be
            // read back in onActivityResult.
            Uri outputUri = Uri.fromFile(file);
            mCutUri = outputUri;
            intent.putExtra("crop", true);// 可裁剪
            intent.putExtra("scale", true);//支持缩放
            // With return-data false the cropped image is written to EXTRA_OUTPUT instead of being
            // returned in the intent.
            intent.putExtra("return-data", false);// 是否将数据保留在Bitmap中返回

            if (originalUri != null) {
                intent.setDataAndType(originalUri, "image/*");
            }
            if (outputUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            }
            intent.putExtra("noFaceDetection", true);// 不需要脸部识别
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            return intent;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void onItemClick(Object o, int position) {
        // Handles the image source sheet: index 0 goes to the permission check and then the
        // camera, index 1 opens the system picker.
        if (position == 0) {
            //拍照
            takePhotoForCamera();
        } else if (position == 1) {
            // 相册选择图片
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYGALLERY);
        }
    }

    @Override
    public void onDismiss(Object o) {

    }

    @Override
    public void onClick(View view) {
        // The add icon and the empty product row both open product selection, whose result is
        // handled in onActivityResult.
        switch (view.getId()) {
            case R.id.ivProjectTargetAdd:
            case R.id.rlProjectTargetProduct:
                ISkipActivityUtil.startIntentForResult(EditStrategyTargetSettingActivity.this,
                        EditStrategyTargetSettingActivity.this, SelectProjectTatgetProductActivity.class, ConstantValues.REQUEST_CODE_PROJECT_TARGET_PRODUCT_SELECT);
                break;
            case R.id.rlProjectTargetGrade:
                // If the grade list has not arrived, the tap only starts another fetch; the picker
                // opens on a later tap once grades are filled.
                if (grades != null && grades.size() > 0) {
                    initTargetGradePicker();
                } else {
                    initAllData();
                }
                break;
        }
    }


    private void initAllData() {
        // Loads the grade options shown by the grade picker, tagged with this activity so
        // onDestroy cancels it.
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlStrategyTargetSettingProductBase())
                .tag(this)//
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> bean, Call call, Response response) {

                        // A response without data leaves the previous grade list unchanged.
                        if (bean.data == null)
                            return;

                        grades = bean.data.getGrades();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        int code = 0;
                        String msg = "";
                        // A CustomExcepiton carries a server message, which is shown; any other
                        // failure shows the no-network text.
                        if (e instanceof CustomExcepiton) {
                            code = ((CustomExcepiton) e).code;
                            msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);

                    }
                });

    }

    private void initTargetGradePicker() {
        // A new picker is built on each open, over the current grade list.
        projectTargetGrade = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tvProjectTargetGrade.setText(grades.get(options1).toString());
                // Only the first-level index is used; the label is the grade's toString and the
                // stored value its id.
                grade = grades.get(options1).getId();
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })

                .build();

        // setPicker with one list gives a single-level picker.
        projectTargetGrade.setPicker(grades);

        //设置默认选中的三级项目
        projectTargetGrade.setSelectOptions(0, 1, 1);
        projectTargetGrade.show();
    }

    public void EditProjectTarget() {
        // Submitting while an upload runs would drop the image still in flight, so it is refused
        // with a toast.
        if (progressBar.getVisibility() == View.VISIBLE) {
            ToastUtils.getInstance().showToast("图片正在上传中。。。");
            return;
        }
        name = etProjectTargetName.getText().toString().trim();
        pain = etProjectTargetPain.getText().toString().trim();
        other = etProjectTargetOther.getText().toString().trim();

        // The body holds trimmed text, the grade id, the full product list and the image id list;
        // an unchosen grade goes as null.
        projectTargetCreateBean = new ProjectTargetCreateBean();
        projectTargetCreateBean.setCentrally_id(AimBean.getCentrally_id());
        projectTargetCreateBean.setName(name);
        projectTargetCreateBean.setGrade(grade);
        projectTargetCreateBean.setPain_analysis(pain);
        projectTargetCreateBean.setRest(other);
        projectTargetCreateBean.setProduct_messages(productInfoBeanList);
        projectTargetCreateBean.setAim_images(idList);
        // Gson serializes the bean to JSON, sent as an application/json UTF-8 body.
        String jsonStr = new Gson().toJson(projectTargetCreateBean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        // The target id is appended to the edit URL as a path segment.
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyTargetSettingEdit() + "/" + AimBean.getId())//
                .tag(this)//
                .headers(Api.OkGoHead())
                .requestBody(body)
                .cacheKey(EditStrategyTargetSettingActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(EditStrategyTargetSettingActivity.this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {

                        // Only a success flag in the data closes the screen with RESULT_OK so the
                        // caller can refresh; a false flag shows an error, and a null bean or data
                        // does nothing.
                        if (bean != null && bean.data != null) {
                            if (bean.data.isSuccess()) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        int code = 0;
                        String msg = "";
                        // Same error display as the grade load: server message if present, else
                        // the no-network text.
                        if (e instanceof CustomExcepiton) {
                            code = ((CustomExcepiton) e).code;
                            msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });

    }

    //通知Android,Activity正在关闭
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This cancels the requests tagged with this activity, which are the grade load, the
        // token requests and the edit request.
        OkGo.getInstance().cancelTag(this);
        // mListener is static, so clearing it stops a later permission result from calling into
        // this destroyed activity.
        mListener = null;
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
    }

    private void uploadImage(final String picPath) {
        // The progress bar is shown before the token request starts. It is hidden again once the
        // token request or the upload ends.
        progressBar.setVisibility(View.VISIBLE);
        //获取七牛token
        OkGo.<BaseBean<QiNiuBean>>get(Api.getUrlMinePersonalGetToken())//
                .tag(this)//
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<QiNiuBean>>(EditStrategyTargetSettingActivity.this) {
                    @Override
                    public void onSuccess(BaseBean<QiNiuBean> bean, Call call, Response response) {
                        // A missing or non-200 token response hides the progress bar and returns.
                        if (bean == null || bean.code != 200) {
                            progressBar.setVisibility(View.GONE);
                            return;
                        }

                        if (bean.data == null) {
                            progressBar.setVisibility(View.GONE);
                            return;
                        }

                        // An empty or null token stops here with a toast; only a non-empty token
                        // starts the upload.
                        String token = bean.data.getToken();
                        if (!StringUtils.isNullOrEmpty(token)) {
                            UploadManager uploadManager = new UploadManager();
                            // 不指定图片名字
                            String key = null;
                            // 上传到七牛
                            uploadManager.put(picPath, key, token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject res) {

                                            Log.i("wangyi", "token212为：" + info.toString() + "----" + res);
                                            //res包含hash、key等信息，具体字段取决于上传策略的设置。
                                            String msg;
                                            if (info.isOK()) {
                                                progressBar.setVisibility(View.GONE);
                                                msg = "qiniu:Upload Success";
                                                try {
                                                    // The response must carry the new image's id and
                                                    // origin_url. The id goes into idList before the URL
                                                    // is read, and a JSONException only prints the stack
                                                    // trace.
                                                    image_id = res.getInt("id");
                                                    idList.add("" + image_id);

                                                    String origin_url = res.getString("origin_url");
                                                    // The placeholder is removed, the new image appended
                                                    // and a fresh placeholder appended, keeping the
                                                    // placeholder last. Example: [A, placeholder]
                                                    // becomes [A, C, placeholder].
                                                    listImage.remove(listImage.size() - 1);
                                                    FilterBean filterBean = new FilterBean();
                                                    filterBean.setId(image_id);
                                                    // The grid cell gets the original URL plus a 200 by
                                                    // 200 image processing suffix, while urlList below
                                                    // keeps the plain URL for full-size browsing.
                                                    filterBean.setName(origin_url + "?imageView2/1/w/200/h/200");
                                                    listImage.add(filterBean);

                                                    FilterBean filterBean2 = new FilterBean();
                                                    filterBean2.setId(-1);
                                                    filterBean2.setName("");
                                                    listImage.add(filterBean2);
                                                    urlList.add(origin_url);
                                                    adapter.notifyDataSetChanged();

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                // A failed upload only hides the progress bar and
                                                // logs; the lists are left unchanged.
                                                progressBar.setVisibility(View.GONE);
                                                msg = "qiniu:Upload Fail";
                                            }
                                            L.d(msg);
                                            L.d("qiniu:" + key + ",\r\n "
                                                    + info + ",\r\n " + res);
                                        }
                                    }, null);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            ToastUtils.getInstance().showToast("获取Token失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Same flow as the path variant, but it sends in-memory bytes; used for the cropped camera
     * image.
     */
    private void uploadImage(final byte[] data) {
        progressBar.setVisibility(View.VISIBLE);
        //获取七牛token
        OkGo.<BaseBean<QiNiuBean>>get(Api.getUrlMinePersonalGetToken())//
                .tag(this)//
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<QiNiuBean>>(EditStrategyTargetSettingActivity.this) {
                    @Override
                    public void onSuccess(BaseBean<QiNiuBean> bean, Call call, Response response) {
                        // A null bean, a code other than 200 or missing data all end the busy
                        // state without uploading.
                        if (bean == null || bean.code != 200) {
                            progressBar.setVisibility(View.GONE);
                            return;
                        }
                        if (bean.data == null) {
                            progressBar.setVisibility(View.GONE);
                            return;
                        }
                        String token = bean.data.getToken();
                        if (!StringUtils.isNullOrEmpty(token)) {
                            UploadManager uploadManager = new UploadManager();
                            // 不指定图片名字
                            String key = null;
                            // 上传到七牛
                            uploadManager.put(data, key, token, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    //res包含hash、key等信息，具体字段取决于上传策略的设置。
                                    String msg;
                                    if (info.isOK()) {
                                        progressBar.setVisibility(View.GONE);
                                        msg = "qiniu:Upload Success";
                                        try {

                                            // Response handling matches the path variant: id into
                                            // idList, then placeholder moved to the end behind the
                                            // new thumbnail entry.
                                            image_id = res.getInt("id");
                                            idList.add("" + image_id);

                                            String origin_url = res.getString("origin_url");
                                            listImage.remove(listImage.size() - 1);
                                            FilterBean filterBean = new FilterBean();
                                            filterBean.setId(image_id);
                                            filterBean.setName(origin_url + "?imageView2/1/w/200/h/200");
                                            listImage.add(filterBean);

                                            FilterBean filterBean2 = new FilterBean();
                                            filterBean2.setId(-1);
                                            filterBean2.setName("");
                                            listImage.add(filterBean2);
                                            urlList.add(origin_url);
                                            adapter.notifyDataSetChanged();

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        progressBar.setVisibility(View.GONE);
                                        msg = "qiniu:Upload Fail";
                                    }
                                    L.d(msg);
                                    L.d("qiniu:" + key + ",\r\n "
                                            + info + ",\r\n " + res);
                                }
                            }, null);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            ToastUtils.getInstance().showToast("获取Token失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    //启动相机程序
    private void cameraPic() {
        // The capture target is recreated empty in the external cache directory; CutForCamera
        // later reads this same output.png.
        File fileUri = new File(getExternalCacheDir(), "output.png");
        try {
            if (fileUri.exists()) {
                fileUri.delete();
            }
            fileUri.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //创建uri
        Uri uri;
        // As in CutForCamera, Android 7.0 and later need a FileProvider URI to hand the file to
        // the camera app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //Android 7.0以上和之前获取图片方式不同
            uri = FileProvider.getUriForFile(this, "com.torralin.zixun.fileprovider", fileUri);
        } else {
            uri = Uri.fromFile(fileUri);
        }
        //启动相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to the file, and the result is
        // handled under REQUEST_CODE_GETIMAGE_BYCAMERA.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    /**
     * Callback for requestRuntimePermission: onGranted when every requested permission is held,
     * onDenied with the denied ones otherwise.
     */
    public interface PermissionListener {

        void onGranted();

        void onDenied(List<String> deniedPermission);

    }

    /**
     * Held in a static field between the request and onRequestPermissionsResult; onDestroy clears
     * it.
     */
    private static PermissionListener mListener;

    /**
     * Only permissions not yet granted are requested, with request code 1. If all are already
     * granted, the listener runs at once and no dialog is shown.
     */
    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        mListener = listener;

        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(EditStrategyTargetSettingActivity.this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(EditStrategyTargetSettingActivity.this,
                    permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            mListener.onGranted();
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only results for request code 1 are handled, and only while a listener is set.
        if (requestCode == 1 && mListener != null) {
            // An empty result array, as when the request is interrupted, calls neither callback.
            if (grantResults.length > 0) {

                List<String> deniedPermissions = new ArrayList<>();
                // permissions and grantResults are read by the same index; each entry not granted
                // is collected. Example: camera granted, write storage denied gives onDenied with
                // just the write storage permission.
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    String permission = permissions[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                    }
                }
                if (deniedPermissions.isEmpty()) {
                    //全部成功
                    mListener.onGranted();
                } else {
                    mListener.onDenied(deniedPermissions);
                }
            }
        }
    }

    private void takePhotoForCamera() {
        // Camera plus storage read and write are asked for before the camera starts, since the
        // capture and crop files live on external storage.
        requestRuntimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {

            @Override
            public void onGranted() {
                //启动相机程序
                cameraPic();
            }

            // A denial does nothing, so the camera simply does not open.
            @Override
            public void onDenied(List<String> deniedPermission) {
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press opens the confirmation popup instead of closing the screen. Only back is
        // consumed; other key events reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The popup is anchored on the name field and the window dimmed; the dismiss listener
            // undoes the dimming.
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
}
