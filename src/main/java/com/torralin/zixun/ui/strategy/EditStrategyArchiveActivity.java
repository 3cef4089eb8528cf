/*
 * Edits an existing strategy archive: it loads the archive by the "key_id" extra, fills three text
 * fields, a list of product rows inside llAdd and a three-column image grid, and posts the edited
 * result back as JSON. Images come from the camera (followed by a crop step) or the gallery. Each
 * image is uploaded to Qiniu with a freshly fetched token and then inserted before the grid's
 * trailing placeholder. listImage, urlList and idList are kept in step by index for image entries,
 * and the progress bar's visibility doubles as the "upload in progress" flag that blocks
 * submitting and further image taps. The grid adapter is created only when the detail response
 * arrives, and every upload is started from a tap on that grid.
 */
package com.torralin.zixun.ui.strategy;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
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
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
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
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.FilterBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectArchivesBean;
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
 * Besides its own clicks, it receives the action-sheet choice through OnItemClickListener (0
 * starts the camera path, 1 starts the gallery path) and ignores OnDismissListener.
 */
public class EditStrategyArchiveActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnDismissListener {
    private MyScrollView scrollView;
    private ProgressBar progressBar;
    private EditText etProjectArchiveParticipateBranch;
    private EditText etProjectArchiveEvaluate;
    private EditText etProjectArchiveBuildingBranch;
    private RecyclerView rvStrategyArchive;
    private Button btnProjectArchivesAdd;
    /**
     * Replaced with a new popup each time a product row's button is clicked; the popup is given
     * both llAdd and the row view.
     */
    private CommPopDetailUtil commPopDetailUtil;
    /**
     * Holds the product rows. edit() looks up etProjectArchiveBranch, etProjectArchiveModel and
     * etProjectArchivePrice in every child, so each child has to be inflated from
     * item_strategy_archives.
     */
    private LinearLayout llAdd;


    private StrategyArchiveRecycleViewAdapter adapter;
    /**
     * Archive id from the "key_id" extra, or 0 when the extra is missing. It forms the detail URL
     * and is sent as centrally_id, while the update URL uses the loaded bean's own id.
     */
    private int id;
    /**
     * Stays null until the detail request returns code 200 with data; edit() refuses to submit
     * while it is null.
     */
    private ProjectArchivesBean projectArchivesBean;


    /**
     * Grid data: the images in display order, then exactly one placeholder with id -1 and an empty
     * name. The empty name is what makes a tap open the picker instead of the image browser.
     */
    private List<FilterBean> listImage = new ArrayList<FilterBean>();
    /**
     * Full image URLs in the same order as the image entries of listImage; this is the list handed
     * to BrowseImageActivity.
     */
    private ArrayList<String> urlList = new ArrayList<>();
    /**
     * Image ids as strings, sent as archive_images on submit. Because entry i matches image entry
     * i in listImage and urlList, a removal by position can be applied to all three lists.
     */
    private List<String> idList = new ArrayList<>();
    /**
     * Id of the most recently uploaded image, as parsed from the upload response.
     */
    private int image_id;
    private AlertView mAlertView;


    /**
     * A camera result starts the crop; crop and gallery results start an upload.
     */
    private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 0x0005;
    private static final int REQUEST_CODE_GETIMAGE_BYGALLERY = 0x0004;
    private static final int REQUEST_CODE_GETIMAGE_BYCROP = 0x0006;
    private File cameraFile;
    /**
     * Static, so it is shared by every instance. It holds the callback for the pending permission
     * request (request code 1) until onRequestPermissionsResult answers it, and onDestroy clears
     * it.
     */
    private static PermissionListener mListener;
    /**
     * File URI of the crop output. CutForCamera sets it and the crop-result branch reads it back.
     */
    private Uri mCutUri;
    /**
     * Confirmation popup shown by both the toolbar back button and the Back key; it is created in
     * initView.
     */
    private CommonPopBack commonPopBack;

