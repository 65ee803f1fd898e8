package com.cy.yyjia.sdk.config;

/**
 * The game's identity from the manifest, copied here by SdkCenter.init.
 */
public class GameConfig {
    public static int gameId;

    public static String channel;
}
