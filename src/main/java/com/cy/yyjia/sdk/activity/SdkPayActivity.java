/*
 * Runs one payment for the PayInfo passed in the launching intent, taking one of two routes picked
 * by the SDK config. On the Play Billing route the server first creates an order, then
 * BillingHelper reports SKU details, the purchase flow is launched, and the finished purchase is
 * verified by the server against the stored order id. On the web route the pay parameters are
 * POSTed to a payment page in a WebView that exposes the "SDK" JavaScript bridge. Outcomes reach
 * SdkCenter's pay listener: onSuccess with the CP order id, onError on billing or parse failure,
 * onCancel when the user backs out. startPayment must run first because the billing callbacks read
 * the orderId and productId it sets.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cy.yyjia.sdk.config.ApiUrls;
import com.cy.yyjia.sdk.config.GameConfig;
import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.dialog.LoadingDialog;
import com.cy.yyjia.sdk.http.callback.ApiCallback;
import com.cy.yyjia.sdk.data.ApiClient;
import com.cy.yyjia.sdk.data.DeviceInfo;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.util.BillingHelper;
import com.cy.yyjia.sdk.util.Logger;
import com.cy.yyjia.sdk.util.ResUtils;
import com.cy.yyjia.sdk.util.ToastUtils;
import com.cy.yyjia.sdk.util.AppUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkPayActivity extends BaseActivity implements BillingHelper.BillingListener {
    /**
     * Alias of this, used as the Context and listener inside the anonymous callbacks below.
     */
    private Activity payActivity;
    private WebView webView;
    private ImageView backButton;
    /**
     * Created only after createOrder succeeds, so it stays null on the web route.
     */
    BillingHelper billingHelper;
    /**
     * The server's order id from createOrder, sent back in verifyPurchase; it is not the Play
     * order id read there.
     */
    private String orderId;
    /**
     * Empty until onSkuListResponse replaces it with the map BillingHelper delivers.
     */
    HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
    final String skuPack499 = "com.sanxiagame.zmjgp499";
    final String skuDailyPack68 = "com.sanxiagame.zmjgp_dailypack68";
    final String skuDailyPack12 = "com.sanxiagame.zmjgp_dailypack12";
    final String skuPack099 = "com.sanxiagame.zmjgp099_2";
    final String skuMoney10 = "t.game.money10";

    /**
     * The product being bought, and the key looked up in skuDetailsMap when the purchase is
     * launched.
     */
    private String productId;

    /**
     * Product list handed to BillingHelper; startPayment adds this payment's single product id.
     */
    private List<String> productIds;

    public SdkPayActivity() {
        productIds = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payActivity = this;
        // The layout is resolved by name at runtime through ResUtils instead of a generated R
        // constant.
        setContentView(ResUtils.getLayoutId(this, "yyj_sdk_activity_pay"));
        // Views must exist first, because the web route posts straight into webView.
        initViews();
        startPayment();
    }

    private void startPayment() {
        // The intent must carry a PayInfo under "PAY_INFO"; its getters are called without a null
        // check.
        PayInfo payInfo = (PayInfo) getIntent().getSerializableExtra("PAY_INFO");
        productId = payInfo.getProductId();
        productIds.add(payInfo.getProductId());
        //是否走Google
        if (SdkManager.getInstance().getConfigInfo().isGooglePay()) {
            // The dialog stays up across order creation and the SKU query, and is closed by
            // onSkuListResponse, onIAPFailed or a failure branch.
            LoadingDialog.show(payActivity);

            // The timestamp is in whole seconds: 12345678 ms becomes "12345". gameId + "" turns
            // the id into a string.
            ApiClient.createOrder(payActivity, GameConfig.gameId + "", DeviceInfo.getDeviceId(payActivity), (System.currentTimeMillis() / 1000) + "",
                    payInfo.getCpOrderId(), payInfo.getAmount(), payInfo.getProductId(), payInfo.getProductName(), payInfo.getServerId(), payInfo.getRoleId(), payInfo.getExtraInfo(), new ApiCallback() {
                        @Override
                        public void onSuccess(String results) {
                            try {
                                JSONObject data = new JSONObject(results);
                                orderId = data.getString("orderId");
                                // The activity is passed as the BillingListener, so further
                                // progress arrives only through the callbacks implemented below.
                                billingHelper = new BillingHelper(payActivity, (BillingHelper.BillingListener) payActivity, productIds);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LoadingDialog.dismiss();
                                ToastUtils.show(payActivity, e.toString());
                            }
                        }

                        @Override
                        public void onFailure(int code, String error, Exception e) {
                            LoadingDialog.dismiss();
                            ToastUtils.showError(payActivity, error);
                        }
                    });

        } else {
            // Web route: the same fields as createOrder, built by buildPayParams into the POST
            // body.
            String postData = ApiClient.buildPayParams(payActivity, GameConfig.gameId + "", DeviceInfo.getDeviceId(payActivity), (System.currentTimeMillis() / 1000) + "",
                    payInfo.getCpOrderId(), payInfo.getAmount(), payInfo.getProductId(), payInfo.getProductName(), payInfo.getServerId(), payInfo.getRoleId(), payInfo.getExtraInfo());
            // Cookies are set for PAY_URL before the post so the page request carries the device
            // cookie string.
            AppUtils.setCookies(payActivity, ApiUrls.PAY_URL, DeviceInfo.getCookieString(payActivity));
            webView.postUrl(ApiUrls.PAY_URL, postData.getBytes());
        }


    }

    private void initViews() {
        webView = findViewById(ResUtils.getId(payActivity, "web_view"));
        backButton = findViewById(ResUtils.getId(payActivity, "iv_back"));
        setupWebView();
        // The bridge is reachable from page scripts as window.SDK.
        SdkJs js = new SdkJs(payActivity);
        webView.addJavascriptInterface(js, "SDK");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow cancels and closes at once, whatever history the WebView holds.
                SdkCenter.getInstance().getPayListener().onCancel();
                SdkPayActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            // WeChat and Alipay payment links are handed to their apps when installed
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Links with this pay prefix are always consumed; the external app is opened only
                // if its package is installed, otherwise nothing loads.
                if (url.startsWith("weixin://wap/pay?")) {
                    if (AppUtils.isPackageInstalled(payActivity, "com.tencent.mm")) {
                        AppUtils.openUrl(payActivity, url);
                    }
                    return true;
                } else if ((url.startsWith("alipays:") || url.startsWith("alipay"))
                        && AppUtils.isPackageInstalled(payActivity, "com.eg.android.AlipayGphone")) {
                    AppUtils.openUrl(payActivity, url);
                    return true;
                } else {
                    // Reached for ordinary URLs, and for alipay-scheme links when that app is not
                    // installed.
                    return super.shouldOverrideUrlLoading(webView, url);
                }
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
        ws.setGeolocationEnabled(true);
        ws.setAppCacheMaxSize(Long.MAX_VALUE);
        // App cache, databases and geolocation data go to private directories that getDir creates
        // if absent.
        ws.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        ws.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        ws.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through WebView history; only on the first page does it report cancel
        // and finish. Every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                SdkCenter.getInstance().getPayListener().onCancel();
                finish();
            }
        }
        return false;
    }


    /**
     * Does nothing while the map is empty; otherwise it hands the details stored under skuIn to
     * the billing flow.
     */
    private void launchPurchase(String skuIn) {
        Log.d("SXPay", "launch sku map isempty ? " + skuDetailsMap.isEmpty());
        if (!skuDetailsMap.isEmpty()) {
            billingHelper.launchBillingFlow(skuDetailsMap.get(skuIn));
        }
    }

    @Override
    public void onSkuListResponse(HashMap<String, SkuDetails> skuDetailsMap) {
        this.skuDetailsMap = skuDetailsMap;
        LoadingDialog.dismiss();
        launchPurchase(productId);
    }

    @Override
    public void onPurchasehistoryResponse(List<Purchase> purchaseList) {
        if (purchaseList != null) {
            for (Purchase p : purchaseList) {
                String sku = p.getSku();
                ToastUtils.show(payActivity, " onPurchasehistoryResponse sku: " + sku);
            }
        }
    }

    @Override
    public void onPurchaseCompleted(Purchase purchase) {
        ToastUtils.show(payActivity, "Purchase Successful");

        verifyPurchase(purchase);
    }

    @Override
    public void onIAPFailed(String msg) {
        LoadingDialog.dismiss();
        ToastUtils.show(payActivity, msg);
        SdkCenter.getInstance().getPayListener().onError();
        finish();
    }

    private void verifyPurchase(Purchase purchase) {
        String sku = purchase.getSku();
        String orderId = purchase.getOrderId();
        String orderToken = purchase.getPurchaseToken();

        // The server order id from createOrder, not the Play order id, is sent with the purchase's
        // original JSON and signature.
        ApiClient.verifyGooglePurchase(payActivity, this.orderId, purchase.getOriginalJson(), purchase.getSignature(), new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                // Stays empty unless the reply parses; the reply must hold both "cpOrderId" and
                // "msg".
                String cpOrderId = "";
                try {
                    JSONObject jb = new JSONObject(s);
                    cpOrderId = jb.getString("cpOrderId");
                    ToastUtils.show(payActivity, jb.getString("msg"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(payActivity, e.toString());
                    LoadingDialog.dismiss();
                    SdkCenter.getInstance().getPayListener().onError();
                    payActivity.finish();
                    return;
                }
                LoadingDialog.dismiss();
                Logger.d("google verify success cpOrderId: " + cpOrderId);
                // Success is reported with the parsed CP order id, then the activity closes.
                SdkCenter.getInstance().getPayListener().onSuccess("success", cpOrderId);
                payActivity.finish();
            }

            @Override
            public void onFailure(int code, String error, Exception e) {
                ToastUtils.show(payActivity, error);
            }

        });
    }

}
