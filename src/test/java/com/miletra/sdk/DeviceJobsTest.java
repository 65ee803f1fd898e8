/*
 * Drives each device job by sending its Unity message code, then checks the effect on files,
 * battery broadcasts, permissions, the process, the clipboard, the web view, dialogs, install
 * intents and tracked events. Robolectric shadows provide the system: idle runs the main looper,
 * and shadows record the started activities, toasts, permission requests and killed processes.
 */
package com.miletra.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLibCore;
import com.miletra.sdk.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DeviceJobsTest extends AppTestBase {

    /**
     * Resolves a path under the app's external files root, where the copy jobs write the assets.
     */
    private File ext(String name) {
        return new File(app.getExternalFilesDir(""), name);
    }

    /**
     * Advances the main looper's clock and runs the tasks due within that many seconds; 0 runs
     * only what is due now.
     */
    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void copyAllAssetsOncePerVersion() throws Exception {
        // Clearing the stored copy version forces code 0 to run the full copy.
        SPUtils.get().edit().remove(SPUtils.LAST_COPY_VERSION).commit();
        // A file that can't be written leaves the copy undone, to be done again.
        assertTrue(ext("readme.txt").mkdirs());
        // Code 0 copies all the assets as a task on the single background executor.
        send("{\"code\":0}");
        // The executor runs tasks in order, so this latch counts down only after the copy task
        // queued before it has finished.
        CountDownLatch copied = new CountDownLatch(1);
        AsyncTaskOperator.I.run(copied::countDown);
        assertTrue(copied.await(5, TimeUnit.SECONDS));
        // A failed copy sends no code 0 message and leaves the version unstored.
        assertNull(lastUnity(0));
        assertTrue(ext("readme.txt").delete());

        // With the blocking directory gone, the copy completes, writes the assets and sends code
        // 0.
        send("{\"code\":0}");
        awaitUnity(0);
        assertTrue(ext("readme.txt").isFile());
        assertTrue(ext("data/config.json").isFile());

        // Now that the version is stored, a later code 0 still sends its message but does not
        // restore a deleted file.
        assertTrue(ext("readme.txt").delete());
        synchronized (unity) {
            unity.clear();
        }
        send("{\"code\":0}");
        awaitUnity(0);
        assertFalse(ext("readme.txt").exists());
    }

    @Test
    public void copyOneAssetNeedsFileName() throws Exception {
        // Without a fileName nothing is copied, and not even the data directory is created.
        send("{\"code\":12}");
        assertFalse(ext("data").exists());
        send("{\"code\":12,\"fileName\":\"data/maps/map1.json\"}");
        assertTrue(ext("data/maps/map1.json").isFile());
        send("{\"code\":12,\"fileName\":\"data/config.json\"}");
        // The copied file must equal the asset under android/ byte for byte, with one read into a
        // 4096-byte buffer taken as the whole asset.
        byte[] asset = new byte[4096];
        int n = app.getAssets().open("android/data/config.json").read(asset);
        assertArrayEquals(Arrays.copyOf(asset, n), Files.readAllBytes(ext("data/config.json").toPath()));
        // A single-file copy leaves the other assets uncopied.
        assertFalse(ext("readme.txt").exists());
    }

    @Test
    public void batteryChangesSentWhileListening() throws Exception {
        awaitUnity(100);
        // Code 1 starts listening, and the sticky battery broadcast then yields the level as code
        // 1 and the status as code 2.
        send("{\"code\":1}");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("status", 2));
        idle(0);
        assertEquals(50, lastUnity(1).getInt("level"));
        assertEquals(2, lastUnity(2).getInt("status"));

        // Code 2 stops listening, so a later broadcast adds no message at all.
        send("{\"code\":2}");
        int before = unity.size();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 60).putExtra("status", 5));
        idle(0);
        assertEquals(before, unity.size());
    }

    /**
     * Sets the camera permission's grant and rationale flags, feeds the activity a result for
     * request code 9527, and returns the state that the app sent back as code 8.
     */
    private int answer(boolean grant, boolean rationale) throws Exception {
        String camera = Manifest.permission.CAMERA;
        if (grant) {
            shadowOf(app).grantPermissions(camera);
        } else {
            shadowOf(app).denyPermissions(camera);
        }
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(camera, rationale);
        game.get().onRequestPermissionsResult(9527, new String[]{camera},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        assertEquals(camera, lastUnity(8).getString("permission"));
        return lastUnity(8).getInt("state");
    }

    @Test
    public void permissionRequestAnsweredAsGrantedDeniedOrDeniedForGood() throws Exception {
        // Code 5 without a permission requests nothing.
        send("{\"code\":5}");
        assertNull(shadowOf(game.get()).getLastRequestedPermission());
        send("{\"code\":5,\"permission\":\"" + Manifest.permission.CAMERA + "\"}");
        assertEquals(Manifest.permission.CAMERA, shadowOf(game.get()).getLastRequestedPermission().requestedPermissions[0]);
        // Granted gives 1, denied with a rationale gives 0, and denied without a rationale,
        // meaning denied for good, gives 2.
        assertEquals(1, answer(true, false));
        assertEquals(0, answer(false, true));
        assertEquals(2, answer(false, false));
    }

    @Test
    public void restartSendsLaunchIntentThenEndsProcess() {
        // Code 6 finishes the activity at once but leaves the process alive; one second later it
        // starts the launch activity and kills the process.
        send("{\"code\":6}");
        assertTrue(game.get().isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        idle(1);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void copyContentFillsClipboard() {
        // Code 7 puts the content on the clipboard as the first item of the primary clip.
        send("{\"code\":7,\"content\":\"player-42\"}");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("player-42", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void webViewShownAtOnceOrWhenPageFinishesAndClosed() {
        View container = game.get().findViewById(R.id.webContainer);
        WebView web = game.get().findViewById(R.id.webView);
        // With delay false, the container shows as soon as the URL is loaded.
        send("{\"code\":8,\"url\":\"https://example.com/a\",\"delay\":false}");
        idle(0);
        assertEquals("https://example.com/a", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, container.getVisibility());
        // The close button hides the container again.
        game.get().findViewById(R.id.btnWebClose).performClick();
        assertEquals(View.GONE, container.getVisibility());

        // With delay true, the container stays hidden until onPageFinished, which the test calls
        // directly here.
        send("{\"code\":8,\"url\":\"https://example.com/b\",\"delay\":true}");
        idle(0);
        assertEquals(View.GONE, container.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.com/b");
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void initWithLowMemoryShowsExitDialogAndSendsNothing() {
        // A total memory of 512 MB counts as low for init, so init shows the exit dialog and sends
        // neither device info nor platform.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        send("{\"code\":9,\"appID\":\"a1\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNull(lastUnity(4));
        assertNull(lastUnity(3));

        // Confirming the dialog finishes the activity, and the process is killed one second later.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(game.get().isFinishing());
        idle(1);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void initBeforeAndroid6WithoutWifiMacSendsEmptyMac() throws Exception {
        // A Wi-Fi connection with no MAC address, with SDK_INT set to 22, takes the path for
        // releases before Android 6, and init must send an empty mac.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress(null);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            send("{\"code\":9,\"appID\":\"a1\"}");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("", lastUnity(4).getString("mac"));
    }

    @Test
    public void installApkNeedsExistingFile() throws Exception {
        // A missing path only shows a toast and starts nothing.
        send("{\"code\":10,\"path\":\"/no/such/game.apk\"}");
        assertEquals("找不安装文件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // An existing file gets a VIEW intent with the package-archive type and the file's path.
        File apk = File.createTempFile("game", ".apk");
        apk.deleteOnExit();
        send("{\"code\":10,\"path\":\"" + apk.getPath() + "\"}");
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    @Test
    public void appsFlyerEventTrackedWithAndWithoutValues() {
        // Code 1000 tracks an AppsFlyer event, with its eventValues when given; the test polls the
        // SDK's stored last event name and value until they appear.
        send("{\"code\":1000,\"eventName\":\"af_level\",\"eventValues\":{\"lvl\":5}}");
        waitFor(() -> "af_level".equals(afPrefs("prev_event_name")));
        assertTrue(afPrefs("prev_event_value").contains("lvl"));
        send("{\"code\":1000,\"eventName\":\"af_open\"}");
        waitFor(() -> "af_open".equals(afPrefs("prev_event_name")));
    }

    /**
     * Reads a key from the AppsFlyer SDK's own shared preferences, or null when it is absent.
     */
    private String afPrefs(String key) {
        return AppsFlyerLibCore.getSharedPreferences(app).getString(key, null);
    }
}
