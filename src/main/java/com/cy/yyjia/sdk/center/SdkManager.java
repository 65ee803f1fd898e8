/*
 * The game's single entry object. Most methods pass straight to SdkCenter, and the listener
 * setters only register callbacks there. It also keeps the Activity given to init or onCreate.
 * uploadRole and pay use that Activity as their Context and to start the pay screen, so one of
 * those two calls must run first. onResume, onPause and onDestroy forward their Activity without
 * replacing the kept one.
 */
package com.cy.yyjia.sdk.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.cy.yyjia.sdk.activity.SdkPayActivity;
import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.config.UserInfoCache;
import com.cy.yyjia.sdk.data.ApiClient;
import com.cy.yyjia.sdk.http.callback.ApiCallback;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.MarketListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.listener.ShareListener;
import com.cy.yyjia.sdk.util.Logger;

/**
 * The SDK's facade for the game. It hands each call on to SdkCenter, which holds the state.
 */
public class SdkManager {
    /**
     * Created eagerly when the class loads, so getInstance returns this one object every time and
     * never null.
     */
    private static final SdkManager instance = new SdkManager();

    /**
     * Fetched once when the singleton is built, so every forwarded call reaches the same
     * SdkCenter.
     */
    private final SdkCenter center = SdkCenter.getInstance();

    /**
     * The last Activity passed to init or onCreate; it is null until one of them runs.
     */
    private Activity activity;

    public static SdkManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        center.init(activity);
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
        center.onCreate(activity);
    }

    public void onResume(Activity activity) {
        center.onResume(activity);
    }

    public void onPause(Activity activity) {
        center.onPause(activity);
    }

    public void onDestroy(Activity activity) {
        center.onDestroy(activity);
    }

    public void login() {
        center.login();
    }

    public void logout() {
        center.logout();
    }

    public String getUid() {
        return center.getUserId();
    }

    public String getSessionId() {
        return center.getSessionId();
    }

    public int getGameId() {
        return center.getGameId();
    }

    public void setDebug(boolean debug) {
        center.setDebugMode(debug);
    }

    public void showFloatView(Activity activity) {
        center.showFloatView(activity);
    }

    public void hideFloatView(Activity activity) {
        center.hideFloatView(activity);
    }

    /**
     * Passes the permission result on to SdkCenter unchanged, with the arrays as given.
     */
    public void requestPermission(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        center.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Forwards to SdkCenter.rateGame.
     */
    public void goMarket() {
        center.rateGame();
    }

    public void shareToFacebook(String url, Bitmap imageBitmap) {
        center.shareToFacebook(url, imageBitmap);
    }

    /**
     * The init answer's settings (pay types among them).
     */
    public UserInfoCache getConfigInfo() {
        return center.getUserInfoCache();
    }

    /**
     * Sends the role with the logged-in user and session to the server.
     */
    public void uploadRole(String roleId, String roleName, String level, String serverId) {
        if (!center.checkInitialized(true)) return;
        // The result is only logged, so the game gets no callback either way. The request carries
        // uid, session id and token from DeviceInfo through ApiClient's user fields.
        ApiClient.uploadRole(activity, roleId, roleName, level, serverId, new ApiCallback() {
            @Override
            public void onSuccess(String results) {
                Logger.log("uploadRole ok " + roleId);
            }

            @Override
            public void onFailure(int code, String msg, Exception e) {
                Logger.log("uploadRole failed " + code + " " + msg);
            }
        });
    }

    /**
     * Opens the pay screen for the order. Before init has succeeded only the toast and a new init
     * request, like SdkCenter's own calls.
     */
    public void pay(String serverId, String roleId, String productId, String productName, String amount, String cpOrderId, String extraInfo) {
        if (!center.checkInitialized(true)) return;
        // Only the seven fields set here are filled; sign, notifyUrl, goodsDesc and country stay
        // null.
        PayInfo payInfo = new PayInfo();
        payInfo.setServerId(serverId);
        payInfo.setRoleId(roleId);
        payInfo.setProductId(productId);
        payInfo.setProductName(productName);
        payInfo.setAmount(amount);
        payInfo.setCpOrderId(cpOrderId);
        payInfo.setExtraInfo(extraInfo);
        Intent payIntent = new Intent(activity, SdkPayActivity.class);
        // PayInfo is Serializable, so it travels in the Intent as a whole.
        payIntent.putExtra("PAY_INFO", payInfo);
        activity.startActivity(payIntent);
    }

    public void setInitListener(InitListener listener) {
        center.setInitListener(listener);
    }

    public void setLoginListener(LoginListener listener) {
        center.setLoginListener(listener);
    }

    public void setLogoutListener(LogoutListener listener) {
        center.setLogoutListener(listener);
    }

    public void setPayListener(PayListener listener) {
        center.setPayListener(listener);
    }

    public void setExitGameListener(ExitGameListener listener) {
        center.setExitGameListener(listener);
    }

    public void setChangePasswordListener(ChangePasswordListener listener) {
        center.setChangePasswordListener(listener);
    }

    public void setShareListener(ShareListener listener) {
        center.setShareListener(listener);
    }

    public void setMarketListener(MarketListener listener) {
        center.setMarketListener(listener);
    }
}
