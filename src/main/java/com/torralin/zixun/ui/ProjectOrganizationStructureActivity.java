/*
 * Shows a project's organization-structure page in a WebView and lets the page trigger native
 * actions through a JavaScript bridge registered as "structure". initData2 reads the project id
 * from the launching intent, and initWebView configures the WebView and loads the page for that
 * id. Bridge methods either open create, edit or detail screens for result, or set the shared
 * fields type, structure_id and phone and show a PopUp whose confirm button deletes an entry over
 * HTTP or places a call. A successful delete, or an OK result from any screen opened with the
 * structure request code, reloads the page.
 */
package com.torralin.zixun.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 组织架构
 */
public class ProjectOrganizationStructureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Found in initView and used by initWebView, deleteStructure, onActivityResult and onDestroy,
     * so initView has to run before initData2.
     */
    private WebView webView;
    private ProgressBar progressBar1;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_project_organization_structure, R.string.title_project_organization_structure, MODE_BACK);
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webView);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
    }

    /**
     * Project id from the "key_id" extra; it defaults to 0 when the extra is missing, and the page
     * URL is built from it.
     */
    private int id;
    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id", 0);
        initWebView();
    }

    /**
     * Settings are applied before loadUrl so the first load already uses them. The bridge object
     * is exposed under the name "structure", so page scripts call its methods as
     * structure.add(...), structure.delete(...) and so on.
     */
    @SuppressLint("JavascriptInterface")
    public void initWebView() {
        WebSettings settings = webView.getSettings();

        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        settings.setJavaScriptEnabled(true);
        /**
         * 为WebView设置缺省的编码格式,覆盖掉WebKit中WebView默认的编码格式。
         * 不要用defaultTextEncodingName这种方法取得当前WebView的编码方式，这个函数不是取得当前编码方式，而是设置缺省编码方式。
         */
        settings.setDefaultTextEncodingName("GBK");

        //滚动条的样式
        webView.setVerticalScrollbarOverlay(true);
        // Wide viewport plus overview mode makes the page lay out at its own width and then scale
        // down to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); // 适应屏幕，内容将自动缩放
        settings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        settings.setSupportZoom(true);         // 支持缩放
        settings.setDisplayZoomControls(false);  // 不显示webview缩放按钮

        settings.setBlockNetworkImage(false);//这个属性设置webview是否不从网络加载图片资源。默认值为false

        // SINGLE_COLUMN asks WebView to reflow content into one column at screen width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        /**
         * 接口的名字和新起的对象需要与JS定义一致:structure为接口
         */
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "structure");

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());

        // setMixedContentMode exists only from API 21. With NEVER_ALLOW, an HTTPS page does not
        // load HTTP sub-resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // For example, project id 42 loads host + "/project/42/structure/list?type=project".
        webView.loadUrl(Api.getWebHost()+"/project/"+ id +"/structure/list?type=project");

        // 监听页面加载过程 的Native控件的显示状态
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress runs from 0 to 100. The bar is hidden at 100, and any lower value only
                // updates its level.
                if (progress == 100) {
                    progressBar1.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar1.setProgress(progress);//加载过程中更新进度条
                }

                super.onProgressChanged(view, progress);
            }

        });

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Confirmation dialog shared by delete and call. Its text and its confirm action are chosen
     * from the activity's type field: 1 means delete the entry in structure_id, 2 means call the
     * number in phone.
     */
    public class PopUp extends BasePopupWindow {
        private Activity mActivity;

        public PopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        /**
         * 添加Anima动画效果
         */
        @Override
        protected Animation initShowAnimation(){
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        public View getPopupView() {
            // type and phone are read here, so callers set them before constructing the popup. Any
            // other type leaves the layout's default text and a confirm button that only
            // dismisses.
            View mPopupView = getPopupViewById(R.layout.pop_sale_detail);
            Button cancal = (Button) mPopupView.findViewById(R.id.btCancal);
            Button sure = (Button) mPopupView.findViewById(R.id.btSure);
            TextView textView = (TextView) mPopupView.findViewById(R.id.tvPop);
            if(type == 1){
                textView.setText("确定删除该组织架构?");
            } else if(type == 2){
                textView.setText("确定要拨打："+phone);
            }
            cancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(type == 1){
                        deleteStructure();
                    } else if(type == 2){
                        // CALL_PHONE is requested at runtime through Acp. The call intent is
                        // started only in onGranted, and a denial does nothing.
                        Acp.getInstance(ProjectOrganizationStructureActivity.this).request(new AcpOptions.Builder()
                                .setPermissions(Manifest.permission.CALL_PHONE)
                                .build(), new AcpListener() {
                            @Override
                            public void onGranted() {
                                // ACTION_CALL dials immediately without showing the dialer. The
                                // SecurityException is caught so that a missing permission does
                                // not crash the activity.
                                try {
                                    Uri telephone = Uri.parse("tel:" + phone);
                                    Intent dialIntent = new Intent(Intent.ACTION_CALL, telephone);
                                    startActivity(dialIntent);
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions) {

                            }
                        });;
                    }
                    // Runs right after the delete request or permission request is started, not
                    // after it finishes, so the popup closes at once in both cases.
                    mPopupWindow.dismiss();
                }
            });
            return mPopupView;
        }
    }

    /**
     * The latest popup. Each callPhone or delete call replaces it with a new instance.
     */
    private PopUp popUp;
    private static final String APP_CACHE_DIRNAME = "/webcache"; // 网页缓存目录
    /**
     * Selects the popup mode: 1 = delete confirmation, 2 = call confirmation. The bridge sets it
     * on the main thread before building the popup.
     */
    private int type;
    /**
     * Entry id passed from the page's delete call, read later by deleteStructure.
     */
    private int structure_id;
    private String phone;

    /**
     * Posts to the delete URL with the entry id appended, for example id 7 gives base + "/7",
     * tagged with this activity and sent with the common headers. A CustomExcepiton shows the
     * server message; any other error shows the no-network text.
     */
    public void deleteStructure(){
        ((PostRequest) OkGo.post(Api.getUrlProjectOrganizationStructureDelete() + "/" + structure_id).tag(this)
                .headers(Api.OkGoHead()))
                .execute(new DialogCallback<BaseBean<OperateBean>>(ProjectOrganizationStructureActivity.this) {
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
                    public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                        // Only a non-null bean whose data reports success reloads the page so the
                        // list drops the deleted entry. A null bean or null data shows nothing.
                        if (baseBean != null) {
                            OperateBean operateBean = baseBean.data;
                            if (operateBean != null) {
                                if(operateBean.isSuccess()){
                                    webView.reload();
                                } else {
                                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                                }
                            }
                        }
                    }
                });
    }

    final class InJavaScriptLocalObj {
        /**
         * The page's first argument goes to "key_case_id" and orgId to "key_id"; index 1 marks a
         * plain add.
         */
        @JavascriptInterface
        public void add(int id, int orgId) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_id", orgId);
            bundle.putInt("key_case_id", id);
            bundle.putInt("index", 1);
            ISkipActivityUtil.startIntentForResult(ProjectOrganizationStructureActivity.this, ProjectOrganizationStructureActivity.this, CreateOrganizationStructureActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_ORGANIZATION_STRUCTURE);
        }
        @JavascriptInterface
        public void callPhone(String telephone){
            // The page calls this on the WebView's bridge thread: the popup is built and shown,
            // and the fields it reads are set, on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // type and phone are assigned even when the number is empty, but the popup is
                    // built only for a non-empty number.
                    type = 2;
                    phone = telephone;
                    if(StringUtils.isNullOrEmpty(telephone)){
                        ToastUtils.getInstance().showToast("暂无电话");
                    } else {
                        popUp = new PopUp(ProjectOrganizationStructureActivity.this);
                        popUp.mPopupWindow.showAtLocation(toolbar, Gravity.CENTER, 0, 0);
                        popUp.mPopupWindow.setOutsideTouchable(false);
                        popUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                popUp.dismiss();
                            }
                        });
                    }
                }
            });
        }
        @JavascriptInterface
        public void delete(int id) {
            // The page calls this on the WebView's bridge thread: the popup is built and shown,
            // and the fields it reads are set, on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // structure_id is stored here because deleteStructure reads the field rather
                    // than taking a parameter.
                    type = 1;
                    structure_id = id;
                    popUp = new PopUp(ProjectOrganizationStructureActivity.this);
                    popUp.mPopupWindow.showAtLocation(toolbar, Gravity.CENTER, 0, 0);
                    popUp.mPopupWindow.setOutsideTouchable(false);
                    popUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            popUp.dismiss();
                        }
                    });
                }
            });
        }
        /**
         * Opens the detail screen for one entry id. That screen sets RESULT_OK after a successful
         * edit, which reloads this page.
         */
        @JavascriptInterface
        public void detail(int id) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_id", id);
            ISkipActivityUtil.startIntentForResult(ProjectOrganizationStructureActivity.this, ProjectOrganizationStructureActivity.this, ProjectOrganizationStructureDeatilActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_ORGANIZATION_STRUCTURE);
        }
        @JavascriptInterface
        public void edit(int id) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_id", id);
            ISkipActivityUtil.startIntentForResult(ProjectOrganizationStructureActivity.this,ProjectOrganizationStructureActivity.this, EditOrganizationStructureActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_ORGANIZATION_STRUCTURE);
        }

        /**
         * Same extras as add, with index 2.
         */
        @JavascriptInterface
        public void upAdd(int id, int orgId) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_id", orgId);
            bundle.putInt("key_case_id", id);
            bundle.putInt("index", 2);
            ISkipActivityUtil.startIntentForResult(ProjectOrganizationStructureActivity.this, ProjectOrganizationStructureActivity.this, CreateOrganizationStructureActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_ORGANIZATION_STRUCTURE);
        }

        /**
         * Same extras as add, with index 3.
         */
        @JavascriptInterface
        public void upInsertAdd(int id, int orgId) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_id", orgId);
            bundle.putInt("key_case_id", id);
            bundle.putInt("index", 3);
            ISkipActivityUtil.startIntentForResult(ProjectOrganizationStructureActivity.this, ProjectOrganizationStructureActivity.this, CreateOrganizationStructureActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_ORGANIZATION_STRUCTURE);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result for the structure request code reloads the page. Other request codes and
        // cancelled results leave it unchanged.
        if(requestCode == ConstantValues.REQUEST_CODE_PROJECT_ORGANIZATION_STRUCTURE){
            if(RESULT_OK == resultCode){
                webView.reload();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // CookieManager is a process-wide singleton, so removeAllCookie clears cookies for every
        // WebView in the app, not just this one. The sync forces the removal to be persisted on
        // older platforms.
        CookieSyncManager.createInstance(this); //Create a singleton CookieSyncManager within a context
        CookieManager cookieManager = CookieManager.getInstance(); // the singleton cookie manager
        cookieManager.removeAllCookie();// 移除
        CookieSyncManager.getInstance().sync(); // forces sync manager to sync now
        // The clients are detached and JavaScript is disabled so the page and progress callbacks
        // stop reaching this finished activity. clearCache(true) also deletes cached files on
        // disk.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
    }
}
