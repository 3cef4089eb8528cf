/*
 * Shows a paged list of broadcast cover images and lets the user replace one by taking a photo or
 * picking one from the gallery. Tapping a row records its position and item id, then opens an
 * action sheet; the chosen image passes through the system crop screen, and the cropped file is
 * decoded and shown in that row at once. The bytes are then uploaded to Qiniu with a token fetched
 * from the server, and the image id in the upload response is posted to update the tapped item.
 * The fields posIndex, id and mCutUri carry state across these asynchronous steps, and the
 * progress bar's visibility doubles as the busy flag that blocks a second tap until the upload
 * ends.
 */
package com.torralin.zixun.ui.newUi;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.HomeBoardcastBean;
import com.torralin.zixun.model.HomeBoardcastListBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.QiNiuBean;
import com.torralin.zixun.utils.BitmapUtils;
import com.torralin.zixun.utils.L;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.imageloader.GlideImgManager;
import com.torralin.zixun.widgets.alertview.AlertView;
import com.torralin.zixun.widgets.alertview.OnItemClickListener;
import com.torralin.zixun.widgets.cardbanner.view.RoundedImageView;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Profile 更换封面
 */
public class HomeReplaceCoverActivity extends BaseListActivity<HomeBoardcastListBean> implements View.OnClickListener, OnItemClickListener {
    private int page = 1;//页数
    private LinearLayout llHeader,llNoNetWork;
    private RelativeLayout rl;
    private ProgressBar progressBar;

    /**
     * Static, so it outlives any one instance: requestRuntimePermission stores it,
     * onRequestPermissionsResult reads it, and onDestroy clears it.
     */
    private static PermissionListener mListener;
    private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 0x5;    //拍照
    private static final int REQUEST_CODE_GETIMAGE_BYGALLERY = 0x4;   //相册
    private static final int REQUEST_CODE_GETIMAGE_BYCROP = 0x6;   //裁剪
    private static final int REQUEST_CODE_GETIMAGE_BYCROP1 = 0x7;

