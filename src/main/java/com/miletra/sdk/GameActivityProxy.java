/*
 * Base proxy that receives GameActivity's lifecycle calls. onCreate stores the activity and
 * publishes itself in the static I, onDestroy clears both, and permission results go to
 * PermissionManager along with the stored activity.
 */
package com.miletra.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

public class GameActivityProxy {
    public static GameActivityProxy I;
    protected Activity activity;

    public void onCreate(Activity activity) {
        this.activity = activity;
        I = this;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        activity = null;
        I = null;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionManager.I.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
