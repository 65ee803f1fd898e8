/*
 * Checks the SDK's pay flow from the game's side. A pay message (code 104) sent with send opens
 * SdkPayActivity, which either posts an order form to ApiUrls.PAY_URL from its web view or, once
 * the server's config turns Google pay on, runs a billing purchase whose outcome reaches the
 * PayListener. PostedWebView shadows the system web view so the posted URL and bytes can be read
 * back. results collects listener calls in order, so assertions compare its toString against the
 * exact sequence. Each test first waits for the game to hear 100, except payBeforeInitOnlyToasts,
 * which clears the initialized flag and expects only a toast.
 */
package com.miletra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.cy.yyjia.sdk.activity.SdkPayActivity;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.config.ApiUrls;
import com.cy.yyjia.sdk.listener.PayListener;
import com.miletra.host.StubServer;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Swaps in PostedWebView for every system web view made during these tests, so the pay page's post
 * can be read back.
 */
@Config(shadows = PayTest.PostedWebView.class)
public class PayTest extends AppTestBase {
    private static final String PAY = "{\"code\":104,\"sid\":\"s1\",\"roleID\":\"r1\",\"cpInfo\":\"p1\",\"title\":\"Gems\",\"mount\":\"6\",\"orderId\":\"o1\"}";

    /** Robolectric's web view records no postUrl; this one keeps what was posted. */
    @Implements(android.webkit.WebView.class)
    public static class PostedWebView extends ShadowWebView {
        /**
         * Both fields stay null until the pay page posts, and each post overwrites the last, so
         * only the latest request is seen.
         */
        String url;
        byte[] data;

        /**
         * Runs in place of WebView.postUrl and keeps just its two arguments.
         */
        @Implementation
        protected void postUrl(String url, byte[] data) {
            this.url = url;
            this.data = data;
        }
    }

    /**
     * Listener calls in arrival order, so an unpaid purchase followed by a paid one reads [error,
     * success o1].
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Must run before a pay message is sent, so that the outcome lands in results.
     */
    private void listen() {
        SdkManager.getInstance().setPayListener(new PayListener() {
            public void onSuccess(String msg, String orderID) {
                results.add("success " + orderID);
            }

            public void onError() {
                results.add("error");
            }

            public void onCancel() {
                results.add("cancel");
            }
        });
    }

    @Test
    public void webPayPostsTheOrderToThePayPageAndBackCancels() throws Exception {
        awaitUnity(100);
        listen();
        send(PAY);
        Activity pay = startNext(SdkPayActivity.class).get();
        // The Tencent view's getView is the system web view, and Shadow.extract yields
        // PostedWebView because of the class's @Config.
        PostedWebView web = Shadow.extract(((WebView) pay.findViewById(R.id.web_view)).getView());
        assertEquals(ApiUrls.PAY_URL, web.url);
        // The body is form encoded. Prefixing ? makes Uri.parse read it as a query:
        // cp_order_id=o1&amount=6 becomes ?cp_order_id=o1&amount=6, and getQueryParameter then
        // decodes each field.
        Uri form = Uri.parse("?" + new String(web.data, "UTF-8"));
        // Pairs of field name and expected value. PAY's orderId o1 becomes cp_order_id, mount 6
        // becomes amount, cpInfo p1 becomes product_id, and so on; game_id 1001 is not in PAY.
        String[] want = {"cp_order_id", "o1", "amount", "6", "product_id", "p1", "product_name", "Gems",
                "server_id", "s1", "role_id", "r1", "game_id", "1001"};
        for (int i = 0; i < want.length; i += 2) {
            // The field name doubles as the failure message.
            assertEquals(want[i], want[i + 1], form.getQueryParameter(want[i]));
        }
        // extra_info is Base64 of a JSON object that carries PAY's cpInfo and orderId again.
        JSONObject ext = new JSONObject(new String(Base64.decode(form.getQueryParameter("extra_info"), Base64.DEFAULT), "UTF-8"));
        assertEquals("p1|o1", ext.getString("cpinfo") + "|" + ext.getString("cporderid"));

        // A full back press is a down event then an up event; together they must cancel the order
        // and close the page.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("[cancel]", results.toString());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void googlePayUnpaidIsAnErrorAndAnApprovedPurchaseIsVerified() {
        awaitUnity(100);
        // Set before init runs again, so the config the server answers has Google pay turned on;
        // waitFor covers that answer arriving later.
        StubServer.payType = "google";
        SdkManager.getInstance().init(game.get());
        waitFor(() -> SdkManager.getInstance().getConfigInfo().isGooglePay());
        listen();

        send(PAY);
        Activity pay = startNext(SdkPayActivity.class).get();
        // No approval is set, so the purchase comes back unpaid, the listener hears error and the
        // page closes. The server has still been told of the order, keyed O1, with PAY's order id
        // and amount.
        waitFor(pay::isFinishing);
        assertEquals("[error]", results.toString());
        assertEquals("o1", StubServer.orders.get("O1").get("cp_order_id"));
        assertEquals("6", StubServer.orders.get("O1").get("amount"));

        // Only the next launched purchase is paid; the billing client clears the flag after one
        // use.
        BillingClient.approveNextPurchase();
        send(PAY);
        Activity paid = startNext(SdkPayActivity.class).get();
        waitFor(paid::isFinishing);
        // The success carries the game's order id o1, not the billing order id.
        assertEquals("[error, success o1]", results.toString());
    }

    @Test
    public void sdkCenterPayPostsItsOrderAndSubmitOrderReachesTheServer() throws Exception {
        awaitUnity(100);
        // Called directly rather than through a pay message; the arguments give order o2, amount
        // 12 and product name Pack.
        SdkCenter.getInstance().pay("o2", "12", "Pack", "sign", "http://notify", "desc", "TW");
        Activity pay = startNext(SdkPayActivity.class).get();
        PostedWebView web = Shadow.extract(((WebView) pay.findViewById(R.id.web_view)).getView());
        Uri form = Uri.parse("?" + new String(web.data, "UTF-8"));
        assertEquals("o2|12|Pack", form.getQueryParameter("cp_order_id") + "|" + form.getQueryParameter("amount")
                + "|" + form.getQueryParameter("product_name"));

        // submitOrder reaches the server on its own and sends o2 as order_no.
        SdkCenter.getInstance().submitOrder("o2", "f1", "desc", "TW");
        waitFor(() -> !StubServer.submittedOrders.isEmpty());
        assertEquals("o2", StubServer.submittedOrders.get(0).get("order_no"));
    }

    @Test
    public void payBeforeInitOnlyToasts() {
        // The SDK's state outlives a test here, as in one process; this is a fresh start's.
        SdkCenter.getInstance().initialized = false;
        // Nothing starts, and only the not-initialized toast shows.
        send(PAY);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("尚未初始化！請檢查網絡後重啟遊戲", ShadowToast.getTextOfLatestToast());
    }
}
