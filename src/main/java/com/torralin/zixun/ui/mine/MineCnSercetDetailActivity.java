package com.torralin.zixun.ui.mine;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torralin.zixun.R;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;

/**
 * 公司要闻  详情
 */
public class MineCnSercetDetailActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar1;
    private int id;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id", 0);
        initWebView();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_mine_cn_sercet_detail, R.string.mine_title_cn_secret_detail, MODE_BACK);
    }

    @Override
    protected void initView() {
        webView = (WebView) this.findViewById(R.id.webView);
        progressBar1 = (ProgressBar) this.findViewById(R.id.progressBar1);
    }

    public void initWebView() {
        // 声明WebSettings子类
        WebSettings webSettings = webView.getSettings();
        // 如果访问的页面中有Javascript，则WebView必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);

        //specify the text encoding name GBK
        webSettings.setDefaultTextEncodingName("GBK");  //设置编码格式
        //True if the horizontal and vertical scrollbars are overlaid. False if the scrollbars surround the view, so that the content is not covered.
        webView.setVerticalScrollbarOverlay(true);
        //True if the WebView should use a wide viewport
        webSettings.setUseWideViewPort(true);
        //Whether the WebView loads a page with overview mode
        webSettings.setLoadWithOverviewMode(true);
        //使用内置的缩放机制
        webSettings.setBuiltInZoomControls(true);
        //Whether the WebView supports zoom
        webSettings.setSupportZoom(true);
        //Whether the WebView displays on-screen zoom controls when using the built-in zoom mechanisms.
        webSettings.setDisplayZoomControls(false);
        //设置文本的显示方式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 意思是表示当前webView 不使用系统默认的浏览器页面加载，而是采用其内嵌的webView
        webView.setWebViewClient(new WebViewClient());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.loadUrl(Api.getWebHost() + "/information/cheats/web-detail/" + id);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                if (newProgress == 100) {
                    progressBar1.setVisibility(View.GONE);
                } else {
                    progressBar1.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }
}
