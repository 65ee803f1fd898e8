/*
 * Hosts the Unity player in a layout that also holds a web view container, and passes each
 * lifecycle and permission-result callback to an optional proxy. The proxy class is set statically
 * through registerProxy before the activity is created, then instantiated by reflection in
 * onCreate. Every forwarding method runs the superclass step first and skips the proxy when it is
 * null.
 */
package com.miletra.sdk;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miletra.sdk.utils.LogUtil;
import com.miletra.sdk.utils.WebViewUtil;

public class GameActivity extends UnityPlayerActivity {
    /**
     * Static so it can be registered before any activity exists; it is read only in onCreate, so a
     * later change affects only activities created after it.
     */
    private static Class<? extends GameActivityProxy> proxyClass;

    public static void registerProxy(Class<? extends GameActivityProxy> aClass) {
        proxyClass = aClass;
    }

    private GameActivityProxy proxy;

    private RelativeLayout webContainer;
    private FrameLayout unityContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("GameActivity", "启动的是GameActivity！");

        setContentView(R.layout.activity_main);

        webContainer = findViewById(R.id.webContainer);
        unityContainer = findViewById(R.id.unityContainer);
        // The player view taken from the base activity goes into the Unity container, so it sits
        // in the same layout as the web container handed to WebViewUtil next.
        unityContainer.addView(mUnityPlayer);

        WebViewUtil.I.init(this, webContainer);

        try {
            if (proxyClass != null) {
                // newInstance needs an accessible no-argument constructor; if it fails, the
                // exception is logged and proxy stays null, which turns every forwarding method
                // below into a no-op for this activity.
                proxy = proxyClass.newInstance();
                proxy.onCreate(this);
            } else {
                LogUtil.w("GameActivity", "proxyClass 不存在");
            }
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
            LogUtil.e("GameActivity", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (proxy != null) {
            proxy.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (proxy != null) {
            proxy.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (proxy != null) {
            proxy.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (proxy != null) {
            proxy.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (proxy != null) {
            proxy.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (proxy != null) {
            proxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
