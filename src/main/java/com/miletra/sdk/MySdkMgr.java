/*
 * Connects the game to the platform SDK's SdkManager and passes its results to Unity. init marks
 * the state as LOADING and starts the SDK. The init listener registered in setListener moves
 * sdkInitState to SUCCEED or FAILED, and login decides from that state whether to call the SDK or
 * only show a wait message. The login, register, logout, share and review callbacks turn SDK
 * events into CodeA2U messages through UnityMsgHandler. The pay, exit and password callbacks only
 * log or do nothing.
 */
package com.miletra.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.MarketListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.listener.ShareListener;
import com.miletra.sdk.utils.CallBackState;
import com.miletra.sdk.utils.CodeA2U;
import com.miletra.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MySdkMgr extends PlatformSdkMgr {

    /**
     * Eagerly created single instance; GTGameMain.onCreate calls init on it with the game
     * activity.
     */
    public static MySdkMgr I = new MySdkMgr();

    /**
     * The state is set to LOADING before the SDK call, so a login made while init is running gets
     * the wait message instead of calling the SDK early.
     */
    public void init(Activity activity) {
        sdkInitState = SdkInitState.LOADING;
        SdkManager.getInstance().init(activity);
    }

    public void login() {
        switch (sdkInitState) {
            // During LOADING the call is dropped after the toast; the player has to tap login
            // again once the init listener reports success.
            case LOADING:
                //正在初始化中
                Toast.makeText(GameApp.I, "正在初始化中，请稍等", Toast.LENGTH_LONG).show();
                break;
            case UNKNOWN:
            case FAILED:
                //重新初始化，并提示用户
                if (GTGameMain.I.activity != null) {
                    init(GTGameMain.I.activity);
                }
                Toast.makeText(GameApp.I, "正在初始化中，请稍等", Toast.LENGTH_LONG).show();
                break;
            // Only this state reaches the SDK login; the outcome comes back through the
            // LoginListener registered in setListener.
            case SUCCEED:
                SdkManager.getInstance().login();
                break;
        }
    }

    /**
     * Creates the shared args map used by the login callbacks and registers every listener with
     * SdkManager. The init listener is the only code shown that moves sdkInitState out of LOADING,
     * so without setListener login never reaches SUCCEED.
     */
    public void setListener() {
        args = new HashMap<>();
        SdkManager.getInstance().setInitListener(new InitListener() {

            @Override
            public void onSuccess() {
                sdkInitState = SdkInitState.SUCCEED;
                LogUtil.debug("SdkManager", "初始化成功");
                UnityMsgHandler.sendMessageToUnity(CodeA2U.PlatformInitOk);
            }

            @Override
            public void onError(String msg) {
                sdkInitState = SdkInitState.FAILED;
                LogUtil.e("SdkManager", "初始化失败：" + msg);
                UnityMsgHandler.sendMessageToUnity(CodeA2U.PlatformInitFail);
            }
        });
        SdkManager.getInstance().setLoginListener(new LoginListener() {

            @Override
            public void onSuccess() {
                LogUtil.e("SdkManager", "登录成功");
                try {
                    // args is shared by the login and register callbacks, and sendMessageToUnity
                    // also writes "code" into it. Clearing drops the previous message's keys; for
                    // example, reg_type left over from a register message would otherwise be sent
                    // again with the login data.
                    args.clear();
                    // The uid, game id and session id are nested under "info", so Unity receives
                    // an object shaped like
                    // {"info":{"account":…,"game_id":…,"session_id":…},"code":…}. A JSONException
                    // here means no login message is sent at all.
                    JSONObject info = new JSONObject();
                    info.put("account", SdkManager.getInstance().getUid());
                    info.put("game_id", SdkManager.getInstance().getGameId());
                    info.put("session_id", SdkManager.getInstance().getSessionId());
                    args.put("info", info);
                    UnityMsgHandler.sendMessageToUnity(CodeA2U.PlatformLoginOk, args);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.e("SdkManager 登录成功", e);
                }
            }

            @Override
            public void onSuccess(Boolean isNewReg, String regType) {
                LogUtil.e("SdkManager", "注册成功 isNewReg：" + isNewReg + "  type：" + regType);
                // Unlike the login path, only reg_type is sent; isNewReg appears only in the log.
                args.clear();
                args.put("reg_type", regType);
                UnityMsgHandler.sendMessageToUnity(CodeA2U.PlatformRegisterOk, args);
            }

            @Override
            public void onError(String msg) {
                LogUtil.e("SdkManager", "登录失败：" + msg);
                UnityMsgHandler.sendMessageToUnity(CodeA2U.PlatformLoginFail);
            }

            @Override
            public void onCancel() {
                // A cancelled login is reported with the same code as a failed one, so Unity
                // cannot tell the two apart.
                UnityMsgHandler.sendMessageToUnity(CodeA2U.PlatformLoginFail);
            }
        });
        SdkManager.getInstance().setPayListener(new PayListener() {

            // Pay results are only logged; no message goes to Unity for success, error or cancel.
            @Override
            public void onSuccess(String msg, String orderID) {
                LogUtil.debug("SdkManager", "onSuccess status:" + msg + ",orderId:" + orderID);
            }

            @Override
            public void onError() {
                LogUtil.e("SdkManager", "onError");
            }

            @Override
            public void onCancel() {
                LogUtil.debug("SdkManager", "onCancel");
            }
        });
        SdkManager.getInstance().setLogoutListener(new LogoutListener() {

            @Override
            public void onSuccess() {
                // Only a successful logout reaches Unity; the error and cancel callbacks below do
                // nothing.
                UnityMsgHandler.sendMessageToUnity(CodeA2U.PlatformLogoutOk);
            }

            @Override
            public void onError() {

            }

            @Override
            public void onCancel() {

            }
        });
        SdkManager.getInstance().setExitGameListener(new ExitGameListener() {

            @Override
            public void onSuccess() {
                LogUtil.debug("游戏退出监听", "onSuccess");
            }

            @Override
            public void onCancel() {
                LogUtil.debug("游戏退出监听", "onCancel");
            }
        });
        SdkManager.getInstance().setChangePasswordListener(new ChangePasswordListener() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });

        SdkManager.getInstance().setShareListener(new ShareListener() {

            @Override
            public void onSuccess(String msg) {
                // Each share and review callback builds a new map rather than reusing args, and
                // Unity tells the outcome apart by the CallBackState value under "state", since
                // all three outcomes use the same code.
                Map<String, Object> map = new HashMap<>();
                map.put("state", CallBackState.Success);
                UnityMsgHandler.sendMessageToUnity(CodeA2U.ShareState, map);
                LogUtil.debug("分享回调", "onSuccess：" + msg);
            }

            @Override
            public void onError(String platform, String msg) {
                Map<String, Object> map = new HashMap<>();
                map.put("state", CallBackState.Error);
                UnityMsgHandler.sendMessageToUnity(CodeA2U.ShareState, map);
                LogUtil.debug("分享回调", "type：" + platform + ";msg：" + msg);
            }

            @Override
            public void onCancel(String platform) {
                Map<String, Object> map = new HashMap<>();
                map.put("state", CallBackState.Cancel);
                UnityMsgHandler.sendMessageToUnity(CodeA2U.ShareState, map);
                LogUtil.debug("分享回调", platform + "：onCancel");
            }
        });

        SdkManager.getInstance().setMarketListener(new MarketListener() {

            @Override
            public void onSuccess() {
                Map<String, Object> map = new HashMap<>();
                map.put("state", CallBackState.Success);
                UnityMsgHandler.sendMessageToUnity(CodeA2U.ReviewState, map);
                LogUtil.debug("评分回调", "成功");
            }

            @Override
            public void onError(String msg) {
                Map<String, Object> map = new HashMap<>();
                map.put("state", CallBackState.Error);
                UnityMsgHandler.sendMessageToUnity(CodeA2U.ReviewState, map);
                LogUtil.debug("评分回调", "失败：" + msg);
            }

            @Override
            public void onCancel() {
                Map<String, Object> map = new HashMap<>();
                map.put("state", CallBackState.Cancel);
                UnityMsgHandler.sendMessageToUnity(CodeA2U.ReviewState, map);
                LogUtil.debug("评分回调", "取消");
            }
        });

        SdkManager.getInstance().setDebug(false); // 关闭调试
    }
}
