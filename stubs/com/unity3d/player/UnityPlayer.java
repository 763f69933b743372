package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's UnityPlayer, which no registry serves. It only logs each message
 * that the plug-in sends to the game.
 */
public class UnityPlayer {
    private static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String objectName, String methodName, String message) {
        Log.d(TAG, objectName + " " + methodName + " " + message);
    }
}
