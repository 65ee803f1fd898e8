package com.miletra.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.cy.yyjia.sdk.center.SdkManager;

/**
 * Forwards the activity lifecycle to SdkManager after the base proxy has done its own handling;
 * onDestroy goes to SdkManager first, as the base proxy clears the activity.
 */
public class GTGameMain extends GameActivityProxy {

    @Override
    public void onCreate(Activity activity) {
        // super.onCreate must run first. It stores the activity and sets the shared I, which
        // MySdkMgr.login and PermissionManager read.
        super.onCreate(activity);
        // Sets the init state to LOADING before the SDK sees onCreate, so a login attempt during
        // startup only shows the waiting toast.
        MySdkMgr.I.init(activity);

        SdkManager.getInstance().onCreate(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        SdkManager.getInstance().onResume(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        SdkManager.getInstance().onPause(activity);
    }

    @Override
    public void onDestroy() {
        SdkManager.getInstance().onDestroy(activity);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkManager.getInstance().requestPermission(requestCode, permissions, grantResults);
    }
}
