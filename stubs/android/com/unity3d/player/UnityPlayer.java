/*
 * Stand-in for Unity's player (the Unity engine is a host that can't be had here). It is the view
 * the game would render into, and the end of the bridge to the game's scripts: each message it is
 * given is printed on its own line, for the person running the program to see.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        currentActivity = (Activity) context;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}
