/*
 * Shows an organisation-structure web page in a WebView at the web host plus
 * "/developer/area-structure/" + id + "/list", with id taken from the fragment arguments. The page
 * calls back through a JavaScript object named "structure". Its add, upAdd and upInsertAdd calls
 * open the create screen, and detail opens the detail screen. Its delete and callPhone calls set
 * the shared fields type, structure_id and phone on the main thread, then show a PopUp that reads
 * those fields to choose its text and its confirm action. A confirmed delete posts a request and
 * reloads the page; a confirmed call asks for the CALL_PHONE permission and dials. An OK result
 * from the create or detail screens also reloads the page.
 */
package com.torralin.zixun.ui.strategynew.struct;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.torralin.zixun.core.BaseFragment;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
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
public class BranchFragment extends BaseFragment{
    private WebView webView;
    /**
     * Read from the TYPE_ID argument in onCreateView and placed in the page URL.
     */
    private int id;
    public static String TYPE_FRAGMENT = "type_fragment";
    public static String TYPE_ID = "type_id";

    private ProgressBar progressBar1;
    private PopUp popUp;
    /**
     * 1 means a delete confirmation and 2 means a call confirmation; it is set right before each
     * PopUp is built and read again when its confirm button is pressed.
     */
    private int type;
    /**
     * The structure to delete, set by the page's delete call and appended to the delete URL.
     */
    private int structure_id;
    private String phone;

    @Override
    protected void setUpListener() {

    }

    @Override
    public void setUpView(View view) {

    }

    @Override
    public void setUpData() {
        // Relies on webView and progressBar1 having been assigned in onCreateView.
        initWebView();
    }

