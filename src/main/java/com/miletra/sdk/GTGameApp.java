package com.miletra.sdk;

/**
 * The game's application: the concrete GameApp named in the manifest.
 */
public class GTGameApp extends GameApp {

    @Override
    protected void initPlatformDiff() {
        PlatformDiff.I = new PlatformDiff() {
            @Override
            public String platformName() {
                return "yyjia";
            }
        };
    }

    @Override
    protected void registerProxy() {
        GameActivity.registerProxy(GTGameMain.class);
    }

    @Override
    protected void initSdk() {
        // The listeners must be set before GTGameMain starts the SDK init.
        MySdkMgr.I.setListener();
        AppsFlyerUtil.init();
    }
}
