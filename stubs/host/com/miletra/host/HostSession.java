/*
 * Stand-in for the Android device and for Unity's side of the bridge, run by Start under
 * Robolectric. It creates the manifest's application and GameActivity, gives the device what
 * Android would, starts the publisher's server stand-in, and reads standard input:
 *   a JSON line               goes to UnityMsgHandler.onUnityMessage, as Unity would send it
 *                             (so does any other line that is none of the following)
 *   type <viewId> <text>      types into a field of the front screen or dialog
 *   tap <viewId>              taps a view of the front screen or dialog
 *   back                      presses back
 *   permission grant|deny     answers the last permission request, as Android's dialog would
 *   battery <level> <status>  the battery changes
 *   result ok|cancel          answers the outside activity last started for a result
 * It creates each activity of the app that is started, and prints what goes to Unity (through
 * the Unity stand-in), each toast, dialog and intent the app sends out, and each page its web
 * views load (ShadowPageLoad).
 */
package com.miletra.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cy.yyjia.sdk.floatball.FloatViewService;
import com.cy.yyjia.sdk.util.AppUtils;
import com.facebook.FacebookSdk;
import com.miletra.sdk.GameActivity;
import com.miletra.sdk.UnityMsgHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageLoad.class)
public class HostSession {
    private static final String END = "\u0004";

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Map<String, Integer> denials = new HashMap<>();
    private ShadowActivity.PermissionsRequest answeredRequest;
    private Intent outsideIntent;
    private Activity outsideRequester;
    private int toastsPrinted;
    private int dialogsPrinted;
    private long lastPump = System.nanoTime();

    /**
     * What Android gives the app: its memory, the INTERNET grant, the Facebook SDK's own start,
     * the float ball's service when it is bound; and the publisher's server stand-in at the app's
     * API_BASE_URL.
     */
    public static void prepareDevice(Application app) throws IOException {
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L * 1024 * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        FacebookSdk.sdkInitialize(app);
        FloatViewService service = Robolectric.buildService(FloatViewService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class), service.onBind(null));
        StubServer.start(AppUtils.getMetaValue(app, "API_BASE_URL"));
    }

    @Test
    public void run() throws Exception {
        prepareDevice(app);
        StubServer.payType = System.getProperty("server.payType", StubServer.payType);
        screens.push(Robolectric.buildActivity(GameActivity.class).setup());
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.put(line);
                }
            } catch (IOException | InterruptedException e) {
                System.out.println("host: " + e);
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        settle();
        System.out.println("host: ready");
        while (!ShadowProcess.wasKilled(Process.myPid())) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            pump();
            if (END.equals(line)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                settle();
                break;
            }
            if (line == null || line.trim().isEmpty()) {
                continue;
            }
            try {
                handle(line.trim());
            } catch (Exception e) {
                System.out.println("host: " + e);
            }
            settle();
        }
        if (ShadowProcess.wasKilled(Process.myPid())) {
            System.out.println("host: process ended");
        }
    }

    private void handle(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "type":
                ((TextView) findView(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "tap":
                View view = findView(words[1]);
                if (!view.isShown()) {
                    throw new IllegalStateException(words[1] + " is not shown");
                }
                view.performClick();
                break;
            case "back":
                pressBack();
                break;
            case "permission":
                answerPermission(words[1].equals("grant"));
                break;
            case "battery":
                app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                        .putExtra("level", Integer.parseInt(words[1])).putExtra("status", Integer.parseInt(words[2])));
                break;
            case "result":
                answerOutside(words[1].equals("ok"));
                break;
            default:
                UnityMsgHandler.onUnityMessage(line);
        }
    }

    /** Runs what is due on the main thread, as time passes, then does the device's part. */
    private void pump() throws Exception {
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastPump));
        lastPump = now;
        startActivities();
        while (screens.size() > 1 && screens.peek().get().isFinishing()) {
            screens.pop().pause().stop().destroy();
            screens.peek().restart().resume();
        }
        List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsPrinted < dialogs.size(); dialogsPrinted++) {
            Dialog dialog = dialogs.get(dialogsPrinted);
            CharSequence text = dialog instanceof AlertDialog
                    ? ((ShadowAlertDialog) shadowOf(dialog)).getMessage() : shadowOf(dialog).getTitle();
            System.out.println("dialog: " + dialog.getClass().getSimpleName() + " " + text);
        }
    }

    /** Keeps pumping for a moment, so that answers from the server and the next screen arrive. */
    private void settle() throws Exception {
        long until = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(400);
        while (System.nanoTime() < until) {
            pump();
            Thread.sleep(20);
        }
    }

    private void startActivities() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("intent: " + describe(intent));
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (name.startsWith("com.miletra.") || name.startsWith("com.cy.yyjia.")) {
                ActivityController<? extends Activity> front = screens.peek();
                front.pause();
                try {
                    screens.push(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                front.stop();
            } else {
                outsideIntent = intent;
                outsideRequester = screens.peek().get();
            }
        }
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder();
        text.append(intent.getAction() == null ? "" : intent.getAction() + " ");
        text.append(intent.getData() == null ? "" : intent.getData() + " ");
        text.append(intent.getType() == null ? "" : intent.getType() + " ");
        text.append(intent.getComponent() == null ? "" : intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(' ').append(key).append('=').append(value instanceof Bundle ? "{…}" : value);
            }
        }
        return text.toString().trim();
    }

    /** A view of the front dialog, else of the front screen, by its id name. */
    private View findView(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id);
            }
        }
        View view = screens.peek().get().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on the screen");
        }
        return view;
    }

    private void pressBack() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                dialogs.get(i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dialogs.get(i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            }
        }
        Activity front = screens.peek().get();
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Answers the newest unanswered permission request. A first denial lets the app ask again;
     * after a second one Android stops asking (no rationale).
     */
    private void answerPermission(boolean grant) {
        for (ActivityController<? extends Activity> screen : screens) {
            Activity activity = screen.get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || request == answeredRequest) {
                continue;
            }
            answeredRequest = request;
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            for (String permission : request.requestedPermissions) {
                if (grant) {
                    shadowOf(app).grantPermissions(permission);
                } else {
                    shadowOf(app).denyPermissions(permission);
                    int count = denials.merge(permission, 1, Integer::sum);
                    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, count == 1);
                }
            }
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return;
        }
        throw new IllegalStateException("no permission request to answer");
    }

    /**
     * The outside activity's answer, as the Facebook app gives it: the request's extras back with
     * the result arguments (completionGesture "post" or "cancel").
     */
    private void answerOutside(boolean ok) {
        if (outsideIntent == null) {
            throw new IllegalStateException("no outside activity waits for a result");
        }
        Bundle extras = outsideIntent.getExtras() == null ? new Bundle() : new Bundle(outsideIntent.getExtras());
        extras.remove("com.facebook.platform.protocol.METHOD_ARGS");
        Bundle results = new Bundle();
        results.putString("completionGesture", ok ? "post" : "cancel");
        if (ok) {
            results.putString("postId", "post-" + System.currentTimeMillis());
        }
        extras.putBundle("com.facebook.platform.protocol.RESULT_ARGS", results);
        shadowOf(outsideRequester).receiveResult(outsideIntent, Activity.RESULT_OK, new Intent().putExtras(extras));
        outsideIntent = null;
    }
}
