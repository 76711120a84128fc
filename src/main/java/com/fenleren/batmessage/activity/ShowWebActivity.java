package com.fenleren.batmessage.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.view.CustomTitleBar;

/**
 * Shows the web page of the "url" extra (ads of the feed list, links read from QR codes) with a
 * title bar and a load progress line. The title is the "title" extra, else the page's own title.
 * Back goes back in the page history first, then closes the screen.
 */
public class ShowWebActivity extends MvpActivity {
    private static final String TAG = "ShowWebActivity";

    protected CustomTitleBar titleBar;
    protected WebView webView;
    private ProgressBar progressBar;
    private boolean fixedTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_web);
        titleBar = findViewById(R.id.show_web_title);
        webView = findViewById(R.id.show_web_view);
        progressBar = findViewById(R.id.show_web_progress);
        titleBar.setOnTitleBarListener(type -> {
            if (type == CustomTitleBar.TitleBar.LEFT_IMG || type == CustomTitleBar.TitleBar.LEFT_TXT) {
                onBackPressed();
            } else if (type == CustomTitleBar.TitleBar.RIGHT_TEXT) {
                onRightText();
            }
        });
        String title = pageTitle();
        fixedTitle = !TextUtils.isEmpty(title);
        if (fixedTitle) {
            titleBar.setTitle(title);
        }
        initWebView();
        String url = pageUrl();
        LogUtil.d(TAG, "onCreate::url is: " + url);
        if (TextUtils.isEmpty(url)) {
            toastShow(getString(R.string.show_web_no_url));
            AppManager.getAppManager().finishActivity(this);
            return;
        }
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        load(url);
    }

    /** A tap on the title bar's right text, which a variant sets; nothing by default. */
    protected void onRightText() {
    }

    /** Opens the page; at once by default. */
    protected void load(String url) {
        webView.loadUrl(url);
    }

    /** The page to show; the "url" extra by default. */
    protected String pageUrl() {
        return getIntent().getStringExtra("url");
    }

    /** A fixed title, or null to show the page's own title; the "title" extra by default. */
    protected String pageTitle() {
        return getIntent().getStringExtra("title");
    }

    protected void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!fixedTitle && title != null) {
                    titleBar.setTitle(title);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
