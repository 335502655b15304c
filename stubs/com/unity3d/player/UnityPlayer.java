package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player (the engine is not rebuilt here): the view the game's
 * screens would fill, shown as a plain colour, and the message channel to the game's scripts,
 * which logs each message it is given.
 */
public class UnityPlayer extends FrameLayout {
    private static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(16, 42, 67));
    }

    public static void UnitySendMessage(String gameObject, String methodName, String argument) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + methodName + "(\"" + argument + "\")");
    }
}
