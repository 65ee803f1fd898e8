/*
 * Checks and requests single runtime permissions and reports each result to Unity.
 * requestPermissions asks through the activity of the current GameActivityProxy, tagged with
 * REQUEST_CODE. GameActivityProxy passes the result back to onRequestPermissionsResult, which
 * handles only results with that code and sends the first permission's name and a state under
 * CodeA2U.PermissionCallBack.
 */
package com.miletra.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.miletra.sdk.utils.CodeA2U;

import java.util.HashMap;
import java.util.Map;

public class PermissionManager {
    public static PermissionManager I = new PermissionManager();
    private static final int REQUEST_CODE = 9527;

    public boolean hasPermission(String permission) {
        int checkSelfPermission = ContextCompat.checkSelfPermission(GameApp.I, permission);
        int checkPermission = PermissionChecker.checkSelfPermission(GameApp.I, permission);
        // The permission counts as held only when both the plain check and PermissionChecker
        // report PERMISSION_GRANTED; either one denying it gives false.
        return checkSelfPermission == PackageManager.PERMISSION_GRANTED &&
                checkPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Without a live proxy and activity the request is dropped silently, so no result and no Unity
     * message follow.
     */
    public void requestPermissions(String permission) {
        if (GameActivityProxy.I != null && GameActivityProxy.I.activity != null)
            ActivityCompat.requestPermissions(GameActivityProxy.I.activity, new String[]{permission}, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty permissions array ends the call with no message to Unity; only permissions[0]
        // is looked at, matching the single-permission requests made above.
        if (activity != null && permissions.length != 0) {
            // 判断请求权限
            if (requestCode == REQUEST_CODE) {
                Map<String, Object> args = new HashMap<>();
                args.put("permission", permissions[0]);

                // 是否获取到权限
                if (hasPermission(permissions[0])) {
                    args.put("state", 1);
                } else {
                    // 是否已经拒绝了
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                        args.put("state", 0);
                    } else {
                        args.put("state", 2);
                    }
                }

                UnityMsgHandler.sendMessageToUnity(CodeA2U.PermissionCallBack, args);
            }
        }
    }
}
