/*
 * Shows a titled web page from the "url" and "title" extras in a WebView with the "SDK" JavaScript
 * bridge, setting the device cookies before the first load. The page asks for account actions by
 * navigating to URLs containing op=logout, op=bindfb or op=bindgg. The WebViewClient turns each
 * into a message code for messageHandler, which logs out, reports change-password success and
 * closes, or starts Facebook or Google binding. The back arrow and the hardware back key step
 * through page history before finishing, while the "back to game" text finishes at once.
 */
package com.cy.yyjia.sdk.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.dialog.LoadingDialog;
import com.cy.yyjia.sdk.data.DeviceInfo;
import com.cy.yyjia.sdk.util.AppUtils;
import com.cy.yyjia.sdk.util.ResUtils;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.widget.CenterShowHorizontalScrollView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewActivity extends BaseActivity {

    private TextView titleView;
    private ImageView backButton;
    private WebView webView;
    private TextView backGameText;
    private CenterShowHorizontalScrollView scrollView;
    private String title;
    private String url;

    /**
     * Built with the no-argument Handler, so it uses the constructing thread's looper. Messages
     * sent from shouldOverrideUrlLoading run later, in that thread's queue.
     */
    @SuppressLint("HandlerLeak")
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Logout runs before the change-password listener hears success, and the activity
                // then closes.
                case 9001:
                    SdkCenter.getInstance().logout();
                    SdkCenter.getInstance().getChangePasswordListener().onSuccess();
                    finish();
                    break;
                case 9002:
                    SdkCenter.getInstance().bindFacebook();
                    break;
                case 9003:
                    SdkCenter.getInstance().bindGoogle();
                    break;
                default:
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before initViews and loadPage, which pass it as the Context.
        activity = this;
        setContentView(ResUtils.getLayoutId(this, "yyj_sdk_activity_web_view"));

        // title and url stay null when the intent lacks those extras.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
        }
        initViews();
        loadPage();
    }

    private void loadPage() {
        // Cookies are set before loadUrl so the first request carries them.
        String cookies = DeviceInfo.getCookieString(activity);
        AppUtils.setCookies(activity, url, cookies);
        webView.loadUrl(url);
        titleView.setText(title);
    }

    private void initViews() {
        titleView = findViewById(ResUtils.getId(activity, "tv_title"));
        webView = findViewById(ResUtils.getId(activity, "web_view"));
        backGameText = findViewById(ResUtils.getId(activity, "tv_back_game"));
        backButton = findViewById(ResUtils.getId(activity, "iv_back"));
        scrollView = findViewById(ResUtils.getId(activity, "scrollView"));
        // The bridge and client are set up before loadPage, so the first page already has
        // window.SDK.
        SdkJs js = new SdkJs(activity);
        webView.addJavascriptInterface(js, "SDK");
        setupWebView();
        backGameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });
    }

    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {
            // The page signals logout and account binding through query markers in the URL
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The logout check stands alone: a URL with both op=logout and op=bindfb posts
                // 9001 and then 9002. op=bindfb wins over op=bindgg. Navigation then continues
                // through the default handling.
                if (url.indexOf("op=logout") != -1) {
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 9001;
                    messageHandler.sendMessage(msg);
                }
                if (url.indexOf("op=bindfb") != -1) {
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 9002;
                    messageHandler.sendMessage(msg);
                } else if (url.indexOf("op=bindgg") != -1) {
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 9003;
                    messageHandler.sendMessage(msg);
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Closes the loading dialog after every finished page; nothing in this class shows
                // it.
                LoadingDialog.dismiss();
                super.onPageFinished(webView, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
        });

        WebSettings ws = webView.getSettings();
        ws.setAllowFileAccess(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(true);
        ws.setUseWideViewPort(true);
        ws.setSupportMultipleWindows(false);
        ws.setAppCacheEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptEnabled(true);
        // Scripts may open windows automatically here, although multiple-window support stays off.
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setGeolocationEnabled(true);
        ws.setAppCacheMaxSize(Long.MAX_VALUE);
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false; back goes through the same history-or-finish step as the arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
        }
        return false;
    }

    /**
     * Shared by the back arrow and the hardware back key: go back one page if possible, otherwise
     * close.
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
