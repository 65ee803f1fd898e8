package com.miletra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.miletra.host.HostSession;
import com.miletra.host.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as the start command does: the manifest's application, the device's part, the
 * server stand-in, then GameActivity; and records what the app sends to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final String UNITY = "UnitySendMessage SDKUtility.HandleSdkMessage ";

    protected Application app;
    protected ActivityController<GameActivity> game;
    /** Every message sent to Unity, in order. */
    protected final List<JSONObject> unity = new ArrayList<>();
    private PrintStream out;

    @Before
    public void startApp() throws Exception {
        out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final StringBuilder line = new StringBuilder();

            @Override
            public synchronized void write(int b) {
                out.write(b);
                if (b != '\n') {
                    line.append((char) b);
                    return;
                }
                String text = line.toString();
                line.setLength(0);
                if (text.startsWith(UNITY)) {
                    try {
                        synchronized (unity) {
                            unity.add(new JSONObject(text.substring(UNITY.length())));
                        }
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }, true, "ISO-8859-1"));
        app = RuntimeEnvironment.getApplication();
        StubServer.reset();
        HostSession.prepareDevice(app);
        game = Robolectric.buildActivity(GameActivity.class).setup();
    }

    @After
    public void stopApp() {
        // The SDK's state is process-wide: end its float ball service as the game's exit does.
        SdkCenter.getInstance().exitGame(game.get());
        System.setOut(out);
    }

    /** Runs the main thread until the condition holds, while the server answers. */
    protected void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** Waits for the next message to Unity with that code and returns it. */
    protected JSONObject awaitUnity(int code) {
        waitFor(() -> lastUnity(code) != null);
        return lastUnity(code);
    }

    /** The latest message to Unity with that code, or null. */
    protected JSONObject lastUnity(int code) {
        synchronized (unity) {
            for (int i = unity.size() - 1; i >= 0; i--) {
                if (unity.get(i).optInt("code", -1) == code) {
                    return unity.get(i);
                }
            }
        }
        return null;
    }

    protected void send(String json) {
        UnityMsgHandler.onUnityMessage(json);
    }

    /** Creates the activity the app started last, as Android would; it must be of that class. */
    protected <T extends Activity> ActivityController<T> startNext(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
