/*
 * Central singleton that a game calls to start the SDK, open the login, payment, share, web and
 * account screens, and manage a floating ball drawn by a bound FloatViewService. init reads
 * GAME_ID, debug_logcat, MEDIATOR_SDK_PACKAGE_NAME and CHANNEL from the app's manifest meta-data,
 * copies them into GameConfig, and sends an init request. The parsed response fills the static
 * UserInfoCache and sets the loggedIn and initialized flags. The game must call init and then
 * onCreate with its Activity, because most later calls use the stored context and activity. Most
 * feature entry points first pass checkInitialized, which sends the init request again while
 * initialization has not succeeded.
 */
package com.cy.yyjia.sdk.center;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.activity.SdkPayActivity;
import com.cy.yyjia.sdk.activity.ShareActivity;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.config.UserInfoCache;
import com.cy.yyjia.sdk.config.GameConfig;
import com.cy.yyjia.sdk.bean.BaseInfo;
import com.cy.yyjia.sdk.bean.FloatBallInfo;
import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.bean.SdkInitInfo;
import com.cy.yyjia.sdk.dialog.ExitDialog;
import com.cy.yyjia.sdk.dialog.AccountCenterDialog;
import com.cy.yyjia.sdk.dialog.BindAccountDialog;
import com.cy.yyjia.sdk.dialog.CommunityDialog;
import com.cy.yyjia.sdk.dialog.WebPageDialog;
import com.cy.yyjia.sdk.data.ApiClient;
import com.cy.yyjia.sdk.data.DeviceInfo;
import com.cy.yyjia.sdk.data.ResponseParser;
import com.cy.yyjia.sdk.floatball.FloatViewService;
import com.cy.yyjia.sdk.http.SdkCore;
import com.cy.yyjia.sdk.http.callback.ApiCallback;
import com.cy.yyjia.sdk.http.callback.PayApiCallback;
import com.cy.yyjia.sdk.util.Logger;
import com.cy.yyjia.sdk.util.ResUtils;
import com.cy.yyjia.sdk.util.StringUtils;
import com.cy.yyjia.sdk.util.ToastUtils;
import com.cy.yyjia.sdk.util.AppUtils;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.ExtraListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.MarketListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.listener.ShareListener;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the per-process SDK state; there is a single instance, reached through getInstance.
 */
public class SdkCenter {

    /**
     * Static and created only in init, after the manifest lookup succeeds; it stays null if init
     * never ran or the lookup threw, so getUserInfoCache then returns null.
     */
    private static UserInfoCache userInfoCache;

    /**
     * Set by onCreate; activities, dialogs and toasts are started from it, so the UI entry points
     * need onCreate to have run first.
     */
    private Activity activity;

    /**
     * Set by init and used for binding and unbinding the float service, the init request and the
     * DeviceInfo session lookups.
     */
    private Context context;

    //登陆监听
    private LoginListener loginListener;

    //登出监听
    private LogoutListener logoutListener;

    //修改密码监听
    private ChangePasswordListener changePasswordListener;

    //退出游戏监听
    private ExitGameListener exitGameListener;

    //初始化监听
    private InitListener initListener;

    //支付结果监听
    private PayListener payListener;

    //额外功能监听
    private ExtraListener extraListener;

    /**
     * Parsed init response: null until the first init request returns, then replaced by every
     * later response, including a null one when parsing fails. showFloatView reads the float ball
     * setting from it.
     */
    private SdkInitInfo initInfo;

    private ShareListener shareListener;

    private MarketListener marketListener;

    /**
     * The JVM creates the instance lazily and thread-safely the first time getInstance touches
     * this holder class.
     */
    private final static class SingletonHolder {

        private final static SdkCenter instance = new SdkCenter();
    }

    public static SdkCenter getInstance() {

        return SdkCenter.SingletonHolder.instance;
    }

    //全局登录标志
    public boolean loggedIn = false;

    /**
     * True while an init request is in flight, so checkInitialized does not start a second one; it
     * is cleared by either callback, by logout and by onDestroy.
     */
    private boolean requestingLoginKey = false;

    /**
     * Set to true only when an init response parses, and never reset in this class;
     * checkInitialized gates features on it.
     */
    public boolean initialized = false;

