/*
 * Stand-in for the activity that Unity exports with the game (part of the Unity engine, which
 * can't be had here): it creates the player view, mUnityPlayer, that its subclass places.
 */
package com.miletra.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
    }
}
