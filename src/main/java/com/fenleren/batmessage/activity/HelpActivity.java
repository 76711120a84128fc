/*
 * Shows one of two fixed web pages in a WebView, picked by the boolean "isHelp" extra. The help
 * page is shown when the extra is true or missing, and the security page when it is false.
 * JavaScript is enabled, links open inside the same WebView, and an SSL error brings up a dialog
 * where the user chooses whether to continue or cancel the load.
 */
package com.fenleren.batmessage.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;

public class HelpActivity extends MvpActivity {
    @BindView(R.id.webview_id)
    WebView webView;

    /**
     * Defaults to true, so a missing intent or missing extra shows the help page.
     */
    private boolean isHelp = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        final Intent intent = getIntent();
        if (intent != null){
            // Passing the current value as the default keeps it true when the extra is absent.
            isHelp = intent.getBooleanExtra("isHelp", isHelp);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("MvpActivityHelpActivity", url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler mHandler, SslError e) {
                try {

                    AlertDialog.Builder builder = new AlertDialog.Builder(HelpActivity.this, R.style.BDAlertDialog);


                    // The dialog's message and button texts come from the resources of the
                    // activity returned by Iapplication.getInstance().getmActivity(), not from
                    // this activity.
                    builder.setMessage(Iapplication.getInstance().getmActivity().getResources().getString(R.string.ssl_fail));
                    builder.setPositiveButton(Iapplication.getInstance().getmActivity().getResources().getString(R.string.Continue), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mHandler.proceed();
                        }
                    });
                    builder.setNegativeButton(Iapplication.getInstance().getmActivity().getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mHandler.cancel();
                        }
                    });
                    // Releasing the back key cancels the handler and closes the dialog. It returns
                    // true so the dialog does no further back handling of its own.
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                                mHandler.cancel();
                                dialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();

                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            }
        });

        // Together these settings lay the page out using its viewport meta tag and zoom out so the
        // content fits the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Only these two fixed addresses are ever loaded directly; any other page is reached
        // through links.
        String url = isHelp ? "https://messenger.example/en/support/help.html" : "https://messenger.example/en/security.html";
        webView.loadUrl(url);

    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }
}