    /**
     * 裁剪Intent构造
     */
    @NonNull
    private Intent CutForCamera(String path, String fileName) {
        // Builds a system crop intent for the image at path/fileName, with the output going to
        // cutcamera.png in the external storage root. It returns null when that output file can't
        // be created, and the caller checks for null before starting the crop.
        try {
            //裁剪后保存到本地文件
            final File file = new File(Environment.getExternalStorageDirectory().getPath(), "cutcamera.png");
            if (file.exists()) {
                file.delete();
            }
            // Recreating the output file each time means a crop that writes nothing leaves an
            // empty file; decoding that yields a null bitmap, so nothing is uploaded.
            file.createNewFile();

            Intent intent = new Intent("com.android.camera.action.CROP");
            final File f = new File(path, fileName);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(this, "com.torralin.zixun.fileprovider", f);
            } else {
                uri = Uri.fromFile(f);
            }
            mCutUri = Uri.fromFile(file);
            intent.putExtra("crop", true);
            intent.putExtra("scale", true);
            // With return-data false the cropped image is not passed back in the result intent;
            // onActivityResult reads it from mCutUri instead.
            intent.putExtra("return-data", false);
            if (uri != null)
                intent.setDataAndType(uri, "image/*");
            if (mCutUri != null)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri);
            intent.putExtra("noFaceDetection", true);
            // 输出图片格式
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            return intent;
        } catch (IOException e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Hands the camera an empty output.png in the external cache dir as EXTRA_OUTPUT, so the
     * full-size photo is written there. onActivityResult later crops the same file.
     */
    private void cameraPic() {

        File outputImage = new File(getExternalCacheDir(), "output.png");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            // A failure here is only printed, and the camera is launched anyway.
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
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(i, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    private void initProjectArchive() {
        // Loads the archive detail from the base URL plus "/" plus id. The tag ties the request to
        // this activity so onDestroy can cancel it.
        GetRequest request = (GetRequest) OkGo.get(Api.getUrlStrategyManagerArchiveDetail() + "/" + id).tag(this)
                .headers(Api.OkGoHead());
        request.execute(new DialogCallback<BaseBean<ProjectArchivesBean>>(this) {

            @Override
            public void onSuccess(BaseBean<ProjectArchivesBean> projectArchivesBeanBaseBean, Call call, Response response) {

            }

            @Override
            public void onAfter(@Nullable BaseBean<ProjectArchivesBean> dataBaseBean2, @Nullable Exception e) {
                super.onAfter(dataBaseBean2, e);
                // Only code 200 with non-null data fills the form. In any other case the fields
                // and grid stay empty and projectArchivesBean stays null, so submitting shows the
                // error toast.
                if (dataBaseBean2 != null && dataBaseBean2.code == 200) {
                    ProjectArchivesBean data = dataBaseBean2.data;
                    if (data == null) return;

                    projectArchivesBean = data;
                    initBaseInfo(projectArchivesBean);


                }
            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Only a CustomExcepiton shows its server message here; any other error gets no
                // toast from this method.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int code = customExcepiton.code;
                    String msg = customExcepiton.msg;
                    ToastUtils.getInstance().showToast(msg);

                }
            }
        });
    }

    /**
     * Asks for camera and storage permissions and opens the camera only when all of them are
     * granted. A denial does nothing.
     */
    private void takePhotoForCamera() {

        requestRuntimePermission(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new PermissionListener() {
            @Override
            public void onGranted() {
                cameraPic();
            }

            @Override
            public void onDenied(List<String> deniedList) {
            }
        });


    }

    private void uploadImage(String filePath) {
        // Showing the bar also marks an upload as in progress for edit() and the grid tap handler.
        // Each path below hides it again: request error, non-200 code, null data, empty token,
        // failed upload and successful upload.
        progressBar.setVisibility(View.VISIBLE);

        GetRequest getQiNiuToken = (GetRequest) OkGo.get(Api.getUrlMinePersonalGetToken()).tag(this).headers(Api.OkGoHead());
        // Fetches an upload token first, then sends the file at filePath with it; the key argument
        // is null.
        getQiNiuToken.execute(new DialogCallback<BaseBean<QiNiuBean>>(EditStrategyArchiveActivity.this) {


            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(BaseBean<QiNiuBean> qiNiuTokenBean, Call call, Response response) {
                if (qiNiuTokenBean != null && qiNiuTokenBean.code == 200) {
                    QiNiuBean data = qiNiuTokenBean.data;
                    if (data != null) {
                        String token = data.getToken();
                        if (!StringUtils.isNullOrEmpty(token)) {
                            UploadManager uploadManager = new UploadManager();
                            //create upload object and send
                            uploadManager.put(filePath, null, token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject res) {


                                            String showMsg;
                                            // The bar is hidden before parsing, so a JSONException
                                            // below only prints and never leaves the activity
                                            // blocked.
                                            if (info.isOK()) {
                                                progressBar.setVisibility(View.GONE);
                                                showMsg = "qiniu:Upload Success";
                                                try {
                                                    // The upload response is expected to carry "id" and
                                                    // "origin_url".
                                                    image_id = Integer.valueOf(res.getInt("id"));
                                                    idList.add(image_id + "");
                                                    String urlImage = res.getString("origin_url");
                                                    // Replaces the trailing placeholder with the new
                                                    // image and then appends a fresh placeholder. For
                                                    // example, [A, placeholder] becomes [A, B,
                                                    // placeholder], while urlList grows from [A] to [A,
                                                    // B] and idList from [idA] to [idA, idB].
                                                    listImage.remove(listImage.size() - 1);
                                                    FilterBean item = new FilterBean();
                                                    item.setId(image_id);
                                                    // The image-processing query is added only to the
                                                    // grid's display name; urlList keeps the plain
                                                    // origin_url for the full-size browser.
                                                    item.setName(urlImage + "?imageView2/1/w/200/h/200");
                                                    listImage.add(item);
                                                    FilterBean item2 = new FilterBean();
                                                    item2.setId(-1);
                                                    item2.setName("");
                                                    listImage.add(item2);
                                                    urlList.add(urlImage);

                                                    adapter.notifyDataSetChanged();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }


                                            } else {
                                                progressBar.setVisibility(View.GONE);
                                                showMsg = "qiniu:Upload Fail";
                                            }
                                            L.d(showMsg);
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
        });
    }

    /**
     * Same token-then-upload flow as the path overload, but it sends the in-memory bytes of the
     * cropped bitmap.
     */
    private void uploadImage(byte[] bytes) {
        progressBar.setVisibility(View.VISIBLE);

        GetRequest getQiNiuToken = (GetRequest) OkGo.get(Api.getUrlMinePersonalGetToken()).tag(this).headers(Api.OkGoHead());
        getQiNiuToken.execute(new DialogCallback<BaseBean<QiNiuBean>>(EditStrategyArchiveActivity.this) {


            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(BaseBean<QiNiuBean> qiNiuTokenBean, Call call, Response response) {
                if (qiNiuTokenBean != null && qiNiuTokenBean.code == 200) {
                    QiNiuBean data = qiNiuTokenBean.data;
                    if (data != null) {
                        String token = data.getToken();
                        // An empty or missing token hides the bar and shows the token-failure
                        // toast without attempting an upload.
                        if (!StringUtils.isNullOrEmpty(token)) {
                            UploadManager uploadManager = new UploadManager();
                            //create upload object and send
                            uploadManager.put(bytes, null, token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject res) {


                                            String showMsg;
                                            if (info.isOK()) {
                                                progressBar.setVisibility(View.GONE);
                                                showMsg = "qiniu:Upload Success";
                                                try {
                                                    image_id = Integer.valueOf(res.getInt("id"));
                                                    idList.add(image_id + "");
                                                    String urlImage = res.getString("origin_url");
                                                    // Same placeholder swap as in the path overload: the
                                                    // last entry is removed, the new image added, and a
                                                    // new placeholder appended.
                                                    listImage.remove(listImage.size() - 1);
                                                    FilterBean item = new FilterBean();
                                                    item.setId(image_id);
                                                    item.setName(urlImage + "?imageView2/1/w/200/h/200");
                                                    listImage.add(item);
                                                    FilterBean item2 = new FilterBean();
                                                    item2.setId(-1);
                                                    item2.setName("");
                                                    listImage.add(item2);
                                                    urlList.add(urlImage);

                                                    adapter.notifyDataSetChanged();

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }


                                            } else {
                                                progressBar.setVisibility(View.GONE);
                                                showMsg = "qiniu:Upload Fail";
                                            }
                                            L.d(showMsg);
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
        });
    }

    /**
     * Collects the form into a StrategyArchivesCreateBean and posts it as JSON. It is started from
     * the toolbar's right title.
     */
    public void edit() {


        // Submitting now would send idList without the image that is still uploading, so the
        // submit is refused.
        if (progressBar.getVisibility() == View.VISIBLE) {
            ToastUtils.getInstance().showToast("图片正在上传中。。。");
            return;
        }
        if (projectArchivesBean == null) {
            ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
            return;
        }
        StrategyArchivesCreateBean strategyArchivesCreateBean = new StrategyArchivesCreateBean();
        List<ProjectArchivesProduct> projectArchivesProducts = new ArrayList<>();
        // Every row in llAdd becomes a product in on-screen order, including rows whose fields are
        // empty.
        for (int i = 0; i < llAdd.getChildCount(); i++) {
            View itemView = llAdd.getChildAt(i);
            ProjectArchivesProduct product = new ProjectArchivesProduct();
            EditText etProjectArchiveBranch = itemView.findViewById(R.id.etProjectArchiveBranch);
            EditText etProjectArchiveModel = itemView.findViewById(R.id.etProjectArchiveModel);
            EditText etProjectArchivePrice = itemView.findViewById(R.id.etProjectArchivePrice);
            product.setHistorical_cooperation_brand(etProjectArchiveBranch.getText().toString());
            product.setModel(etProjectArchiveModel.getText().toString());
            product.setPrice(etProjectArchivePrice.getText().toString());
            projectArchivesProducts.add(product);
        }
        strategyArchivesCreateBean.setCentrally_id(id);
        strategyArchivesCreateBean.setTake_part_brand(etProjectArchiveParticipateBranch.getText().toString());
        strategyArchivesCreateBean.setButt_building_brand(etProjectArchiveBuildingBranch.getText().toString());
        strategyArchivesCreateBean.setEvaluate(etProjectArchiveEvaluate.getText().toString());
        strategyArchivesCreateBean.setCentrally_archive_products(projectArchivesProducts);
        // Sends idList as it stands after any uploads and browser removals.
        strategyArchivesCreateBean.setArchive_images(idList);
        Gson gson = new Gson();
        String json = gson.toJson(strategyArchivesCreateBean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The update goes to the loaded bean's id rather than the intent's id, and the request is
        // tagged for cancellation in onDestroy.
        PostRequest postRequest = (PostRequest) OkGo.post(Api.getUrlStrategyManagerArchiveUpdate() + "/" + projectArchivesBean.getId()).tag(this).headers(Api.OkGoHead()).requestBody(body).cacheKey(EditStrategyArchiveActivity.class.getSimpleName());
        postRequest.execute(new DialogCallback<BaseBean<OperateBean>>(this) {

            @Override
            public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {

                // Success needs a non-null bean, non-null data and isSuccess(); the activity then
                // returns RESULT_OK and closes. Null data shows nothing, and isSuccess() false
                // shows the generic error toast.
                if (operateBeanBaseBean != null) {
                    OperateBean data = operateBeanBaseBean.data;
                    if (data != null) {
                        if (data.isSuccess()) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }

                }


            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Server-side failures surface as CustomExcepiton with a message; every other
                // exception is reported as no network.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int code = customExcepiton.code;
                    String msg = customExcepiton.msg;
                    ToastUtils.getInstance().showToast(msg);

                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }
        });

    }

    @Override
    protected void initData2(@Nullable Bundle savedInstanceState) {


        // A missing extra gives 0, and the detail request then goes to ".../0".
        id = getIntent().getIntExtra("key_id", 0);
        initProjectArchive();
    }

    /**
     * Appends one blank product row. isSave 1 (the single row added when the archive has no
     * products) hides the row's button, and 2 (from the add button) shows it.
     */
    public void addBranch(int isSave) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_strategy_archives, null);
        EditText etProjectArchivePrice = itemView.findViewById(R.id.etProjectArchivePrice);
        // Rows created here format the price field through MoneyTextWatcher.
        etProjectArchivePrice.addTextChangedListener(new MoneyTextWatcher(etProjectArchivePrice));
        Button button = itemView.findViewById(R.id.btnAdd);
        button.setVisibility(isSave == 1 ? View.GONE : View.VISIBLE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh popup is built for this row on each click and the window is dimmed to
                // 0.6; the dismiss listener restores full opacity.
                commPopDetailUtil = new CommPopDetailUtil(EditStrategyArchiveActivity.this, llAdd, itemView);
                commPopDetailUtil.mPopupWindow.showAtLocation(llAdd,
                        Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                commPopDetailUtil.setOnDismissListener(new BasePopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
            }
        });
        llAdd.addView(itemView);
    }

    @Override
    public void backgroundAlpha(float f) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = f;
        getWindow().setAttributes(attributes);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_stragegy_archives, R.string.title_strategy_manager_archives_edit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // The toolbar back button only shows the confirmation popup, the same as the Back key,
        // instead of finishing directly.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commonPopBack.mPopupWindow.showAtLocation(etProjectArchiveBuildingBranch,
                        Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                // The listener is set again on every show. On dismiss it calls dismiss() and
                // restores the window alpha.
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
            public void onClick(View v) {
                // edit() is skipped when isFastClick() reports a rapid repeat tap, so a double tap
                // does not post the update twice.
                if (!isFastClick()) {
                    edit();
                }
            }
        });
    }

    @Override
    protected void initView() {
        scrollView = findViewById(R.id.scrollView);
        progressBar = findViewById(R.id.progressBar);
        etProjectArchiveParticipateBranch = findViewById(R.id.etProjectArchiveParticipateBranch);
        etProjectArchiveEvaluate = findViewById(R.id.etProjectArchiveEvaluate);
        etProjectArchiveBuildingBranch = findViewById(R.id.etProjectArchiveBuildingBranch);
        rvStrategyArchive = findViewById(R.id.rvStrategyArchive);
        btnProjectArchivesAdd = findViewById(R.id.btnStrategyArchivesAdd);
        llAdd = findViewById(R.id.llAdd);
        btnProjectArchivesAdd.setOnClickListener(this);
        // Three columns, so the images and the trailing placeholder fill the grid three per row.
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(this, 3);

        rvStrategyArchive.setLayoutManager(gridLayoutManager);
        scrollView.setOnScrollChangedListener2(new MyScrollView.OnScrollChangedListener2() {
            @Override
            public void onScrollChanged(Boolean bottom, ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // When the scroll reaches the bottom the keyboard is hidden after a 10 ms delay,
                // posted through a new Handler.
                if (bottom) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtils.hideKeyboard(EditStrategyArchiveActivity.this);
                        }
                    }, 10);
                }
            }
        });
        // Both back paths use this popup and assume it exists.
        commonPopBack = new CommonPopBack(this);
    }

    /**
     * Fills the form from the loaded archive. A text field is set only when its value is
     * non-empty, so an empty value leaves whatever the layout shows by default.
     */
    public void initBaseInfo(ProjectArchivesBean projectDetailBaseBean) {

        if (!StringUtils.isNullOrEmpty(projectDetailBaseBean.getTake_part_brand())) {
            etProjectArchiveParticipateBranch.setText(projectDetailBaseBean.getTake_part_brand());
        }
        if (!StringUtils.isNullOrEmpty(projectDetailBaseBean.getEvaluate())) {
            etProjectArchiveEvaluate.setText(projectDetailBaseBean.getEvaluate());
        }
        if (!StringUtils.isNullOrEmpty(projectDetailBaseBean.getButt_building_brand())) {
            etProjectArchiveBuildingBranch.setText(projectDetailBaseBean.getButt_building_brand());
        }
        // Builds one row per stored product. When there are no products, a single row with a
        // hidden button is added instead, so there is always at least one row to type into.
        if (projectDetailBaseBean.getCentrally_archive_products() != null && projectDetailBaseBean.getCentrally_archive_products().size() > 0) {
            for (int i = 0; i < projectDetailBaseBean.getCentrally_archive_products().size(); i++) {

                View itemView = LayoutInflater.from(this).inflate(R.layout.item_strategy_archives, null);
                EditText etProjectArchiveBranch = itemView.findViewById(R.id.etProjectArchiveBranch);
                EditText etProjectArchiveModel = itemView.findViewById(R.id.etProjectArchiveModel);
                EditText etProjectArchivePrice = itemView.findViewById(R.id.etProjectArchivePrice);
                Button button = itemView.findViewById(R.id.btnAdd);

                etProjectArchiveBranch.setText(projectDetailBaseBean.getCentrally_archive_products().get(i).getHistorical_cooperation_brand());
                etProjectArchiveModel.setText(projectDetailBaseBean.getCentrally_archive_products().get(i).getModel());
                etProjectArchivePrice.setText(projectDetailBaseBean.getCentrally_archive_products().get(i).getPrice());

                // The first row's button is hidden and each later row's button is shown, the same
                // as in rows made by addBranch.
                if (i == 0) {
                    button.setVisibility(View.GONE);
                } else {
                    button.setVisibility(View.VISIBLE);
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commPopDetailUtil = new CommPopDetailUtil(EditStrategyArchiveActivity.this, llAdd, itemView);
                        commPopDetailUtil.mPopupWindow.showAtLocation(llAdd,
                                Gravity.CENTER, 0, 0);
                        backgroundAlpha(0.6f);
                        commPopDetailUtil.setOnDismissListener(new BasePopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                backgroundAlpha(1f);
                            }
                        });
                    }
                });
                llAdd.addView(itemView);
            }
        } else {
            addBranch(1);
        }


        // Each stored image adds an entry to listImage, urlList and idList at the same index.
        // listImage takes getId() while idList takes getImage_id().
        if (projectDetailBaseBean.getArchive_images() != null) {
            for (int i = 0; i < projectDetailBaseBean.getArchive_images().size(); i++) {

                FilterBean item = new FilterBean();
                item.setId(projectDetailBaseBean.getArchive_images().get(i).getId());
                item.setName(projectDetailBaseBean.getArchive_images().get(i).getUrl());
                listImage.add(item);
                urlList.add(projectDetailBaseBean.getArchive_images().get(i).getUrl());
                idList.add(projectDetailBaseBean.getArchive_images().get(i).getImage_id() + "");
            }
        }
        // The placeholder goes last, after all images, so image positions in the grid equal
        // indexes in urlList and idList.
        FilterBean item = new FilterBean();
        item.setId(-1);
        item.setName("");
        listImage.add(item);
        // The adapter is created only here, which is why the grid is empty until the detail loads.
        adapter = new StrategyArchiveRecycleViewAdapter(this, listImage);
        rvStrategyArchive.setAdapter(adapter);
        adapter.setOnItemClickListener(new StrategyArchiveRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    ToastUtils.getInstance().showToast("图片正在上传中。。。");
                    return;
                }
                // A tap on the placeholder opens the two-entry action sheet, answered by
                // onItemClick(Object, int). A tap on an image opens the browser at that index. For
                // example, with [A, B, placeholder], tapping position 1 opens urlList at 1, which
                // is B.
                if (StringUtils.isNullOrEmpty(listImage.get(position).getName())) {
                    mAlertView = new AlertView(null, null, "取消", null, new String[]{"拍照", "相册"}, EditStrategyArchiveActivity.this, AlertView.Style.ActionSheet, EditStrategyArchiveActivity.this);
                    mAlertView.show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("imageList", urlList);
                    bundle.putInt("initpage", position);
                    ISkipActivityUtil.startIntentForResult(EditStrategyArchiveActivity.this, EditStrategyArchiveActivity.this, BrowseImageActivity.class, bundle, ConstantValues.REQUEST_CODE_HOME_STRATEGY_ARCHIVES_IMAGE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The crop reads the same cache-dir "output.png" that cameraPic hands to the camera, so
        // the folder and name here must stay in step with it. The crop starts only when the
        // camera returned RESULT_OK and the crop intent could be built.
        if (REQUEST_CODE_GETIMAGE_BYCAMERA == requestCode) {   //从系统相机返回，对拍摄的照片进行裁剪
            Intent cutIntent = resultCode == Activity.RESULT_OK ? CutForCamera(getExternalCacheDir().getPath(), "output.png") : null;
            if (cutIntent != null) {
                startActivityForResult(cutIntent, REQUEST_CODE_GETIMAGE_BYCROP);
            }


        } else if (REQUEST_CODE_GETIMAGE_BYGALLERY == requestCode) {  //从相册返回，上传选中的照片


            // Resolves the picked content URI to a file path through the MediaStore DATA column
            // and uploads that file. Any exception along the way is only printed, and nothing is
            // uploaded.
            try {
                Uri photouri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                ContentResolver resolver = getContentResolver();
                Cursor cursor = resolver.query(photouri, filePathColumn, null, null, null);
                String path;
                try {
                    cursor.moveToFirst();
                    path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                } finally {
                    cursor.close();
                }

                BitmapFactory.decodeFile(path);


                uploadImage(path);


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (REQUEST_CODE_GETIMAGE_BYCROP == requestCode) {   //裁剪返回，上传裁剪后的照片
            // Decodes the cropped file from mCutUri, converts it with BitmapUtils.bitmapToByte and
            // uploads the bytes. A null bitmap skips the upload, and the stream is closed in every
            // case.
            Bitmap bitmap = null;
            InputStream in = null;
            try {
                in = getContentResolver().openInputStream(mCutUri);
                bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    uploadImage(BitmapUtils.bitmapToByte(bitmap));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        // The browser returns the position of the image to delete, and the same index is removed
        // from all three lists. For example, with [A, B, C, placeholder] and position 1, listImage
        // becomes [A, C, placeholder], urlList [A, C] and idList [idA, idC].
        if (requestCode == ConstantValues.REQUEST_CODE_HOME_STRATEGY_ARCHIVES_IMAGE && resultCode == Activity.RESULT_OK) {

            // The position defaults to 0 when the extra is missing.
            int position = data.getIntExtra("position", 0);

            FilterBean fb = listImage.get(position);
            listImage.remove(fb);
            urlList.remove(position);
            idList.remove(position);
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The add button appends a blank row whose button is visible.
            case R.id.btnStrategyArchivesAdd:
                addBranch(2);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity, which are the detail load, both token
        // fetches and the update.
        OkGo.getInstance().cancelTag(this);
        // The static field would otherwise keep the anonymous listener, and through it this
        // activity, alive after destruction.
        mListener = null;
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
    }

    @Override
    public void onDismiss(Object obj) {

    }

    @Override
    public void onItemClick(Object obj, int position) {
        // Positions match the order of the action-sheet entries: 0 is the first entry (camera), 1
        // the second (gallery). Any other position does nothing.
        if (position == 0) {
            takePhotoForCamera();
        } else if (position == 1) {


            // Asks for a single image from external media storage; the result arrives under
            // REQUEST_CODE_GETIMAGE_BYGALLERY.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYGALLERY);


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Returns true for Back, so it never reaches the default handling; other keys go to the
        // default handling. Back only shows the confirm popup.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Anchored to a form field only to have a view for the centred popup, mirroring the
            // toolbar back button.
            commonPopBack.mPopupWindow.showAtLocation(etProjectArchiveBuildingBranch,
                    Gravity.CENTER, 0, 0);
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

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers only request code 1, the one used by requestRuntimePermission, and only while a
        // listener is pending.
        if (requestCode == 1 && mListener != null) {
            // An empty result (for example an interrupted request) calls neither onGranted nor
            // onDenied.
            if (grantResults.length > 0) {
                List<String> deniedPermissions = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    String permission = permissions[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                    }
                }
                // onGranted runs only when every requested permission was granted; otherwise
                // onDenied receives the ones that weren't.
                if (deniedPermissions.isEmpty()) {
                    mListener.onGranted();
                } else {
                    mListener.onDenied(deniedPermissions);
                }
            }
        }
    }


    /**
     * Result callback for requestRuntimePermission. Exactly one method is called per answered
     * request, except when the result comes back empty.
     */
    public interface PermissionListener {

        void onGranted();

        void onDenied(List<String> deniedPermission);
    }

    /**
     * Stores the listener, then asks only for the permissions not yet granted. If none are
     * missing, onGranted runs at once, synchronously. For example, with camera already granted and
     * both storage permissions missing, only the two storage permissions are requested, and the
     * answer comes through onRequestPermissionsResult.
     */
    public void requestRuntimePermission(String[] permissions, PermissionListener Listener) {
        mListener = Listener;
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

}
