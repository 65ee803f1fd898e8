package com.miletra.sdk;

/**
 * What differs between the game's platform builds. Each game sets I in GameApp.initPlatformDiff.
 */
public abstract class PlatformDiff {
    public static PlatformDiff I;

    /**
     * Sent to Unity as channelPlatform after init (code 9).
     */
    public abstract String platformName();
}
