/*
 * Tests init and login from the game's side. Messages go in through send as JSON with a code, and
 * the SDK's answers collect in unity, read with awaitUnity and lastUnity. startAgain rebuilds
 * GameActivity with the initialized flag cleared so init runs as at launch; StubServer switches
 * set beforehand can make that init fail. login fills in and clicks the login screen without
 * waiting, so each test awaits the code it expects, such as 102 after a login or 103 after a
 * refusal. The float ball test pauses and resumes around each login change, since it checks the
 * ball's visibility after a resume.
 */
package com.miletra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.data.DeviceInfo;
import com.cy.yyjia.sdk.util.AppUtils;
import com.miletra.host.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class SdkLoginTest extends AppTestBase {
    /**
     * Role message 106; its four values must reach the server as role_id, role_name, level and
     * server_id.
     */
    private static final String ROLE = "{\"code\":106,\"roleID\":\"r1\",\"roleName\":\"Hero\",\"level\":\"3\",\"sid\":\"s1\"}";

    @Test
    public void initFailsWhileServerIsDownAndTheNextCallToastsAndSendsInitAgain() throws Exception {
        awaitUnity(100);
        // With the server down, the relaunch's init fails and the game hears 101.
        StubServer.stop();
        try {
            startAgain();
            awaitUnity(101);
        } finally {
            // Restarted in finally at the app's API_BASE_URL, so later tests have a server even
            // when this one fails.
            StubServer.start(AppUtils.getMetaValue(app, "API_BASE_URL"));
        }
        // The first call after a failed init only toasts and starts init again, which now succeeds
        // with 100.
        send(ROLE);
        assertEquals("尚未初始化！請檢查網絡後重啟遊戲", ShadowToast.getTextOfLatestToast());
        awaitUnity(100);
        assertTrue("the call itself is dropped", StubServer.roles.isEmpty());
    }

    @Test
    public void unreadableInitDataGives101() {
        awaitUnity(100);
        // Makes the init answer unreadable for the relaunch: the game gets 101 and never 100, and
        // the flag stays false.
        StubServer.unreadableInit = true;
        startAgain();
        awaitUnity(101);
        assertNull(lastUnity(100));
        assertFalse(SdkCenter.getInstance().initialized);
    }

    @Test
    public void registrationSends111Then102WithTheLogin() throws Exception {
        awaitUnity(100);
        // Registers a new account; 111 with reg_type account must come before 102.
        ActivityController<LoginActivity> login = login("alice", "pw1", "btn_register");
        JSONObject reg = awaitUnity(102);
        JSONObject info = reg.getJSONObject("info");
        assertEquals("account", lastUnity(111).getString("reg_type"));
        // indexOf compares positions in unity, which is the order in which the game heard the
        // messages.
        assertTrue("111 before 102", unity.indexOf(lastUnity(111)) < unity.indexOf(reg));
        // The info's account is the stored user id, not the typed name, and must not be empty.
        assertEquals(DeviceInfo.getUserId(app), info.getString("account"));
        assertFalse(info.getString("account").isEmpty());
        // game_id is the GAME_ID meta value read as an int.
        assertEquals(AppUtils.toInt(AppUtils.getMetaValue(app, "GAME_ID")), info.getInt("game_id"));
        assertEquals(DeviceInfo.getSessionId(app), info.getString("session_id"));
        assertFalse(info.getString("session_id").isEmpty());
        // The server stored the typed password for the new account.
        assertEquals("pw1", StubServer.passwords.get("alice"));
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void floatBallShowsOnResumeOnlyWhileLoggedInAndLogoutSends105AndHidesIt() {
        awaitUnity(100);
        // Waits until the ball view exists in the game activity.
        waitFor(() -> ball() != null);
        game.pause().resume();
        // Resumed before any login, the ball stays GONE.
        assertEquals("not logged in yet", View.GONE, ball().getVisibility());
        game.pause();
        login("bob", "pw", "btn_register");
        awaitUnity(102);
        game.resume();
        assertEquals(View.VISIBLE, ball().getVisibility());
        game.pause();
        // Pausing hides the ball again.
        assertEquals(View.GONE, ball().getVisibility());
        game.resume();

        // Code 102 logs out: the game hears 105, and the ball hides at once and stays hidden after
        // a resume.
        send("{\"code\":102}");
        awaitUnity(105);
        assertEquals(View.GONE, ball().getVisibility());
        assertFalse(DeviceInfo.isLoggedIn(app));
        game.pause().resume();
        assertEquals("logged out", View.GONE, ball().getVisibility());

        game.pause();
        // Cleared so the 102 awaited next belongs to the second login, made with btn_login.
        unity.clear();
        login("bob", "pw", "btn_login");
        awaitUnity(102);
        game.resume();
        assertEquals("logged in again", View.VISIBLE, ball().getVisibility());
    }

    @Test
    public void loginScreenRefusesEmptyFieldAndWrongPasswordAndBackCancels() {
        awaitUnity(100);
        StubServer.passwords.put("bob", "right");
        // An empty password is refused on screen and never sent, so no password is stored for that
        // account.
        ActivityController<LoginActivity> login = login("carol", "", "btn_register");
        assertEquals(app.getString(app.getResources().getIdentifier("yyj_sdk_empty_field", "string", app.getPackageName())),
                text(login, "tv_message"));

        ((TextView) login.get().findViewById(id("et_account"))).setText("bob");
        ((TextView) login.get().findViewById(id("et_password"))).setText("wrong");
        login.get().findViewById(id("btn_login")).performClick();
        // A wrong password sends 103 and shows the error, leaving the screen open.
        awaitUnity(103);
        assertEquals("帳號或密碼錯誤", text(login, "tv_message"));
        assertFalse(login.get().isFinishing());
        assertFalse("the empty field was sent", StubServer.passwords.containsKey("carol"));
        assertNull(lastUnity(102));

        login.get().onBackPressed();
        // Back sends a second 103, one more than the wrong password's, and closes the screen; no
        // 102 is sent at any point.
        waitFor(() -> count103() == 2);
        assertTrue(login.get().isFinishing());
        assertNull(lastUnity(102));
    }

    @Test
    public void roleCreatedReachesTheServerWithItsFourValues() {
        awaitUnity(100);
        send(ROLE);
        waitFor(() -> !StubServer.roles.isEmpty());
        Map<String, String> role = StubServer.roles.get(0);
        assertEquals("r1", role.get("role_id"));
        assertEquals("Hero", role.get("role_name"));
        assertEquals("3", role.get("level"));
        assertEquals("s1", role.get("server_id"));
    }

    /** Starts the app again as a new process would: its SDK not yet initialized. */
    private void startAgain() {
        // unity is cleared and counted under its own lock, both here and in count103.
        synchronized (unity) {
            unity.clear();
        }
        // Clearing the flag lets the new GameActivity run init as at launch; setup takes that
        // activity through create, start and resume.
        SdkCenter.getInstance().initialized = false;
        game = Robolectric.buildActivity(GameActivity.class).setup();
    }

    /**
     * Returns right after the click; callers await the code that the click brings.
     */
    private ActivityController<LoginActivity> login(String account, String password, String button) {
        send("{\"code\":101}");
        ActivityController<LoginActivity> login = startNext(LoginActivity.class);
        ((TextView) login.get().findViewById(id("et_account"))).setText(account);
        ((TextView) login.get().findViewById(id("et_password"))).setText(password);
        login.get().findViewById(id(button)).performClick();
        return login;
    }

    private View ball() {
        return game.get().findViewById(id("yyj_sdk_float_ball"));
    }

    private String text(ActivityController<LoginActivity> login, String view) {
        return ((TextView) login.get().findViewById(id(view))).getText().toString();
    }

    private int id(String name) {
        // Resource id looked up by name in the app's package; getIdentifier gives 0 for an unknown
        // name.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private int count103() {
        synchronized (unity) {
            // Counts every 103 so far, for example 2 after a wrong password and a back press.
            return (int) unity.stream().filter(m -> m.optInt("code") == 103).count();
        }
    }
}