    private AlertView mAlertView;
    private Uri imageUri;
    /**
     * Destination of the crop screen, set by CutForCamera or CutForPhoto before the crop launches
     * and read back when the crop result arrives.
     */
    private Uri mCutUri;
    /**
     * id is the server id of the tapped item and posIndex its row, both set on tap; image_id comes
     * from the Qiniu upload response.
     */
    private int image_id,id,posIndex;

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parentView, int viewType) {
        View view = LayoutInflater.from(parentView.getContext())
                .inflate(R.layout.item_home_replace_cover, parentView, false);
        return new ReplaceCover(view);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);

        // A null list means first creation, so a refresh is triggered; onRefresh then creates the
        // list before the first request.
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    @Override
    protected void initView() {
        super.initView();

        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        progressBar = findViewById(R.id.progressBar);
    }

    public void initData(final int onPage) {
        // The query sends the page field, not onPage; onRefresh has already adjusted page, and
        // onPage only selects caching and how the result is merged.
        OkGo.<BaseBean<HomeBoardcastBean> >get(Api.getUrlHomeBroadcastList())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("page", page)
                .cacheMode(onPage==1?CacheMode.REQUEST_FAILED_READ_CACHE:CacheMode.NO_CACHE)
                .cacheKey(HomeReplaceCoverActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<HomeBoardcastBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<HomeBoardcastBean> result, @Nullable Exception e) {
                        super.onAfter(result, e);
                        // All handling is in onAfter, which sees both the result and the error, so
                        // onSuccess is left empty.
                        if (e != null) {
                            // A failed load-more rolls page back, so the next attempt asks for the
                            // same page again instead of skipping one.
                            if (onPage == 2) {
                                page--;
                            }
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                recycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The retry passes 0, so the list is neither cleared nor
                                        // rolled back and the current page is requested again.
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            llHeader.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            
                            // A pull-to-refresh replaces the list, while load-more (2) and retry
                            // (0) append to it.
                            if (onPage == 1)
                                dataList.clear();
                            // A non-empty page is appended and load-more stays enabled; an empty
                            // reply shows the empty view only if the list is still empty, so an
                            // empty later page leaves existing rows as they are.
                            if (result != null && result.data != null && result.data.getBroadcast_images().size() != 0) {
                                recycler.getAdapter().removeEmptyView();
                                recycler.enableLoadMore(true);
                                dataList.addAll(result.data.getBroadcast_images());
                                adapter.notifyDataSetChanged();
                            } else if (dataList != null && dataList.size() == 0) {
                                View emptyView = LayoutInflater.from(HomeReplaceCoverActivity.this).inflate(R.layout.layout_empty_common,(ViewGroup) recycler, false);
                                recycler.getAdapter().setEmptyView(emptyView);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        recycler.onRefreshCompleted();
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        recycler.onRefreshCompleted();
                    }

                    @Override
                    public void onSuccess(BaseBean<HomeBoardcastBean> baseBean, Call call, okhttp3.Response response) {

                    }
                });
    }

    @Override
    protected void loadData() {
        super.setToolbarTitle("更换封面");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_CODE_GETIMAGE_BYCAMERA://拍照
                // cameraPic told the camera to write output.png in the external cache dir, and the
                // crop reads that same file; a null intent means the crop output file could not be
                // created.
                Intent cropIntent = CutForCamera(getExternalCacheDir().getPath(), "output.png");
                if (cropIntent != null)
                    startActivityForResult(cropIntent, REQUEST_CODE_GETIMAGE_BYCROP);
                break;
            case REQUEST_CODE_GETIMAGE_BYGALLERY://相册
                try {
                    // The picked Uri is turned into a file path via the MediaStore DATA column,
                    // because CutForPhoto builds its crop input from a File.
                    Uri uri1 = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri1, proj, null, null, null);
                    String path;
                    try {
                        cursor.moveToFirst();
                        int column_index = cursor.getColumnIndex(proj[0]);
                        path = cursor.getString(column_index);
                    } finally {
                        cursor.close();
                    }
                    startActivityForResult(CutForPhoto(path),
                            REQUEST_CODE_GETIMAGE_BYCROP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_CODE_GETIMAGE_BYCROP://裁剪
                try {
                    // Reads the file named by mCutUri, which the crop screen was told to write to,
                    // since return-data is false and no bitmap comes back in the Intent.
                    InputStream in = getContentResolver().openInputStream(mCutUri);
                    Bitmap ss = BitmapFactory.decodeStream(in);
                    in.close();
                    // The row at posIndex shows the local bitmap before the upload starts;
                    // onBindViewHolder prefers it over the image URL.
                    if (ss != null){
                        dataList.get(posIndex).setPhoto(ss);
                        adapter.notifyItemChanged(posIndex);
                        uploadImage(BitmapUtils.bitmapToByte(ss));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void uploadImage(final byte[] data) {
        // Shown here and hidden when the token request fails, on an empty token or when the
        // upload completes. While visible, item clicks are refused.
        progressBar.setVisibility(View.VISIBLE);
        // The upload token comes from the server; a non-200 code, missing data or empty token ends
        // the flow with nothing uploaded.
        OkGo.<BaseBean<QiNiuBean>>get(Api.getUrlMinePersonalGetToken())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<QiNiuBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<QiNiuBean> baseBean, Call call, okhttp3.Response response) {
                        if (baseBean == null || baseBean.code != 200 || baseBean.data == null) {
                            progressBar.setVisibility(View.GONE);
                            return;
                        }
                        String token = baseBean.data.getToken();
                        if (StringUtils.isNullOrEmpty(token)) {
                            progressBar.setVisibility(View.GONE);
                            ToastUtils.getInstance().showToast("获取Token失败");
                            return;
                        }

                        UploadManager uploadManager = new UploadManager();
                        // The whole cropped image is uploaded as one byte array; the null key and
                        // null options are passed straight to the Qiniu SDK.
                        uploadManager.put(data, null, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                if (info.isOK()) {
                                    progressBar.setVisibility(View.GONE);
                                    try {
                                        // The upload response must carry an integer "id"; if it is
                                        // missing, the JSONException is only logged and the item
                                        // on the server is not updated.
                                        image_id = response.getInt("id");

                                        Operate(image_id);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    L.d("qiniu:Upload Success");
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    L.d("qiniu:Upload Fail");
                                }
                                L.d("qiniu:" + key + ",\r\n " + info + ",\r\n " + response);
                            }
                        }, null);
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request tagged with this activity, so list, token and update
        // callbacks do not run after it is gone.
        OkGo.getInstance().cancelTag(this);
        // mListener is static and holds the anonymous listener, which references this activity, so
        // it is cleared here.
        mListener = null;
        if (mAlertView != null) {
            mAlertView = null;
        }
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Positions follow the button order in popWindow: 0 is camera, 1 is gallery.
        if (position == 0) {
            takePhotoForCamera();
        } else if (position == 1) {
            Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
            intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intentFromGallery, REQUEST_CODE_GETIMAGE_BYGALLERY);
        }

    }

    @Override
    public void onRefresh(int onPage) {
        // onRefresh can run before any data exists, so the list is created here before initData
        // adds to it.
        if (dataList == null)
            dataList = new ArrayList<>();

        // Example: after two load-mores page is 3; a pull-to-refresh resets it to 1 and the list
        // is cleared when the reply arrives.
        if (onPage == 1)//下拉刷新
            page = 1;
        else if (onPage == 2)//加载更多
            page++;
        initData(onPage);
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 1 is the one used by requestRuntimePermission; an empty grantResults
            // array, as when the request is interrupted, calls neither callback.
            case 1:
                if (grantResults.length > 0 && mListener != null) {
                    List<String> deniedPermissions = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        String permission = permissions[i];

                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permission);
                        }
                    }
                    // One denied permission is enough to call onDenied, with only the denied
                    // names; onGranted needs every permission granted.
                    if (deniedPermissions.isEmpty()) {
                        mListener.onGranted();
                    } else {
                        mListener.onDenied(deniedPermissions);
                    }
                }
                break;
        }
    }

    public interface PermissionListener {
        void onGranted();

        void onDenied(List<String> deniedPermission);
    }

    /**
     * Only permissions not yet held are requested; if all are already held, onGranted runs at
     * once, synchronously.
     */
    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        mListener = listener;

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
     * The action sheet reports the chosen button back to onItemClick, since the activity is passed
     * as the listener.
     */
    public void popWindow() {
        mAlertView = new AlertView(null, null, "取消",
                null,
                new String[]{"拍照", "相册"},
                HomeReplaceCoverActivity.this, AlertView.Style.ActionSheet, this);
        mAlertView.show();
    }

    class ReplaceCover extends BaseViewHolder {

        private RoundedImageView item_img;

        public ReplaceCover(View itemView) {
            super(itemView);
            item_img = itemView.findViewById(R.id.item_img);
        }

        @Override
        public void onBindViewHolder(int position) {
            // A bitmap set after cropping wins over the remote URL, so the new cover stays visible
            // while and after it uploads.
            HomeBoardcastListBean bean = dataList.get(position);
            if (bean != null) {
                if (bean.getPhoto() != null) {
                    item_img.setImageBitmap(bean.getPhoto());
                } else {
                    GlideImgManager.loadImage(HomeReplaceCoverActivity.this, bean.getImage_url(), item_img);
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // While an upload runs, posIndex and id must not change, because Operate reads the
            // field id only when the upload completes.
            if (progressBar.getVisibility() == View.VISIBLE){
                ToastUtils.getInstance().showToast("封面正在上传中。。。");
                return;
            }
            posIndex = position;
            id = dataList.get(position).getId();
            popWindow();
        }
    }

    private void cameraPic() {
        // The old output.png is deleted and an empty one created, so the camera writes into a
        // fresh file at the path onActivityResult later crops.
        File photoFile = new File(getExternalCacheDir(), "output.png");
        try {
            if (photoFile.exists()) {
                photoFile.delete();
            }
            photoFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.torralin.zixun.fileprovider", photoFile);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    private void takePhotoForCamera() {
        requestRuntimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new HomeReplaceCoverActivity.PermissionListener() {
                    @Override
                    public void onGranted() {
                        cameraPic();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                    }
                });
    }

    public void Operate(int id) {
        // The item id comes from the field set on tap, while the parameter carries the uploaded
        // image id; for example item 12 and image 345 post to the update URL plus "/12" with
        // image_id=345.
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlHomeBroadcastUpdate() + "/" + this.id)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("image_id", id)
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a server message, which is shown; any other
                        // failure shows the generic no-network text.
                        if (e instanceof CustomExcepiton){
                            CustomExcepiton myExcepiton = (CustomExcepiton)e;
                            int errorCode = myExcepiton.code;
                            String msg = myExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> baseBean, Call call, okhttp3.Response response) {
                        if (baseBean == null || baseBean.data == null)
                            return;

                        // On success only the result code is set, so the calling screen can tell a
                        // cover changed; this activity stays open.
                        if (baseBean.data.isSuccess()) {
                            setResult(RESULT_OK);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }
                });
    }

    @Nullable
    /**
     * 在相机后跳转裁剪
     */
    private Intent CutForCamera(String path, String fileName) {
        try {
            // The crop output goes to cutcamera.png in the external storage root, recreated empty
            // on each call; an IOException here makes the method return null.
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "cutcamera.png");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            //启动裁剪
            Intent intent = new Intent("com.android.camera.action.CROP");
            Uri uri;
            File temp = new File(path, fileName);
            if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.N) {
                // The read grant lets the crop app open the content Uri of the camera photo on API
                // 24 and above.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(this, "com.torralin.zixun.fileprovider", temp);
            } else {
                uri = Uri.fromFile(temp);
            }

            Uri mDestinationUri = Uri.fromFile(file);
            mCutUri = mDestinationUri;
            intent.putExtra("crop", true);
            intent.putExtra("scale", true);// 支持缩放

            // With return-data false the crop app writes to EXTRA_OUTPUT instead of returning a
            // bitmap in the Intent, which is why mCutUri is read in the crop case.
            intent.putExtra("return-data", false);
            if (uri != null)
                intent.setDataAndType(uri, "image/*");
            if (mDestinationUri != null)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mDestinationUri);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            return intent;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @NonNull
    /**
     * 在相册后跳转裁剪
     */
    private Intent CutForPhoto(String path) {
        try {
            //直接裁剪
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "cutphoto.png");
            Intent intent = new Intent("com.android.camera.action.CROP");
            Uri uri;
            File temp = new File(path);
            if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(this, "com.torralin.zixun.fileprovider", temp);
            } else {
                uri = Uri.fromFile(temp);
            }

            // The crop output Uri points to a separate file, so the picked image stays untouched.
            Uri mDestinationUri = Uri.fromFile(file);
            mCutUri = mDestinationUri;
            intent.putExtra("crop", true);
            intent.putExtra("scale", true);// 支持缩放

            intent.putExtra("return-data", false);
            if (uri != null)
                intent.setDataAndType(uri, "image/*");
            if (mDestinationUri != null)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mDestinationUri);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