    /**
     * Set from the binder in onServiceConnected and cleared on disconnect or in stopFloatService;
     * while it is null, float view calls are skipped.
     */
    private FloatViewService floatViewService;

    /**
     * 1 once bindService has been requested, 0 after unbind. It is set before onServiceConnected
     * arrives, so showFloatView also checks floatViewService.
     */
    private int serviceBound = 0;

    private int gameId;

    private String channel;

    private String mediatorPackageName;

    /**
     * When the bind completes, it stores the service and creates the float view on the activity
     * that onCreate stored.
     */
    private final ServiceConnection floatServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            //获取浮窗服务对象
            floatViewService = ((FloatViewService.LocalBinder) service).getService();
            Logger.log("onServiceConnected");
            floatViewService.createFloatView(activity);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Logger.log("onServiceDisconnected");
            floatViewService = null;
        }
    };

    //初始化

    public void init(Context context) {
        Logger.log("init");
        this.context = context;
        SdkCore.getInstance().init(context);
        try {
            // Reads this app's own manifest meta-data; a NameNotFoundException skips the rest,
            // leaving gameId at 0, channel null, no init request and no cache.
            ApplicationInfo info = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            gameId = AppUtils.toInt(info.metaData.get("GAME_ID"));
            // Logcat output is turned on only when debug_logcat equals 1.
            Logger.logcatEnabled = AppUtils.toInt(info.metaData.get("debug_logcat")) == 1;
            mediatorPackageName = info.metaData.getString("MEDIATOR_SDK_PACKAGE_NAME");
            channel = AppUtils.getMetaValue(this.context, "CHANNEL");
            GameConfig.gameId = gameId;
            GameConfig.channel = channel;
            // Starts the asynchronous init request; its success handler sets initialized and fills
            // userInfoCache.
            requestLoginKey();
            userInfoCache = new UserInfoCache();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    //开启浮窗服务
    private void startFloatService() {
        Logger.log("startService");
        Logger.log("mContext ===" + context);
        // BIND_AUTO_CREATE creates the service if it is not running. An exception from bindService
        // is only logged, and serviceBound keeps its previous value.
        if (floatViewService == null) {
            try {
                Intent startIntent = new Intent(context, FloatViewService.class);
                context.bindService(startIntent, floatServiceConnection, Context.BIND_AUTO_CREATE);
                serviceBound = 1;
            } catch (Exception e) {
                Logger.log("startService err" + e.toString());
            }
        }
    }

    public void login() {
        // If the SDK is not initialized, this shows a toast, retries the init request and returns
        // without opening LoginActivity.
        if (!checkInitialized(true)) return;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public void logout() {
        Logger.log("logout");
        try {
            // Clears the login flags, the stored login and the float view before telling the
            // listener. The listener is told success even if a step here threw.
            loggedIn = false;
            requestingLoginKey = false;
            AppUtils.clearLoginCache(activity);
            DeviceInfo.setLoggedIn(activity, false);
            SdkManager.getInstance().hideFloatView(activity);
            DeviceInfo.setLoginToken(activity, "");
            DeviceInfo.setLoginAccount(activity, "");
            logoutListener.onSuccess();
        } catch (Exception e) {
            logoutListener.onSuccess();
        }
    }

    //显示浮窗
    public void showFloatView(Activity activity) {
        Logger.log(" showFloatView ");
        // Every condition must hold: a bind was requested, the service is connected, an init
        // response has set loggedIn, the float ball isShow value is exactly "yes", and DeviceInfo
        // reports a login. Because && stops at the first false condition, initInfo is read only
        // after loggedIn is true.
        if (serviceBound == 1 && floatViewService != null && loggedIn && initInfo.getBaseInfo().getFloatBallInfo().getIsShow().equals("yes") && DeviceInfo.isLoggedIn(activity)) {
            floatViewService.showFloatView(activity);
        }
    }

    //隐藏浮窗
    public void hideFloatView(Activity activity) {
        Logger.log(" hideFloatView ");
        // Only acts once the service is connected; a hide request made before that is dropped.
        if (floatViewService != null) {
            floatViewService.hideFloatView(activity);
        }
    }

    //第一次创建activity
    public void onCreate(Activity activity) {
        Logger.log(" sdkCenter onCreate");
        // Stores the activity used by nearly every later call, then binds the float service.
        this.activity = activity;
        startFloatService();
    }

    public void onResume(Activity activity) {
        Logger.log(" sdkCenter onResume");
        // Passes the activity stored by onCreate, not the argument, to SdkManager.
        SdkManager.getInstance().showFloatView(this.activity);
    }

    public void onPause(Activity activity) {
        Logger.log(" sdkCenter onPause");
        // Also passes the stored activity rather than the argument.
        SdkManager.getInstance().hideFloatView(this.activity);
    }

    public void onDestroy(Activity activity) {
        Logger.log(" sdkCenter onDestroy");
        if (floatViewService != null) {
            // Removes the float view but keeps the service bound; only stopFloatService unbinds.
            floatViewService.removeFloatView(activity);
        }
        // Clears the login flags, so the float view stays hidden until the next successful init
        // response or login. initialized is left as it is.
        loggedIn = false;
        requestingLoginKey = false;
    }

    public String getUserId() {
        // These getters read DeviceInfo with the context from init.
        return DeviceInfo.getUserId(context);
    }

    public String getSessionId() {
        return DeviceInfo.getSessionId(context);
    }

    public String getUsername() {
        return DeviceInfo.getUsername(context);
    }

    public int getGameId() {
        return gameId;
    }

    public void setInitListener(InitListener initListener) {
        this.initListener = initListener;
    }

    //登录监听
    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    //退出游戏监听器
    public void setExitGameListener(ExitGameListener exitGameListener) {
        this.exitGameListener = exitGameListener;
    }

    //修改密码监听
    public void setChangePasswordListener(ChangePasswordListener changePasswordListener) {
        this.changePasswordListener = changePasswordListener;
    }

    //支付监听
    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    public void setExtraListener(ExtraListener extraListener) {
        this.extraListener = extraListener;
    }

    public void addJsBridge(WebView webView) {
        // Exposes an SdkJs object to page JavaScript under the global name SDK. It is built with
        // the current activity, so it needs onCreate to have run.
        webView.addJavascriptInterface(new SdkJs(activity), "SDK");
    }

    //登录监听
    public LoginListener getLoginListener() {
        return loginListener;
    }

    public ExitGameListener getExitGameListener() {
        return exitGameListener;
    }

    public PayListener getPayListener() {
        return payListener;
    }

    public ShareListener getShareListener() {
        return shareListener;
    }

    public MarketListener getMarketListener() {
        return marketListener;
    }

    public ChangePasswordListener getChangePasswordListener() {
        return changePasswordListener;
    }

    public void showAccountCenter() {
        new AccountCenterDialog().show(activity);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        List<String> successPermission = new ArrayList<>();   //允许的权限集合
        List<String> failPermission = new ArrayList<>();   //拒绝的权限集合
        // 10002 is the request code that checkPermission uses, so only results of that request are
        // handled here.
        if (requestCode == 10002) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)//代表允许
                    successPermission.add(permissions[i]);
                else                                                                  //代表拒绝
                    failPermission.add(permissions[i]);
            }
            //如果失败的权限集合 大小为0 则代表全部允许了
            if (successPermission.size() != 0 && failPermission.size() == 0) {
                requestLoginKey();
            } else {
                // The loop breaks after its first pass, so only the first denied permission gets a
                // toast.
                for (String temp : failPermission) {
                    Toast.makeText(activity, temp + " 请去设置界面设置权限", Toast.LENGTH_LONG).show();
                    break;
                }

            }
        }
    }

    /*获取登录key*/
    private void requestLoginKey() {
        Logger.log("---requestLoginKeyParam----");
        // Set before the asynchronous call so that checkInitialized does not send a duplicate
        // request meanwhile.
        requestingLoginKey = true;
        ApiClient.requestInit(context, new ApiCallback() {
            @Override
            public void onSuccess(String results) {
                initInfo = ResponseParser.parseInitInfo(results);
                requestingLoginKey = false;
                // A null parse result goes to initListener as an error and leaves initialized
                // false, so the next checkInitialized sends the request again.
                if (initInfo == null) {
                    initListener.onError(ResUtils.getString(activity, "yyj_sdk_return_data_error_from_server"));
                } else {
                    // These two flags are set to true only here; loggedIn being true is what lets
                    // showFloatView display the ball.
                    loggedIn = true;
                    initialized = true;
                    //将初始化返回的数据保存在userInfoCache中
                    BaseInfo baseInfo = initInfo.getBaseInfo();
                    FloatBallInfo floatBallInfo = baseInfo.getFloatBallInfo();
                    // Copies each section of the response into the static cache that later
                    // features read, such as openAccountBinding's bindSwitch. initListener hears
                    // success only after the copy is done.
                    userInfoCache.setNoticeList(initInfo.getNoticeList());
                    userInfoCache.setFloatBallInfo(floatBallInfo);
                    userInfoCache.setActivityList(initInfo.getActivityList());
                    userInfoCache.setGiftList(initInfo.getGiftList());
                    userInfoCache.setServiceInfo(initInfo.getServiceInfo());
                    userInfoCache.setServiceUrl(baseInfo.getServiceUrl());
                    userInfoCache.setFanPageUrl(baseInfo.getFanPageUrl());
                    userInfoCache.setForumUrl(baseInfo.getForumUrl());
                    userInfoCache.setGroupUrl(baseInfo.getGroupUrl());
                    userInfoCache.setPrivacyUrl(baseInfo.getPrivacyUrl());
                    userInfoCache.setPayTypes(initInfo.getPayTypes());
                    userInfoCache.setBindSwitch(baseInfo.getBindSwitch());
                    userInfoCache.setShareConfig(initInfo.getShareConfig());
                    initListener.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg, Exception e) {
                // The server message is shown and passed on; initialized is left unchanged, so a
                // later checkInitialized sends a new request.
                ToastUtils.showShort(activity, msg);
                initListener.onError(msg);
                requestingLoginKey = false;
            }
        });
    }

    public void submitOrder(String orderNo, String factor, String goodsDes, String country) {
        if (!checkInitialized(true)) return;
        // Sends the order with the stored token and the fixed value "1". Success is ignored, and a
        // failure only shows the server message.
        ApiClient.submitOrder(activity, DeviceInfo.getToken(activity), "1", orderNo, factor, goodsDes, country, new PayApiCallback() {
            @Override
            public void onSuccess(String results) {
            }

            @Override
            public void onFailure(int code, String msg, Exception e) {
                ToastUtils.showShort(activity, msg);
            }
        });
    }

    public void pay(String orderId, String money, String giftName, String sign, String notifyUrl, String goodsDes, String country) {
        if (!checkInitialized(true)) return;
        // The arguments are packed into a PayInfo, without validation, and passed to
        // SdkPayActivity as the PAY_INFO extra.
        PayInfo payInfo = new PayInfo();
        payInfo.setOrderId(orderId);
        payInfo.setMoney(money);
        payInfo.setGiftName(giftName);
        payInfo.setSign(sign);
        payInfo.setNotifyUrl(notifyUrl);
        payInfo.setGoodsDesc(goodsDes);
        payInfo.setCountry(country);
        Intent payIntent = new Intent(activity, SdkPayActivity.class);
        payIntent.putExtra("PAY_INFO", payInfo);
        activity.startActivity(payIntent);
    }

    public void openAccountBinding() {
        // Unlike most entry points, this does not call checkInitialized. The bind dialog opens
        // only when bindSwitch is set and is not "no"; a null switch or "no" does nothing, without
        // any message.
        if (DeviceInfo.isLoggedIn(activity)) {
            if ((getUserInfoCache().getBindSwitch() != null) && (!getUserInfoCache().getBindSwitch().equals("no"))) {
                new BindAccountDialog().show(activity);
            }
        } else {
            ToastUtils.showShort(activity, ResUtils.getString(activity, "yyj_sdk_login_first"));
        }
    }

    //退出游戏调用
    public void exitGame(Activity activity) {
        Logger.log("exitGame");
        // Unbinds the float service and removes the ball; listeners and the stored login are left
        // alone.
        stopFloatService(activity);
    }

    public void showExitDialog() {
        Logger.log("exitDialog");
        new ExitDialog().show(activity);
    }

    //退出服务、删除浮窗
    private void stopFloatService(Activity activity) {
        Logger.log("exit");
        // Both branches unbind. When the service is connected, the float view is first removed and
        // the service stopped. unbindService throws IllegalArgumentException if no bind is
        // registered; the catch logs it, and the loggedIn reset below is then skipped.
        try {
            if (floatViewService != null) {
                Logger.log("exit222");
                floatViewService.removeFloatView(activity);
                floatViewService.stopSelf();
                floatViewService = null;
                context.unbindService(floatServiceConnection);
                serviceBound = 0;
            } else {
                Logger.log("exit3333");
                floatViewService = null;
                context.unbindService(floatServiceConnection);
                serviceBound = 0;
            }
            // After this, showFloatView stays inactive until an init response sets loggedIn again.
            loggedIn = false;
        } catch (Exception e) {
            Logger.log("exit:" + e.toString());
        }
    }

    public UserInfoCache getUserInfoCache() {
        return userInfoCache;
    }

    public void shareToFacebook(String url, Bitmap imageBitmap) {
        Logger.log("going shareToFacebook " + url);
        if (!checkInitialized(true)) return;
        Intent intent = new Intent(activity, ShareActivity.class);
        // The url is attached only when it is not empty and the image only when it is not null;
        // ShareActivity always receives type "facebook".
        if (!StringUtils.isEmpty(url)) {
            intent.putExtra("url", url);
        }
        if (imageBitmap != null) {
            intent.putExtra("image", imageBitmap);
        }
        intent.putExtra("type", "facebook");
        activity.startActivity(intent);
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void rateGame() {
        if (!checkInitialized(true)) return;
        Intent intent = new Intent(activity, ShareActivity.class);
        // Reuses ShareActivity, with the type extra "score".
        intent.putExtra("type", "score");
        activity.startActivity(intent);
    }

    public void setMarketListener(MarketListener marketListener) {
        this.marketListener = marketListener;
    }

    public void openCommunity() {
        if (!checkInitialized(true)) return;
        // Needs both a successful init and the login flag stored in DeviceInfo.
        if (DeviceInfo.isLoggedIn(activity)) {
            new CommunityDialog().show(activity);
        } else {
            ToastUtils.showShort(activity, ResUtils.getString(activity, "yyj_sdk_login_first"));
        }
    }

    public void openWebPage(String uri, String title) {
        if (!checkInitialized(true)) return;
        int screenOrientation = activity.getResources().getConfiguration().orientation;
        // Portrait opens a full WebViewActivity; any other orientation value, including landscape,
        // shows a WebPageDialog over the activity.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", uri);
            activity.startActivity(intent);
        } else {
            new WebPageDialog(activity, uri, title).show(activity);
        }
    }

    public void setDebugMode(boolean debug) {
        Logger.debugMode = debug;
    }

    public boolean checkRealName() {
        // These lookups pass the session id stored in DeviceInfo to DeviceInfo, which ties the
        // answer to the current login.
        return DeviceInfo.isRealName(activity, DeviceInfo.getSessionId(context));
    }

    public String getBoundPhone() {
        return DeviceInfo.getBoundPhone(activity, DeviceInfo.getSessionId(context));
    }

    public String getBoundEmail() {
        return DeviceInfo.getBoundEmail(activity, DeviceInfo.getSessionId(context));
    }

    public String getBoundAccount() {
        return DeviceInfo.getBoundAccount(activity, DeviceInfo.getSessionId(context));
    }

    public void bindFacebook() {
        Logger.log("going bind facebook");
    }

    public void bindGoogle() {
        Logger.log("going bind google");
    }

    public boolean checkInitialized(boolean toast) {
        // Returns true only after an init response has parsed. Otherwise it may show a toast,
        // sends a new init request unless one is in flight, and returns false. For example, a
        // first call while offline shows a toast, sends a request and makes the caller return; a
        // second call before that request fails sends nothing.
        if (initialized) return true;
        if (toast) {
            ToastUtils.showLong(activity, "尚未初始化！請檢查網絡後重啟遊戲");
        }
        if (!requestingLoginKey) requestLoginKey();
        return false;
    }

    public boolean checkPermission(String permission) {
        boolean permissionSuccess = true;
        // Below Android M, permissions are granted at install, so true is returned without a
        // check. On M and later, a missing permission triggers a request with code 10002 and false
        // is returned; the answer arrives in onRequestPermissionsResult. The cast requires the
        // context given to init to be an Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkResult = ActivityCompat.checkSelfPermission(context, permission);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                permissionSuccess = false;
                ((Activity) context).requestPermissions(new String[]{permission}, 10002);
            }
        }
        return permissionSuccess;
    }
}
