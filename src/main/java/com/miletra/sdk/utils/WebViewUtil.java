package com.miletra.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.miletra.sdk.R;

/**
 * 嵌入一个本地的WebView的相关功能
 */
public class WebViewUtil
{
    public static WebViewUtil I = new WebViewUtil();
    RelativeLayout webContainer;
    private ImageButton btnClose;
    private WebView webView;
    //是否显示
    private boolean isShow;

    private boolean isValid()
    {
        return webContainer != null && btnClose != null && webView != null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init(final Activity activity, RelativeLayout webContainer)
    {
        this.webContainer = webContainer;
        webView = webContainer.findViewById(R.id.webView);
        btnClose = webContainer.findViewById(R.id.btnWebClose);
        btnClose.setOnClickListener((v) -> close());

        // The panel starts hidden, and close also resets isShow.
        close();

        //适配
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        //缩放比例
        float ratio = dm.widthPixels * 1.0f / 1344;

        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(webView.getLayoutParams());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);

        // Sizes are scaled from a layout 1344 pixels wide: a 2688-pixel screen gives ratio 2 and a
        // view of 1964 by 1120.
        layoutParams.width = (int) (982 * ratio);
        layoutParams.height = (int) (560 * ratio);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        webView.setLayoutParams(layoutParams);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                //页面加载完成
                if (isShow)
                {
                    // A page that finishes after close finds isShow false and stays hidden, so a
                    // delayed open does not reappear.
                    show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Web links load inside the same view instead of leaving the app; other schemes
                // keep the default handling.
                if (url.startsWith("http") || url.startsWith("https"))
                {
                    view.loadUrl(url);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public void open(String url, final boolean delay)
    {
        if (!isValid())
        {
            return;
        }

        //在主线程执行
        webView.post(new Runnable()
        {
            @Override
            public void run()
            {
                webView.loadUrl(url);
                // Set before show so that onPageFinished can reveal a delayed open.
                isShow = true;
                //已经标记了延迟显示（WebView.setWebViewClient后处在onPageFinished状态）
                if (!delay)
                {
                    show();
                }
            }
        });
    }

    private void show()
    {
        webContainer.setVisibility(View.VISIBLE);
    }

    public void close()
    {
        if (!isValid())
        {
            return;
        }

        webView.clearFocus();
        // Clearing cache, history and form data leaves nothing from the last page for the next
        // open.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        isShow = false;
        webContainer.setVisibility(View.GONE);
    }
}
