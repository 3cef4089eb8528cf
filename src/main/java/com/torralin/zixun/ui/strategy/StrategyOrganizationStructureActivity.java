/*
 * Shows a project's organization chart as a web page and lets that page drive native actions
 * through a JavaScript bridge named "structure". initData2 reads the project id from the launching
 * intent, and initWebView builds the chart URL from it and loads it. Page calls to add, upAdd,
 * upInsertAdd and detail open other screens with request code 3200, and onActivityResult reloads
 * the page when one of them returns RESULT_OK. Page calls to delete and callPhone set the shared
 * fields type, structure_id and phone, then build a PopUp whose confirm button reads type to
 * either post a delete request or start a phone call. A delete the server reports as successful
 * reloads the page as well.
 */
package com.torralin.zixun.ui.strategy;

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
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.lzy.okgo.OkGo;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 组织架构
 */

public class StrategyOrganizationStructureActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private ProgressBar progressBar1;
    /**
     * id is the project whose chart is loaded, structure_id is the node picked for deletion, and
     * type picks the popup's mode (1 delete, 2 call); type must be set before a PopUp is built,
     * because getPopupView reads it.
     */
    private int id, structure_id, type;
    private PopUp popUp;
    /**
     * Number handed over by callPhone; the popup shows it in its text and dials it on confirm.
     */
    private String phone;
    private static final String APP_CACHE_DIRNAME = "/webcache";

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_project_organization_structure, R.string.title_project_organization_structure, MODE_BACK);
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webView);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // A missing extra yields 0, and that 0 goes straight into the page URL.
        id = getIntent().getIntExtra("key_id", 0);
        initWebView();
    }


    @SuppressLint("JavascriptInterface")
    public void initWebView() {
        WebSettings webSettings = webView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);//设置js可用
        // Pages that declare no charset are decoded as GBK.
        webSettings.setDefaultTextEncodingName("GBK");
        webView.setVerticalScrollbarOverlay(true);
        webSettings.setUseWideViewPort(true);//设置序宽视口
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        webSettings.setBuiltInZoomControls(true);//设置是否支持缩放
        webSettings.setSupportZoom(true);   //支持缩放
        webSettings.setDisplayZoomControls(false);//不显示缩放按钮
        webSettings.setBlockNetworkImage(false);// 允许加载网络图片


        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局

        // Page scripts reach InJavaScriptLocalObj as window.structure, for example
        // structure.delete(5); on API 17 and later only its @JavascriptInterface methods can be
        // called.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "structure");

        // A plain WebViewClient keeps link navigation inside this WebView rather than passing it
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Stops an HTTPS page from loading HTTP subresources; the setting exists only from API
            // 21, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // For project id 42 this loads the web host followed by
        // "/project/42/structure/list?type=centrally".
        webView.loadUrl(Api.getWebHost() + "/project/" + id + "/structure/list?type=centrally");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden once a load reaches 100; later loads only call setProgress,
                // which leaves it hidden.
                if (newProgress == 100) {
                    progressBar1.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar1.setProgress(newProgress);//开始加载网页时显示进度条
                }
                super.onProgressChanged(view, newProgress);
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3200 is the shared request code for every create and detail screen opened from the page,
        // so a RESULT_OK from any of them reloads the chart and shows the change.
        if (requestCode == 3200 && resultCode == RESULT_OK) {//新增或编辑返回刷新
            webView.reload();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Content-sized confirmation dialog whose text and confirm action depend on the activity's
     * type, phone and structure_id fields.
     */
    public class PopUp extends BasePopupWindow {
        private Activity mActivity = null;

        /**
         * 自适应宽高
         *
         * @param context
         */
        public PopUp(Activity context) {
            super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = context;

        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getPopupView() {
            View view = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = (Button) view.findViewById(R.id.btCancal);
            Button btSure = (Button) view.findViewById(R.id.btSure);
            TextView tvPop = (TextView) view.findViewById(R.id.tvPop);

            // Any type other than 1 or 2 leaves the text as the layout defines it.
            if (type == 1) {
                tvPop.setText("确定删除该组织架构?");
            } else if (type == 2) {
                tvPop.setText("确定要拨打：" + phone);
            }

            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 posts the delete for structure_id; type 2 asks for CALL_PHONE at
                    // runtime and dials only once it is granted. In both cases the popup is
                    // dismissed at once, without waiting for the request or the permission answer.
                    if (type == 1) {
                        deleteStructure();
                    } else if (type == 2) {
                        Acp.getInstance(StrategyOrganizationStructureActivity.this).request(new AcpOptions.Builder()
                                        .setPermissions(Manifest.permission.CALL_PHONE)
                                        .build(),
                                new AcpListener() {
                                    @Override
                                    public void onGranted() {
                                        try {
                                            // With phone "12345" the URI is "tel:12345";
                                            // ACTION_CALL dials without opening the dialer, so it
                                            // needs the granted permission, and a
                                            // SecurityException is only printed.
                                            Uri uri = Uri.parse("tel:" + phone);
                                            Intent intent = new Intent(Intent.ACTION_CALL, uri);
                                            startActivity(intent);
                                        } catch (SecurityException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions) {
                                    }
                                });
                    }
                    mPopupWindow.dismiss();
                }
            });
            return view;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }
    }

    /**
     * Posts to the delete endpoint with structure_id appended, for example ".../7" for id 7. On
     * error the toast shows the server's message for a CustomExcepiton and the no-network text for
     * anything else. On success the chart reloads only when data.isSuccess() holds, and a null
     * body or null data does nothing.
     */
    public void deleteStructure() {
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyOrganizationStructureDelete() + "/" + structure_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            int code = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                        if (baseBean != null && baseBean.data != null) {
                            if (baseBean.data.isSuccess()) {
                                webView.reload();
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }
                });
    }

    /**
     * Methods the page calls with node ids. add, upAdd and upInsertAdd all open the create screen
     * with key_id set to the reference id, key_case_id set to the target id, and index 1, 2 or 3
     * to tell which of the three actions started it.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        //新增
        public void add(int des_id, int reference_id) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_id", reference_id);
            bundle.putInt("key_case_id", des_id);
            bundle.putInt("index", 1);
            ISkipActivityUtil.startIntentForResult(StrategyOrganizationStructureActivity.this, StrategyOrganizationStructureActivity.this, CreateStrategyOrganizationStructureActivity.class, bundle, 3200);
        }

        //详情
        @JavascriptInterface
        public void detail(int structure_id) {
            // Opens the detail screen with request code 3200; that screen sets RESULT_OK after an
            // edit, so returning from it reloads the chart.
            Bundle bundle = new Bundle();
            bundle.putInt("key_id", structure_id);
            ISkipActivityUtil.startIntentForResult(StrategyOrganizationStructureActivity.this, StrategyOrganizationStructureActivity.this, StrategyOrganizationStructureDetailActivity.class, bundle, 3200);
        }

        //删除
        @JavascriptInterface
        public void delete(int structure_id) {
            // The page calls this on the WebView's bridge thread: the popup is built and shown,
            // and the fields it reads are set, on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both fields are written before the PopUp is built, because its text and
                    // confirm action read them.
                    type = 1;
                    StrategyOrganizationStructureActivity.this.structure_id = structure_id;
                    popUp = new PopUp(StrategyOrganizationStructureActivity.this);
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

        //打电话
        @JavascriptInterface
        public void callPhone(String mobile) {
            // The page calls this on the WebView's bridge thread: the popup is built and shown,
            // and the fields it reads are set, on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    type = 2;
                    phone = mobile;
                    // A null or empty number shows a "no phone" toast and no popup, though type
                    // and phone are still overwritten.
                    if (StringUtils.isNullOrEmpty(mobile)) {
                        ToastUtils.getInstance().showToast("暂无电话");
                    } else {
                        popUp = new PopUp(StrategyOrganizationStructureActivity.this);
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
        public void upInsertAdd(int destination_id, int reference_id) {
            // Same as add except for index 3.
            Bundle bundle = new Bundle();
            bundle.putInt("key_id", reference_id);
            bundle.putInt("key_case_id", destination_id);
            bundle.putInt("index", 3);
            ISkipActivityUtil.startIntentForResult(StrategyOrganizationStructureActivity.this, StrategyOrganizationStructureActivity.this, CreateStrategyOrganizationStructureActivity.class, bundle, 3200);
        }

        //插入上级
        @JavascriptInterface
        public void upAdd(int des_id, int reference_id) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_id", reference_id);
            bundle.putInt("key_case_id", des_id);
            bundle.putInt("index", 2);
            ISkipActivityUtil.startIntentForResult(StrategyOrganizationStructureActivity.this, StrategyOrganizationStructureActivity.this, CreateStrategyOrganizationStructureActivity.class, bundle, 3200);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // CookieManager is shared by the whole process, so this removes cookies for every WebView
        // in the app; on older platforms CookieSyncManager must be created before getInstance is
        // called.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();

        // Detaches the clients, turns JavaScript off and clears the cache, including its files on
        // disk.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
    }
}
