/*
 * Tests the share (112) and review (113) calls. Each opens ShareActivity, and the game hears the
 * outcome as a state. share plays Facebook's side by answering the started FacebookActivity with a
 * completion gesture. Review opens the market page, or toasts when nothing can handle it. A share
 * with no URL, or any call made before init, starts nothing.
 */
package com.miletra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cy.yyjia.sdk.activity.ShareActivity;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.facebook.FacebookActivity;
import com.miletra.host.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class ShareReviewTest extends AppTestBase {
    private static final String URL = "https://example.com/a";
    /**
     * Extra key under which the share request carries its link.
     */
    private static final String ARGS = "com.facebook.platform.protocol.METHOD_ARGS";

    /** Shares the link; Facebook's activity answers with that gesture, as the host does. */
    private int share(String gesture) {
        send("{\"code\":112,\"url\":\"" + URL + "\"}");
        Activity share = startNext(ShareActivity.class).get();
        IntentForResult started = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // The answer reuses the request's extras, with the method arguments swapped for result
        // arguments that hold the gesture.
        Bundle extras = new Bundle(started.intent.getExtras());
        assertEquals(URL, extras.getBundle(ARGS).getBundle("params").getString("link"));
        extras.remove(ARGS);
        Bundle result = new Bundle();
        result.putString("completionGesture", gesture);
        extras.putBundle("com.facebook.platform.protocol.RESULT_ARGS", result);
        // Cleared so the 112 awaited below is this share's answer.
        unity.clear();
        shadowOf(share).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtras(extras));
        return awaitUnity(112).optInt("state");
    }

    @Test
    public void shareAnsweredOkThenCancel() {
        awaitUnity(100);
        // post gives state 1 and cancel gives state 0.
        assertEquals(1, share("post"));
        assertEquals(0, share("cancel"));
    }

    @Test
    public void reviewOpensMarketPageElseToastAndError() {
        awaitUnity(100);
        send("{\"code\":113}");
        startNext(ShareActivity.class);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertEquals(1, awaitUnity(113).optInt("state"));

        // checkActivities(true) makes starting an intent that nothing resolves fail, so the second
        // review toasts and reports state 2.
        shadowOf(app).checkActivities(true);
        send("{\"code\":113}");
        startNext(ShareActivity.class);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(2, awaitUnity(113).optInt("state"));
        assertEquals("您的手機沒有安裝Android應用市場", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWithoutUrlAndCallsBeforeInitAreDropped() {
        awaitUnity(100);
        // With no URL the call is dropped without a toast, so only two toasts are counted below.
        send("{\"code\":112}");
        // A fresh process: init not done, and the server's answer unreadable.
        SdkCenter.getInstance().initialized = false;
        StubServer.unreadableInit = true;
        send("{\"code\":112,\"url\":\"https://example.com/a\"}");
        send("{\"code\":113}");
        // Both later calls toast and start init again, and that init fails with 101.
        awaitUnity(101);
        assertEquals(2, shadowOf(app).getShownToasts().size());
        assertEquals("尚未初始化！請檢查網絡後重啟遊戲", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(lastUnity(112));
        assertNull(lastUnity(113));
    }
}
