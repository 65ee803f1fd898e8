/*
 * Drives the SDK's screens through their views: the help web page, the float ball's account
 * center, the exit dialog and a permission request. Views are found by resource name through
 * ResUtils, from either an Activity or a Dialog. Web views are read through Robolectric's shadow
 * of the system web view that the Tencent WebView wraps. Most tests first register an account with
 * login, which sends code 101, fills the login form and waits for 102; later steps such as the
 * session cookie and the account center entries rely on that logged-in state. The landscape
 * qualifier makes openWebPage show a dialog instead of starting WebViewActivity.
 */
package com.miletra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.config.ApiUrls;
import com.cy.yyjia.sdk.data.DeviceInfo;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.util.Logger;
import com.cy.yyjia.sdk.util.ResUtils;
import com.miletra.host.StubServer;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ScreensTest extends AppTestBase {
    private static final String PAGE = "https://example.com/help";
    private final SdkCenter sdk = SdkCenter.getInstance();

    private View view(Object root, String name) {
        int id = ResUtils.getId(app, name);
        // Looks the id up by resource name. root must be a Dialog or an Activity; anything else
        // fails the cast.
        return root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((Activity) root).findViewById(id);
    }

    private String text(Object root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }

    /** The system web view that the screen's Tencent web view falls back to. */
    private android.webkit.WebView web(Object root) {
        return (android.webkit.WebView) ((WebView) view(root, "web_view")).getView();
    }

    private String loaded(Object root) {
        // The last URL given to loadUrl on that web view, or null if it loaded none.
        return shadowOf(web(root)).getLastLoadedUrl();
    }

    /** Registers the account on the SDK's login screen. */
    private void login(String account) {
        // Waits for 100 first, as each test does before using the SDK.
        awaitUnity(100);
        send("{\"code\":101}");
        Activity login = startNext(LoginActivity.class).get();
        ((TextView) view(login, "et_account")).setText(account);
        ((TextView) view(login, "et_password")).setText("pw");
        // Registers the account; the wait for 102 lets later steps see it logged in.
        view(login, "btn_register").performClick();
        awaitUnity(102);
    }

    @Test
    public void webPageOpensWithLoginCookieAndItsLogoutLinkLogsOut() {
        login("amy");
        sdk.openWebPage(PAGE, "Help");
        Activity page = startNext(WebViewActivity.class).get();
        assertEquals("Help", text(page, "tv_title"));
        assertEquals(PAGE, loaded(page));
        // The page receives the login session as an sid cookie for its URL.
        assertTrue(CookieManager.getInstance().getCookie(PAGE).contains("sid=" + DeviceInfo.getSessionId(app)));

        android.webkit.WebView inner = web(page);
        // Lets Logger write to logcat, where ShadowLog collects the lines under the YYJ-SDK tag.
        Logger.logcatEnabled = true;
        // Calls the page's client as a link tap would. op=bindgg must log going bind google, and
        // idling the main looper runs any posted work before the logs are read.
        shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, PAGE + "?op=bindgg");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("YYJ-SDK").stream().anyMatch(log -> log.msg.equals("going bind google")));
        // op=logout ends the session: the game hears 105, the page closes and the device is logged
        // out.
        shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, PAGE + "?op=logout");
        awaitUnity(105);
        assertTrue(page.isFinishing());
        assertFalse(DeviceInfo.isLoggedIn(app));

        // In landscape the same call shows a dialog and starts no activity.
        RuntimeEnvironment.setQualifiers("+land");
        sdk.openWebPage(PAGE, "Help");
        assertNull(shadowOf(app).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Help", text(dialog, "tv_title"));
        assertEquals(PAGE, loaded(dialog));
    }

    @Test
    public void floatBallOpensAccountCenterWhoseEntriesNeedALogin() {
        login("amy");
        // The ball's visibility is set on resume, so the test pauses and resumes after login to
        // show it.
        game.pause().resume();
        View ball = view(game.get(), "yyj_sdk_float_ball");
        assertTrue(ball.isShown());
        ball.performClick();
        Dialog center = ShadowDialog.getLatestDialog();
        assertTrue(text(center, "tv_account").contains("amy"));
        assertTrue(text(center, "tv_email").contains("amy@example.com"));
        view(center, "btn_bind").performClick();
        // The bind entry opens a dialog that loads ApiUrls.BIND_URL.
        assertEquals(ApiUrls.BIND_URL, loaded(ShadowDialog.getLatestDialog()));
        ball.performClick();
        // The community entry opens a dialog that shows a forum button.
        view(ShadowDialog.getLatestDialog(), "btn_community").performClick();
        assertTrue(view(ShadowDialog.getLatestDialog(), "btn_forum").isShown());

        // Code 102 logs out. After that, both entries open no dialog and only toast, giving two
        // toasts in all, with the login-first text last.
        send("{\"code\":102}");
        Dialog last = ShadowDialog.getLatestDialog();
        sdk.openAccountBinding();
        sdk.openCommunity();
        assertEquals(last, ShadowDialog.getLatestDialog());
        assertEquals(2, shadowOf(app).getShownToasts().size());
        assertEquals(ResUtils.getString(app, "yyj_sdk_login_first"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitDialogButtonsReachTheListener() {
        awaitUnity(100);
        List<String> heard = new ArrayList<>();
        sdk.setExitGameListener(new ExitGameListener() {
            @Override
            public void onSuccess() {
                heard.add("exit");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        // The negative button must reach onCancel, and on a second dialog the positive button must
        // reach onSuccess; waitFor allows for the listener being called later.
        sdk.showExitDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> heard.size() == 1);
        sdk.showExitDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> heard.size() == 2);
        assertEquals(List.of("cancel", "exit"), heard);
    }

    @Test
    public void grantedPermissionSendsInitAgainWithTheServersNewSettings() {
        login("amy");
        // Without a grant, checkPermission answers false and asks the game activity for CAMERA.
        assertFalse(sdk.checkPermission(Manifest.permission.CAMERA));
        PermissionsRequest asked = shadowOf(game.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The server's next settings turn binding off.
        StubServer.bindSwitch = "no";
        // Cleared so the 100 awaited below is the init sent after the grant.
        unity.clear();
        game.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        awaitUnity(100);
        Dialog last = ShadowDialog.getLatestDialog();
        sdk.openAccountBinding();
        // With binding off, openAccountBinding shows neither a dialog nor a toast.
        assertEquals(last, ShadowDialog.getLatestDialog());
        assertTrue(shadowOf(app).getShownToasts().isEmpty());
    }
}