    /**
     * Stores both values in the arguments bundle, so they survive when the system recreates the
     * fragment.
     */
    public static BranchFragment newInstance(int type, int id){
        BranchFragment fragment = new BranchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_FRAGMENT, type);
        bundle.putInt(TYPE_ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 删除
     */
    public void deleteStructure(){
        // For structure_id 7 the request posts to the delete URL plus "/7"; tagging with this
        // fragment lets the request be cancelled by tag.
        PostRequest request = OkGo.post(Api.getUrlStrategyBranchStructDelete() + "/" + structure_id)
                .tag(this).headers(Api.OkGoHead());
        request.execute(new DialogCallback<BaseBean<OperateBean>>(getActivity()) {
            @Override
            public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                // A missing body or missing data ends the callback with no toast and no reload.
                if (bean == null || bean.data == null)
                    return;
                // On success the page is reloaded so the deleted node disappears; otherwise a
                // generic error toast is shown.
                if (bean.data.isSuccess())
                    webView.reload();
                else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // 自定义异常信息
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

    /**
     * 初始化webView
     */
    @SuppressLint("JavascriptInterface")
    public void initWebView() {

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        // GBK is used only for pages that do not declare their own charset.
        settings.setDefaultTextEncodingName("GBK");
        webView.setVerticalScrollbarOverlay(true); // 指定的垂直滚动条有叠加样式
        // The wide viewport together with overview mode scales the page to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setBuiltInZoomControls(true); // 设置内置的缩放控件。
        settings.setSupportZoom(true); // 支持缩放
        settings.setDisplayZoomControls(false); // 不显示webview缩放按钮
        settings.setBlockNetworkImage(false); // 不阻止加载网络图片
        // SINGLE_COLUMN reflows content to the view width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Exposes InJavaScriptLocalObj to page scripts as window.structure; on API 17 and above
        // only its @JavascriptInterface methods can be called.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "structure");

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets HTTPS pages load some HTTP content; this setting exists only on Lollipop and
            // later.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // For id 5 this loads the web host plus "/developer/area-structure/5/list".
        String url = Api.getWebHost() + "/developer/area-structure/" + id + "/list";
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar follows load progress and is hidden once it reaches 100.
                if (newProgress != 100) {
                    progressBar1.setProgress(newProgress);
                } else
                    progressBar1.setVisibility(View.GONE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 设置弹窗
     */
    public class PopUp extends BasePopupWindow {

        private Activity mActivity;

        public PopUp(Activity activity) {
            // The window sizes itself to its content.
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
        }

        @Override
        protected Animation initShowAnimation() {
            // No show animation, no tap-to-dismiss area and no animated view are supplied.
            return null;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        public View getPopupView() {
            View contentView = getPopupViewById(R.layout.pop_sale_detail);
            Button bt_cancel = (Button) contentView.findViewById(R.id.btCancal);
            Button bt_sure = (Button) contentView.findViewById(R.id.btSure);
            TextView tvPop = (TextView) contentView.findViewById(R.id.tvPop);

            // Type 1 asks to confirm the delete and type 2 shows the number; any other type leaves
            // the layout's own text.
            if (type == 1) {
                String string = "确定删除该组织架构?";
                tvPop.setText(string);
            }
            else if(type == 2){
                String string = "确定要拨打：" + phone;
                tvPop.setText(string);
            }

            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                }
            });
            // Confirm runs the action chosen by type and then dismisses at once; the delete
            // request or permission prompt carries on after the window closes.
            bt_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(type == 1) {
                        deleteStructure();
                    }
                   else if(type == 2) {
                        // Acp asks for CALL_PHONE if needed. The call starts only in onGranted,
                        // and a denial does nothing.
                        Acp.getInstance(getActivity()).request(new AcpOptions.Builder().setPermissions(Manifest.permission.CALL_PHONE).build(), new AcpListener() {
                            @Override
                            public void onGranted() {
                                // A SecurityException from starting the call is printed rather
                                // than thrown, so the fragment keeps running.
                                try {
                                    Uri mUri = Uri.parse("tel:" + phone);
                                    Intent mIntent = new Intent(Intent.ACTION_CALL, mUri);
                                    getActivity().startActivity(mIntent);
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

            return contentView;
        }
    }

    /**
     * js 事件
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void add(int case_id, int id) {
            // The node id goes in as "key_id" and the page's case id as "key_case_id".
            Intent intent = new Intent(getActivity(), CreateBranchStructActivity.class);
            intent.putExtra("key_id", id);
            intent.putExtra("key_case_id", case_id);
            intent.putExtra("index", 1);
            startActivityForResult(intent, ConstantValues.REQUEST_CODE_STRUCT_BRANCH_STRUCTURE);
        }

        @JavascriptInterface
        public void detail(int id) {
            Intent intent = new Intent(getActivity(), BranchStructDetailActivity.class);
            intent.putExtra("key_id", id);
            startActivityForResult(intent, ConstantValues.REQUEST_CODE_STRUCT_BRANCH_STRUCTURE);
        }

        @JavascriptInterface
        public void delete(int id) {
            // The page calls this on the WebView's bridge thread: the popup is built and shown,
            // and the fields it reads are set, on the main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Set before the PopUp is built, because the PopUp reads type for its text and
                    // type and structure_id again on confirm.
                    type = 1;
                    structure_id = id;

                    //弹出框
                    popUp = new PopUp(getActivity());
                    // progressBar1 serves only as the window anchor; the popup is centred with no
                    // offset.
                    popUp.mPopupWindow.showAtLocation(progressBar1, Gravity.CENTER, 0, 0);
                    popUp.mPopupWindow.setOutsideTouchable(false);
                    //设置其他事件会关闭该popupwindow
                    popUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            popUp.dismiss();
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void upAdd(int case_id, int id) {
            Intent intent = new Intent(getActivity(), CreateBranchStructActivity.class);
            intent.putExtra("key_id", id);
            intent.putExtra("key_case_id", case_id);
            intent.putExtra("index", 2);
            startActivityForResult(intent, ConstantValues.REQUEST_CODE_STRUCT_BRANCH_STRUCTURE);
        }

        @JavascriptInterface
        public void upInsertAdd(int case_id, int id) {
            Intent intent = new Intent(getActivity(), CreateBranchStructActivity.class);
            intent.putExtra("key_id", id);
            intent.putExtra("key_case_id", case_id);
            intent.putExtra("index", 3);
            startActivityForResult(intent, ConstantValues.REQUEST_CODE_STRUCT_BRANCH_STRUCTURE);
        }

        @JavascriptInterface
        public void callPhone(String phone_) {
            // The page calls this on the WebView's bridge thread: the popup is built and shown,
            // and the fields it reads are set, on the main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    type = 2;
                    phone = phone_;

                    // A null or empty number gives a toast and no popup.
                    if (StringUtils.isNullOrEmpty(phone)) {
                        ToastUtils.getInstance().showToast("暂无电话");
                    } else {  //有值才弹出拨打电话界面
                        //弹出框
                        popUp = new PopUp(getActivity());
                        popUp.mPopupWindow.showAtLocation(progressBar1, Gravity.CENTER, 0, 0);
                        popUp.mPopupWindow.setOutsideTouchable(false);
                        //设置其他事件会关闭该popupwindow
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
    }

    /**
     * 从新建或详情页返回后刷新
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the page after an OK result from any screen opened by the bridge, so new or
        // edited nodes appear.
        if (requestCode == ConstantValues.REQUEST_CODE_STRUCT_BRANCH_STRUCTURE && resultCode == Activity.RESULT_OK) {
            webView.reload();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null root means the layout's root params are not resolved against a parent here.
        View view = inflater.inflate(R.layout.fragment_header_querter, null);
        webView = (WebView) view.findViewById(R.id.webView);
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);

        // Read here because initWebView builds its URL from id.
        id = getArguments().getInt(TYPE_ID);
        return view;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // CookieManager is process-wide, so this clears every WebView cookie in the app, not just
        // this page's; sync writes the removal out.
        CookieSyncManager.createInstance(getActivity());
        CookieManager cm1 = CookieManager.getInstance();

        cm1.removeAllCookie();

        CookieSyncManager.getInstance().sync();
        // Detaches both clients, turns off JavaScript and clears the cache, including disk files,
        // so no further page callbacks reach this fragment.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
    }
}
