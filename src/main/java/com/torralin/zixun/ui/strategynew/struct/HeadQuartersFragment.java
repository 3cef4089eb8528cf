/*
 * Shows the headquarters organization chart as a web page for one strategy id, and lets that page
 * drive native actions through a JavaScript bridge named "structure". Page calls to add, upAdd,
 * upInsertAdd and detail open native screens with request code 3200, and onActivityResult reloads
 * the page when one of them returns RESULT_OK. Page calls to delete and callPhone record a pending
 * action in the shared fields type, structure_id and phone, then show a PopUp whose prompt and
 * confirm button read those fields. Confirming a delete posts to the server and reloads the page
 * on success; confirming a call asks for the CALL_PHONE permission and then dials.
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
import android.view.WindowManager;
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
import com.torralin.zixun.core.BaseFragment;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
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
 * 战略组织架构-总部架构
 */

public class HeadQuartersFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the page type value.
     */
    public static String TYPE_FRAGMENT = "type_fragment";
    private WebView webView;
    private ProgressBar progressBar1;
    /**
     * The confirmation popup most recently shown; a new one replaces it on each delete or call
     * request from the page.
     */
    private PopUp popUp;
    /**
     * Strategy id read from the arguments in onCreateView and embedded in the page URL, so it must
     * be set before initWebView loads the page.
     */
    private int id;
    public static String TYPE_ID = "type_id";
    /**
     * Pending popup action: 1 means delete the structure in structure_id and 2 means call the
     * number in phone. PopUp reads it both when building its prompt and again when the confirm
     * button is pressed.
     */
    private int type;
    /**
     * Number from the last callPhone request; it is shown in the prompt and dialed on confirm.
     */
    private String phone;
    /**
     * Structure chosen by the last delete request; deleteStructure appends it to the delete URL.
     */
    private int structure_id;

    /**
     * @param index 页面类型
     * @param id    传入的id
     */
    public static HeadQuartersFragment newInstance(int index, int id) {
        // Both values go into the argument bundle so they survive fragment re-creation; for
        // example newInstance(1, 42) stores type_fragment=1 and type_id=42, and onCreateView later
        // reads 42 into id.
        HeadQuartersFragment homeFragment = new HeadQuartersFragment();
        //传递参数
        Bundle args = new Bundle();
        args.putInt(TYPE_FRAGMENT, index);
        args.putInt(TYPE_ID, id);
        homeFragment.setArguments(args);
        return homeFragment;
    }

    /**
     * 组织架构--删除
     */
    public void deleteStructure() {
        // The structure id becomes the last path segment, so structure_id 7 appends "/7" to the
        // delete URL; the request is tagged with this fragment so OkGo can find it by tag.
        OkGo.post(Api.getUrlStrategyHeadQuartersDelete() + "/" + structure_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<OperateBean>>(getActivity()) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                        // The page reloads only when the body and its data are both present and
                        // data reports success; a null body or null data shows nothing, and a
                        // false result shows a generic error toast.
                        if (null != operateBeanBaseBean) {
                            if (null != operateBeanBaseBean.data) {
                                if (operateBeanBaseBean.data.isSuccess()) {
                                    webView.reload();
                                    //操作成功
                                } else {
                                    //操作失败
                                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The DialogCallback base handles the error first; after that, a
                        // CustomExcepiton shows its server message and any other exception is
                        // reported as no network.
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msgError = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msgError);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }


    @SuppressLint("JavascriptInterface")
    public void initWebView() {
        // Needs webView, progressBar1 and id, which onCreateView sets.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setDefaultTextEncodingName("GBK");//设置字符编码

        webView.setVerticalScrollbarOverlay(true);

        //屏幕自适应
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);

        //图片加载
        webSettings.setBlockNetworkImage(false);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Exposes InJavaScriptLocalObj to the page as window.structure, so page scripts call
        // structure.add(...), structure.delete(...) and the rest; only methods marked
        // @JavascriptInterface are reachable on API 17 and later.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "structure");
        //设置Web视图
        webView.setWebViewClient(new WebViewClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The URL embeds the strategy id; for example id 42 loads the web host followed by
        // /developer/headquarters-structure/42/list.
        webView.loadUrl(Api.getWebHost() + "/developer/headquarters-structure/" + id + "/list");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar follows the percentage and is hidden at 100; nothing here makes it
                // visible again, so later reloads show no progress.
                if (newProgress == 100) {
                    progressBar1.setVisibility(View.GONE);
                } else {
                    progressBar1.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }


    /**
     * Bridge object whose annotated methods the page calls by name with plain ints or strings.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void add(int id, int caseId) {

            // The page's first argument goes to key_case_id and its second to key_id, so add(5, 9)
            // sends key_id 9 and key_case_id 5. Index 1 selects the add mode of the create screen,
            // while upAdd sends 2 and upInsertAdd sends 3.
            Intent intent = new Intent(getActivity(), CreateHeadQuartersStructureActivity.class);
            intent.putExtra("key_id", caseId);
            intent.putExtra("key_case_id", id);
            intent.putExtra("index", 1);
            // Request code 3200 is shared by every screen the bridge opens; onActivityResult
            // reloads the page for any of them that returns RESULT_OK.
            startActivityForResult(intent, 3200);
        }

        @JavascriptInterface
        public void upAdd(int id, int caseId) {
            Intent intent = new Intent(getActivity(), CreateHeadQuartersStructureActivity.class);
            intent.putExtra("key_id", caseId);
            intent.putExtra("key_case_id", id);
            intent.putExtra("index", 2);
            startActivityForResult(intent, 3200);
        }

        @JavascriptInterface
        public void upInsertAdd(int id, int caseId) {
            Intent intent = new Intent(getActivity(), CreateHeadQuartersStructureActivity.class);
            intent.putExtra("key_id", caseId);
            intent.putExtra("key_case_id", id);
            intent.putExtra("index", 3);
            startActivityForResult(intent, 3200);
        }

        @JavascriptInterface
        public void delete(int id) {
            // The page calls this on the WebView's bridge thread: the popup is built and shown,
            // and the fields it reads are set, on the main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // These fields must be set before the popup is built and shown, because its
                    // prompt and confirm button read them from the fragment.
                    type = 1;
                    structure_id = id;
                    popUp = new PopUp(getActivity());
                    // progressBar1 serves only as the anchor that supplies a window token;
                    // Gravity.CENTER with zero offsets centers the popup on screen.
                    popUp.mPopupWindow.showAtLocation(progressBar1, Gravity.CENTER, 0, 0);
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


        @JavascriptInterface
        public void detail(int id) {
            // Opens the detail screen for the tapped structure; if that screen returns RESULT_OK,
            // the page is reloaded too.
            Intent intent = new Intent(getActivity(), StrategyStructHeadQuarterDetailActivity.class);
            intent.putExtra("key_id", id);
            startActivityForResult(intent, 3200);
        }

        @JavascriptInterface
        public void callPhone(String phone) {
            // The page calls this on the WebView's bridge thread: the popup is built and shown,
            // and the fields it reads are set, on the main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    type = 2;
                    HeadQuartersFragment.this.phone = phone;
                    // A null or empty number shows a toast and no popup, but type and phone are
                    // still updated.
                    if (StringUtils.isNullOrEmpty(phone)) {
                        ToastUtils.getInstance().showToast("暂无电话");
                    } else {
                        popUp = new PopUp(getActivity());
                        popUp.mPopupWindow.showAtLocation(progressBar1, Gravity.CENTER, 0, 0);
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
    }


    /**
     * Confirmation dialog shared by the delete and call actions. It takes no arguments for the
     * action and reads type and phone from the enclosing fragment, so its prompt and its confirm
     * action follow whatever the last bridge call set.
     */
    public class PopUp extends BasePopupWindow {
        private Activity mActivity;

        public PopUp(Activity activity) {
            //需要自动计算view大小时可以传WRAP_CONTENT
            super(activity, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        public View getPopupView() {
            // Both actions use the same layout and only the prompt changes; for example type 2
            // with phone 12345 shows 确定要拨打：12345.
            View contentView = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = (Button) contentView.findViewById(R.id.btCancal);
            Button btSure = (Button) contentView.findViewById(R.id.btSure);
            TextView tvPop = (TextView) contentView.findViewById(R.id.tvPop);
            String tip = "";
            if (type == 1) {      //确定删除该组织架构
                tip = "确定删除该组织架构?";
                tvPop.setText(tip);
            } else if (type == 2) {     //拨打电话
                tip = "确定要拨打：" + HeadQuartersFragment.this.phone;
                tvPop.setText(tip);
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
                    // type is read again at click time, so the action taken matches the latest
                    // bridge request.
                    if (type == 1) {
                        deleteStructure();
                    } else if (type == 2) {
                        // Acp asks for CALL_PHONE at runtime when needed; the call starts only in
                        // onGranted, and a denial does nothing.
                        Acp.getInstance(getActivity()).request(new AcpOptions.Builder()
                                .setPermissions(Manifest.permission.CALL_PHONE)
                                .build(), new AcpListener() {
                            @Override
                            public void onGranted() {
                                try {
                                    Uri uri = Uri.parse("tel:" + HeadQuartersFragment.this.phone);
                                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                                    getActivity().startActivity(intent);
                                } catch (SecurityException e) {
                                    // ACTION_CALL throws SecurityException when the permission is
                                    // missing; it is caught and logged here, so the app does not
                                    // crash.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                            }
                        });

                    }
                    // The popup closes right after confirm, without waiting for the delete
                    // response or the permission result.
                    mPopupWindow.dismiss();
                }
            });
            return contentView;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }
    }

    @Override
    protected void setUpListener() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3200 with RESULT_OK reloads the page, so backing out of a create or
        // detail screen leaves the page unchanged.
        if (requestCode == 3200 && resultCode == Activity.RESULT_OK) {
            webView.reload();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_header_querter, null);
        webView = (WebView) layout.findViewById(R.id.webView);
        progressBar1 = (ProgressBar) layout.findViewById(R.id.progressBar1);
        // getArguments must be non-null, which holds whenever the fragment comes from newInstance.
        id = getArguments().getInt(TYPE_ID);
        return layout;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // createInstance must run before CookieSyncManager.getInstance, which otherwise throws.
        // removeAllCookie clears every WebView cookie of the app, not only the cookies of this
        // page.
        CookieSyncManager.createInstance(getActivity());
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Detaching the clients and turning JavaScript off stops page callbacks from reaching the
        // progress handler and the bridge during teardown.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);

    }

    @Override
    public void setUpView(View view) {
    }

    @Override
    public void setUpData() {
        // Loading the page starts everything the bridge later drives.
        initWebView();
    }

}
