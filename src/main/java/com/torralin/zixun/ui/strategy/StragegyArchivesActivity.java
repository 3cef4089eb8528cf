/*
 * Screen for creating a case archive: the user fills in brand and evaluation fields, adds any
 * number of product rows into llAdd, and attaches images. Images are either taken with the camera
 * and then cropped, or picked from the gallery. Each image is uploaded in two steps: fetch an
 * upload token from the server, then send the file path or bytes through UploadManager. The
 * returned id and origin URL are appended to idList, urlList and the grid's listImage, which hold
 * one entry per uploaded image plus a trailing placeholder cell. The visible progress bar doubles
 * as the in-flight flag that blocks submitting and picking another image, and submitting posts
 * everything as one JSON body, closing the screen with RESULT_OK on success.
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
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.StrategyArchiveRecycleViewAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.FilterBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectArchivesProduct;
import com.torralin.zixun.model.QiNiuBean;
import com.torralin.zixun.model.StrategyArchivesCreateBean;
import com.torralin.zixun.utils.BitmapUtils;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.KeyboardUtils;
import com.torralin.zixun.utils.L;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommPopDetailUtil;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.MoneyTextWatcher;
import com.torralin.zixun.widgets.MyScrollView;
import com.torralin.zixun.widgets.alertview.AlertView;
import com.torralin.zixun.widgets.alertview.OnDismissListener;
import com.torralin.zixun.widgets.alertview.OnItemClickListener;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.browseimage.BrowseImageActivity;
import com.torralin.zixun.widgets.pull.layoutmanager.MyGridLayoutManager;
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
 * 策略中心——案例档案
 */
public class StragegyArchivesActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnDismissListener {
    private RecyclerView rvStrategyArchive;
    private Button btnStrategyArchivesAdd;
    private LinearLayout llAdd;
    private EditText etProjectArchiveParticipateBranch, etProjectArchiveBuildingBranch, etProjectArchiveEvaluate;
    private CommPopDetailUtil commPopDetailUtil;
    private MyScrollView scrollView;
    private CommonPopBack commonPopBack;
    /**
     * Target id read from the launching intent's key_id extra (0 when absent) and sent as
     * centrally_id on submit.
     */
    private int id;
    /**
     * Action sheet offering camera or gallery; the chosen button comes back through
     * onItemClick(Object, int) on this activity.
     */
    private AlertView mAlertView;
    //拍照的请求码
    private final static int REQUEST_CODE_GETIMAGE_BYCAMERA = 5;
    //裁剪的请求码
    private final static int REQUEST_CODE_GETIMAGE_BYCROP = 6;
    //图库的请求码
    private final static int REQUEST_CODE_GETIMAGE_BYGALLERY = 4;
    //拍照后的图片文件
    private File cameraFile;
    //裁剪后的图片文件的uri
    private Uri mCutUri;
    //进度条控件
    private ProgressBar progressBar;
    //图片
    private int image_id;
    private StrategyArchiveRecycleViewAdapter adapter;

    //数据源
    private List<FilterBean> listImage = new ArrayList<>();
    /**
     * Empty cell (id -1, empty name) that starts listImage; after each upload the last item is
     * replaced by a fresh placeholder, so the grid always ends with one add cell, which
     * onItemClick recognises by its empty name.
     */
    FilterBean placeholderItem;
    //已上传图片的原图地址
    private ArrayList<String> urlList = new ArrayList<>();
    //已上传图片的id
    private List<String> idList = new ArrayList<>();


