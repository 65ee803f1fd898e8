/*
 * Part of the device stand-in for the start command: the web engine, which Robolectric lacks.
 * Each page that a web view loads or posts is printed and then reported finished, as a page that
 * loaded. Nothing is fetched or drawn.
 */
package com.miletra.host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

@Implements(WebView.class)
public class ShadowPageLoad extends ShadowWebView {
    @RealObject
    private WebView webView;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        System.out.println("page: " + url);
        finished(url);
    }

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        System.out.println("page: POST " + url + " " + new String(postData, StandardCharsets.UTF_8));
        finished(url);
    }

    private void finished(String url) {
        WebViewClient client = getWebViewClient();
        if (client != null) {
            new Handler(Looper.getMainLooper()).post(() -> client.onPageFinished(webView, url));
        }
    }
}
