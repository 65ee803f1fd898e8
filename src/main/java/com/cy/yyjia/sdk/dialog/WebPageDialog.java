/*
 * Builds a dialog from the web page layout, sets its title and close button, and loads the stored
 * URL in a web view with JavaScript on. Before loading, it adds the SDK bridge and sets the
 * device's cookie string on the URL. A navigation carrying the logout marker logs the SDK out,
 * reports success to the change-password listener and closes the dialog. A navigation carrying the
 * bind marker starts Facebook binding.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.data.DeviceInfo;
import com.cy.yyjia.sdk.util.AppUtils;
import com.cy.yyjia.sdk.util.ResUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * An SDK page in a dialog over the game (landscape): title, close, and the page with the login
 * cookies and the SDK bridge.
 */
public class WebPageDialog {
    private final String url;
    private final String title;

    /**
     * The activity is not kept, so show needs it passed again.
     */
    public WebPageDialog(Activity activity, String url, String title) {
        this.url = url;
        this.title = title;
    }

    public void show(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(ResUtils.getLayoutId(activity, "yyj_sdk_dialog_web_page"));
        ((TextView) dialog.findViewById(ResUtils.getId(activity, "tv_title"))).setText(title);
        dialog.findViewById(ResUtils.getId(activity, "iv_close")).setOnClickListener(v -> dialog.dismiss());
        WebView webView = dialog.findViewById(ResUtils.getId(activity, "web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // The page signals logout and account binding through query markers in the URL
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
                if (pageUrl.contains("op=logout")) {
                    SdkCenter.getInstance().logout();
                    SdkCenter.getInstance().getChangePasswordListener().onSuccess();
                    dialog.dismiss();
                } else if (pageUrl.contains("op=bindfb")) {
                    SdkCenter.getInstance().bindFacebook();
                }
                // The markers only add side effects, and the return value is left to the default
                // handling.
                return super.shouldOverrideUrlLoading(view, pageUrl);
            }
        });
        SdkCenter.getInstance().addJsBridge(webView);
        // The cookies are set before loadUrl so that the first request already carries them.
        AppUtils.setCookies(activity, url, DeviceInfo.getCookieString(activity));
        webView.loadUrl(url);
        dialog.show();
    }
}