    //生成裁剪图片的Intent
    @NonNull
    private Intent CutForCamera(String path, String name) {
        // Deletes and recreates cutcamera.png in the external storage root so each crop writes
        // into an empty file; mCutUri is set here and read back by the crop branch of
        // onActivityResult, so this must run before the crop result arrives.
        try {
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "cutcamera.png");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            Intent intent = new Intent("com.android.camera.action.CROP");
            File fileIm = new File(path, name);
            Uri capturedImageUri = null;
            // From Android N a file Uri can't be handed to another app, so the source is a
            // FileProvider content Uri with read permission granted; older versions take a plain
            // file Uri.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                capturedImageUri = FileProvider.getUriForFile(this, "com.torralin.zixun.fileprovider", fileIm);
            } else {
                capturedImageUri = Uri.fromFile(fileIm);
            }
            // The output stays a file Uri on every version; the crop activity writes to it and
            // mCutUri keeps it for reading the result.
            Uri outputUri = Uri.fromFile(file);
            mCutUri = outputUri;
            intent.putExtra("crop", true);
            intent.putExtra("scale", true);
            // return-data false asks the crop activity to write the image to EXTRA_OUTPUT instead
            // of returning a bitmap in the result Intent.
            intent.putExtra("return-data", false);
            if (capturedImageUri != null)
                intent.setDataAndType(capturedImageUri, "image/*");
            if (outputUri != null)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            return intent;
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        // Null when the output file can't be created; the camera branch of onActivityResult checks
        // for null and skips cropping.
        return null;

    }

    //拍照的方法
    private void cameraPic() {
        // The photo goes to output.png in the app's external cache; the camera branch of
        // onActivityResult rebuilds the crop input from the same directory and name, so both must
        // change together. An existing file is deleted first, and a failure here is only logged
        // while the capture still starts.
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
        // Same version split as the crop intent: content Uri through the FileProvider from N,
        // plain file Uri before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "com.torralin.zixun.fileprovider", outputImage);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    //动态权限的申请
    private void takePhotoForCamera() {
        // Camera and both storage permissions are requested together; cameraPic runs only once all
        // three are granted, and a denial leaves the screen as it is because onDenied is empty.
        requestRuntimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        cameraPic();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                    }
                });
    }

    //上传图片
    private void uploadImage(final String pictureUrl) {
        // Shown for the whole token-then-upload sequence; submit and grid clicks treat a visible
        // bar as an upload in flight, so each outcome below hides it again.
        progressBar.setVisibility(View.VISIBLE);
        // The token is fetched with a GET tagged with this activity, which lets onDestroy cancel
        // it.
        GetRequest mBaseBeanGetRequest =
                (GetRequest) OkGo.get(Api.getUrlMinePersonalGetToken()).tag(this)
                        .headers(Api.OkGoHead());
        mBaseBeanGetRequest.execute(new DialogCallback<BaseBean<QiNiuBean>>(this) {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(BaseBean<QiNiuBean> qiNiuBeanBaseBean, Call call, Response response) {
                // A null body, a non-200 code or missing data ends here with the bar hidden and no
                // message; the empty-token case further down hides it and shows a toast.
                if (qiNiuBeanBaseBean == null || qiNiuBeanBaseBean.code != 200 || qiNiuBeanBaseBean.data == null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (qiNiuBeanBaseBean != null) {
                    if (qiNiuBeanBaseBean.code == 200) {
                        QiNiuBean qiNiuBean = qiNiuBeanBaseBean.data;
                        if (qiNiuBean != null) {
                            final String token = qiNiuBean.getToken();
                            if (!StringUtils.isNullOrEmpty(token)) {
                                UploadManager uploadManager = new UploadManager();
                                // The file path and token go to UploadManager with a null key and
                                // null options; complete runs when the upload finishes or fails.
                                uploadManager.put(pictureUrl, null, token,
                                        new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                                Log.i("zhangsan", "token212为：" + info.toString() + "----" + res);
                                                // Hidden before the result is checked, so a failed
                                                // upload or a response without id or origin_url
                                                // still frees the screen.
                                                progressBar.setVisibility(View.GONE);
                                                if (info.isOK()) {
                                                    //获取回调回来对应的 图片的ID
                                                    try {
                                                        image_id = res.getInt("id");
                                                        //拼接字符串
                                                        idList.add(image_id + "");
                                                        //获取回调回来对应的 origin_url（图片路径）
                                                        String origin_url = res.getString("origin_url");
                                                        // Keeps the list rule: the trailing placeholder is
                                                        // removed, the new image appended, and a new
                                                        // placeholder appended after it. Example: [p]
                                                        // becomes [img1, p], a second upload gives [img1,
                                                        // img2, p], while urlList and idList grow to two
                                                        // entries in the same order, so any image position
                                                        // indexes all three lists alike.
                                                        listImage.remove(listImage.size() - 1);
                                                        FilterBean imageUrlItem = new FilterBean();
                                                        imageUrlItem.setId(image_id);
                                                        // The grid shows the origin URL with a 200x200
                                                        // processing suffix, while urlList keeps the bare
                                                        // URL for full-size browsing.
                                                        imageUrlItem.setName(origin_url + "?imageView2/1/w/200/h/200");
                                                        listImage.add(imageUrlItem);
                                                        FilterBean placeholderItem = new FilterBean();
                                                        placeholderItem.setId(-1);
                                                        placeholderItem.setName("");
                                                        listImage.add(placeholderItem);

                                                        urlList.add(origin_url);

                                                        // Full refresh, since both the placeholder and the
                                                        // new image cell change.
                                                        adapter.notifyDataSetChanged();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    L.d("qiniu:Upload Success");
                                                } else {
                                                    L.d("qiniu:Upload Fail");
                                                }
                                                L.d("qiniu:" + key + ",\r\n " + info + ",\r\n " + res);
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
     * Same token-then-upload sequence as the path overload, but the cropped image is sent as an
     * in-memory byte array; the list updates on success are identical, so keep the two in step.
     */
    private void uploadImage(final byte[] bytes) {
        progressBar.setVisibility(View.VISIBLE);
        GetRequest mBaseBeanGetRequest =
                (GetRequest) OkGo.get(Api.getUrlMinePersonalGetToken()).tag(this)
                        .headers(Api.OkGoHead());
        mBaseBeanGetRequest.execute(new DialogCallback<BaseBean<QiNiuBean>>(this) {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(BaseBean<QiNiuBean> qiNiuBeanBaseBean, Call call, Response response) {
                // Same early exits as the path overload: the bar is hidden for a null body, a
                // non-200 code or missing data.
                if (qiNiuBeanBaseBean == null || qiNiuBeanBaseBean.code != 200 || qiNiuBeanBaseBean.data == null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (qiNiuBeanBaseBean != null) {
                    if (qiNiuBeanBaseBean.code == 200) {
                        QiNiuBean qiNiuBean = qiNiuBeanBaseBean.data;
                        if (qiNiuBean != null) {
                            final String token = qiNiuBean.getToken();
                            if (!StringUtils.isNullOrEmpty(token)) {
                                UploadManager uploadManager = new UploadManager();
                                // Bytes rather than a path are handed to UploadManager, again with
                                // a null key.
                                uploadManager.put(bytes, null, token,
                                        new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                                progressBar.setVisibility(View.GONE);
                                                if (info.isOK()) {
                                                    //获取回调回来对应的 图片的ID
                                                    try {
                                                        image_id = res.getInt("id");
                                                        //拼接字符串
                                                        idList.add(image_id + "");
                                                        //获取回调回来对应的 origin_url（图片路径）
                                                        String origin_url = res.getString("origin_url");
                                                        // Replaces the placeholder with the new image cell
                                                        // and re-adds a placeholder, keeping listImage,
                                                        // urlList and idList index-aligned.
                                                        listImage.remove(listImage.size() - 1);
                                                        FilterBean imageUrlItem = new FilterBean();
                                                        imageUrlItem.setId(image_id);
                                                        imageUrlItem.setName(origin_url + "?imageView2/1/w/200/h/200");
                                                        listImage.add(imageUrlItem);
                                                        FilterBean placeholderItem = new FilterBean();
                                                        placeholderItem.setId(-1);
                                                        placeholderItem.setName("");
                                                        listImage.add(placeholderItem);

                                                        urlList.add(origin_url);

                                                        adapter.notifyDataSetChanged();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    L.d("qiniu:Upload Success");
                                                } else {
                                                    L.d("qiniu:Upload Fail");
                                                }
                                                L.d("qiniu:" + key + ",\r\n " + info + ",\r\n " + res);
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


    //    二、创建案例档案
    public void CreateProjectArchives() {
        // Refuses to submit while an upload is in flight, because idList would not yet contain
        // that image's id.
        if (progressBar.getVisibility() == View.VISIBLE) {
            ToastUtils.getInstance().showToast("图片正在上传中。。。");
            return;
        }
        String participate_branch = etProjectArchiveParticipateBranch.getText().toString();
        String building_branch = etProjectArchiveBuildingBranch.getText().toString();
        String evaluate = etProjectArchiveEvaluate.getText().toString();
        StrategyArchivesCreateBean strategyArchivesCreateBean = new StrategyArchivesCreateBean();
        List<ProjectArchivesProduct> centrally_archive_products = new ArrayList<>();
        // Each child of llAdd is one product row inflated by addBranch; rows are read in display
        // order, and empty fields are sent as empty strings.
        for (int i = 0; i < llAdd.getChildCount(); i++) {
            View childProduct = llAdd.getChildAt(i);
            //产品品牌
            ProjectArchivesProduct product = new ProjectArchivesProduct();
            EditText etProjectArchiveBranch = (EditText) childProduct.findViewById(R.id.etProjectArchiveBranch);
            //规格型号
            EditText etProjectArchiveModel = (EditText) childProduct.findViewById(R.id.etProjectArchiveModel);
            //价格
            EditText etProjectArchivePrice = (EditText) childProduct.findViewById(R.id.etProjectArchivePrice);
            product.setHistorical_cooperation_brand(etProjectArchiveBranch.getText().toString());
            product.setModel(etProjectArchiveModel.getText().toString());
            product.setPrice(etProjectArchivePrice.getText().toString());
            centrally_archive_products.add(product);
        }
        // archive_images carries the server ids collected from uploads, in upload order.
        strategyArchivesCreateBean.setCentrally_id(id);
        strategyArchivesCreateBean.setTake_part_brand(participate_branch);
        strategyArchivesCreateBean.setButt_building_brand(building_branch);
        strategyArchivesCreateBean.setEvaluate(evaluate);
        strategyArchivesCreateBean.setCentrally_archive_products(centrally_archive_products);
        strategyArchivesCreateBean.setArchive_images(idList);
        Gson gson = new Gson();
        String json = gson.toJson(strategyArchivesCreateBean);
        // okgo请求post参数json
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json);

        // The create URL gets a /0 path segment; the tag lets onDestroy cancel the request.
        PostRequest request = (PostRequest) OkGo.post(Api.getUrlStrategyManagerArchiveCreate() + "/0").tag(this).headers(Api.OkGoHead())
                .requestBody(body)
                .cacheKey(StragegyArchivesActivity.class.getSimpleName());
        request.execute(new DialogCallback<BaseBean<OperateBean>>(StragegyArchivesActivity.this) {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Server-side failures arrive as CustomExcepiton and show the server's message;
                // any other exception is reported as a network problem.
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
            public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                // Only an OperateBean whose isSuccess is true ends the screen, handing RESULT_OK
                // to the caller; a false flag shows a generic error, and a null body or data shows
                // nothing.
                if (operateBeanBaseBean != null) {
                    OperateBean operateBean = operateBeanBaseBean.data;
                    if (operateBean != null) {
                        if (operateBean.isSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }
                }
            }
        });
    }

    /**
     * The first product row is added with type 1 so its button stays hidden; addBranch uses llAdd,
     * so initView must already have assigned it.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        //接收id
        id = getIntent().getIntExtra("key_id", 0);
        //生成默认的产品品牌信息
        //产品品牌名称type=1是默认的，2是添加品牌
        addBranch(1);
    }

    /**
     * 生成产品品牌信息
     */
    public void addBranch(int type) {
        //设置布局
        final View itemView = LayoutInflater.from(this).inflate(R.layout.item_strategy_archives, null);
        //设置价格格式
        EditText etProjectArchivePrice = (EditText) itemView.findViewById(R.id.etProjectArchivePrice);
        // Rows are inflated without a parent and appended to llAdd; CreateProjectArchives finds
        // each row's fields by id, so the item layout must keep etProjectArchiveBranch,
        // etProjectArchiveModel and etProjectArchivePrice.
        etProjectArchivePrice.addTextChangedListener(new MoneyTextWatcher(etProjectArchivePrice));

        Button btnAdd = (Button) itemView.findViewById(R.id.btnAdd);
        // Type 1 is the default row and hides its button; only rows added through the add button
        // (type 2) can open the row popup.
        btnAdd.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each click and given llAdd and this row; the window is
                // dimmed while it shows and restored when it is dismissed.
                commPopDetailUtil = new CommPopDetailUtil(StragegyArchivesActivity.this, llAdd, itemView);
                commPopDetailUtil.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                commPopDetailUtil.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The dismiss handler also dismisses the back-confirm popup before
                        // restoring full opacity.
                        commonPopBack.dismiss();
                        backgroundAlpha(1.0f);
                    }
                });
            }
        });
        llAdd.addView(itemView);
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.6 dims it behind a popup, 1.0 restores
        // it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    //设置布局内容
    @Override
    protected void initLayout() {
        //设置所有控件内容
        setContentView(R.layout.activity_stragegy_archives, R.string.title_strategy_manager_archives_create, MODE_BACK);
        //右侧提交
        setRightTitle(R.string.project_edit_submit);
        //左侧点击返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button does not leave directly; it shows the back-confirm popup
                // anchored to a form field and keeps the window dimmed until that popup closes.
                commonPopBack.mPopupWindow.showAtLocation(etProjectArchiveBuildingBranch, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        commonPopBack.dismiss();
                        backgroundAlpha(1.0f);
                    }
                });
            }
        });
//点击提交按钮
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops repeated taps so one submission isn't posted twice.
                if (isFastClick()) {
                    return;
                }
                //提交数据
                CreateProjectArchives();
            }
        });
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        scrollView = (MyScrollView) findViewById(R.id.scrollView);
        // Read later by every upload, grid click and submit path as the busy flag.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        //添加按钮
        btnStrategyArchivesAdd = (Button) findViewById(R.id.btnStrategyArchivesAdd);
        //添加的布局
        llAdd = (LinearLayout) findViewById(R.id.llAdd);
        //参与品牌
        etProjectArchiveParticipateBranch = (EditText) findViewById(R.id.etProjectArchiveParticipateBranch);
        //评价
        etProjectArchiveEvaluate = (EditText) findViewById(R.id.etProjectArchiveEvaluate);
        //对接品牌
        etProjectArchiveBuildingBranch = (EditText) findViewById(R.id.etProjectArchiveBuildingBranch);
        //图片展示
        rvStrategyArchive = (RecyclerView) findViewById(R.id.rvStrategyArchive);
        //设置点击事件
        btnStrategyArchivesAdd.setOnClickListener(this);
        // Images are laid out in a three-column grid.
        MyGridLayoutManager manager = new MyGridLayoutManager(StragegyArchivesActivity.this, 3);
        rvStrategyArchive.setLayoutManager(manager);

        //滑动scrollerview时隐藏软键盘
        scrollView.setOnScrollChangedListener2(new MyScrollView.OnScrollChangedListener2() {
            @Override
            public void onScrollChanged(Boolean isScrolling, ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Hides the soft keyboard 10 ms after scrolling starts, posted through a new
                // Handler.
                if (isScrolling) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtils.hideKeyboard(StragegyArchivesActivity.this);
                        }
                    }, 10);
                }
            }
        });
        //返回确认弹窗
        commonPopBack = new CommonPopBack(StragegyArchivesActivity.this);
        // The grid starts with only the placeholder so it shows one tappable add slot.
        placeholderItem = new FilterBean();
        placeholderItem.setId(-1);
        placeholderItem.setName("");

        listImage.add(placeholderItem);
        adapter = new StrategyArchiveRecycleViewAdapter(this, listImage);
        rvStrategyArchive.setAdapter(adapter);
        //对RecyclerView进行点击
        adapter.setOnItemClickListener(new StrategyArchiveRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // While an upload runs, taps are rejected so the placeholder isn't replaced twice.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    ToastUtils.getInstance().showToast("图片正在上传中。。。");
                    return;
                }
                // An empty name marks the placeholder and opens the camera/gallery sheet; any
                // other cell opens the image browser on urlList at that position, which works
                // because image cells sit at the same index as their URL.
                if (StringUtils.isNullOrEmpty(listImage.get(position).getName())) {
                    mAlertView = new AlertView(null, null, "取消", null,
                            new String[]{"拍照", "相册"},
                            StragegyArchivesActivity.this, AlertView.Style.ActionSheet,
                            StragegyArchivesActivity.this);
                    mAlertView.show();
                } else {
                    //点击跳进大图预览页面
                    Bundle mBundle = new Bundle();
                    mBundle.putStringArrayList("imageList", urlList);
                    mBundle.putInt("initpage", position);
                    // Request code 4600 is matched in onActivityResult, where a returned position
                    // removes that image.
                    ISkipActivityUtil.startIntentForResult(
                            StragegyArchivesActivity.this, StragegyArchivesActivity.this,
                            BrowseImageActivity.class, mBundle, 4600);
                }
            }
        });
    }


    //处理拍照、图库、裁剪以及大图预览页面的返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //拍照
        if (REQUEST_CODE_GETIMAGE_BYCAMERA == requestCode) {
            if (resultCode == RESULT_OK) {
                // After a successful capture the photo goes to the crop activity; the cropped
                // file, not the raw photo, is what gets uploaded.
                Intent cropIntent = CutForCamera(getExternalCacheDir().getPath(), "output.png");
                if (cropIntent != null) {
                    startActivityForResult(cropIntent, REQUEST_CODE_GETIMAGE_BYCROP);
                }
            }
        }
        //从图库获取图片
        else if (REQUEST_CODE_GETIMAGE_BYGALLERY == requestCode) {
            // The picked content Uri is resolved to a file path through the DATA column, and that
            // path is uploaded directly with no cropping; any exception, including one from a null
            // Intent, is caught and only logged.
            try {
                Uri uri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                String picturePath;
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
                Bitmap bitMap = BitmapFactory.decodeFile(picturePath);
                uploadImage(picturePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //裁剪的返回
        } else if (REQUEST_CODE_GETIMAGE_BYCROP == requestCode) {
            try {
                // Reads the crop output through mCutUri set by CutForCamera, turns the bitmap into
                // bytes with BitmapUtils and uploads them; a file that doesn't decode leads to no
                // upload.
                InputStream cutStream = getContentResolver().openInputStream(mCutUri);
                Bitmap cutbitmap;
                try {
                    cutbitmap = BitmapFactory.decodeStream(cutStream);
                } finally {
                    if (cutStream != null) {
                        cutStream.close();
                    }
                }
                if (cutbitmap != null) {
                    byte[] bytes = BitmapUtils.bitmapToByte(cutbitmap);
                    uploadImage(bytes);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //bundle接收值，并进行数据更新，在详情界面删除了图片之后，返回这个界面，那么， 图片集合和图片id集合也需要同时删除这个下标的数据
        if (requestCode == 4600 && resultCode == RESULT_OK) {
            int position = data.getIntExtra("position", 0);
            listImage.remove(listImage.get(position));
            urlList.remove(position);
            idList.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * AlertView回调===》点击拍照和相册的时候
     */
    @Override
    public void onItemClick(Object o, int position) {
        // Positions follow the sheet's button array: 0 is the camera, behind the permission check,
        // and 1 is the gallery picker; other values do nothing.
        if (position == 0) {
            takePhotoForCamera();
        } else if (position == 1) {
            // Picks from the shared image collection; the result comes back under the gallery
            // request code.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYGALLERY);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add-row button is routed here; each tap appends a product row of type 2, which
        // shows its own button.
        switch (v.getId()) {
            case R.id.btnStrategyArchivesAdd:
                addBranch(2);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests tagged with this activity: the token fetches and the create post.
        OkGo.getInstance().cancelTag(this);//取消请求
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
    }

    /**
     * Dismissing the AlertView needs no handling here.
     */
    @Override
    public void onDismiss(Object o) {

    }

    /**
     * 物理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key gets the same confirm popup as the toolbar back button; returning
        // true consumes the key so default handling doesn't finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow.showAtLocation(etProjectArchiveBuildingBranch, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f);
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1.0f);
                }
            });
            //处理事件 防止跳到其他页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static holder for the listener of the latest permission request; onRequestPermissionsResult
     * reports to whichever listener was stored last.
     */
    private static PermissionListener mListener;

    //授权回调
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, the one requestRuntimePermission uses, is handled. The denied list
        // pairs each result with the permission at the same index, and an empty result array calls
        // neither callback.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    List<String> deniedPermission = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        String permission = permissions[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            deniedPermission.add(permission);
                        }
                    }
                    if (deniedPermission.isEmpty()) {
                        mListener.onGranted();
                    } else {
                        mListener.onDenied(deniedPermission);
                    }
                }
                break;
            default:
                break;
        }
    }

    //运行时权限监听接口
    public interface PermissionListener {
        /**
         * Callbacks for requestRuntimePermission: onGranted when nothing is missing, onDenied with
         * the permissions still refused.
         */
        void onGranted();

        void onDenied(List<String> deniedPermission);

    }


    //授权申请
    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        // Only permissions not yet granted are requested, and if none are missing onGranted runs
        // at once, synchronously. Example: with the camera already granted, only the two storage
        // permissions go into the request.
        mListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(StragegyArchivesActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(StragegyArchivesActivity.this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            mListener.onGranted();
        }
    }
}
